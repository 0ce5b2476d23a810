// Stand-in for Agora RTC 3.x io.agora.rtc.mediaio.AgoraSurfaceView: a plain SurfaceView.
package io.agora.rtc.mediaio;

import android.content.Context;
import android.view.SurfaceView;

public class AgoraSurfaceView extends SurfaceView {
    public AgoraSurfaceView(Context context) {
        super(context);
    }
}
