/*
 * Holds a Plans array, max_users kept as a string, and a list of Space_array entries, with a
 * toString that prints all three.
 */
package com.bp.signage.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Data implements Serializable {
    private Plans[] Plans;

    private String max_users;

    private ArrayList<Space_array> space_array;

    public Plans[] getPlans() {
        return Plans;
    }

    public void setPlans(Plans[] Plans) {
        this.Plans = Plans;
    }

    public String getMax_users() {
        return max_users;
    }

    public void setMax_users(String max_users) {
        this.max_users = max_users;
    }

    public ArrayList<Space_array> getSpace_array() {
        return space_array;
    }

    public void setSpace_array(ArrayList<Space_array> space_array) {
        this.space_array = space_array;
    }

    @Override
    public String toString() {
        // The array prints in Object's default type-and-hash form rather than its elements, while
        // the list prints each element through its own toString; a null field prints as "null".
        return "ClassPojo [Plans = " + Plans + ", max_users = " + max_users + ", space_array = " + space_array + "]";
    }
}
