/*
 * Holds a reply's code and msg with a DataDTO whose records list has one RecordsDTO per group.
 * Each row has the group's name and groupAccount, a todayHavePlan flag, a list of int task IDs and
 * a checked flag. Because a row carries both reply data and selection state, a screen can pick
 * groups straight from these rows and collect their groupAccount values.
 */
package com.galvovo.teacher.im.bean;

import java.util.List;

public class GroupSendStudyPlanBean {
    private int code;
    private String msg;
    private DataDTO data;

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

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    /**
     * The list field is named records, as in GroupSendHistoryBean, but here it sits in a holder
     * named DataDTO under data.
     */
    public static class DataDTO {
        private List<RecordsDTO> records;

        public List<RecordsDTO> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsDTO> records) {
            this.records = records;
        }

        public static class RecordsDTO {
            private String groupName;
            private String groupAccount;
            /**
             * todayHavePlan is false when unset, so a missing value reads the same as a group with
             * no plan today.
             */
            private boolean todayHavePlan;
            /**
             * taskIds holds boxed Integer values, so unboxing a null element into an int throws
             * NullPointerException. The list itself is null when unset.
             */
            private List<Integer> taskIds;
            /**
             * Set on the screen only, never by the server.
             */
            private boolean checked;

            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }

            public String getGroupAccount() {
                return groupAccount;
            }

            public void setGroupAccount(String groupAccount) {
                this.groupAccount = groupAccount;
            }

            public boolean isTodayHavePlan() {
                return todayHavePlan;
            }

            public void setTodayHavePlan(boolean todayHavePlan) {
                this.todayHavePlan = todayHavePlan;
            }

            public List<Integer> getTaskIds() {
                return taskIds;
            }

            public void setTaskIds(List<Integer> taskIds) {
                this.taskIds = taskIds;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
