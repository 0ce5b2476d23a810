// Stand-in for com.drz.video's VideoPlayerHelper: sets the player's video.
package com.drz.video.helper;

import com.drz.video.views.CoverVideoPlayerView;

public class VideoPlayerHelper {

    public static void optionPlayer(CoverVideoPlayerView player, String url, boolean cache, String title) {
        player.setUp(url, cache, title);
    }
}
