// Stand-in for GSYVideoPlayer 8.x (com.shuyu.gsyvideoplayer): the callback with empty bodies.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack implements VideoAllCallBack {
    @Override
    public void onPrepared(String url, Object... objects) {
    }
}
