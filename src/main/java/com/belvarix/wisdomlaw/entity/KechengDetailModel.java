/*
 * Holds a course's detail: name, description, picture, price text, and the counts of views, notes
 * and reviews, all kept as strings.
 */
package com.belvarix.wisdomlaw.entity;

/**
 * The data of research.forum.info. isevaluate is "1" once the user has reviewed the course.
 */
public class KechengDetailModel {
    private String coursename;
    private String description;
    private String image;
    private String pricestr;
    private String view;
    /**
     * Both counts are text, so they must be parsed before any arithmetic.
     */
    private String notecount;
    private String evaluatecount;
    /**
     * Call equals on the literal "1" rather than on this field, so a null value does not throw.
     */
    private String isevaluate;

    public String getCoursename() {
        return coursename;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getPricestr() {
        return pricestr;
    }

    public String getView() {
        return view;
    }

    public String getNotecount() {
        return notecount;
    }

    public String getEvaluatecount() {
        return evaluatecount;
    }

    public String getIsevaluate() {
        return isevaluate;
    }
}
