// Stand-in for GSYVideoPlayer 8.x (com.shuyu.gsyvideoplayer): the player manager's listener.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {
}
