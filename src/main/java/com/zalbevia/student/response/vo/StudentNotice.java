/*
 * Extends Notice with a checked flag and a student id; TYPE_HW (1) is the only type code named
 * here.
 */
package com.zalbevia.student.response.vo;

public class StudentNotice extends Notice {
    public static final byte TYPE_HW = 1;
    public boolean checked;
    public int studentId;
}
