/*
 * Mutable holder for one local entry: a file path and file name, a whole-second count, a title,
 * and a checked flag. Each getter returns what the matching setter last stored. Fields start as
 * null, 0 or false until they are set.
 */
package com.galvovo.teacher.im.bean;

public class AddFastVoiceLocalBean {
    private String path;
    private int second;
    private boolean checked;
    private String title;
    private String fileName;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
