/*
 * Builds JSON status packets and writes them to the server over the Netty channel held by
 * CaNettyClient. One process-wide instance comes from the Holder object. startSimpleSocInterval is
 * called when the connection becomes active: it sends an online packet at once and then every 30
 * seconds on a new thread. It keeps its Disposable so that displayOneToOneUpdateTime, called when
 * the connection drops, can stop the timer. Each packet is a CaSocketModel serialized with
 * fastjson and wrapped in a CaMessageProtocol carrying its byte length and bytes.
 */
package com.mitara.pro_constellation.heartbeat

import android.util.Log
import com.alibaba.fastjson.JSON
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.mitara.pro_constellation.camodel.CaSocketModel
import io.netty.util.CharsetUtil
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.UnsupportedEncodingException
import java.util.concurrent.TimeUnit

/**
 * From: com.mitara.pro_constellation.heartbeat.CaNettyHelper
 * Description: 心跳
 */
class CaNettyHelper {

    companion object {
        const val TAG = "Netty"
        @get:JvmName("instance")
        val instance: CaNettyHelper = Holder.INSTANCE
        fun getInstance() = instance
    }
    /**
     * Handle of the running 30-second heartbeat; it stays null until startSimpleSocInterval has
     * subscribed.
     */
    private var displayUpdateTime: Disposable? = null

    object Holder {
        val INSTANCE = CaNettyHelper()
    }

    private fun getMessageProtocol(jsonStr:String): CaMessageProtocol {


        val protocol = CaMessageProtocol()
        // The length is the UTF-8 byte count, not the character count. For example, the
        // one-character string "心" encodes to 3 bytes, so len is 3.
        val bytes = jsonStr.toByteArray(CharsetUtil.UTF_8)
        protocol.setLen(bytes.size)
        protocol.setContent(bytes)

        return protocol
    }


    private fun getOnlineSocketModel(): CaSocketModel{
        //心跳包数据
        val socketModel = CaSocketModel()
        socketModel.a = "1"//在线状态
        socketModel.b = CaPreferenceHelper.userId().toString()
        socketModel.c = CaPreferenceHelper.online().toString()
        return socketModel
    }

    /**
     * 关闭在线心跳的定时器
     */
    fun displayOneToOneUpdateTime() {
        // Does nothing when no heartbeat was started or it is already disposed. The field still
        // holds the old Disposable afterwards.
        displayUpdateTime?.let {
            if (!it.isDisposed)
                it.dispose()
        }
    }

    /**
     * 发送在线数据到服务器
     */
    fun sendOnlineDataToServer(caSocketModel:CaSocketModel?) {
        if (caSocketModel==null){
            return
        }
        val socketString = JSON.toJSONString(caSocketModel)
        try {
            val channel = CaNettyClient.newInstance().channel
            channel?.let {
                // Packets are written only while the channel exists and is active. Otherwise they
                // are dropped without a retry or a log line, and the next timer tick is the next
                // attempt.
                if (channel.isActive) {
                    channel.writeAndFlush(getMessageProtocol(socketString))
                    Log.i("呼叫", "发送在线状态心跳包:$socketString")
                }
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

    }

   /**
     * 发送通话中数据到服务器
     */
    fun sendVideoDataToServer(orderId: String? , state: Int , f:Int) {
        // Unlike the online packet, this one is built from the arguments on each call. a is set to
        // "2" instead of "1", and c is left unset.
        val socketModel = CaSocketModel()
        socketModel.a="2"
        socketModel.b= CaPreferenceHelper.userId().toString()
        socketModel.d=orderId
        socketModel.e= state.toString()//状态
        socketModel.f=f.toString()

        val socketString = JSON.toJSONString(socketModel)
        try {
            val channel = CaNettyClient.newInstance().channel
            channel?.let {
                if (channel.isActive) {
                    channel.writeAndFlush(getMessageProtocol(socketString))
                    Log.i("呼叫", "发送视频通话心跳包:$socketString")
                }
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

    }

    fun startSimpleSocInterval() {
        // An initial delay of 0 sends the first online packet as soon as the subscription starts.
        Observable.interval(0, 30, TimeUnit.SECONDS, Schedulers.newThread())
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        displayUpdateTime = d
                    }

                    override fun onNext(aLong: Long) {

                        sendOnlineDataToServer(getOnlineSocketModel())

                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }
                })
    }

}
