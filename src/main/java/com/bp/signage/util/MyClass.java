package com.bp.signage.util;

/**
 * One entry of a rating table: the text shown in a drop-down and the rating it stands for.
 */
public class MyClass {

    private String text;
    private int rating;

    public MyClass(String text, int rating) {
        this.text = text;
        this.rating = rating;
    }

    public String getText() {
        return text;
    }

    public int getRating() {
        return rating;
    }
}
