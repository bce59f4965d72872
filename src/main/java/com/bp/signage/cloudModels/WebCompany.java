/*
 * Carries a company's details as plain fields with getters and setters. Two ids are kept side by
 * side, the local row id and the cloud company id, along with an isCloud int and a unique key. The
 * sign-off and approval statement texts and their two status flags have getters only, so no method
 * here changes them. company_logo is the reverse, with a setter and no getter.
 */
package com.bp.signage.cloudModels;

/**
 * A company of the cloud account.
 */
public class WebCompany {

    /**
     * Local row id in CompanyDetail, 0 while the company is not stored.
     */
    private int company_id;
    /**
     * Kept separately from company_id, so one object can carry both the local and the cloud id.
     */
    private int cloud_company_id;
    /**
     * An int, not a boolean; no method here checks its value.
     */
    private int isCloud;
    private String unique_key;
    private String companyName;
    private String address1;
    private String address2;
    private String address3;
    private String county;
    private String zipCode;
    private String phoneNumber;
    private String emailAddress;
    /**
     * Has a setter but no getter, so it cannot be read back through this class.
     */
    private String company_logo;
    /**
     * Defaults to false until setMainCompany is called.
     */
    private boolean mainCompany;
    /**
     * This text and the three after it are only read here; no method in this class sets them.
     */
    private String sign_off_statement_app;
    private String sign_off_statement_report;
    private String approval_statement_app;
    private String approval_statement_report;
    /**
     * Read-only here, like approval_status; both default to false.
     */
    private boolean sign_off_status;
    private boolean approval_status;

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public int getCloud_company_id() {
        return cloud_company_id;
    }

    public void setCloud_company_id(int cloud_company_id) {
        this.cloud_company_id = cloud_company_id;
    }

    public int getIsCloud() {
        return isCloud;
    }

    public void setIsCloud(int isCloud) {
        this.isCloud = isCloud;
    }

    public String getUnique_key() {
        return unique_key;
    }

    public void setUnique_key(String unique_key) {
        this.unique_key = unique_key;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getAddress3() {
        return address3;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setCompany_logo(String company_logo) {
        this.company_logo = company_logo;
    }

    public String getSign_off_statement_app() {
        return sign_off_statement_app;
    }

    public String getSign_off_statement_report() {
        return sign_off_statement_report;
    }

    public String getApproval_statement_app() {
        return approval_statement_app;
    }

    public String getApproval_statement_report() {
        return approval_statement_report;
    }

    public boolean isSign_off_status() {
        return sign_off_status;
    }

    public boolean isApproval_status() {
        return approval_status;
    }

    public boolean isMainCompany() {
        return mainCompany;
    }

    public void setMainCompany(boolean mainCompany) {
        this.mainCompany = mainCompany;
    }
}
