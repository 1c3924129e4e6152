/*
 * Groups offline catalogs by parent, identifying a parent only by its code; the name is kept for
 * display and the checked flag for selection.
 */
package com.up91.pocket.biz;

public class ParentCatalog {
    private String parentName;
    private String parentCode;
    private boolean isChecked;

    public ParentCatalog(String parentName, String parentCode) {
        this.parentName = parentName;
        this.parentCode = parentCode;
    }

    public String getParentName() {
        return parentName;
    }

    public String getParentCode() {
        return parentCode;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Any argument that is not a ParentCatalog, including null, throws IllegalArgumentException
     * instead of returning false.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ParentCatalog)) {
            throw new IllegalArgumentException("Class to be compare must be OfflineCatalogBiz");
        }
        return ((ParentCatalog) o).getParentCode().equals(parentCode);
    }

    @Override
    public int hashCode() {
        // Uses the numeric value of parentCode, so code "12" hashes to 12; a non-numeric or null
        // code hashes to 0, which still gives equal codes equal hashes.
        int code = 0;
        try {
            code = Integer.parseInt(parentCode);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return code;
    }

    @Override
    public String toString() {
        // A null parent name is shown as a fixed fallback text.
        return parentName != null ? parentName : "数据异常";
    }
}
