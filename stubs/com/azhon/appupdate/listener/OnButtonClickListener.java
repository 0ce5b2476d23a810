// Stand-in for AppUpdate 3.x (com.azhon.appupdate): a tap on the update dialog's buttons (the stand-in shows no dialog).
package com.azhon.appupdate.listener;

/**
 * Declares nothing here; AppUpdate's declares onButtonClick(int) with UPDATE and CANCEL ids.
 */
public interface OnButtonClickListener {
}
