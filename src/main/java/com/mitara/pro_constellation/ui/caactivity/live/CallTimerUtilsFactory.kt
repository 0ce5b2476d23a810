/*
 * Function object that returns a new CaCallTimerUtils on every invoke and never reuses an
 * instance.
 */
package com.mitara.pro_constellation.ui.caactivity.live

import com.mitara.pro_constellation.cautils.CaCallTimerUtils

object CallTimerUtilsFactory : Function0<CaCallTimerUtils> {
    override fun invoke(): CaCallTimerUtils {
        return CaCallTimerUtils()
    }
}
