package com.zalbevia.student.response.vo;

/**
 * A class; info is its name.
 */
public class Clazz {

    public int id;
    public String info;
    public Grade grade;

    public static class Grade {
        public String info;
    }
}
