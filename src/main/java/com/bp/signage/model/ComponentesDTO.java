/*
 * Models one layout component as a Gson-mapped bean that can nest further components through its
 * children list. It carries geometry, colours, corner radii, margins, placeholder text and a font
 * size. Fields marked @Expose are the ones Gson reads and writes when it is built to require that
 * annotation; the others, such as selected, type, children, border_color and tempPlaceholderText,
 * are then left out and hold only in-memory state. Two methods turn the stored fontSize into a
 * pixel size: getFontSize scales against a parent component, while getOldFontSize divides by a
 * fixed width chosen by orientation.
 */
package com.bp.signage.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ComponentesDTO implements Serializable {

    /**
     * Not exposed; getSibling_id turns a null value into an empty string, so callers never get
     * null from it.
     */
    private String sibling_id;

    private boolean selected;
    /**
     * Read from the JSON key "is_delete"; as a primitive it is false when the key is absent.
     */
    @Expose
    @SerializedName(value = "is_delete")
    private boolean deleted;
    @Expose
    @SerializedName(value = "placeholderText")
    private ArrayList<TextDTO> placeholderText;
    /**
     * Boxed, so it stays null when the key is absent, and unboxing it into an int then throws
     * NullPointerException.
     */
    @Expose
    @SerializedName(value = "order")
    private Integer order;
    @Expose
    @SerializedName(value = "id")
    private String id;
    @Expose
    @SerializedName(value = "image")
    private String image;
    /**
     * Boxed like width; getFontSize unboxes the parent's width, so a parent whose width is null
     * makes that call throw NullPointerException.
     */
    @Expose
    @SerializedName(value = "height")
    private Integer height;
    @Expose
    @SerializedName(value = "width")
    private Integer width;
    @Expose
    @SerializedName(value = "text_color")
    private String textColor;
    @Expose
    @SerializedName(value = "background_color")
    private String backgroundColor;
    @Expose
    @SerializedName(value = "input_type")
    private String inputType;
    @Expose
    @SerializedName(value = "shape")
    private String shape;
    @Expose
    @SerializedName(value = "logo")
    private String logo;

    private boolean is_logo;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public boolean isIs_logo() {
        return is_logo;
    }

    public void setIs_logo(boolean is_logo) {
        this.is_logo = is_logo;
    }

    public String getImage() {
        return image;
    }

    public boolean isSelected() {

        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBorder_color() {
        return border_color;
    }

    private String type;
    private ArrayList<ComponentesDTO> children;
    @Expose
    @SerializedName(value = "topLeftCorner")
    private int topLeftCorner;

    @Expose
    @SerializedName(value = "topRightCorner")
    private int topRightCorner;
    @Expose
    @SerializedName(value = "bottomLeftCorner")
    private int bottomLeftCorner;
    /**
     * The JSON key is spelled "bottomRighttCorner", matching the field and its accessors, so
     * incoming JSON must use that exact spelling.
     */
    @Expose
    @SerializedName(value = "bottomRighttCorner")
    private int bottomRighttCorner;
    @Expose
    @SerializedName(value = "top_margin")
    private int top_margin;

    @Expose
    @SerializedName(value = "left_margin")
    private int left_margin;

    @Expose
    @SerializedName(value = "right_margin")
    private int right_margin;

    @Expose
    @SerializedName(value = "bottom_margin")
    private int bottom_margin;

    @Expose
    @SerializedName(value = "border_width")
    private int border_width;

    private String border_color;

    @Expose
    @SerializedName(value = "text_alignment")
    private String text_alignment;
    @Expose
    @SerializedName(value = "fontSize")
    private int fontSize;

    public void setBorder_color(String border_color) {
        this.border_color = border_color;
    }

    public int getTopLeftCorner() {
        return topLeftCorner;
    }

    public void setTopLeftCorner(int topLeftCorner) {
        this.topLeftCorner = topLeftCorner;
    }

    public int getTopRightCorner() {
        return topRightCorner;
    }

    public void setTopRightCorner(int topRightCorner) {
        this.topRightCorner = topRightCorner;
    }

    public int getBottomLeftCorner() {
        return bottomLeftCorner;
    }

    public void setBottomLeftCorner(int bottomLeftCorner) {
        this.bottomLeftCorner = bottomLeftCorner;
    }

    public int getBottomRighttCorner() {
        return bottomRighttCorner;
    }

    public void setBottomRighttCorner(int bottomRighttCorner) {
        this.bottomRighttCorner = bottomRighttCorner;
    }

    public int getTop_margin() {
        return top_margin;
    }

    public void setTop_margin(int top_margin) {
        this.top_margin = top_margin;
    }

    public int getLeft_margin() {
        return left_margin;
    }

    public void setLeft_margin(int left_margin) {
        this.left_margin = left_margin;
    }

    public int getRight_margin() {
        return right_margin;
    }

    public void setRight_margin(int right_margin) {
        this.right_margin = right_margin;
    }

    public int getBottom_margin() {
        return bottom_margin;
    }

    public void setBottom_margin(int bottom_margin) {
        this.bottom_margin = bottom_margin;
    }

    public int getBorder_width() {
        return border_width;
    }

    public void setBorder_width(int border_width) {
        this.border_width = border_width;
    }

    public String getText_alignment() {
        return text_alignment;
    }

    public void setText_alignment(String text_alignment) {
        this.text_alignment = text_alignment;
    }

    public int getDefault_icon_id() {
        return default_icon_id;
    }

    public void setDefault_icon_id(int default_icon_id) {
        this.default_icon_id = default_icon_id;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    private int default_icon_id;
    private String iconColor;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<ComponentesDTO> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<ComponentesDTO> children) {
        this.children = children;
    }

    private ArrayList<TextDTO> tempPlaceholderText;

    public ArrayList<TextDTO> getTempPlaceholderText() {
        return tempPlaceholderText;
    }

    public void setTempPlaceholderText(ArrayList<TextDTO> tempPlaceholderText) {
        this.tempPlaceholderText = tempPlaceholderText;
    }

    public ArrayList<TextDTO> getPlaceholderText() {
        return placeholderText;
    }

    public void setPlaceholderText(ArrayList<TextDTO> placeholderText) {
        this.placeholderText = placeholderText;
    }

    /**
     * Takes fontSize as a fraction of the parent's width, multiplies by the parent's scaled width
     * and divides by ratio, so the parent width cancels and the result is fontSize * scale / ratio
     * truncated toward zero. Example: fontSize 20, parent width 400, scale 1.5, ratio 2 gives 0.05
     * * 600 / 2 = 15. A parent width of 0 makes the float product NaN, which casts to 0; a ratio
     * of 0 with a positive product gives infinity, which casts to Integer.MAX_VALUE.
     */
    public int getFontSize(float scale, ComponentesDTO parent, float ratio) {
        float fontRatio = fontSize / (float) parent.getWidth();
        float parentWidth = (float) parent.getWidth() * scale;

        return (int) ((fontRatio * parentWidth) / ratio);
    }

    /**
     * Divides fontSize by an orientation-dependent width, then multiplies by scale and ratio and
     * truncates; ratio multiplies here but divides in getFontSize. The width starts at 6.02 for
     * most orientations and is adjusted below: 47 gives 7.12, 4 gives 6.82, 130 gives 5.72, 132
     * gives 5.92, 51 gives 6.22, 116 gives 6.12. Example: fontSize 30, orientation 4, scale 2,
     * ratio 1 gives 30 / 6.82 * 2 ≈ 8.80, returned as 8.
     */
    public int getOldFontSize(float scale, int orientation, float ratio) {
        float iconWidth;
        if (orientation == 43) {
            iconWidth = 6.62f;
        } else {
            iconWidth = 6.02f;
        }
        if (orientation == 47) {
            iconWidth = iconWidth + 1.1f;
        }


        if (orientation == 4) {
            iconWidth = iconWidth + 0.8f;
        }
        if (orientation == 130) {
            iconWidth = iconWidth - 0.3f;
        }
        if (orientation == 132) {
            iconWidth = iconWidth - 0.1f;
        }
        if (orientation == 51) {
            iconWidth = iconWidth + 0.2f;
        }
        // This second check for 43 adds to the 6.62 chosen above, so orientation 43 ends at 7.12,
        // the same width as 47.
        if (orientation == 43) {
            iconWidth = iconWidth + 0.5f;
        }
        if (orientation == 116) {
            iconWidth = iconWidth + 0.1f;
        }

        // A fontSize of 0 skips the formula and returns a fixed 25 whatever scale and ratio are;
        // negative sizes still go through the formula.
        if (fontSize != 0) {
            float fontRatio = fontSize / iconWidth;
            return (int) (fontRatio * scale * ratio);
        }
        return 25;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Returns "" instead of null, so callers can call string methods on the result without a null
     * check.
     */
    public String getSibling_id() {
        if (sibling_id != null) {
            return sibling_id;
        }
        return "";
    }

    public void setSibling_id(String sibling_id) {
        this.sibling_id = sibling_id;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

}
