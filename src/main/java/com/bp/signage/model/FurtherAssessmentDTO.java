/*
 * Holds five check flags as strings, each starting at "no" on a new instance and changed only
 * through its setter.
 */
package com.bp.signage.model;

import java.io.Serializable;

public class FurtherAssessmentDTO implements Serializable {
    /**
     * Setters store whatever string they receive, including null, so a field holds "no" only until
     * first set; nothing limits it to a fixed set of values.
     */
    private String fireCheck = "no";
    private String cosshCheck = "no";
    private String manualCheck = "no";
    private String displayCheck = "no";
    private String youngCheck = "no";

    public String getFireCheck() {
        return fireCheck;
    }

    public void setFireCheck(String fireCheck) {
        this.fireCheck = fireCheck;
    }

    public String getCosshCheck() {
        return cosshCheck;
    }

    public void setCosshCheck(String cosshCheck) {
        this.cosshCheck = cosshCheck;
    }

    public String getManualCheck() {
        return manualCheck;
    }

    public void setManualCheck(String manualCheck) {
        this.manualCheck = manualCheck;
    }

    public String getDisplayCheck() {
        return displayCheck;
    }

    public void setDisplayCheck(String displayCheck) {
        this.displayCheck = displayCheck;
    }

    public String getYoungCheck() {
        return youngCheck;
    }

    public void setYoungCheck(String youngCheck) {
        this.youngCheck = youngCheck;
    }

}
