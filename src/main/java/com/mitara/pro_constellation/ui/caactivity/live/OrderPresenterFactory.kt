/*
 * Function object that creates a fresh OrdersPre presenter each time it is invoked.
 */
package com.mitara.pro_constellation.ui.caactivity.live

import com.mitara.pro_constellation.capresenter.OrdersPre

object OrderPresenterFactory : Function0<OrdersPre> {
    override fun invoke(): OrdersPre {
        return OrdersPre()
    }
}
