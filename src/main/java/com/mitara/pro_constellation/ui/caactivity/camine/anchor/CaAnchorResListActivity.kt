/*
 * Shows an anchor's photos or videos in a three-column grid and lets the user add, preview and
 * manage them. setTitle reads the "modeType" extra and picks a slot limit. initView, initData and
 * the click handlers all depend on that value, so it has to be set first. Each successful query
 * rebuilds mList, with an empty "add" tile in front while the list is below the limit. Newly
 * chosen media go through onResultMedia, are uploaded to OSS by sycPutMultipleFile, and are then
 * registered through the presenter (insert_batch or add_video), which reloads the grid.
 */
package com.mitara.pro_constellation.ui.caactivity.camine.anchor

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.PictureFileUtils
import com.pets.common.dialog.DialogMaker
import com.pets.progect.base.BaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.aliupload.AliOssService
import com.mitara.pro_constellation.cabean.CaAnchorResBean
import com.mitara.pro_constellation.cabean.CaResourcesBean
import com.mitara.pro_constellation.caenums.CaBucketEnum
import com.mitara.pro_constellation.caenums.UserMediaResEnum
import com.mitara.pro_constellation.cadialog.DialogMenuOptionCa
import com.mitara.pro_constellation.cahelper.CaRecyclerViewHelper
import com.mitara.pro_constellation.capresenter.ApplyResPre
import com.mitara.pro_constellation.cautils.CaGlideEngine
import com.mitara.pro_constellation.cautils.CaPicSelectUtils
import com.mitara.pro_constellation.ui.caactivity.CaPreviewActivity
import com.mitara.pro_constellation.ui.caactivity.CaVideoListActivity
import com.mitara.pro_constellation.ui.caadapter.CaAnchorPhotoListAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

/**
 * 主播管理照片/视频页面
 */
class CaAnchorResListActivity : BaseActivity<ApplyResPre>() {
    /**
     * Backing list shared with the adapter; when present, the add tile is always at index 0 and is
     * the only entry with a null resUrl.
     */
    private val mList = ArrayList<CaAnchorResBean>()

    private var mAdapterCa: CaAnchorPhotoListAdapter? = null

    /**
     * Replaced in setTitle. Any value other than UserMediaResEnum.VIDEO_SHOW.code is treated as
     * photo mode everywhere in this class.
     */
    private var modeType = 0

    /**
     * Slot limit: 9 for photos, 6 for videos. The query callbacks compare against it to decide
     * whether to add the placeholder tile, and the gallery picker uses it to size its selection.
     */
    private var MAX = 9

    override fun setTitle() {
        val ivLeftView = findViewById<ImageView>(R.id.title_left_view)
        ivLeftView.setImageResource(R.mipmap.ca_icon_return_black)
        // A missing extra defaults to 1, so the screen opens in photo mode unless 1 equals the
        // video code.
        modeType = intent.getIntExtra("modeType", 1);
        if (modeType != UserMediaResEnum.VIDEO_SHOW.code) {//照片
            val titleName = findViewById<TextView>(R.id.title_name)
            titleName.text = "照片"
            MAX = 9
        } else {
            val titleName = findViewById<TextView>(R.id.title_name)
            titleName.text = "视频"
            val tvSettingTopping = findViewById<TextView>(R.id.tv_setting_topping)
            // The topping button is hidden in video mode, so only photo mode can open the modify
            // screen with state 0.
            tvSettingTopping.visibility = View.GONE
            MAX = 6
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ca_anchor_res
    }

    override fun useLoadSir(): Boolean {
        return false
    }

    override fun onRetryBtnClick() {

    }

    override fun createPresenter(): ApplyResPre {
        return ApplyResPre()
    }

    override fun initView() {
        // Cell side in pixels: screen width minus 18dp of spacing, split into three. Example: a
        // 1080px screen at density 3 gives (1080 - 54) / 3 = 342.
        val size = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(18f)) / 3
        mAdapterCa = CaAnchorPhotoListAdapter(size, modeType, mList)
        // The span count of 3 matches the divisor used for the cell size.
        CaRecyclerViewHelper.initRecyclerViewG(this, findViewById<RecyclerView>(R.id.mRecyclerView), mAdapterCa, 3)
    }

    override fun initData() {
        if (modeType != UserMediaResEnum.VIDEO_SHOW.code) {//照片
            // The first load shows a cancelable progress dialog; refresh and post-upload reloads
            // pass false for both flags.
            query_images(true, true)
        } else {//视频
            query_user_video(true, true)
        }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.title_left_view).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Both buttons open the same modify screen with the same data and differ only in the
        // "state" extra (0 here, 1 for tv_update). Request code 200 is matched in
        // onActivityResult.
        val tvSettingTopping = findViewById<TextView>(R.id.tv_setting_topping)
        tvSettingTopping.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@CaAnchorResListActivity, CaAnchorResListModifyActivity::class.java)
                // Drops the add tile so the modify screen receives only real resources.
                var list = mList.filter {
                    !TextUtils.isEmpty(it.resUrl)
                }.toMutableList()
                val bundle = Bundle()
                bundle.putParcelableArrayList("data", ArrayList(list))
                bundle.putInt("state", 0)
                bundle.putInt("modeType", modeType)
                intent.putExtras(bundle)
                startActivityForResult(intent, 200)
            }
        })
        val tvUpdate = findViewById<TextView>(R.id.tv_update)
        tvUpdate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@CaAnchorResListActivity, CaAnchorResListModifyActivity::class.java)
                var list = mList.filter {
                    !TextUtils.isEmpty(it.resUrl)
                }.toMutableList()
                val bundle = Bundle()
                bundle.putParcelableArrayList("data", ArrayList(list))
                bundle.putInt("state", 1)
                bundle.putInt("modeType", modeType)
                intent.putExtras(bundle)
                startActivityForResult(intent, 200)
            }
        })
        // Pull-to-refresh reloads silently; both query callbacks end the refresh animation on
        // success and on error.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (modeType != UserMediaResEnum.VIDEO_SHOW.code) {//照片
                    query_images(false, false)
                } else {//视频
                    query_user_video(false, false)
                }
            }
        })
        // The listener is attached only if initView has already created the adapter.
        if (mAdapterCa != null) {
            mAdapterCa!!.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    var item = adapter.getItem(position) as CaAnchorResBean //图片列表item
                    // An empty resUrl marks the add tile: tapping it starts capture or selection,
                    // while tapping a filled tile opens a preview.
                    if (TextUtils.isEmpty(item.resUrl)) {
                        if (modeType != UserMediaResEnum.VIDEO_SHOW.code) {
                            DialogMenuOptionCa(this@CaAnchorResListActivity, arrayOf("拍照", "从相册中选取"), object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    when (v?.id) {
                                        R.id.tv_menu1 -> {
                                            // Captures a single compressed photo; the result
                                            // arrives through this callback rather than through
                                            // onActivityResult.
                                            PictureSelector.create(this@CaAnchorResListActivity)
                                                    .openCamera(PictureMimeType.ofImage())
                                                    .imageEngine(CaGlideEngine.instance)
                                                    .isCompress(true)
                                                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                                                        override fun onResult(result: MutableList<LocalMedia>?) {
                                                            if (result != null && result.isNotEmpty()) {
                                                                onResultMedia(result)
                                                            }
                                                        }

                                                        override fun onCancel() {

                                                        }
                                                    })
                                        }
                                        R.id.tv_menu2 -> {
                                            // No callback is passed here; onActivityResult handles
                                            // PictureConfig.CHOOSE_REQUEST. The count adds 1
                                            // because mList contains the add tile. Example: 5
                                            // photos give mList.size 6, so 9 - 6 + 1 = 4 more can
                                            // be picked.
                                            CaPicSelectUtils.onSelectorMore(this@CaAnchorResListActivity, PictureMimeType.ofImage(), MAX - mList.size + 1, ArrayList())

                                        }
                                    }


                                }
                            })

                        } else {
                            DialogMenuOptionCa(this@CaAnchorResListActivity, arrayOf("录制形象视频", "上传形象视频"), object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    when (v?.id) {
                                        R.id.tv_menu1 -> {
                                            // Records one video, capped at 10 seconds and a 30
                                            // size limit, then passes it to onResultMedia.
                                            PictureSelector.create(this@CaAnchorResListActivity)
                                                    .openCamera(PictureMimeType.ofVideo())//单独拍摄视频
                                                    .recordVideoSecond(10)//视频秒数
                                                    .videoMaxSecond(10)//限制视频最大时长 秒
                                                    .queryMaxFileSize(30f)//30M以内的视频
                                                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                                                        override fun onResult(result: MutableList<LocalMedia>?) {
                                                            if (result != null && result.isNotEmpty()) {
                                                                onResultMedia(result)
                                                            }
                                                        }

                                                        override fun onCancel() {

                                                        }
                                                    })
                                        }
                                        R.id.tv_menu2 -> {
                                            // Single-selection gallery of videos with no camera
                                            // entry, so onResultMedia receives at most one video
                                            // here.
                                            PictureSelector.create(this@CaAnchorResListActivity)
                                                    .openGallery(PictureMimeType.ofVideo())//视频
                                                    .imageEngine(CaGlideEngine.instance)
                                                    .theme(R.style.picture_white_style)
                                                    .imageSpanCount(4)
                                                    .selectionMode(PictureConfig.SINGLE)
                                                    .isCamera(false)
                                                    .recordVideoSecond(10)//视频秒数
                                                    .videoMaxSecond(10)//限制视频最大时长 秒
                                                    .queryMaxFileSize(30f)//30M以内的视频
                                                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                                                        override fun onResult(result: MutableList<LocalMedia>?) {
                                                            if (result != null && result.isNotEmpty()) {
                                                                onResultMedia(result)
                                                            }
                                                        }

                                                        override fun onCancel() {

                                                        }
                                                    })
                                        }
                                    }

                                }
                            })

                        }
                    } else {
                        if (modeType != UserMediaResEnum.VIDEO_SHOW.code) {
                            // Collects only non-empty URLs, so the preview list excludes the add
                            // tile.
                            var pictures = ArrayList<String>()
                            mList.forEach {
                                if (it.resUrl != null && !TextUtils.isEmpty(it.resUrl)) {
                                    pictures.add(it.resUrl!!)
                                }
                            }
                            if (!pictures.isEmpty()) {
                                // The preview index has to skip the add tile. Example: with the
                                // tile at 0, tapping adapter position 3 opens image index 2; with
                                // a full list and no tile, the position passes through unchanged.
                                val bundle = Bundle()
                                bundle.putStringArrayList("images", pictures)
                                //首项为添加占位时，位置减1
                                bundle.putInt("position", if (!TextUtils.isEmpty(mList[0].resUrl)) position else if (position > 0) position - 1 else position)
                                ActivityUtils.startActivity(bundle, CaPreviewActivity::class.java)
                            }
                        } else {
                            // Video preview receives id, URL and type for each real entry, with
                            // the same one-step position shift as photos.
                            val mVideoList = ArrayList<CaResourcesBean>()
                            mList.forEach {
                                if (it.resUrl != null && !TextUtils.isEmpty(it.resUrl)) {
                                    mVideoList.add(CaResourcesBean(it.resId, it.resUrl, it.resourceType))
                                }
                            }
                            val bundle = Bundle()
                            bundle.putParcelableArrayList("list", mVideoList)
                            //首项为添加占位时，位置减1
                            bundle.putInt("position", if (!TextUtils.isEmpty(mList[0].resUrl)) position else if (position > 0) position - 1 else position)
                            ActivityUtils.startActivity(bundle, CaVideoListActivity::class.java)
                        }
                    }
                }
            })
        }

    }

    /**
     * 选择完照片拿到结果
     */
    fun onResultMedia(result: List<LocalMedia>?) {
        val resultUrlList = ArrayList<String>()
        result?.forEach { media ->
            resultUrlList.add(if (modeType == UserMediaResEnum.VIDEO_SHOW.code) {//视频
                if (PictureMimeType.isContent(media.path)) {
                    PictureFileUtils.getPath(this@CaAnchorResListActivity, Uri.parse(media.path))
                } else {
                    media.path
                }
            } else {
                if (media.isCompressed) {//如果压缩
                    if (PictureMimeType.isContent(media.compressPath)) {
                        PictureFileUtils.getPath(this@CaAnchorResListActivity, Uri.parse(media.compressPath))
                    } else {
                        media.compressPath
                    }
                } else {
                    if (PictureMimeType.isContent(media.path)) {
                        PictureFileUtils.getPath(this@CaAnchorResListActivity, Uri.parse(media.path))
                    } else {
                        media.path
                    }
                }

            })

        }
        // Uploads every resolved path in one batch.
        sycPutMultipleFile(resultUrlList)
    }

    /**
     * 查询用户图片
     */
    private fun query_images(isShowProgress: Boolean, isCancel: Boolean) {
        // Loads the photo list; the two flags control the presenter callback's progress dialog and
        // whether it can be cancelled.
        presenter.query_images(
                object : ProgressDialogCallBack<List<CaAnchorResBean>>(
                        mProgressDialog, isShowProgress, isCancel
                ) {
                    override fun onError(e: ApiException?) {
                        super.onError(e)
                        // Ends the refresh animation on failure too, otherwise a pull-to-refresh
                        // would keep spinning.
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    }

                    override fun onSuccess(result: List<CaAnchorResBean>) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        // Clear and refill so the add tile is always first. Example: 8 photos give
                        // the tile plus 8 items (9 cells); 9 photos give 9 cells and no tile, so
                        // nothing more can be added.
                        mList.clear()
                        if (result.size < MAX) {//未满时添加一个添加项占位
                            mList.add(CaAnchorResBean(0, null, 0,0,false))
                        }
                        mList.addAll(result)
                        if (mAdapterCa != null) {
                            mAdapterCa!!.notifyDataSetChanged()
                        }
                    }
                })
    }

    /**
     * 获取主播视频
     */
    private fun query_user_video(isShowProgress: Boolean, isCancel: Boolean) {
        // Same flow as query_images, but for videos; with MAX = 6, the add tile appears only while
        // fewer than 6 videos exist.
        presenter.query_user_video(object : ProgressDialogCallBack<List<CaAnchorResBean>>(mProgressDialog, isShowProgress, isCancel) {
            override fun onError(e: ApiException?) {
                super.onError(e)
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            }

            override fun onSuccess(result: List<CaAnchorResBean>) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                mList.clear()
                // With 5 videos, the grid shows the tile plus 5 items; at 6, the tile disappears.
                if (result.size < MAX) {//未满时添加一个添加项占位
                    mList.add(CaAnchorResBean(0, null, 0,0,false))
                }
                mList.addAll(result)
                if (mAdapterCa != null) {
                    mAdapterCa!!.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * 上传照片/视频
     */
    private fun sycPutMultipleFile(resultUrlList: List<String>) {
        // Blocking, non-cancelable dialog for the whole upload; it is dismissed in both success
        // and failure.
        DialogMaker.showProgressDialog(this, "上传中...", false);
        // Videos go to the VIDEO bucket key and photos to the AVATAR bucket key.
        val bucketName = if (modeType == UserMediaResEnum.VIDEO_SHOW.code) CaBucketEnum.VIDEO.key else CaBucketEnum.AVATAR.key
        AliOssService.getInstance().sycPutMultipleFile(bucketName, resultUrlList,
                object : AliOssService.IOssMultipleCallBack {
                    override fun progress(progress: Int) {
                    }

                    // The returned object keys are what the server registration calls receive, not
                    // local paths.
                    override fun success(objectKey: List<String>) {
                        DialogMaker.dismissProgressDialog();
                        // Video mode registers only objectKey[0]; both video entry points yield a
                        // single item. Photo mode sends every key in one batch.
                        if (modeType == UserMediaResEnum.VIDEO_SHOW.code) {//视频
                            //添加文件
                            add_video(objectKey[0])
                        } else {
                            //添加上传资源
                            insert_batch(objectKey)
                        }
                    }

                    override fun failure() {
                        // The dialog and toast are posted to the main thread from the OSS
                        // callback.
                        runOnUiThread {
                            DialogMaker.dismissProgressDialog();
                            ToastUtils.showShort("上传失败请重新上传");
                        }
                    }
                })
    }


    /**
     * 上传主播资源
     */
    private fun insert_batch(objectKey: List<String>) {
        // Registers all uploaded photo keys in one request, then reloads the grid silently so the
        // new items and the add-tile state update.
        presenter.insert_batch(objectKey.toMutableList(), object : ProgressDialogCallBack<Any>(mProgressDialog, true, true) {
            override fun onSuccess(result: Any?) {
                runOnUiThread {
                    ToastUtils.showShort("上传成功")
                }
                // Reloading recomputes whether the add tile is still needed after the new photos.
                query_images(false, false)
            }
        })
    }

    /**
     * 上传视频
     */
    private fun add_video(objectKey: String) {
        // Registers a single uploaded video key, then silently reloads the video list.
        presenter.add_video(objectKey, object : ProgressDialogCallBack<Any>(mProgressDialog, true, true) {
            override fun onSuccess(result: Any?) {
                runOnUiThread {
                    ToastUtils.showShort("上传成功")
                }
                query_user_video(false, false)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any OSS upload still in flight once the screen is gone, so its callbacks do not
        // touch a destroyed activity.
        AliOssService.getInstance().cancelRequest()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The modify screen signals changes by returning result code 200; any other result leaves
        // the current list as it is.
        if (requestCode == 200 && resultCode == 200) {//刷新
            if (modeType != UserMediaResEnum.VIDEO_SHOW.code) {//照片
                query_images(false, false)
            } else {//视频
                query_user_video(false, false)
            }
        } else if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {//上传照片
            // Gallery multi-selection started by CaPicSelectUtils arrives here and is copied into
            // a fresh list before going through the same path resolution and upload as camera
            // results.
            var selectList = PictureSelector.obtainMultipleResult(data)
            var tempList = ArrayList<LocalMedia>();
            tempList.addAll(selectList)
            onResultMedia(tempList)
        }
    }
}
