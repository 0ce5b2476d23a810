/*
 * Uploads local files to Alibaba Cloud OSS through one shared instance. Each upload first asks
 * CommPresenter for an STS token. Then, on a ThreadHelper worker, it builds or refreshes the
 * single OSSClient and queues asynchronous put requests, whose results are posted to the UI thread
 * through IOssCallBack or IOssMultipleCallBack. Generated object keys combine the user id, a
 * millisecond timestamp, a video or img tag and a random number, and debug builds send every put
 * to the TEST bucket. The client, the last single-file task and the isCancel flag are instance
 * state shared by all uploads, and cancelRequest acts on that state.
 */
package com.mitara.pro_constellation.aliupload

import android.text.TextUtils
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.faceunity.nama.utils.ThreadHelper
import com.pets.common.utils.MediaUtils
import com.mitara.pro_constellation.cabase.CaBaseApplication
import com.mitara.pro_constellation.cabean.comm.CaTokenBean
import com.mitara.pro_constellation.caenums.CaBucketEnum
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.mitara.pro_constellation.cahttp.CaBaseUrl
import com.mitara.pro_constellation.capresenter.CommPresenter
import com.mitara.pro_constellation.cautils.CaStringUtils
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import java.io.File
import java.util.ArrayList
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * 阿里云OSS上传
 */
class AliOssService {

    /**
     * The single shared instance holds the OSS client, the last single-file task, and the cancel
     * flag.
     */
    object Holder {
        /**
         * Created once, when Holder is first initialised; the companion's instance property reads
         * it.
         */
        val INSTANCE = AliOssService()
    }

    companion object {
        /**
         * Java callers see this getter as instance(), which keeps it from clashing with the
         * explicit getInstance function below.
         */
        @get:JvmName("instance")
        val instance: AliOssService = Holder.INSTANCE

        fun getInstance() = instance
    }

    /**
     * Built on first use, so creating the singleton does not create the presenter; it supplies STS
     * tokens and is cancelled by cancelRequest.
     */
    private val commPresenter: CommPresenter by lazy {
        CommPresenter()
    }

    /**
     * Holds only the most recent single-file upload: each new single upload overwrites it, and
     * multi-file puts are never stored here.
     */
    private var ossAsyncTask: OSSAsyncTask<PutObjectResult>? = null
    /**
     * Created from the first complete token and reused afterwards; later tokens only replace its
     * credentials.
     */
    private var ossClient: OSSClient? = null

    /**
     * 是否取消上传
     * */
    private var isCancel: Boolean = false

    /**
     * Same as the four-argument form with no object name, so the key is generated from the user
     * id.
     */
    fun sycPutSingleFile(bucketName: String, filePath: String?, allBack: IOssCallBack?) {
        sycPutSingleFile(bucketName, filePath, null, allBack)
    }

    /**
     * Returns silently, with no callback, when the bucket or path is empty or the file is missing.
     * Otherwise the token request runs first.
     */
    fun sycPutSingleFile(
        bucketName: String,
        filePath: String?,
        objectName: String?,
        allBack: IOssCallBack?
    ) {
        LogUtils.i("PutObjectHelper", "开始上传文件: $filePath")
        if (TextUtils.isEmpty(bucketName)) {
            LogUtils.e("PutObjectHelper", "bucketNameNull")
            return
        }
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.e("PutObjectHelper", "uploadFilePathNull")
            return
        }
        val file = File(filePath!!)
        if (!file.exists()) {
            LogUtils.e("PutObjectHelper", "FileNotExist")
            return
        }

        commPresenter.getSTSToken(object : SimpleCallBack<CaTokenBean?>() {
            override fun onSuccess(caTokenBean: CaTokenBean?) {
                // Client setup and key building run off the calling thread; the put itself is
                // asynchronous again inside the OSS SDK.
                ThreadHelper.getInstance().execute {
                    initOSSClient(caTokenBean)
                    // initOSSClient leaves ossClient null only when no complete token has ever
                    // been received.
                    if (ossClient == null) {
                        ThreadUtils.runOnUiThread { allBack?.failure() }
                        return@execute
                    }
                    // A given objectName is used verbatim; otherwise the VIDEO bucket gets a
                    // _video_ key and every other bucket an _img_ key.
                    if (!TextUtils.isEmpty(objectName)) {
                        asyncPutFile(bucketName, objectName, filePath, allBack)
                    } else if (bucketName == CaBucketEnum.VIDEO.key) {
                        val endType = MediaUtils.getUrlEndType(filePath)
                        // For user 42 and an end type of .mp4 this gives
                        // 42/<millis>_video_<random>.mp4; the random part keeps two keys made in
                        // the same millisecond apart.
                        val fileName =
                            CaPreferenceHelper.userId().toString() + "/${System.currentTimeMillis()}_video_${
                                CaStringUtils.getRandom(9999999, 1000000)
                            }$endType"
                        // Strips every hyphen in the whole key, including any in the user id or
                        // the end type, so a user id of -5 yields a key starting with 5/.
                        val replaceString = fileName.replace("-", "")
                        asyncPutFile(bucketName, replaceString, filePath, allBack)
                    } else {
                        val endType = MediaUtils.getUrlEndType(filePath)
                        val fileName =
                            CaPreferenceHelper.userId().toString() + "/${System.currentTimeMillis()}_img_${
                                CaStringUtils.getRandom(9999999, 1000000)
                            }$endType"
                        val replaceString = fileName.replace("-", "")
                        asyncPutFile(bucketName, replaceString, filePath, allBack)
                    }
                }
            }

            // The token error is reported directly here, without the runOnUiThread switch used by
            // the other failure paths.
            override fun onError(e: ApiException?) {
                allBack?.failure()
            }
        })
    }

    /**
     * 异步上传单个
     */
    private fun asyncPutFile(
        bucketName: String, objectName: String?, uploadFilePath: String?,
        callBack: IOssCallBack?
    ) {
        // Debug builds redirect every single-file upload to the TEST bucket, whatever bucket was
        // requested.
        var mBucketName = bucketName
        if (CaBaseApplication.instance.isDebug) {
            mBucketName = CaBucketEnum.TEST.key
        }
        val putObjectRequest = PutObjectRequest(mBucketName, objectName, uploadFilePath)
        putObjectRequest.progressCallback =
            OSSProgressCallback<PutObjectRequest?> { request, currentSize, totalSize ->
                val progress = 100 * currentSize / totalSize
                ThreadUtils.runOnUiThread { callBack?.progress(progress.toInt()) }
            }
        // Stored so that cancelRequest can cancel this upload; a later single upload replaces it.
        ossAsyncTask = ossClient?.asyncPutObject(
            putObjectRequest,
            object : OSSCompletedCallback<PutObjectRequest?, PutObjectResult?> {

                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                    // Reports the request's object key, which is the given or generated key and
                    // not a full URL. A null request skips the success callback.
                    request?.run {
                        ThreadUtils.runOnUiThread {
                            val objectKey = this.objectKey
                            callBack?.success(objectKey)
                        }
                    }
                }

                override fun onFailure(
                    request: PutObjectRequest?,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    // Client and service exceptions are both reduced to a bare failure with no
                    // detail.
                    ThreadUtils.runOnUiThread { callBack?.failure() }
                }
            })
    }

    /**
     * 上传多个文件,返回文件名集合
     */
    fun sycPutMultipleFile(
        bucketName: String,
        filePath: List<String>?,
        callBack: IOssMultipleCallBack?
    ) {
        LogUtils.i("PutObjectHelper", "开始上传文件: $filePath")
        // An empty bucket, a null list or any missing file returns with no callback at all.
        if (TextUtils.isEmpty(bucketName)) {
            LogUtils.e("PutObjectHelper", "bucketNameNull")
            return
        }
        if (filePath == null) {
            LogUtils.e("PutObjectHelper", "filePath is null")
            return
        }
        // The cancel flag is reset here, before any upload starts.
        isCancel = false
        // One missing path aborts the whole batch before any token is requested.
        for (path in filePath) {
            val file = File(path)
            if (!file.exists()) {
                LogUtils.e("PutObjectHelper", "FileNotExist")
                return
            }
        }

        // An empty list passes these checks, but asyncPutObject then queues nothing, so neither
        // success nor failure is ever called.
        commPresenter.getSTSToken(object : SimpleCallBack<CaTokenBean>() {
            override fun onError(e: ApiException?) {
                callBack?.failure()
            }

            override fun onSuccess(caTokenBean: CaTokenBean?) {
                ThreadHelper.getInstance().execute {
                    initOSSClient(caTokenBean)
                    if (ossClient == null) {
                        ThreadUtils.runOnUiThread { callBack?.failure() }
                        return@execute
                    }
                    asyncPutObject(bucketName, filePath, callBack)
                }
            }
        })
    }

    /**
     * Queues one asynchronous put per path; each completion callback counts in this batch's own
     * count and reads the instance-wide isCancel field.
     */
    private fun asyncPutObject(
        bucketName: String,
        listFilePath: List<String>,
        callBack: IOssMultipleCallBack?
    ) {
        // URLs are added as keys are built, before any upload completes, so their order matches
        // listFilePath rather than completion order.
        val urlList = ArrayList<String>()
        // 已完成(成功或失败)的上传数量, and whether any of them failed
        val count = AtomicInteger()
        val failed = AtomicBoolean()
        for (datum in listFilePath) {
            var mBucketName = bucketName
            // VIDEO keys get the VIDEO_PATH prefix; every other bucket uses the image key format
            // below.
            if (bucketName == CaBucketEnum.VIDEO.key) {
                val endType = MediaUtils.getUrlEndType(datum)
                val fileName =
                    CaPreferenceHelper.userId().toString() + "/${System.currentTimeMillis()}_video_${
                        CaStringUtils.getRandom(9999999, 1000000)
                    }$endType"
                val replaceString = fileName.replace("-", "")
                urlList.add(CaBaseUrl.VIDEO_PATH + replaceString)
                mBucketName = if (CaBaseApplication.instance.isDebug) {
                    CaBucketEnum.TEST.key
                } else {
                    bucketName
                }

                val put = PutObjectRequest(mBucketName, replaceString, datum)

                // These tasks are not kept in ossAsyncTask, so cancelRequest cannot stop them and
                // can only silence their callbacks through isCancel.
                ossClient?.asyncPutObject(
                    put,
                    object : OSSCompletedCallback<PutObjectRequest?, PutObjectResult?> {
                        override fun onSuccess(
                            request: PutObjectRequest?,
                            result: PutObjectResult?
                        ) {
                            // After cancelRequest, completions are dropped without counting, so
                            // the count never reaches the list size and the batch callback never
                            // fires.
                            if (isCancel) {
                                return
                            }
                            // Only the completion that brings the count to the list size reports.
                            // With three files, the third to finish decides, and a failure
                            // recorded earlier turns that final report into failure.
                            if (count.incrementAndGet() == listFilePath.size) {
                                ThreadUtils.runOnUiThread { if (failed.get()) callBack?.failure() else callBack?.success(urlList) }
                            }
                        }

                        override fun onFailure(
                            request: PutObjectRequest?,
                            clientException: ClientException?,
                            serviceException: ServiceException?
                        ) {
                            if (isCancel) {
                                return
                            }
                            // Set before incrementing, so whichever completion is last sees it.
                            failed.set(true)
                            if (count.incrementAndGet() == listFilePath.size) {
                                ThreadUtils.runOnUiThread { callBack?.failure() }
                            }
                        }
                    })

            } else {
                val endType = MediaUtils.getUrlEndType(datum)
                val fileName =
                    CaPreferenceHelper.userId().toString() + "/${System.currentTimeMillis()}_img_${
                        CaStringUtils.getRandom(9999999, 1000000)
                    }$endType"
                val replaceString = fileName.replace("-", "")

                // AVATAR, REPORT and PORN buckets map to their own URL prefixes; any other
                // non-video bucket falls back to AVATAR_PATH.
                if (bucketName == CaBucketEnum.AVATAR.key) {
                    urlList.add(CaBaseUrl.AVATAR_PATH + replaceString)
                } else if (bucketName == CaBucketEnum.REPORT.key) {
                    urlList.add(CaBaseUrl.REPORT_AVATAR_PATH + replaceString)
                } else if (bucketName == CaBucketEnum.PORN.key) {
                    urlList.add(CaBaseUrl.PRON_AVATAR_PATH + replaceString)
                } else {
                    urlList.add(CaBaseUrl.AVATAR_PATH + replaceString)
                }

                mBucketName = if (CaBaseApplication.instance.isDebug) {
                    CaBucketEnum.TEST.key
                } else {
                    bucketName
                }

                val put = PutObjectRequest(mBucketName, replaceString, datum)

                ossClient?.asyncPutObject(
                    put,
                    object : OSSCompletedCallback<PutObjectRequest?, PutObjectResult?> {
                        override fun onSuccess(
                            request: PutObjectRequest?,
                            result: PutObjectResult?
                        ) {
                            if (isCancel) {
                                return
                            }
                            if (count.incrementAndGet() == listFilePath.size) {
                                ThreadUtils.runOnUiThread { if (failed.get()) callBack?.failure() else callBack?.success(urlList) }
                            }
                        }

                        override fun onFailure(
                            request: PutObjectRequest?,
                            clientException: ClientException?,
                            serviceException: ServiceException?
                        ) {
                            if (isCancel) {
                                return
                            }
                            failed.set(true)
                            if (count.incrementAndGet() == listFilePath.size) {
                                ThreadUtils.runOnUiThread { callBack?.failure() }
                            }
                        }
                    })
            }
        }
    }

    /**
     * 取消上传
     */
    fun cancelRequest() {
        // The flag stays set until the next sycPutMultipleFile resets it; single-file callbacks do
        // not check it.
        isCancel = true
        // Abandons a pending token request, and ossAsyncTask?.cancel stops only the most recent
        // single-file put.
        commPresenter.cancelRequest()
        ossAsyncTask?.cancel()
    }

    private fun initOSSClient(caTokenBean: CaTokenBean?) {
        // An incomplete token changes nothing. An existing client keeps its old credentials, so
        // the callers' null check fails only when no client was ever built.
        if (caTokenBean == null || TextUtils.isEmpty(caTokenBean.accessKeyId)
            || TextUtils.isEmpty(caTokenBean.accessKeySecret)
            || TextUtils.isEmpty(caTokenBean.securityToken)
        ) {
            return
        }
        val stsTokenCredentialProvider = OSSStsTokenCredentialProvider(
            Objects.requireNonNull(caTokenBean.accessKeyId),
            Objects.requireNonNull(caTokenBean.accessKeySecret),
            Objects.requireNonNull(caTokenBean.securityToken)
        )

        // Later tokens only swap credentials, so the endpoint and configuration from the first
        // call stay fixed.
        if (ossClient != null) {
            ossClient?.updateCredentialProvider(stsTokenCredentialProvider)
            return
        }

        /**
         * 配置类如果不设置，会有默认配置。
         */
        val conf = ClientConfiguration()
        // Sets 15 s connect and socket timeouts, at most 5 parallel requests and 2 retries on
        // error.
        conf.connectionTimeout = 15 * 1000
        conf.socketTimeout = 15 * 1000
        conf.maxConcurrentRequest = 5 //选填项
        conf.maxErrorRetry = 2 //选填项

        // When the ca.host system property is set, it overrides the endpoint and is reached over
        // plain http; otherwise the Hangzhou HTTPS endpoint is used.
        ossClient = OSSClient(
            CaBaseApplication.instance,
            System.getProperty("ca.host")?.let { "http://$it" } ?: "https://oss-cn-hangzhou.aliyuncs.com", stsTokenCredentialProvider, conf
        )
    }

    /**
     * 单文件
     * */
    interface IOssCallBack {
        /**
         * 上传进度
         */
        public fun progress(progress: Int)

        /**
         * 上传成功回调,返回文件名
         */
        public fun success(objectKey: String)

        /**
         * 上传失败回调
         */
        public fun failure()
    }

    /**
     * 多文件
     * */
    interface IOssMultipleCallBack {
        /**
         * 上传进度
         */
        public fun progress(progress: Int)

        /**
         * 上传成功回调,返回文件名
         */
        public fun success(objectKey: List<String>)

        /**
         * 上传失败回调
         */
        public fun failure()
    }

}
