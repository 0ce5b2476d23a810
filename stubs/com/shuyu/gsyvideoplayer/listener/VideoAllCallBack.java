// Stand-in for GSYVideoPlayer 8.x (com.shuyu.gsyvideoplayer): a player's events.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onPrepared(String url, Object... objects);
}
