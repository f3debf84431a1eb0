/*
 * Keeps a label's tag character as a String and its ticked state as a boolean; both change only
 * through the setters, so a new bean starts unticked with a null name.
 */
package com.galvovo.teacher.im.bean;

/**
 * One label box of the student label screen: its tag character and whether it is ticked.
 */
public class StudentLabelBean {
    private String name;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
