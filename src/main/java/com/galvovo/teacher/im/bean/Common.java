/*
 * Two-field holder: a string message and an int index, with plain getters and setters.
 */
package com.galvovo.teacher.im.bean;

/**
 * The upload reply: message holds the uploaded file's URL.
 */
public class Common {
    private String message;
    /**
     * index is an int, so a reply without it reads as 0, the same as an explicit 0.
     */
    private int index;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
