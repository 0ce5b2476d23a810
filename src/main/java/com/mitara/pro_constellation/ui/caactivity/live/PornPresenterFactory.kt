/*
 * Function object that creates a new PornPre presenter on each invoke.
 */
package com.mitara.pro_constellation.ui.caactivity.live

import com.mitara.pro_constellation.capresenter.PornPre

object PornPresenterFactory :Function0<PornPre> {
    override fun invoke(): PornPre {
        return PornPre()

    }
}
