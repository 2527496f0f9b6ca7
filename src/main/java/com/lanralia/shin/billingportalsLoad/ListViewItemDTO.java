/*
 * Holds one row's text and checked flag; a new row starts unchecked with empty text, and either
 * can be changed at any time through its setter.
 */
package com.lanralia.shin.billingportalsLoad;

/** A row of a checkable text list. */
public class ListViewItemDTO {

    private boolean checked = false;
    private String itemText = "";

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }
}
