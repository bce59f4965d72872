package com.bp.signage.model;

import java.io.Serializable;

/**
 * A rating with its display name, used for both the worst case and the likelihood of a
 * risk.
 */
public class WorstCaseDTO implements Serializable {

    private String name;
    private int rating;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRating() {
        return rating;
    }
}
