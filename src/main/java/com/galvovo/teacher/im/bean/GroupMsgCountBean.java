/*
 * Holds a reply's code and msg with a list of DataDTO rows, each pairing a groupAccount with an
 * int count. To find one group's count a caller scans the list, since nothing here indexes it by
 * groupAccount. Rows with a duplicate groupAccount are both kept.
 */
package com.galvovo.teacher.im.bean;

import java.util.List;

public class GroupMsgCountBean {
    private int code;
    private String msg;
    private List<DataDTO> data;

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

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public static class DataDTO {
        private String groupAccount;
        private int count;

        public String getGroupAccount() {
            return groupAccount;
        }

        public void setGroupAccount(String groupAccount) {
            this.groupAccount = groupAccount;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
