/*
 * Holds a note's text, its cell, a key and ids, plus a position kept twice: as a coordinates
 * string and as the notepadX and notepadY floats. setCoordinates parses the string into both
 * floats, while the X and Y setters change only the floats and leave the string as it was.
 */
package com.bp.signage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotepadDTO implements Serializable {
    @SerializedName(value = "note")
    private String text;
    private String cellNo, coordinates, unique_key;
    private float notepadX;
    private float notepadY;
    private int notepadId, editTextId;

    public int getEditTextId() {
        return editTextId;
    }

    public void setEditTextId(int editTextId) {
        this.editTextId = editTextId;
    }

    public String getCoordinates() {
        return coordinates;
    }

    /**
     * Example: "12.5,40" gives X 12.5 and Y 40, and parts after the second are ignored. The string
     * is stored before parsing, so a null argument or a non-numeric part throws with coordinates
     * already updated but the floats unchanged.
     */
    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;

        // coordinates are stored as "x,y"
        String[] parts = coordinates.split(",");
        this.notepadX = Float.parseFloat(parts[0]);
        // With only one value, such as "7", Y reuses it, so both become 7.
        this.notepadY = Float.parseFloat(parts.length > 1 ? parts[1] : parts[0]);
    }

    public int getNotepadId() {
        return notepadId;
    }

    public void setNotepadId(int notepadId) {
        this.notepadId = notepadId;
    }

    public String getUnique_key() {
        return unique_key;
    }

    public void setUnique_key(String unique_key) {
        this.unique_key = unique_key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCellNo() {
        return cellNo;
    }

    public void setCellNo(String cellNo) {
        this.cellNo = cellNo;
    }

    public float getNotepadX() {
        return notepadX;
    }

    public void setNotepadX(float notepadX) {
        this.notepadX = notepadX;
    }

    public float getNotepadY() {
        return notepadY;
    }

    public void setNotepadY(float notepadY) {
        this.notepadY = notepadY;
    }

}
