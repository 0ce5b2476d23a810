// Stand-in for GSYVideoPlayer 8.x (com.shuyu.gsyvideoplayer): the one player manager; it holds listeners and plays nothing.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.utils.GSYVideoViewBridge;

/**
 * Unlike the library, releaseAllVideos only drops the current listener, because there is no player
 * to release.
 */
public class GSYVideoManager implements GSYVideoViewBridge {

    private static final GSYVideoManager instance = new GSYVideoManager();

    private GSYMediaPlayerListener listener;
    private GSYMediaPlayerListener lastListener;

    public static GSYVideoManager instance() {
        return instance;
    }

    public static void releaseAllVideos() {
        instance.listener = null;
    }

    @Override
    public GSYMediaPlayerListener lastListener() {
        return lastListener;
    }

    @Override
    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setLastListener(GSYMediaPlayerListener lastListener) {
        this.lastListener = lastListener;
    }
}
