// Stand-in for SVGAPlayer 2.x (com.opensource.svgaplayer): hands back an entity for the URL without fetching or decoding it.
package com.opensource.svgaplayer;

import android.content.Context;

import java.net.URL;

public class SVGAParser {

    public SVGAParser(Context context) {
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        // Answers at once on the calling thread, unlike SVGAPlayer, which downloads and decodes on
        // another thread.
        callback.onComplete(new SVGAVideoEntity(url));
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
