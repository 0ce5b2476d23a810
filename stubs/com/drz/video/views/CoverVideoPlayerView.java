// Stand-in for com.drz.video's CoverVideoPlayerView (a GSYVideoPlayer view with a cover): plays nothing.
package com.drz.video.views;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

public class CoverVideoPlayerView extends GSYVideoView {

    public CoverVideoPlayerView(Context context) {
        super(context);
    }

    public void cancel() {
        mCurrentState = CURRENT_STATE_NORMAL;
    }
}
