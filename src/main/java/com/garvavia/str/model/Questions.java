/*
 * Mutable holder for one question and its nested options, created empty through the implicit
 * no-argument constructor and filled field by field through setters; every field is null until its
 * setter runs.
 */
package com.garvavia.str.model;

/**
 * One downloaded question: its text, the right option (1 to 4), an optional Base64 image ("#" for
 * none) and the four options.
 */
public class Questions {

    private String question;
    /**
     * The right option is text such as "1", not an int, so any numeric use needs parsing first.
     */
    private String answer;
    private String image;
    /**
     * Null until setOptions runs, and getOptions returns it as is, so reading an option needs the
     * bean to be set first.
     */
    private OptionsBean options;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public OptionsBean getOptions() {
        return options;
    }

    public void setOptions(OptionsBean options) {
        this.options = options;
    }

    /**
     * Static, so an instance exists without a Questions object; option1 to option4 line up with
     * answer values 1 to 4.
     */
    public static class OptionsBean {

        private String option1;
        private String option2;
        private String option3;
        private String option4;

        public String getOption1() {
            return option1;
        }

        public void setOption1(String option1) {
            this.option1 = option1;
        }

        public String getOption2() {
            return option2;
        }

        public void setOption2(String option2) {
            this.option2 = option2;
        }

        public String getOption3() {
            return option3;
        }

        public void setOption3(String option3) {
            this.option3 = option3;
        }

        public String getOption4() {
            return option4;
        }

        public void setOption4(String option4) {
            this.option4 = option4;
        }
    }
}
