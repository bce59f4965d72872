/*
 * Serializable holder for an assessment time, a unique key and a created value, all kept as plain
 * strings with no parsing or validation.
 */
package com.bp.signage.model;

import java.io.Serializable;

public class TimeLogDTO implements Serializable {

    /**
     * Fields are package-private, so code in the same package can read and set them without the
     * accessors.
     */
    String assessment_time;
    String unique_key;
    String created;

    public String getAssessment_time() {
        return assessment_time;
    }

    public void setAssessment_time(String assessment_time) {
        this.assessment_time = assessment_time;
    }

    public String getUnique_key() {
        return unique_key;
    }

    public void setUnique_key(String unique_key) {
        this.unique_key = unique_key;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
