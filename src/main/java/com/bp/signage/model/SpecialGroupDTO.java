/*
 * Holds four string check flags, each "no" on a new instance.
 */
package com.bp.signage.model;

import java.io.Serializable;

public class SpecialGroupDTO implements Serializable {
    /**
     * Setters store any string, null included; nothing checks the value or restores the "no"
     * default later.
     */
    private String youngPCheck = "no";
    private String nursCHeck = "no";
    private String disableCheck = "no";
    private String serviceCheck = "no";

    public String getYoungPCheck() {
        return youngPCheck;
    }

    public void setYoungPCheck(String youngPCheck) {
        this.youngPCheck = youngPCheck;
    }

    public String getNursCHeck() {
        return nursCHeck;
    }

    public void setNursCHeck(String nursCHeck) {
        this.nursCHeck = nursCHeck;
    }

    public String getDisableCheck() {
        return disableCheck;
    }

    public void setDisableCheck(String disableCheck) {
        this.disableCheck = disableCheck;
    }

    public String getServiceCheck() {
        return serviceCheck;
    }

    public void setServiceCheck(String serviceCheck) {
        this.serviceCheck = serviceCheck;
    }
}
