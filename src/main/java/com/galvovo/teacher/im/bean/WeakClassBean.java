/*
 * Pairs a student information id with a weak-course note; studentInfoId reads 0 until it is set,
 * and the note is sent as given.
 */
package com.galvovo.teacher.im.bean;

/**
 * Body of weakCourseSave: the student information and its weak-course note.
 */
public class WeakClassBean {
    private int studentInfoId;
    private String weakCourse;

    public int getStudentInfoId() {
        return studentInfoId;
    }

    public void setStudentInfoId(int studentInfoId) {
        this.studentInfoId = studentInfoId;
    }

    public String getWeakCourse() {
        return weakCourse;
    }

    public void setWeakCourse(String weakCourse) {
        this.weakCourse = weakCourse;
    }
}
