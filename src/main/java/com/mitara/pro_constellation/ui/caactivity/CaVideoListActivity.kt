/*
 * Shows a vertically paged list of videos passed in through the intent, playing only the page in
 * view. initData fills mList from the extras and attaches the adapter, then
 * setViewPagerLayoutManager scrolls to the start index and listens for page events. Each time a
 * new page settles, playCurVideo moves the single CoverVideoPlayerView created in initView into
 * that page's container and starts it. curPlayPos stops the same page from restarting. Pause,
 * resume and destroy are passed on to the player, and destroy also releases every GSY video.
 */
package com.mitara.pro_constellation.ui.caactivity

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.drz.video.helper.VideoPlayerHelper
import com.drz.video.views.CoverVideoPlayerView
import com.pets.progect.base.BaseActivity
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabase.BasePre
import com.mitara.pro_constellation.cabean.CaResourcesBean
import com.mitara.pro_constellation.cawidget.CaLikeView
import com.mitara.pro_constellation.cawidget.layoutmanager.CaOnViewPagerListener
import com.mitara.pro_constellation.cawidget.layoutmanager.CaViewPagerLayoutManager
import com.mitara.pro_constellation.ui.caadapter.CaVideoListAdapter

class CaVideoListActivity : BaseActivity<BasePre>() {
    override fun getLayoutId(): Int = R.layout.activity_video
    /**
     * There is one player view for the whole screen, and dettachParentView moves it between pages,
     * so at most one page holds a player at a time.
     */
    private var coverVideoPlayerView: CoverVideoPlayerView? = null
    private var position = 0
    /**
     * Holds the cover and spinner of the page last passed to playCurVideo. Each call replaces
     * them, so onPrepared and onPageRelease act on that page's views.
     */
    private var videoCover: ImageView? = null
    private var videoProgress: ProgressBar? = null

    /**
     * -1 means nothing has played yet.
     */
    private var curPlayPos = -1//记录当前正在播放视频的position
    /**
     * Filled once in initData and given to the adapter as the same list, so the indexes used in
     * playCurVideo match the adapter's rows.
     */
    private val mList: MutableList<CaResourcesBean> = ArrayList()

    override fun onDestroy() {
        super.onDestroy()
        // Sets the manager's saved last listener back as its active listener and then clears the
        // saved slot, before this player is cancelled and every GSY video is released.
        if (coverVideoPlayerView != null) {
            coverVideoPlayerView!!.gsyVideoManager?.setListener(coverVideoPlayerView!!.gsyVideoManager?.lastListener())
        }
        if (coverVideoPlayerView?.gsyVideoManager !== null) coverVideoPlayerView?.gsyVideoManager!!.setLastListener(
            null
        )
        coverVideoPlayerView?.cancel()
        GSYVideoManager.releaseAllVideos()
    }

    override fun onPause() {
        if (coverVideoPlayerView?.currentPlayer != null) {
            coverVideoPlayerView?.currentPlayer?.onVideoPause()
        }
        super.onPause()
    }

    override fun onResume() {
        if (coverVideoPlayerView?.currentPlayer != null) {
            coverVideoPlayerView?.currentPlayer?.onVideoResume()
        }
        super.onResume()
    }

    override fun onRetryBtnClick() {

    }

    override fun initData() {
        val extras = intent.extras
        if (extras != null) {
            // Reads the bean list under "list" and the start index under "position", which
            // defaults to 0. If there are no extras at all, the screen closes.
            val parcelableArrayList = extras.getParcelableArrayList<CaResourcesBean>("list")
            position = extras.getInt("position", 0)
            if (parcelableArrayList.isNullOrEmpty()) {
                finish()
            }

            parcelableArrayList?.let { mList.addAll(it) }

            val mAdapter = CaVideoListAdapter(this, mList)
            val mRecyclerView = findViewById<RecyclerView>(R.id.recyclerview)
            mRecyclerView.adapter = mAdapter
            setViewPagerLayoutManager()
        } else {
            finish()
        }
    }

    /**
     * 释放布局
     * @param rootView
     */
    private fun dettachParentView(rootView: ViewGroup) {
        (coverVideoPlayerView?.parent as ViewGroup?)?.removeView(coverVideoPlayerView)
        // The player is full size and centred, and it is inserted at index 0. The cover, progress
        // and like views that come later in the container therefore draw over it until onPrepared
        // hides them.
        val layoutParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        rootView.addView(coverVideoPlayerView, 0, layoutParams)//添到view中去
    }

    /**
     * 播放当前条目
     * @param layoutManager
     * @param position
     */
    private fun playCurVideo(layoutManager: CaViewPagerLayoutManager, position: Int) {
        // Recorded before the item view is looked up. If that view is not laid out yet, the method
        // returns, and a later callback for the same position is still skipped by the guard.
        this.curPlayPos = position
        val itemView = layoutManager.findViewByPosition(position) ?: return
        val playerRoot = itemView.findViewById<ViewGroup>(R.id.rl_container)
        val likeView = playerRoot.findViewById<CaLikeView>(R.id.likeview)
        videoCover = playerRoot.findViewById(R.id.iv_cover)
        videoProgress = playerRoot.findViewById(R.id.progress)
        likeView.setOnPlayPauseListener(object : CaLikeView.OnPlayPauseListener {
            override fun onPlayOrPause() {
                if (coverVideoPlayerView != null) {
                    // Tapping the like view toggles playback: it pauses while playing and resumes
                    // in any other state.
                    if (coverVideoPlayerView!!.currentPlayer.currentState == GSYVideoView.CURRENT_STATE_PLAYING) {
                        coverVideoPlayerView?.currentPlayer?.onVideoPause()
                    } else {
                        coverVideoPlayerView?.currentPlayer?.onVideoResume()
                    }
                }
            }
        })
        //释放布局
        this.dettachParentView(playerRoot)
        // The playback source is the imageUrl of the item at this index.
        val path = mList[position].imageUrl
        coverVideoPlayerView?.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onPrepared(url: String?, vararg objects: Any?) {
                videoCover?.setVisibility(View.GONE)
                videoProgress?.setVisibility(View.GONE)
            }
        })
        //配置Player
        VideoPlayerHelper.optionPlayer(coverVideoPlayerView, path, true, "title")
        coverVideoPlayerView?.startPlayLogic()
    }

    @SuppressLint("WrongConstant")
    private fun setViewPagerLayoutManager() {
        val mViewPagerLayoutManager = CaViewPagerLayoutManager(this)
        val mRecyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        mRecyclerView.layoutManager = mViewPagerLayoutManager
        // Jumps to the start index before the listener is set, so onInitComplete can then play
        // that page.
        findViewById<RecyclerView>(R.id.recyclerview).scrollToPosition(position)
        mViewPagerLayoutManager.setOnViewPagerListener(object : CaOnViewPagerListener {
            override fun onInitComplete() {
                // Here position is the activity field holding the start index, not a callback
                // parameter. Example: started with position 3 and curPlayPos -1, page 3 plays. A
                // later onPageSelected(3) returns early, while swiping to page 4 calls
                // playCurVideo for 4.
                if (position == curPlayPos) return
                playCurVideo(mViewPagerLayoutManager, position)
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {//重新显示封面和加载进度
                // Makes visible again the cover and spinner of the last played page, which
                // onPrepared had hidden.
                videoCover?.setVisibility(View.VISIBLE)
                videoProgress?.setVisibility(View.VISIBLE)
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {//开始播放视频
                if (position == curPlayPos) return
                playCurVideo(mViewPagerLayoutManager, position)
            }
        })
    }

    override fun setTitle() {
        findViewById<RelativeLayout>(R.id.title_layouts).setBackgroundColor(Color.parseColor("#10000000"))
        findViewById<ImageView>(R.id.title_left_view).setImageResource(R.mipmap.ca_icon_return_white)
    }

    override fun initView() {
        // Has to exist before the first playCurVideo, because the player calls there use safe
        // calls and do nothing while this is null.
        coverVideoPlayerView = CoverVideoPlayerView(this)
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.title_left_view).setOnClickListener {
            finish()
        }
    }


    override fun useLoadSir(): Boolean = false

    override fun createPresenter(): BasePre? = null
}
