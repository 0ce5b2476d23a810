/*
 * Checked state that FlowTagLayout reads and writes on each item in single-choice mode.
 */
package com.pets.common.widget.flowtag;

public interface OptionCheck {

    boolean isChecked();

    void setChecked(boolean checked);
}
