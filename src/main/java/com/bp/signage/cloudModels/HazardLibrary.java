/*
 * Holds a hazard library record. Its library and company ids can only be set, its name can only be
 * read, and its selected flag can be both read and written.
 */
package com.bp.signage.cloudModels;

/**
 * A hazard library of a company.
 */
public class HazardLibrary {

    private int libraryId;
    private int companyId;
    private String library_name;
    private boolean selected;

    public void setLibraryId(int libraryId) {
        this.libraryId = libraryId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getLibrary_name() {
        return library_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
