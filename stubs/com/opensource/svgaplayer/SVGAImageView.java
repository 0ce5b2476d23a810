// Stand-in for SVGAPlayer 2.x (com.opensource.svgaplayer): an empty image view; an animation ends as soon as it starts.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private int loops;
    private SVGAVideoEntity videoItem;

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public boolean isAnimating() {
        return false;
    }

    public boolean getClearsAfterStop() {
        return true;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    /**
     * Empty here, unlike SVGAPlayer, which plays the set video item.
     */
    public void startAnimation() {
    }

    public void stopAnimation() {
    }
}
