/*
 * Describes one assessed risk: its name, score, ratings, icon, cell position and list of actions,
 * with Gson mapping keys such as score, cellNo, Actions and risk_number onto differently named
 * fields. Instances sort two ways: compareTo orders by risk_order with null treated as 0, and an
 * instance used as a Comparator orders by name ignoring case. equals and hashCode group risks by
 * name regardless of case plus libraryId when the cell position is null, and clone gives a shallow
 * copy.
 */
package com.bp.signage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

/**
 * Being both Comparable and Comparator, a plain Collections.sort(list) uses risk_order, while
 * passing any RiskDTO instance as the comparator sorts by name; that instance's own fields play no
 * part in compare.
 */
public class RiskDTO implements Serializable, Cloneable, Comparable<RiskDTO>, Comparator<RiskDTO> {
    private int id;
    @SerializedName(value = "score")
    private int riskScore;
    @SerializedName(value = "cellNo")
    private String cellPosition;
    private String imgPath, rating, likeHood, worstCase, email, additional, original_hazard_id;

    public String getOriginal_hazard_id() {
        return original_hazard_id;
    }

    public void setOriginal_hazard_id(String original_hazard_id) {
        this.original_hazard_id = original_hazard_id;
    }

    public boolean isPageBreak() {
        return isPageBreak;
    }

    public void setPageBreak(boolean pageBreak) {
        isPageBreak = pageBreak;
    }

    /**
     * Company id is a String here, while KeyStaffDTO holds its company id as an int.
     */
    @SerializedName(value = "company_id")
    private String companyId;
    @SerializedName(value = "unique_key")
    private String uniqueKey;
    private String riskName;
    /**
     * Plain flags with no key mapping, false until set.
     */
    private boolean isChecked, isPageBreak, isStared;
    @SerializedName(value = "Actions")
    ArrayList<RiskActionDTO> actionList;
    @SerializedName(value = "likelihood_matrix")
    private AdditionalDTO additionalDetails;
    /**
     * Mapped from the key spelled "Liklihood"; both this and worstCaseDetail use the WorstCaseDTO
     * type.
     */
    @SerializedName(value = "Liklihood")
    private WorstCaseDTO likeHoodDetail;
    @SerializedName(value = "Worstcase")
    private WorstCaseDTO worstCaseDetail;
    @SerializedName(value = "icon")
    private String riskIcon;
    /**
     * Plain ints, 0 until set.
     */
    private int assessmentId, isUploaded, worstCaseRating, likeHoodRating;
    @SerializedName(value = "risk_number")
    private int riskNo;
    @SerializedName(value = "hazard_library_id")
    private int libraryId;
    @SerializedName(value = "risk_icon_id")
    private String risk_icon_id;
    /**
     * Boxed and null when absent. getRisk_order reports null as 0, and compareTo also treats null
     * as 0.
     */
    private Integer risk_order;

    public int getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }

    public int getWorstCaseRating() {
        return worstCaseRating;
    }

    public void setWorstCaseRating(int worstCaseRating) {
        this.worstCaseRating = worstCaseRating;
    }

    public int getLikeHoodRating() {
        return likeHoodRating;
    }

    public void setLikeHoodRating(int likeHoodRating) {
        this.likeHoodRating = likeHoodRating;
    }

    public int getLibraryId() {
        return libraryId;
    }

    public void setLibraryId(int libraryId) {
        this.libraryId = libraryId;
    }

    public boolean isStared() {
        return isStared;
    }

    public void setStared(boolean stared) {
        isStared = stared;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getRisk_order() {
        if (risk_order == null) {
            return 0;
        }
        return risk_order;
    }

    /**
     * Takes a primitive, so once set through here risk_order cannot go back to null; only an order
     * never set reads back as 0 through the null branch.
     */
    public void setRisk_order(int risk_order) {
        this.risk_order = risk_order;
    }

    public int getRiskNo() {
        return riskNo;
    }

    public void setRiskNo(int riskNo) {
        this.riskNo = riskNo;
    }

    public String getAdditional() {
        return additional;
    }

    public void setAdditional(String additional) {
        this.additional = additional;
    }

    public AdditionalDTO getAdditionalDetails() {
        return additionalDetails;
    }

    public void setAdditionalDetails(AdditionalDTO additionalDetails) {
        this.additionalDetails = additionalDetails;
    }

    public String getRisk_icon_id() {
        return risk_icon_id;
    }

    public void setRisk_icon_id(String risk_icon_id) {
        this.risk_icon_id = risk_icon_id;
    }

    public int getAssessmentId() {
        return assessmentId;
    }

    public void setAssessmentId(int assessmentId) {
        this.assessmentId = assessmentId;
    }


    public int getRiskScore() {
        return riskScore;
    }

    public void setRiskScore(int riskScore) {
        this.riskScore = riskScore;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public WorstCaseDTO getWorstCaseDetail() {
        return worstCaseDetail;
    }

    public void setWorstCaseDetail(WorstCaseDTO worstCaseDetail) {
        this.worstCaseDetail = worstCaseDetail;
    }

    public WorstCaseDTO getLikeHoodDetail() {
        return likeHoodDetail;
    }

    public void setLikeHoodDetail(WorstCaseDTO likeHoodDetail) {
        this.likeHoodDetail = likeHoodDetail;
    }

    public ArrayList<RiskActionDTO> getActionList() {
        return actionList;
    }

    public void setActionList(ArrayList<RiskActionDTO> actionList) {
        this.actionList = actionList;
    }

    public String getRiskName() {
        return riskName;
    }

    public void setRiskName(String riskName) {
        this.riskName = riskName;
    }

    public String getRiskIcon() {
        return riskIcon;
    }

    public void setRiskIcon(String riskIcon) {
        this.riskIcon = riskIcon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLikeHood() {
        return likeHood;
    }

    public void setLikeHood(String likeHood) {
        this.likeHood = likeHood;
    }

    public String getWorstCase() {
        return worstCase;
    }

    public void setWorstCase(String worstCase) {
        this.worstCase = worstCase;
    }

    public String getCellPosition() {
        return cellPosition;
    }

    public void setCellPosition(String cellPosition) {
        this.cellPosition = cellPosition;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    @Override
    public boolean equals(Object obj) {
        // A null obj or one that is not a RiskDTO gives false. Only this object's
        // cellPosition picks the branch. When it is null, risks match by riskName ignoring case
        // plus libraryId, with two null names matching. Otherwise identity
        // decides.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RiskDTO)) {
            return false;
        }
        RiskDTO riskDTO = (RiskDTO) obj;
        if (cellPosition == null) {
            return (riskDTO.getRiskName() == null ? riskName == null : riskDTO.getRiskName().equalsIgnoreCase(riskName)) && riskDTO.getLibraryId() == libraryId;
        } else {
            // Object.equals is identity, so with a non-null cell position even a clone with
            // identical fields is not equal.
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Lower-cases with Locale.ROOT so names differing only in ASCII case hash alike. Example:
        // "Fire" with libraryId 3 gives 31 * "fire".hashCode() + 3 = 31 * 3143222 + 3 = 97439885;
        // a null name gives just libraryId.
        int result = riskName == null ? 0 : riskName.toLowerCase(Locale.ROOT).hashCode();
        return 31 * result + libraryId;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int compare(RiskDTO o1, RiskDTO o2) {
        // A null name sorts before any other name; any other exception makes the pair compare as equal.
        try {
            if (o1.getRiskName() == null || o2.getRiskName() == null) {
                return o1.getRiskName() == null ? (o2.getRiskName() == null ? 0 : -1) : 1;
            }
            // Case-insensitive, so "fire" and "Fire" compare as 0 and "alarm" sorts before
            // "Boiler".
            return o1.getRiskName().compareToIgnoreCase(o2.getRiskName());
        } catch (Exception e) {
            return 0;
        }

    }

    @Override
    public int compareTo(RiskDTO o) {
        // Example: orders 2 and 5 give a negative result. A null on either side is treated as
        // order 0, as getRisk_order reports it.
        if (risk_order == null || o.risk_order == null) {
            // A missing order therefore ties with an explicit 0 and sorts after negative orders.
            return Integer.compare(getRisk_order(), o.getRisk_order());
        }
        // Both sides are non-null here, so the boxed values compare directly with the same sign
        // Integer.compare would give.
        return this.risk_order.compareTo(o.risk_order);
    }

}
