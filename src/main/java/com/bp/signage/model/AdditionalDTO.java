package com.bp.signage.model;

import java.io.Serializable;

public class AdditionalDTO implements Serializable {

    private String name;
    /**
     * The rating as text. It holds the likelihood until the score is worked out, then
     * the rating for that score.
     */
    private String rating;
    private int score;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
