/*
 * Wraps one mutable string with a getter and a setter, while the two int-taking methods have empty
 * bodies and change nothing.
 */
package com.ixdetix.english.model2;

public class ValueHolder {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void unusedNumber1(int value) {
    }

    public void unusedNumber2(int value) {
    }
}
