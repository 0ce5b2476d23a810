/*
 * Plays the bundled phobos.mp3 asset on a loop through a single shared MediaPlayer held by the
 * Holder singleton.
 */
package com.mitara.pro_constellation.cautils

import android.media.MediaPlayer

import com.mitara.pro_constellation.cabase.CaBaseApplication

class  CaMediaPlayerUtils {
    companion object {
        @get:JvmName("instance")
        val instance: CaMediaPlayerUtils = Holder.INSTANCE
        fun getInstance() = instance
    }

    object Holder {
        val INSTANCE = CaMediaPlayerUtils()
    }

    var mediaPlayer: MediaPlayer? = null
    /**
     * The first call opens the asset by descriptor, offset and length, because the file sits
     * inside the APK. Later calls stop, prepare and start again, since a stopped MediaPlayer must
     * be prepared before it can start.
     */
    fun playerVoice() {
        if (null!=mediaPlayer){
            mediaPlayer?.apply {
                stop()
                prepare()
                start()
            }
        }else{
            val load = CaBaseApplication.getInstance().assets.openFd("phobos.mp3")
            mediaPlayer = MediaPlayer()
            mediaPlayer?.setDataSource(load.fileDescriptor, load.startOffset, load.length)
            load.close()
            mediaPlayer?.isLooping = true
            mediaPlayer?.prepare()
            mediaPlayer?.start()
        }
    }
    /**
     * Nulls the player after releasing it, so the next playerVoice builds a new one; any exception
     * is swallowed.
     */
    fun releaseVoice(){
        try {
            if (null != mediaPlayer){
                mediaPlayer?.stop()
                mediaPlayer?.release()
                mediaPlayer = null
            }

        } catch (e: Exception) { }
    }
}
