/*
 * Holds a reply's code and msg with a PageInfoDTO whose records list has one ListDTO per day, each
 * holding DetailBeanListDTO sends. Showing the history means walking the days in list order and,
 * within each day, its sends. The page holder keeps only records, with no page number or total.
 */
package com.galvovo.teacher.im.bean;

import java.util.List;

/**
 * One page of the group send history (groupSendHistory): the days, newest first, each with the
 * sends made that day.
 */
public class GroupSendHistoryBean {
    private int code;
    private String msg;
    private PageInfoDTO pageInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public PageInfoDTO getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoDTO pageInfo) {
        this.pageInfo = pageInfo;
    }

    public static class PageInfoDTO {
        /**
         * The field is named records here, not list as in GroupGroupingBean's PageInfoDTO, so the
         * two page holders are not interchangeable.
         */
        private List<ListDTO> records;

        public List<ListDTO> getRecords() {
            return records;
        }

        public void setRecords(List<ListDTO> records) {
            this.records = records;
        }

        public static class ListDTO {
            /**
             * date is a string label for the day and is not parsed here.
             */
            private String date;
            private List<DetailBeanListDTO> detailBeanList;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public List<DetailBeanListDTO> getDetailBeanList() {
                return detailBeanList;
            }

            public void setDetailBeanList(List<DetailBeanListDTO> detailBeanList) {
                this.detailBeanList = detailBeanList;
            }

            public static class DetailBeanListDTO {
                /**
                 * groupSendId is the int key of one send and reads 0 when unset.
                 */
                private int groupSendId;
                private String content;
                /**
                 * time is text kept apart from the day's date string, and neither is parsed.
                 */
                private String time;
                /**
                 * number is a plain int with no check. GroupSendHistoryDetailBean carries a
                 * separate groupNumber for one send.
                 */
                private int number;

                public int getGroupSendId() {
                    return groupSendId;
                }

                public void setGroupSendId(int groupSendId) {
                    this.groupSendId = groupSendId;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getTime() {
                    return time;
                }

                public void setTime(String time) {
                    this.time = time;
                }

                public int getNumber() {
                    return number;
                }

                public void setNumber(int number) {
                    this.number = number;
                }
            }
        }
    }
}
