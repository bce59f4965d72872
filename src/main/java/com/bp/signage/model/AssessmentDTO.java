/*
 * Holds one assessment's data as a mutable bean that Gson maps to and from JSON and that Java
 * serialization can write whole. It covers project and timing details, location, sign-off and
 * approval settings, attached images, notes, risks, staff and nested child assessments. Setters
 * store values as given with no checks, and list getters hand back the stored list itself, so
 * callers share ownership of that state. Field names act as JSON keys unless a @SerializedName
 * overrides them. Each new instance starts with a uniqueId taken from CommonUtil, and clone gives
 * a shallow copy.
 */
package com.bp.signage.model;

import com.bp.signage.util.CommonUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Because the class implements Serializable, Java serialization writes every non-transient field,
 * including nested DTOs, lists and child assessments. Each non-null object reached that way must
 * also be serializable, or writing fails with NotSerializableException.
 */
public class AssessmentDTO implements Serializable, Cloneable {

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * object. The result is null until a list is set, unlike getReferenceImages.
     */
    public ArrayList<TimeLogDTO> getAssessmentLogs() {
        return AssessmentLogs;
    }

    public void setAssessmentLogs(ArrayList<TimeLogDTO> assessmentLogs) {
        // The field is named AssessmentLogs with a capital A and has no @SerializedName, so Gson
        // uses that exact spelling as the JSON key. Renaming the field changes the JSON.
        AssessmentLogs = assessmentLogs;
    }
    
    /**
     * Boolean wrapper fields such as this one, img_pick, gps_location and weather_forecast start
     * as null rather than false. They stay null when the JSON omits them, and unboxing one into a
     * boolean then throws NullPointerException.
     */
    private Boolean img_gallry;
    private Boolean img_pick;
    private String zip_code;
    private int methodAssessmentId;
    /**
     * The field name itself begins with get, which gives its accessors the doubled names
     * getGetMethodAssessmentCloudId and setGetMethodAssessmentCloudId. Gson keys the JSON on the
     * field name as written.
     */
    private String getMethodAssessmentCloudId;
    private String methodAssessmentPdfPath;
    private String mapimage;
    public String getMapimage() {
        return mapimage;
    }

    public void setMapimage(String mapimage) {
        this.mapimage = mapimage;
    }

    private boolean hazardFatched;

    private ArrayList<TimeLogDTO> AssessmentLogs;

    public boolean isHazardFatched() {
        return hazardFatched;
    }

    public void setHazardFatched(boolean hazardFatched) {
        this.hazardFatched = hazardFatched;
    }

    private boolean isReviewing;
    private int risk_library_id;

    private boolean isPdfNotSaved;
    private boolean isLocChecked;

    public boolean getIsLocChecked() {
        return isLocChecked;
    }

    public void setIsLocChecked(boolean isLocChecked) {
        this.isLocChecked = isLocChecked;
    }

    private boolean editing;
    private String followDate;
    private String parentKey;
    private String rootParentKey;
    private String screenShotPath;
    private ArrayList<NotepadDTO> notepadList;
    private String pdfPath;
    /**
     * Holds AssessmentImageDTO entries just as referenceImages does, but in a separate list with
     * no lazy creation. It can therefore be null where referenceImages cannot.
     */
    private ArrayList<AssessmentImageDTO> assImgPath;
    private boolean isChecked;
    private boolean isChild;
    private String isAnotherAssessmentRequired;
    private ArrayList<KeyStaffDTO> keyStaff;
    private PersonInvolveDTO personInvolveDetail;
    private SpecialGroupDTO specialGroupDetails;
    private FurtherAssessmentDTO furtherAssessmentReqDetail;
    private ArrayList<RiskDTO> riskList;
    /**
     * Gson reads and writes this field under the capitalized key User, not user.
     */
    @SerializedName("User")
    private User user;
    private Boolean gps_location;

    private String projectName;
    private String startDate;
    private String endDate;
    private String assessmentDate;
    private String workDescription;
    /**
     * Coordinates are kept as text, not numbers, so callers must parse them before doing any
     * arithmetic. Null or empty values are stored as they are.
     */
    private String latitude, longitude;
    private String assessmentTime;
    private String google_location;
    private int assessmentId;
    private int folderId;

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    private int furtherMode;
    private boolean skipAllHazards;

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    private String updatedOn;

    public String getUploadedOn() {
        return uploadedOn;
    }

    public void setUploadedOn(String uploadedOn) {
        this.uploadedOn = uploadedOn;
    }

    private String uploadedOn;

    public ArrayList<EmailDTO> getReviewEmails() {
        return reviewEmails;
    }

    public void setReviewEmails(ArrayList<EmailDTO> reviewEmails) {
        this.reviewEmails = reviewEmails;
    }

    private ArrayList<EmailDTO> reviewEmails;

    public ArrayList<AssessmentImageDTO> getReferenceImages() {
        // Creates and stores an empty list on first access, so this getter never returns null.
        // After setReferenceImages(null), the next call replaces the null with a new empty list.
        // None of the other list getters in this class has this guard.
        if (referenceImages==null){
            referenceImages = new ArrayList<>();
        }
        return referenceImages;
    }

    public void setReferenceImages(ArrayList<AssessmentImageDTO> referenceImages) {
        // Null is accepted here; the getter undoes it lazily.
        this.referenceImages = referenceImages;
    }

    private ArrayList<AssessmentImageDTO> referenceImages;

    public String getMethodAssessmentPdfPath() {
        return methodAssessmentPdfPath;
    }

    public void setMethodAssessmentPdfPath(String methodAssessmentPdfPath) {
        this.methodAssessmentPdfPath = methodAssessmentPdfPath;
    }

    public int getMethodAssessmentId() {
        return methodAssessmentId;
    }

    public void setMethodAssessmentId(int methodAssessmentId) {
        this.methodAssessmentId = methodAssessmentId;
    }

    public String getGetMethodAssessmentCloudId() {
        return getMethodAssessmentCloudId;
    }

    public void setGetMethodAssessmentCloudId(String getMethodAssessmentCloudId) {
        this.getMethodAssessmentCloudId = getMethodAssessmentCloudId;
    }

    private int overWriteStatus;

    public int getOverWriteStatus() {
        return overWriteStatus;
    }

    public void setOverWriteStatus(int overWriteStatus) {
        this.overWriteStatus = overWriteStatus;
    }

    /**
     * Nothing in this class ties this count to the size of signOffUserList. For example, a count
     * of 3 with a list of two users is stored as is.
     */
    private int noOfSigneesRequired;

    public int getNoOfSigneesRequired() {
        return noOfSigneesRequired;
    }

    public void setNoOfSigneesRequired(int noOfSigneesRequired) {
        this.noOfSigneesRequired = noOfSigneesRequired;
    }

    /**
     * These long times default to 0 when never set. They are separate from the string fields
     * startDate and endDate, and nothing here keeps the two pairs in step.
     */
    private long startTime;
    private long endTime;

    private boolean needSignOff;
    private int signOffMode;
    private int approvalMode;
    private boolean needApproval;
    private User approveBy;
    private int companyId;
    /**
     * Several boolean fields keep an is prefix (this one, isPdfNotSaved, isChecked, isChild,
     * isReviewing), while their setters drop it, as in setMatrixActivated. Gson uses the field
     * name, so the JSON keys keep the prefix.
     */
    private boolean isMatrixActivated;
    /**
     * Children have the same type, so one assessment can hold a tree of them. Gson and Java
     * serialization both walk the whole tree, and a clone shares this list with its source.
     */
    private ArrayList<AssessmentDTO> childAssessments;
    private int cloudCompanyId;

    private String furtherAssessmentTime;

    public ArrayList<User> getSignOffUserList() {
        return signOffUserList;
    }

    public void setSignOffUserList(ArrayList<User> signOffUserList) {
        this.signOffUserList = signOffUserList;
    }

    private ArrayList<User> signOffUserList;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isNeedSignOff() {
        return needSignOff;
    }

    public void setNeedSignOff(boolean needSignOff) {
        this.needSignOff = needSignOff;
    }

    public int getSignOffMode() {
        return signOffMode;
    }

    public void setSignOffMode(int signOffMode) {
        this.signOffMode = signOffMode;
    }

    public int getApprovalMode() {
        return approvalMode;
    }

    public void setApprovalMode(int approvalMode) {
        this.approvalMode = approvalMode;
    }

    public boolean isNeedApproval() {
        return needApproval;
    }

    public void setNeedApproval(boolean needApproval) {
        this.needApproval = needApproval;
    }

    public User getApproveBy() {
        return approveBy;
    }

    public void setApproveBy(User approveBy) {
        this.approveBy = approveBy;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public boolean isMatrixActivated() {
        return isMatrixActivated;
    }

    public void setMatrixActivated(boolean matrixActivated) {
        isMatrixActivated = matrixActivated;
    }

    public ArrayList<AssessmentDTO> getChildAssessments() {
        return childAssessments;
    }

    public void setChildAssessments(ArrayList<AssessmentDTO> childAssessments) {
        this.childAssessments = childAssessments;
    }

    public String getFurtherAssessmentTime() {
        return furtherAssessmentTime;
    }

    public void setFurtherAssessmentTime(String furtherAssessmentTime) {
        this.furtherAssessmentTime = furtherAssessmentTime;
    }

    public int getCloudCompanyId() {
        return cloudCompanyId;
    }

    public void setCloudCompanyId(int cloudCompanyId) {
        this.cloudCompanyId = cloudCompanyId;
    }

    public boolean isPdfNotSaved() {
        return isPdfNotSaved;
    }

    public void setPdfNotSaved(boolean pdfNotSaved) {
        isPdfNotSaved = pdfNotSaved;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public String getFollowDate() {
        return followDate;
    }

    public void setFollowDate(String followDate) {
        this.followDate = followDate;
    }

    public String getParentKey() {
        return parentKey;
    }

    public void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    public String getRootParentKey() {
        return rootParentKey;
    }

    public void setRootParentKey(String rootParentKey) {
        this.rootParentKey = rootParentKey;
    }


    public String getScreenShotPath() {
        return screenShotPath;
    }

    public void setScreenShotPath(String screenShotPath) {
        this.screenShotPath = screenShotPath;
    }

    public ArrayList<NotepadDTO> getNotepadList() {
        return notepadList;
    }

    public void setNotepadList(ArrayList<NotepadDTO> notepadList) {
        this.notepadList = notepadList;
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public void setPdfPath(String pdfPath) {
        this.pdfPath = pdfPath;
    }

    public ArrayList<AssessmentImageDTO> getAssImgPath() {
        return assImgPath;
    }

    public void setAssImgPath(ArrayList<AssessmentImageDTO> assImgPath) {
        this.assImgPath = assImgPath;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isChild() {
        return isChild;
    }

    public void setChild(boolean child) {
        isChild = child;
    }

    /**
     * Gson maps this field to the capitalized key Company.
     */
    @SerializedName("Company")
    private CompanyDTO companyDTO;

    public int getAssessmentId() {
        return assessmentId;
    }

    public void setAssessmentId(int assessmentId) {
        this.assessmentId = assessmentId;
    }

    private String assessmentLogo;
    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * The initializer runs on construction, so each new instance holds whatever
     * CommonUtil.getUniqueId() returns instead of null. Gson builds objects through the default
     * constructor, so this value survives when the JSON lacks the key. A JSON value or setUniqueId
     * replaces it. A clone keeps its source's value because cloning runs no field initializers.
     */
    private String uniqueId = CommonUtil.getUniqueId();
    public CompanyDTO getCompanyDTO() {
        return companyDTO;
    }

    public void setCompanyDTO(CompanyDTO companyDTO) {
        this.companyDTO = companyDTO;
    }

    private int is_subscribed;

    public String getReminderDate() {
        return reminderDate;
    }

    public void setReminderDate(String reminderDate) {
        this.reminderDate = reminderDate;
    }

    private String reminderDate;

    /**
     * Held as a String rather than a boolean, so callers compare text. Null means it was never
     * set.
     */
    public String getIsAnotherAssessmentRequired() {
        return isAnotherAssessmentRequired;
    }

    public void setIsAnotherAssessmentRequired(String isAnotherAssessmentRequired) {
        this.isAnotherAssessmentRequired = isAnotherAssessmentRequired;
    }

    public PersonInvolveDTO getPersonInvolveDetail() {
        return personInvolveDetail;
    }

    public void setPersonInvolveDetail(PersonInvolveDTO personInvolveDetail) {
        this.personInvolveDetail = personInvolveDetail;
    }

    public SpecialGroupDTO getSpecialGroupDetails() {
        return specialGroupDetails;
    }

    public void setSpecialGroupDetails(SpecialGroupDTO specialGroupDetails) {
        this.specialGroupDetails = specialGroupDetails;
    }

    public FurtherAssessmentDTO getFurtherAssessmentReqDetail() {
        return furtherAssessmentReqDetail;
    }

    public void setFurtherAssessmentReqDetail(FurtherAssessmentDTO furtherAssessmentReqDetail) {
        this.furtherAssessmentReqDetail = furtherAssessmentReqDetail;
    }

    public ArrayList<KeyStaffDTO> getKeyStaff() {
        return keyStaff;
    }

    public void setKeyStaff(ArrayList<KeyStaffDTO> keyStaff) {
        this.keyStaff = keyStaff;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ArrayList<RiskDTO> getRiskList() {
        return riskList;
    }

    public void setRiskList(ArrayList<RiskDTO> riskList) {
        this.riskList = riskList;
    }

    public String getAssessmentLogo() {
        return assessmentLogo;
    }

    public void setAssessmentLogo(String assessmentLogo) {
        this.assessmentLogo = assessmentLogo;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getAssessmentDate() {
        return assessmentDate;
    }

    public void setAssessmentDate(String assessmentDate) {
        this.assessmentDate = assessmentDate;
    }

    public String getWorkDescription() {
        return workDescription;
    }

    public void setWorkDescription(String workDescription) {
        this.workDescription = workDescription;
    }

    public int getIs_subscribed() {
        return is_subscribed;
    }

    public void setIs_subscribed(int is_subscribed) {
        this.is_subscribed = is_subscribed;
    }

    public boolean isFromListScreen() {
        return fromListScreen;
    }

    public void setFromListScreen(boolean fromListScreen) {
        this.fromListScreen = fromListScreen;
    }

    private boolean fromListScreen;

    public int getFurtherMode() {
        return furtherMode;
    }

    public void setFurtherMode(int furtherMode) {
        this.furtherMode = furtherMode;
    }


    public String getGoogle_location() {return google_location;}

    /**
     * Delegates to Object.clone, which is permitted because the class implements Cloneable, so the
     * declared CloneNotSupportedException is not raised here. The copy is shallow: primitives and
     * String references are copied, but lists and nested objects such as user, riskList,
     * referenceImages and childAssessments are shared. Adding a risk through the clone's list
     * therefore also adds it to the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getLatitude() {
        return  latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return  longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAssessmentTime() {
        return assessmentTime;
    }

    public void setAssessmentTime(String assessmentTime) {
        this.assessmentTime = assessmentTime;
    }

    public void setGoogle_location(String google_location) {
        this.google_location = google_location;
    }

    public Boolean getWeather_forecast() {
        return weather_forecast;
    }

    public void setWeather_forecast(Boolean weather_forecast) {
        this.weather_forecast = weather_forecast;
    }

    private Boolean weather_forecast;

    public Boolean getGps_location() {
        return gps_location;
    }

    public void setGps_location(Boolean gps_location) {
        this.gps_location = gps_location;
    }

    public Boolean getImg_pick() {
        return img_pick;
    }

    public void setImg_pick(Boolean img_pick) {
        this.img_pick = img_pick;
    }

    public Boolean getImg_gallry() {
        return img_gallry;
    }

    public void setImg_gallry(Boolean img_gallry) {
        this.img_gallry = img_gallry;
    }

    public String getZip_code() {
        return zip_code;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    public boolean isReviewing() {
        return isReviewing;
    }

    public void setReviewing(boolean reviewing) {
        isReviewing = reviewing;
    }

    /**
     * Defaults to 0 until set, which cannot be told apart from a stored id of 0.
     */
    public int getRisk_library_id() {
        return risk_library_id;
    }

    public void setRisk_library_id(int risk_library_id) {
        this.risk_library_id = risk_library_id;
    }

    public boolean isSkipAllHazards() {
        return skipAllHazards;
    }

    public void setSkipAllHazards(boolean skipAllHazards) {
        this.skipAllHazards = skipAllHazards;
    }
}
