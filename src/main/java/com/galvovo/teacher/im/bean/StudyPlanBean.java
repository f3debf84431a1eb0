/*
 * Maps a paged list of study-plan tasks in three nested levels: the outer bean holds pageInfo,
 * pageInfo holds the records list, and each record gives one task's id, date and text. Reading a
 * record goes through getPageInfo and then getRecords, and either returns null if it was never
 * set.
 */
package com.galvovo.teacher.im.bean;

import java.util.List;

public class StudyPlanBean {
    private PageInfoDTO pageInfo;

    public PageInfoDTO getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoDTO pageInfo) {
        this.pageInfo = pageInfo;
    }

    public static class PageInfoDTO {
        private List<RecordsDTO> records;

        public List<RecordsDTO> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsDTO> records) {
            this.records = records;
        }

        public static class RecordsDTO {
            private int taskId;
            /**
             * The date stays a string, so nothing is parsed when a record is read;
             * StudyPlanUpdateDateBean carries its date in the same string form.
             */
            private String date;
            private String content;

            public int getTaskId() {
                return taskId;
            }

            public void setTaskId(int taskId) {
                this.taskId = taskId;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
