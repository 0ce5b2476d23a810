/*
 * Handles the current user's images and videos on the server: uploading, listing, deleting and
 * choosing a cover image, with one method per endpoint. Each method that sends data builds a
 * fastjson object with single-letter keys, serializes it as the JSON request body, and executes
 * the post. A CallBackProxy reads the response as an ApiResult and hands its data to the caller's
 * callback.
 */
package com.mitara.pro_constellation.capresenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.mitara.pro_constellation.cabase.BasePre
import com.mitara.pro_constellation.cabean.CaAnchorResBean
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.CallBackProxy
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.model.ApiResult

class ApplyResPre : BasePre() {
    override fun cancelRequest() {
        clearDisposable()
    }

    /**
     * The whole list goes under "b" in a single request, next to the stored user id under "a". An
     * empty list is still posted.
     */
    fun insert_batch(list:MutableList<String>, requestCallBack: ProgressDialogCallBack<Any>) {
        val map = JSONObject()
        map["a"] = CaPreferenceHelper.userIdStr()
        map["b"] =list
        EasyHttp.post("u/opr/image/insert_batch.do")
            .upJson(JSON.toJSONString(map))
            .execute(object :
                CallBackProxy<ApiResult<Any>, Any>(requestCallBack) {})
    }

    fun add_video(videoUrl: String, requestCallBack: ProgressDialogCallBack<Any>) {
        val map = JSONObject()
        map["a"] = CaPreferenceHelper.userIdStr()
        map["b"] =videoUrl
        EasyHttp.post("u/video/opr/add_video.do")
            .upJson(JSON.toJSONString(map))
            .execute(object :
                CallBackProxy<ApiResult<Any>, Any>(requestCallBack) {})
    }

    /**
     * Sends no body. The proxy parses the data as a mutable list of CaAnchorResBean, which fits
     * the caller's covariant List callback.
     */
    fun query_images(requestCallBack: ProgressDialogCallBack<out List<CaAnchorResBean>>) {
        EasyHttp.post("u/user/image/query_images.do")
            .execute(object :
                CallBackProxy<ApiResult<MutableList<CaAnchorResBean>>, MutableList<CaAnchorResBean>>(requestCallBack) {})
    }

    fun query_user_video(requestCallBack: ProgressDialogCallBack<out List<CaAnchorResBean>>) {
        EasyHttp.post("u/user/video/query_user_video.do")
            .execute(object :
                CallBackProxy<ApiResult<MutableList<CaAnchorResBean>>, MutableList<CaAnchorResBean>>(requestCallBack) {})
    }

    /**
     * Only the video id is sent here. Unlike the upload methods, no user id goes into the body.
     */
    fun delete_video(videoId: Long, requestCallBack: ProgressDialogCallBack<Any>) {
        val map = JSONObject()
        map["a"] = videoId
        EasyHttp.post("u/user/video/delete.do")
            .upJson(JSON.toJSONString(map))
            .execute(object :
                CallBackProxy<ApiResult<Any>, Any>(requestCallBack) {})
    }

    /**
     * The image id goes under "a" and the user id under "b", the reverse of the order in
     * insert_batch and add_video.
     */
    fun set_cover_image(id: Long, requestCallBack: ProgressDialogCallBack<Any>) {
        val map = JSONObject()
        map["a"] = id
        map["b"] = CaPreferenceHelper.userIdStr()
        EasyHttp.post("u/user/image/set_cover_image.do")
            .upJson(JSON.toJSONString(map))
            .execute(object :
                CallBackProxy<ApiResult<Any>, Any>(requestCallBack) {})
    }

    /**
     * The ids are serialized as a JSON array under "a". For example, a list of 3 and 7 becomes
     * {"a":[3,7]}.
     */
    fun delete_batch(list: MutableList<Long>,requestCallBack: ProgressDialogCallBack<Any>) {
        val map = JSONObject()
        map["a"] = list
        EasyHttp.post("u/user/image/delete_batch.do")
            .upJson(JSON.toJSONString(map))
            .execute(object :
                CallBackProxy<ApiResult<Any>, Any>(requestCallBack) {})
    }

}
