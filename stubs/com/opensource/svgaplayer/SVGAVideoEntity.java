// Stand-in for SVGAPlayer 2.x (com.opensource.svgaplayer): a decoded animation; the stand-in keeps only where it came from.
package com.opensource.svgaplayer;

import java.net.URL;

public class SVGAVideoEntity {
    final URL url;

    SVGAVideoEntity(URL url) {
        this.url = url;
    }
}
