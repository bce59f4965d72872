/*
 * Carries a response message and an integer status; unlike the other models here it does not
 * implement Serializable.
 */
package com.bp.signage.model;

public class ResultDTO {

    private String Message;
    private int status;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


}
