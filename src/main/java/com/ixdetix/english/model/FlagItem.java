/*
 * Holds a FAQ question, its answer and an expanded flag. setCode writes the question and setLabel
 * writes the answer.
 */
package com.ixdetix.english.model;

/**
 * A FAQ entry (question, answer) and whether its answer is shown.
 */
public class FlagItem {

    private String question;
    private String answer;
    /**
     * False by default, so each entry starts collapsed until setExpanded(true).
     */
    private boolean expanded;

    public String getQuestion() {
        return question;
    }

    public void setCode(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setLabel(String answer) {
        this.answer = answer;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void unusedNumber(int value) {
    }
}
