/*
 * Holds a message, a status and a list of Space_array entries.
 */
package com.bp.signage.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SubscribeData implements Serializable {
    private String Message;

    /**
     * Status is held as a String, whereas ResultDTO keeps its status as an int.
     */
    private String status;

    private ArrayList<Space_array> space_array;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<Space_array> getSpace_array() {
        return space_array;
    }

    public void setSpace_array(ArrayList<Space_array> space_array) {
        this.space_array = space_array;
    }
}
