/*
 * Describes one image attached to an assessment as a Gson-mapped bean. Its path, unique key and
 * selection flag travel under the JSON keys image, unique_key and isSelected.
 */
package com.bp.signage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AssessmentImageDTO implements Serializable {

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    private int imageId;

    public boolean isDragDropScreen() {
        return dragDropScreen;
    }

    public void setDragDropScreen(boolean dragDropScreen) {
        this.dragDropScreen = dragDropScreen;
    }

    private boolean dragDropScreen;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @SerializedName("unique_key")private String uniqueId;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @SerializedName("image")
    private String imagePath;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @SerializedName("isSelected")
    private boolean isSelected;

    public int getIsDragDropScreen() {
        return isDragDropScreen;
    }

    public void setIsDragDropScreen(int isDragDropScreen) {
        this.isDragDropScreen = isDragDropScreen;
    }

    /**
     * This int and the boolean dragDropScreen are separate fields with their own accessors and
     * JSON keys. Setting one never updates the other, so readers must agree on which one they
     * check.
     */
    private int isDragDropScreen;


}
