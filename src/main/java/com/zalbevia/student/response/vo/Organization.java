/*
 * Describes an organization: its name, contact details, homepage and logo.
 */
package com.zalbevia.student.response.vo;

public class Organization {

    public String name;
    public String address;
    public String contactMobile;
    public String homepageUrl;
    public String logoUrl;
}
