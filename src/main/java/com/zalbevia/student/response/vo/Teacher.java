package com.zalbevia.student.response.vo;

/**
 * sex uses Student's numbering (0 male, 1 female).
 */
public class Teacher {

    public int id;
    public String name;
    public String alias;
    public String portraitUrl;
    public Byte sex;
    // Selection state in the teacher list.
    public boolean isChecked;
}
