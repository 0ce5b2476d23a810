/*
 * Shared click listener that opens PurseActivity through its static starter with a null argument,
 * whichever view is clicked.
 */
package com.mitara.pro_constellation.ui.caactivity.live

import android.view.View
import com.mitara.pro_constellation.ui.caactivity.camine.wallet.PurseActivity

object BusNettyMsgPurseClick : View.OnClickListener{
    override fun onClick(v: View?) {
        PurseActivity.startActivity(null)

    }

}
