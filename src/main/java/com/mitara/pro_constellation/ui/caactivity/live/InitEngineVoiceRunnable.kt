/*
 * Runnable that calls playerVoice on the shared CaMediaPlayerUtils instance each time it runs.
 */
package com.mitara.pro_constellation.ui.caactivity.live

import com.mitara.pro_constellation.cautils.CaMediaPlayerUtils

object InitEngineVoiceRunnable:Runnable{
    override fun run() {
        CaMediaPlayerUtils.getInstance().playerVoice()

    }

}
