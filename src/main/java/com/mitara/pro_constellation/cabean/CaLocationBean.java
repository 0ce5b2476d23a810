/*
 * Describes one checkable option for the flow-tag widget, pairing a resourcesId with a caId; the
 * widget reads and flips the checked flag through the OptionCheck methods isChecked and
 * setChecked.
 */
package com.mitara.pro_constellation.cabean;

import com.pets.common.widget.flowtag.OptionCheck;

/**
 * Desc: 定位
 */
public class CaLocationBean implements OptionCheck {
    public int resourcesId;
    public int caId;
    public boolean checked;

    public CaLocationBean() {
    }

    public int getCaId() {
        return caId;
    }

    public int getResourcesId() {
        return resourcesId;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    public void setCaId(int caId) {
        this.caId = caId;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setResourcesId(int resourcesId) {
        this.resourcesId = resourcesId;
    }

    /**
     * New options always start unchecked, the same as the no-argument form, which also leaves both
     * ids at 0.
     */
    public CaLocationBean(int resourcesId, int caId) {
        this.resourcesId = resourcesId;
        this.caId = caId;
        checked = false;
    }
}
