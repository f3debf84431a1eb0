/*
 * Carries a reply of code, message and the memoranda to pop up, as MemorandumBean entries that
 * compare by id.
 */
package com.galvovo.teacher.im.bean;

import java.util.List;

public class MemorandumPopListBean {
    private int code;
    private String msg;
    /**
     * Null until set; entries with the same id count as equal.
     */
    private List<MemorandumBean> memorandumEjects;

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

    public List<MemorandumBean> getMemorandumEjects() {
        return memorandumEjects;
    }

    public void setMemorandumEjects(List<MemorandumBean> memorandumEjects) {
        this.memorandumEjects = memorandumEjects;
    }
}
