/*
 * Describes one staff member, with Gson mapping the JSON keys unique_key, name, contractor_name
 * and is_contractor onto differently named fields. The remaining fields carry local state: checked
 * and selected flags, upload and cloud flags held as ints, and assessment and company ids. The
 * contractor flag is reachable through two pairs of accessors that share one field.
 */
package com.bp.signage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KeyStaffDTO implements Serializable {

    @SerializedName(value = "unique_key")
    private String uniqId;
    @SerializedName(value = "name")
    private String fitterName;
    @SerializedName(value = "contractor_name")
    private String contracterName;
    private String iCon;
    /**
     * isContracter()/setContracter and getIsContracter/setIsContracter all read and write this one
     * field, so either pair sees changes made through the other.
     */
    @SerializedName(value = "is_contractor")
    private boolean isContracter;
    /**
     * isChecked and isSelected are separate flags with their own accessors; setting one leaves the
     * other unchanged.
     */
    private boolean isChecked;
    private boolean isSelected;
    private int id;
    private int assessmentId;
    /**
     * Kept as an int rather than a boolean, and its setter accepts any value.
     */
    private int isUploaded;

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    private int companyId;

    public int getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }


    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getAssessmentId() {
        return assessmentId;
    }

    public void setAssessmentId(int assessmentId) {
        this.assessmentId = assessmentId;
    }

    private int isCloud;

    public int getIsCloud() {
        return isCloud;
    }

    public void setIsCloud(int isCloud) {
        this.isCloud = isCloud;
    }

    public boolean isContracter() {
        return isContracter;
    }

    public void setContracter(boolean contracter) {
        isContracter = contracter;
    }

    public String getiCon() {
        return iCon;
    }

    public void setiCon(String iCon) {
        this.iCon = iCon;
    }

    public String getUniqId() {
        return uniqId;
    }

    public void setUniqId(String uniqId) {
        this.uniqId = uniqId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean getIsContracter() {
        return isContracter;
    }

    public void setIsContracter(boolean isContracter) {
        this.isContracter = isContracter;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFitterName() {
        return fitterName;
    }

    public void setFitterName(String fitterName) {
        this.fitterName = fitterName;
    }

    /**
     * A null name comes back as "", so callers may show or concatenate it directly; a stored empty
     * string is returned unchanged.
     */
    public String getContracterName() {
        if (contracterName == null) {
            return "";
        }
        return contracterName;
    }

    public void setContracterName(String contracterName) {
        this.contracterName = contracterName;
    }
}
