package com.mitara.pro_constellation.chat_im.business.session.actions

import android.content.Intent
import com.mitara.pro_constellation.chat_im.business.session.module.ImContainer
import java.io.Serializable

/**
 * An entry of the "+" panel. It travels inside CaSessionCustomization, so it is Serializable;
 * the container is set by the input panel that shows it.
 */
abstract class ImBaseAction(val iconResId: Int, val titleResId: Int) : Serializable {
    /**
     * Not serialized with the action. The input panel sets it, and reading it before that throws.
     */
    @Transient
    lateinit var container: ImContainer

    abstract fun onClick()

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}
