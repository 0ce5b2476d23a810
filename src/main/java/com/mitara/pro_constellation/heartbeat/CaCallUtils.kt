/*
 * Turns JSON socket messages into call actions. callNettyMsgProcess parses each message;
 * runAppFont may then bring the app task forward for an incoming call, and handleCallMessage
 * either validates the invitation or posts its type and values on BusUtils channels. Outgoing
 * calls go through createOrder, and invitations from the socket or from order3 go through
 * requestValidOrder; both open VideoCallActivity or VoiceCallActivity with the order bean in a
 * bundle. The shared instance keeps orderId from the last created order, which gates the hang-up
 * messages, and isRuning() decides whether a call screen is already alive. Images passed to
 * copyScreen are compressed off the main thread and uploaded through AliOssService.
 */
package com.mitara.pro_constellation.heartbeat

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.compress.Luban
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.thread.PictureThreadUtils
import com.pets.common.utils.FastClickUtil
import com.mitara.pro_constellation.aliupload.AliOssService
import com.mitara.pro_constellation.ca_db.CaCallOrderIdCacheManager
import com.mitara.pro_constellation.cabase.CaBaseApplication
import com.mitara.pro_constellation.cabean.CallOrderBean
import com.mitara.pro_constellation.cadialog.DialogComm2Ca
import com.mitara.pro_constellation.caenums.CaBucketEnum
import com.mitara.pro_constellation.caenums.CaCallTypeEnum
import com.mitara.pro_constellation.camodel.CaSocketModel
import com.mitara.pro_constellation.capresenter.OrdersPre
import com.mitara.pro_constellation.ui.caactivity.camine.wallet.PurseActivity
import com.mitara.pro_constellation.ui.caactivity.live.BeautySettingsActivityAgora
import com.mitara.pro_constellation.ui.caactivity.live.VideoCallActivity
import com.mitara.pro_constellation.ui.caactivity.live.VoiceCallActivity
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import java.io.File

class CaCallUtils {
    /**
     * Created on first use, so the presenter is not built until a request or cancelRequest needs
     * it; every order request in this class goes through this one object.
     */
    private val orderPresenter: OrdersPre by lazy {
        OrdersPre()
    }
    /**
     * Set only when createOrder succeeds. Messages 3 and 10 are forwarded only when their b value
     * equals it, and while it is still null, a message with a null b also passes.
     */
    var orderId: String? = null
    /**
     * Re-entry guard for isRunningForegroundToApp: that method clears it while it runs and sets it
     * again at its end, and a call made while it is cleared returns at once.
     */
    private var isRunningForeground = true

    companion object {
        /**
         * The JvmName makes Java callers see instance(), which keeps this getter from clashing
         * with getInstance() below; both return the same Holder object.
         */
        @get:JvmName("instance")
        val instance: CaCallUtils = Holder.instance
        fun getInstance() = instance
    }


    /**
     * Holder.instance is created once, so every caller shares the same orderId, guard flag and
     * presenter.
     */
    private object Holder {
        val instance = CaCallUtils()
    }

    /**
     * 比对订单id
     */
    private fun compareOrderId(newOrderId: String?): Boolean {
        // A null id counts as empty, so hasOrder is never called with it.
        return if (!TextUtils.isEmpty(newOrderId)) {
            !CaCallOrderIdCacheManager.hasOrder(newOrderId)
        } else false
    }

    /**
     * 来电消息  打赏  挂断 消息
     */
    private fun handleCallMessage(caSocketModel: CaSocketModel?) {
        // Only one branch runs per message, chosen by the a value. Other a values, or 200 with a c
        // other than 6 or 7, do nothing.
        if (caSocketModel != null) {
            if (caSocketModel.a == "1" || caSocketModel.a == "2") {//视频、语音通话呼叫
                Log.i("呼叫", "收到服务端消息: " + caSocketModel.a + "-视频呼叫:" + "  订单id:" + caSocketModel.b)
                // isRuning() is true only when no call or beauty screen is alive, and only then is
                // a new invitation checked; otherwise the type is posted on call_invitation
                // instead.
                if (isRuning()) {
                    //判断是否在视频通话中 ，在视频中不处理 在不弹窗
                    val roomId: String? = caSocketModel.b
                   // FastClickUtil.isCall() must also pass before the id is checked; when it
                   // returns false, the message is dropped without logging.
                   if (FastClickUtil.isCall()) {
                        // An order id already in the local order cache has opened its call screen
                        // (the same invitation by socket and by IM); it and an empty id are dropped.
                        if (compareOrderId(roomId)) {
                            Log.i("呼叫", "本地校验订单 success" + "  订单id:" + caSocketModel.b)
                            requestValidOrder(roomId)
                        } else {
                            Log.i("呼叫", "本地校验订单 不予通过" + "  订单id:" + caSocketModel.b)
                        }
                    }
                } else {
                    BusUtils.post("call_invitation", caSocketModel.a!!)
                }
            } else if (caSocketModel.a == "3") {//挂断视频
                val roomId: String? = caSocketModel.b
                if (orderId == roomId) {
                    Log.i("呼叫", "收到服务端消息: " + caSocketModel.a + "-挂断视频")
                    BusUtils.post("call_invitation", caSocketModel.a!!)
                }
            } else if (caSocketModel.a == "4") {// 视频打赏
                Log.i("call_live", "收到服务端消息: " + caSocketModel.a + "-视频打赏")
                BusUtils.post("call_invitation", caSocketModel.a!!)
            } else if (caSocketModel.a == "5") {// 语音打赏
                Log.i("呼叫", "收到服务端消息: " + caSocketModel.a + "-语音打赏")
                BusUtils.post("call_invitation", caSocketModel.a!!)
            } else if (caSocketModel.a == "6") {// im打赏
                Log.i("呼叫", "收到服务端消息: " + caSocketModel.a + "-IM打赏")
                BusUtils.post("call_invitation", caSocketModel.a!!)
            } else if (caSocketModel.a == "7") {//充值
                Log.i("呼叫", "收到服务端消息: " + caSocketModel.a + "-已经充值" + caSocketModel.d)
                if (!TextUtils.isEmpty(caSocketModel.d)) {
                    BusUtils.post("ref_diamonds", caSocketModel.d!!)
                }
            } else if (caSocketModel.a == "8") {//余额不足
                Log.i("呼叫", "收到服务端消息: " + caSocketModel.a + "-需要充值")
                BusUtils.post("call_invitation", caSocketModel.a!!)
            } else if (caSocketModel.a == "9") {//涉黄提示
                Log.i("呼叫", "收到服务端消息: " + caSocketModel.a + "-涉黄提示")
                BusUtils.post("call_invitation", caSocketModel.a!!)
            } else if (caSocketModel.a == "10") {//涉黄挂断电话
                Log.i("呼叫", "收到服务端消息: " + caSocketModel.a + "-涉黄挂断电话")
                val roomId: String? = caSocketModel.b
                if (orderId == roomId) {
                    BusUtils.post("call_invitation", caSocketModel.a!!)
                }
            } else if (caSocketModel.a == "200" && !TextUtils.isEmpty(
                    caSocketModel.c
                ) && (caSocketModel.c == "6"
                        || caSocketModel.c=="7") //state  6开始聊天 7正在聊天
            ) {
                // For states 6 and 7, the b value is used as the room id. A null b makes the !!
                // below throw, which callNettyMsgProcess catches, so nothing is posted.
                val roomId: String? = caSocketModel.b
                if (caSocketModel.c=="7") {
                    //减少
                    LogUtils.i(
                        "呼叫",
                        "记录视频心跳次数 减少 前：${CaCallCounter.instance.getCountNumber()}"
                    )
                    // Each state 7 message lowers the shared count by one. Nothing in this class
                    // raises it, and it can go below zero.
                    CaCallCounter.instance.decrementAndGet()
                    LogUtils.i(
                        "呼叫",
                        "记录视频心跳次数 减少 后 ：${CaCallCounter.instance.getCountNumber()}"
                    )
                    // Example: a=200, c=7, b=-1 lowers a count of 3 to 2 and posts -1 on call_bus;
                    // the same message with b=42 posts 42 on ref_diamonds instead.
                    if (roomId == "-1") {
                        BusUtils.post("call_bus", "-1")
                    } else {
                        BusUtils.post("ref_diamonds", roomId!!)
                    }
                }else{
                    //进入房间成功  扣费接口
                    BusUtils.post("ref_diamonds", roomId!!)
                }
            }
        }
    }

            /**
             * app启动处理
             */
    private fun runAppFont(caSocketModel: CaSocketModel?) {
        // Only call invitations (a is 1 or 2) pull the app forward, and only while it is in the
        // background. VideoCallActivity is the fallback screen even for a voice invitation.
        if (caSocketModel != null && (caSocketModel.a == "1" || caSocketModel.a == "2")) {
            if (!AppUtils.isAppForeground()) {
                isRunningForegroundToApp(CaBaseApplication.instance, VideoCallActivity::class.java)
            }
        }
    }

            /**
             * netty消息处理
             */
    fun callNettyMsgProcess(byteToString: String?) {
        // Any exception from parsing or from the handlers is caught and dropped, so this method
        // never throws to its caller.
        try {
            if (!TextUtils.isEmpty(byteToString)) {
                val caSocketModel = JSON.parseObject<CaSocketModel>(
                    byteToString,
                    CaSocketModel::class.java
                )
                // runAppFont runs before handleCallMessage, so the task move is requested before
                // the invitation check starts.
                runAppFont(caSocketModel)
                handleCallMessage(caSocketModel)
            }
        } catch (e: Exception) {
        }
    }

            /**
             * Delegates to the shared presenter that createOrder, order3 and requestValidOrder all
             * use.
             */
            fun cancelRequest() {
                orderPresenter.cancelRequest()
            }

    /**
     * 截图处理
     */
    fun copyScreen(context: Context, filePath: String?, objectName: String?,iAliOssCallBack: AliOssService.IOssCallBack?) {
        // The upload is skipped when the path or the object name is empty.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(objectName)) {
            return
        }
        // Luban takes LocalMedia items, so the path is wrapped in a one-element list.
        val list = ArrayList<LocalMedia>()
        val localMedia = LocalMedia()
        localMedia.path = filePath
        list.add(localMedia)
        // Compression runs on an IO thread. onSuccess receives its result afterwards and starts
        // the uploads.
        PictureThreadUtils.executeByIo(object : PictureThreadUtils.SimpleTask<List<File>>() {
            override fun doInBackground(): List<File> {
                // Compresses at quality 80 with no alpha and names the file from the current time
                // in whole seconds, e.g. 12345678 ms gives compress_12345.png. The map falls back
                // to the original path when compressPath is null.
                return Luban.with(context)
                    .loadMediaData<Any>(list)
                    .isCamera(false)
                    .setCompressQuality(80)
                    .setFocusAlpha(false)
                    .setNewCompressFileName(
                        "compress_" + System.currentTimeMillis() / 1000 + ".png"
                    )
                    .ignoreBy(100)
                    .get().map { File(it.compressPath ?: it.path) }
            }

            override fun onSuccess(files: List<File>?) {
                // A null result uploads nothing. Each file goes to the PORN bucket key under the
                // same objectName, and the caller's callback is passed along unchanged.
                if (files != null)
                    for (file in files) {
                        if (!TextUtils.isEmpty(file.absolutePath)) {
                            LogUtils.i("压缩后的图片", file.absolutePath)
                            AliOssService.instance.sycPutSingleFile(
                                CaBucketEnum.PORN.key, file.absolutePath,objectName,
                               iAliOssCallBack
                            )
                        }

                    }
            }

        })
    }

            /**
             * 创建订单
             */

            fun createOrder(otherUserId: Long?, caCallTypeEnum: CaCallTypeEnum) {
                // Zero counts as missing, like null; both end in the toast in the else branch.
                if (otherUserId != null && otherUserId != 0L) {
                    orderPresenter.create(
                        otherUserId,
                        caCallTypeEnum,
                        object : SimpleCallBack<CallOrderBean?>() {
                            override fun onError(e: com.zhouyou.http.exception.ApiException?) {
                                ThreadUtils.runOnUiThread(Runnable {
                                    // Error code 30007 opens a dialog whose action lambda starts
                                    // PurseActivity. Any other error shows its message as a long
                                    // toast, and a null error gives a null message.
                                    if (e != null && e.code == 30007) {//余额不足
                                        val topActivity: Activity =
                                            ActivityUtils.getTopActivity()
                                        DialogComm2Ca(topActivity, "当前余额不足", "取消", "去充值"
                                        ) { PurseActivity.startActivity(null) }
                                    } else {
                                        ToastUtils.showLong(e?.message)
                                    }
                                })
                            }

                            override fun onSuccess(t: CallOrderBean?) {
                                if (t != null && !TextUtils.isEmpty(t.orderId)) {
                                    orderId = t.orderId
                                    // callType is taken from the requested enum, not from the
                                    // response. A type other than VIDEO or AUDIO stores the id but
                                    // opens no screen.
                                    t.callType = caCallTypeEnum.value //订单类型 最终赋值
                                    val bundle = Bundle()
                                    bundle.putParcelable("orderBean", t)
                                    if (caCallTypeEnum == CaCallTypeEnum.VIDEO) {
                                        ActivityUtils.startActivity(
                                            bundle,
                                            VideoCallActivity::class.java
                                        )
                                    } else if (caCallTypeEnum == CaCallTypeEnum.AUDIO) {
                                        ActivityUtils.startActivity(
                                            bundle,
                                            VoiceCallActivity::class.java
                                        )
                                    }
                                }
                            }
                        })
                } else {
                    ThreadUtils.runOnUiThread(Runnable { ToastUtils.showLong("用户信息异常") })
                }
            }
                        /**
                        * 检查有无运行的页面
                        */
                        fun isRuning(): Boolean {
                            // Returns false at the first alive call or beauty screen and true
                            // otherwise, including when the list is empty; a destroyed screen
                            // still in the list is skipped.
                            val activities: List<Activity> = ActivityUtils.getActivityList()
                            for (activity in activities) {
                                if (activity is VideoCallActivity || activity is VoiceCallActivity || activity is BeautySettingsActivityAgora) {
                                    if (ActivityUtils.isActivityAlive(activity)) {//判断页面是否销毁
                                        Log.i(
                                            "心跳",
                                            "有存活Activity :" + activity.packageName
                                        )
                                        return false
                                    }
                                }
                            }
                            return true
                        }

                        /**
                        * 最多查找前6个任务栈，找到当前App的任务栈后把它移到最前面
                        * 任务id无效时直接启动需要的页面
                        */
                        @Synchronized
                        fun isRunningForegroundToApp(context: Context, className: Class<*>) {
                            // Because of @Synchronized, another thread waits until this run ends
                            // and the flag is true again, so the early return is hit only by a
                            // nested call on the same thread.
                            if (!isRunningForeground) return
                            isRunningForeground = false
                            val activityManager =
                                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                            // Only the six most recent tasks are read; if the app's task is not
                            // among them, nothing happens.
                            val tasks = activityManager.getRunningTasks(6)
                            for (taskInfo in tasks) {
                                val componentName = taskInfo.topActivity
                                // The first task whose top activity belongs to this package is the
                                // one handled, and the break ends the search there.
                                if (componentName?.packageName == context.packageName) {
                                    // From Android Q on, the task is identified by taskId; before
                                    // that, the older id field is used, and the two paths
                                    // otherwise behave the same.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        // A non-negative id moves that task to the front along
                                        // with home. A negative one starts className in a new task
                                        // instead, and a failed start is ignored.
                                        if (taskInfo.taskId >= 0) {
                                            activityManager.moveTaskToFront(
                                                taskInfo.taskId,
                                                ActivityManager.MOVE_TASK_WITH_HOME
                                            )
                                        } else {
                                            val activity = Intent(context, className)
                                            activity.addFlags(
                                                Intent.FLAG_ACTIVITY_NEW_TASK
                                                        or Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
                                                        or Intent.FLAG_ACTIVITY_TASK_ON_HOME
                                            )
                                            try {
                                                context.startActivity(activity)
                                            } catch (ignored: Exception) {
                                            }
                                        }
                                    } else {
                                        if (taskInfo.id >= 0) {
                                            activityManager.moveTaskToFront(
                                                taskInfo.id,
                                                ActivityManager.MOVE_TASK_WITH_HOME
                                            )
                                        } else {
                                            val activity = Intent(context, className)
                                            activity.addFlags(
                                                Intent.FLAG_ACTIVITY_NEW_TASK
                                                        or Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
                                                        or Intent.FLAG_ACTIVITY_TASK_ON_HOME
                                            )
                                            try {
                                                context.startActivity(activity)
                                            } catch (ignored: Exception) {
                                            }
                                        }
                                    }
                                    break
                                }
                            }
                            isRunningForeground = true
                        }

                        /**
                         * Requests an order through order_3 and hands a non-empty id that is not
                         * yet cached to requestValidOrder; errors are ignored.
                         */
                        fun order3(onNotificationClicked: Boolean) {
                            orderPresenter.order_3(object : SimpleCallBack<CallOrderBean?>() {
                                override fun onSuccess(t: CallOrderBean?) {
                                    if (t != null) {
                                        if (!TextUtils.isEmpty(t.orderId)) {
                                            // Order 3 results are validated only when the id is
                                            // not yet in the local cache, as with socket
                                            // invitations.
                                            if (!CaCallOrderIdCacheManager.hasOrder(t.orderId)) {
                                                requestValidOrder(t.orderId)
                                            }
                                        }
                                    }
                                }

                                override fun onError(e: ApiException?) {
                                }
                            })
                        }

                        /**
                        * 请求接口校验订单
                        */
                        fun requestValidOrder(orderId: String?) {
                            if (TextUtils.isEmpty(orderId)) return
                            Log.i("心跳", "开始请求接口校验订单:$orderId")
                            orderPresenter.valid_order(
                                orderId,
                                object : SimpleCallBack<CallOrderBean?>() {
                                    override fun onError(e: com.zhouyou.http.exception.ApiException?) {
                                        // Failures are only logged; no screen opens and no retry
                                        // follows.
                                        Log.i("呼叫", "校验订单失败： " + e?.message)
                                    }

                                    override fun onSuccess(t: CallOrderBean?) {
                                        // isRuning() is checked again when the response arrives,
                                        // so if a call screen opened during the request, the
                                        // validated order opens nothing.
                                        if (t != null && isRuning() && !TextUtils.isEmpty(t.orderId)) {
                                            // callType is copied from p: p 1 opens the video
                                            // screen, 2 the voice screen, and any other value
                                            // opens nothing.
                                            t.callType = t.p//订单类型 最终赋值
                                            val bundle = Bundle()
                                            bundle.putParcelable("orderBean", t)
                                            if (t.p == 1) {
                                                ActivityUtils.startActivity(
                                                    bundle,
                                                    VideoCallActivity::class.java
                                                )


                                            } else if (t.p == 2) {
                                                ActivityUtils.startActivity(
                                                    bundle,
                                                    VoiceCallActivity::class.java
                                                )
                                            }
                                        }
                                    }
                                })
                        }
}
