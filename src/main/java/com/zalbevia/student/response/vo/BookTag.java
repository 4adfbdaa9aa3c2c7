/*
 * Describes a book tag with icon, image, name, status and its books; TYPE_ORG (4) is the only type
 * code named here.
 */
package com.zalbevia.student.response.vo;

import java.util.List;

public class BookTag {
    public static final byte TYPE_ORG = 4;
    public int    id;
    public byte   type;
    public String iconUrl;
    public String imgUrl;
    public String name;
    public byte   status;
    public String defaultBookIds;
    public List<Book> books;
}
