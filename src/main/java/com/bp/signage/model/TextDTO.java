/*
 * Holds one text item's content, display order and font size, plus values set later during layout:
 * start and end indexes, a visibility flag, ellipsized text and a row order. Gson maps the
 * annotated text, order and fontSize fields by the given names. The font size is stored in one
 * unit and converted on write and read using the screen density, the screen resolution and a
 * component width. getOldFontSize converts the stored size using a divisor chosen by screen id.
 */
package com.bp.signage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TextDTO implements Serializable,Cloneable {
    @SerializedName("text")
    private String text;
    @SerializedName("order")
    private int order;
    private int startIndex;
    private int endIndex;
    @SerializedName("fontSize")
    private int fontSize;
    private boolean inVisible;
    private String ellipsizedText;
    private int row_order;

    /**
     * Object.clone makes a shallow copy, so the copy shares the same String references and copies
     * the primitive fields.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getRow_order() {
        return row_order;
    }

    public void setRow_order(int row_order) {
        this.row_order = row_order;
    }


    public boolean isInVisible() {
        return inVisible;
    }

    public void setInVisible(boolean inVisible) {
        this.inVisible = inVisible;
    }

    public String getEllipsizedText() {
        return ellipsizedText;
    }

    public void setEllipsizedText(String ellipsizedText) {
        this.ellipsizedText = ellipsizedText;
    }


    public void setText(String text) {
        this.text = text;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public String getText() {
        return text;
    }


    public void setOriginalFontSize(int fontSize, float screenDensity, ComponentesDTO component, float ScreenResolution) {
        // The component width cancels out, so the stored value is fontSize / (density *
        // resolution), truncated; for example 40 with density 2 and resolution 1 stores 20.
        this.fontSize = (int) (((fontSize / (component.getWidth() * screenDensity)) / ScreenResolution * component.getWidth()));
    }
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
    /**
     * Returns the stored value with no density or resolution conversion.
     */
    public int getOriginalFontsize() {
        return this.fontSize;
    }

    public int getFontSize(float screenDensity, ComponentesDTO component, float ScreenResolution) {
        // The width cancels here too, giving fontSize * density / resolution, truncated; a stored
        // 20 with density 2 and resolution 1 reads back as 40.
        return (int) ((((float) fontSize / component.getWidth()) * (component.getWidth() * screenDensity)) / ScreenResolution);
    }


    public int getOldFontSize(float screenDensity,int screenId, float ScreenResolution) {
        // Per-screen-type divisor applied to the stored font size
        float ratiofactor = (float) 6.02;
        // Each check compares against a different id, so at most one overrides the default 6.02;
        // any other id keeps 6.02.
        if (screenId==43) {
            ratiofactor = (float) 6.62;
        }
        if (screenId==47) {
            ratiofactor =(float) 6.02+(float)1.10;
        }
        if (screenId==35) {
            ratiofactor =(float) 6.02+(float)0.5;
        }
        if (screenId==4) {
            ratiofactor =(float) 6.02+(float)1.00 ;
        }
        if (screenId == 130) {
            ratiofactor =(float) 6.02-(float)0.3;
        }
        if (screenId == 132) {
            ratiofactor =(float) 6.02-(float)0.1;
        }
        if (screenId == 51) {
            ratiofactor =(float) 6.02 +(float)0.20;
        }

        if (screenId == 116) {
            ratiofactor =(float) 6.02 +(float)0.1;
        }


        // A stored size of zero returns a fixed 25. Otherwise, for example, 30 on screen id 43
        // with density 2 and resolution 1 gives 30 / 6.62 * 2 ≈ 9.06, truncated to 9.
        if (fontSize != 0) {
            float size = (float) fontSize / ratiofactor * screenDensity * ScreenResolution;
            return (int) size;
        } else
            return 25;

    }
    public int getOrder() {
        return order;
    }


}
