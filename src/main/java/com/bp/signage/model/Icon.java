package com.bp.signage.model;

import com.google.gson.annotations.SerializedName;

/**
 * An icon of the iconList response, listed per colour under "icons".
 */
public class Icon {

    private int id;
    @SerializedName("signange_icon_id")
    private int signangeIconId;
    /**
     * Address of the icon image.
     */
    private String icon;
    /**
     * Address of the variant of the icon that template 119 shows.
     */
    private String support_icon;
    /**
     * Text put under the icon, when it has one.
     */
    private String sub_title;

    public int getId() {
        return id;
    }

    public int getSignangeIconId() {
        return signangeIconId;
    }

    public String getIcon() {
        return icon;
    }

    public String getSupport_icon() {
        return support_icon;
    }

    public String getSub_title() {
        return sub_title;
    }
}
