/*
 * Holds a person's account and signature details: a numeric id, user name, first and last names,
 * position, signature image path and key, unique key, creation date as text, a user_type code and
 * a fromCloud flag. The first and last names, signature key, creation date and user type have
 * setters but no getters, so they cannot be read back through this class. The class is
 * Serializable, so the whole object can pass through Java serialization.
 */
package com.bp.signage.model;

import java.io.Serializable;

public class User implements Serializable {

    /**
     * A long, so ids beyond the int range fit.
     */
    private long userId;
    private String userName;
    private String firstName;
    private String lastName;
    private String position;
    /**
     * Path of the signature image.
     */
    private String signature;
    private String signature_key;
    private String uniqueKey;
    /**
     * Kept as free text; no format is checked here.
     */
    private String creationDate;
    /**
     * 0 for the approver of an assessment, 1 for a user who signed it off.
     */
    private int user_type;
    /**
     * 1 for a user that came from the cloud account.
     */
    private int fromCloud;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSignature_key(String signature_key) {
        this.signature_key = signature_key;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public int getFromCloud() {
        return fromCloud;
    }

    public void setFromCloud(int fromCloud) {
        this.fromCloud = fromCloud;
    }
}
