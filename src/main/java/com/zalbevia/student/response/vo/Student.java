/*
 * Student profile with byte codes for status, role and sex, plus credit, score, medal count, level
 * and experience toward the next level.
 */
package com.zalbevia.student.response.vo;

public class Student {
    public final static byte STATUS_NORMAL = 1;
    public final static byte STATUS_DELETED = -1;

    public final static byte ROLE_NORMAL = 1;

    public final static byte SEX_MALE = 0;
    public final static byte SEX_FEMALE = 1;

    public int    id;
    public String alias;
    public String name;
    public String mobile;
    /**
     * sex and birthday are boxed and may be null; a non-null sex compares against SEX_MALE (0) or
     * SEX_FEMALE (1).
     */
    public Byte   sex;
    public Long  birthday;
    public String portraitUrl;
    public byte   status;
    public String levelTip;
    public String token;
    public int    credit;				//贝壳
    public int    score;
    public int    answerLength;         //回答长度
    public int    hwMedalCount;         //作业勋章
    public String level;
    public int    currentExp;
    public int    nextLevelExp;
    public String scoreDesc;

}
