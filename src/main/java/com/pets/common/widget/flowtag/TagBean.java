/*
 * A flow tag item; Gson maps the JSON keys "a" and "b" to its fields, and the transient checked
 * flag stays out of JSON.
 */
package com.pets.common.widget.flowtag;

import com.google.gson.annotations.SerializedName;

public class TagBean implements OptionCheck {

    @SerializedName("a")
    public int tagId;
    @SerializedName("b")
    public String b;
    private transient boolean checked;

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
