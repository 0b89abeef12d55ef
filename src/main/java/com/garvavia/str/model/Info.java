/*
 * Holds one exam's five fields as strings, set in the constructor and only read afterwards, since
 * there are no setters; the count and the loaded flag stay text, so a caller that needs a number
 * parses total_questions itself.
 */
package com.garvavia.str.model;

/**
 * One exam (chapter) as listed in school_list.json and stored in the info table.
 */
public class Info {

    private String exam_id;
    private String name;
    private String link;
    private String total_questions;
    private String isLoaded;

    public Info(String exam_id, String name, String link, String total_questions, String isLoaded) {
        this.exam_id = exam_id;
        this.name = name;
        this.link = link;
        this.total_questions = total_questions;
        this.isLoaded = isLoaded;
    }

    public String getExam_id() {
        return exam_id;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getTotal_questions() {
        return total_questions;
    }

    public String getIsLoaded() {
        return isLoaded;
    }
}
