/*
 * Short entry for one student in a homework's finished list: id, name, portrait and a nullable
 * medal type.
 */
package com.zalbevia.student.response.vo;

public class StudentHomeworkBrief {
    public Integer   id;
    public String name;
    public String portraitUrl;
    public Byte medalType;
}
