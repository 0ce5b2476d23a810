/*
 * Sends call messages over an Agora data stream by turning a CaCallMsgModel into JSON and writing
 * its UTF-8 bytes. One stream id is created on first send and cached on the shared instance until
 * restStreamId clears it.
 */
package com.mitara.pro_constellation.cahelper

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.LogUtils
import com.mitara.pro_constellation.camodel.CaCallMsgModel
import io.agora.rtc.RtcEngine
import java.nio.charset.StandardCharsets

/**
 * 声网通讯工具
 */
class CaAgoraHelper {
    object Holder {
        val instance = CaAgoraHelper()
    }

    /**
     * Zero or less means no stream exists yet, and getDataStream then replaces it with the id the
     * engine returns.
     */
    var mDataStreamId = 0


    private fun getDataStream(rtcEngine: RtcEngine): Int {
        if (mDataStreamId <= 0) {
            // The two flags ask the engine for a reliable, ordered stream.
            mDataStreamId = rtcEngine.createDataStream(true, true)
        }
        return mDataStreamId
    }

    //重置
    fun restStreamId() {
        // The next send will create a new stream instead of reusing the old id.
        mDataStreamId = 0
    }

    companion object {
        @get:JvmName("instance")
        val instance = Holder.instance
        fun getInstance() = instance
    }

    /**
     * Synchronized so that two sends cannot both see a zero id and each create a stream.
     */
    @Synchronized
    fun sendStreamMessage(rtcEngine: RtcEngine, modelCa: CaCallMsgModel) {
        val dataStream = getDataStream(rtcEngine)
        if (dataStream == 0) {
            LogUtils.e("sendStreamMessage", "Create data stream error happened $dataStream")
        }
        val jsonMsg = JSON.toJSONString(modelCa)
        LogUtils.e("sendStreamMessage", jsonMsg)
        val code: Int = rtcEngine.sendStreamMessage(dataStream, jsonMsg.toByteArray(StandardCharsets.UTF_8))
        LogUtils.e("sendStreamMessage", code)
    }

}
