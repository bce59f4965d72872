/*
 * Holds five string check flags, each "no" on a new instance; setters store any string given, null
 * included, without checking it.
 */
package com.bp.signage.model;

import java.io.Serializable;

public class PersonInvolveDTO implements Serializable {
    /**
     * Each default applies once per new instance; no method resets a field to "no" after a setter
     * has changed it.
     */
    private String empCheck = "no";
    private String visitCheck = "no";

    private String memberCheck = "no";
    private String conCheck = "no";
    private String otherCheck = "no";

    public String getEmpCheck() {
        return empCheck;
    }

    public void setEmpCheck(String empCheck) {
        this.empCheck = empCheck;
    }

    public String getVisitCheck() {
        return visitCheck;
    }

    public void setVisitCheck(String visitCheck) {
        this.visitCheck = visitCheck;
    }

    public String getConCheck() {
        return conCheck;
    }

    public void setConCheck(String conCheck) {
        this.conCheck = conCheck;
    }

    public String getMemberCheck() {
        return memberCheck;
    }

    public void setMemberCheck(String memberCheck) {
        this.memberCheck = memberCheck;
    }

    public String getOtherCheck() {
        return otherCheck;
    }

    public void setOtherCheck(String otherCheck) {
        this.otherCheck = otherCheck;
    }

}
