/*
 * Models a response and its items with one self-referencing type built on ResultDTO. An outer
 * object can carry a nested response, a Company list of further CompanyRisk entries, and a Hazard
 * list of RiskDTO. Fields that a given level does not use stay null or 0.
 */
package com.bp.signage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CompanyRisk extends ResultDTO implements Serializable {
    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public CompanyRisk getResponse() {
        return response;
    }

    public void setResponse(CompanyRisk response) {
        this.response = response;
    }

    private CompanyRisk response;

    public ArrayList<CompanyRisk> getCompany() {
        return Company;
    }

    public void setCompany(ArrayList<CompanyRisk> company) {
        Company = company;
    }

    public ArrayList<RiskDTO> getHazard() {
        return Hazard;
    }

    public void setHazard(ArrayList<RiskDTO> hazard) {
        Hazard = hazard;
    }

    private ArrayList<RiskDTO> Hazard;
    private ArrayList<CompanyRisk> Company;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    @SerializedName("company_name")
    private String companyName;

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    @SerializedName("company_id")
    private int companyId;

}
