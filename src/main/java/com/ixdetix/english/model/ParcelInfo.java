package com.ixdetix.english.model;

/**
 * An exam of the exam list: short and full name, id, and whether its row is open.
 */
public class ParcelInfo {

    private String code;
    private String label;
    private int size;
    private int weight;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
