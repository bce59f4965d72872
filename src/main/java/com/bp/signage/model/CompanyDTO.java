/*
 * Describes a company both as stored locally and as parsed with Gson. Its @SerializedName
 * annotations map the JSON keys company_id, unique_key, logo and KeyStaff onto differently named
 * fields. It carries a local row id and a cloud id, address and contact fields, and flags for
 * saved, selected, main and accepted-conditions state. It also holds the risk matrix choice, the
 * sign-off and approval texts with their flags, a default folder and the key staff list. It
 * implements Serializable, so Java serialization of an instance succeeds only if every field type
 * it holds is serializable too.
 */
package com.bp.signage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CompanyDTO implements Serializable {

    /**
     * Local row id in CompanyDetail.
     */
    private int companyID;
    /**
     * The JSON key company_id fills this cloud id, not companyID; the setter named setCompany_id
     * writes the local id.
     */
    @SerializedName("company_id")
    private int cloudCompanyId;
    /**
     * An int flag; no method here restricts its value.
     */
    private int isCloud;
    @SerializedName("unique_key")
    private String uniqueKey;
    /**
     * The company name as the cloud sends it.
     */
    private String name;
    /**
     * Separate from name, which holds the cloud's name; nothing in this class copies one into the
     * other.
     */
    private String companyName;
    private String address1;
    private String address2;
    private String address3;
    private String county;
    /**
     * The country id as text.
     */
    private String country;
    private String zipCode;
    private String phoneNo;
    private String email;
    /**
     * The JSON key logo fills this field.
     */
    @SerializedName("logo")
    private String companyLogo;
    /**
     * Defaults to false for a new instance.
     */
    private boolean savedToServer;
    private boolean selected;
    /**
     * The first company saved; it stays the main one.
     */
    private boolean mainCompany;
    private boolean conditionsAccepted;
    /**
     * True for the standard risk matrix, false for the extended one.
     */
    private boolean is_standard;
    private String sign_off_statement_app;
    private String sign_off_statement_report;
    private String approval_statement_app;
    private String approval_statement_report;
    private boolean sign_off_status;
    private boolean approval_status;
    private int default_folder;
    private String default_folder_name;
    private String subscription_status;
    /**
     * Gson leaves this null when the JSON has no KeyStaff key, so check it before iterating.
     */
    @SerializedName("KeyStaff")
    private ArrayList<KeyStaffDTO> keyStaff;

    public int getCloudCompanyId() {
        return cloudCompanyId;
    }

    public void setCloudCompanyId(int cloudCompanyId) {
        this.cloudCompanyId = cloudCompanyId;
    }

    public int getIsCloud() {
        return isCloud;
    }

    public void setIsCloud(int isCloud) {
        this.isCloud = isCloud;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public boolean isSavedToServer() {
        return savedToServer;
    }

    public void setSavedToServer(boolean savedToServer) {
        this.savedToServer = savedToServer;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isConditionsAccepted() {
        return conditionsAccepted;
    }

    public void setConditionsAccepted(boolean conditionsAccepted) {
        this.conditionsAccepted = conditionsAccepted;
    }

    public String getSign_off_statement_app() {
        return sign_off_statement_app;
    }

    public void setSign_off_statement_app(String sign_off_statement_app) {
        this.sign_off_statement_app = sign_off_statement_app;
    }

    public String getSign_off_statement_report() {
        return sign_off_statement_report;
    }

    public void setSign_off_statement_report(String sign_off_statement_report) {
        this.sign_off_statement_report = sign_off_statement_report;
    }

    public String getApproval_statement_app() {
        return approval_statement_app;
    }

    public void setApproval_statement_app(String approval_statement_app) {
        this.approval_statement_app = approval_statement_app;
    }

    public String getApproval_statement_report() {
        return approval_statement_report;
    }

    public void setApproval_statement_report(String approval_statement_report) {
        this.approval_statement_report = approval_statement_report;
    }

    public boolean isSign_off_status() {
        return sign_off_status;
    }

    public void setSign_off_status(boolean sign_off_status) {
        this.sign_off_status = sign_off_status;
    }

    public boolean isApproval_status() {
        return approval_status;
    }

    public void setApproval_status(boolean approval_status) {
        this.approval_status = approval_status;
    }

    public int getDefault_folder() {
        return default_folder;
    }

    public String getDefault_folder_name() {
        return default_folder_name;
    }

    public String getSubscription_status() {
        return subscription_status;
    }

    public ArrayList<KeyStaffDTO> getKeyStaff() {
        return keyStaff;
    }

    public int getCompanyID() {
        return companyID;
    }

    public void setCompanyID(int companyID) {
        this.companyID = companyID;
    }

    /**
     * Same field as setCompanyID.
     */
    public void setCompany_id(int company_id) {
        // This writes the local row id, not cloudCompanyId, even though the JSON key company_id
        // fills cloudCompanyId.
        this.companyID = company_id;
    }

    public boolean isMainCompany() {
        return mainCompany;
    }

    public void setMainCompany(boolean mainCompany) {
        this.mainCompany = mainCompany;
    }

    /**
     * The default is false, so an object built without this flag counts as using the extended
     * matrix.
     */
    public boolean is_standard() {
        return is_standard;
    }

    /**
     * Same value as is_standard().
     */
    public boolean isIs_standard() {
        return is_standard;
    }

    public void setIs_standard(boolean is_standard) {
        this.is_standard = is_standard;
    }
}
