package com.bp.signage.model;

/**
 * A logo the user added for custom signs. The list is kept as JSON in the preferences.
 */
public class LogoModal {

    private String imagePath;
    /**
     * The logo used on new signs. Only one logo is the default.
     */
    private boolean isDefault;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
