// Stand-in for FlowCamera (com.hbzhou.open.flowcamera): a camera view without a camera; it never captures.
package com.hbzhou.open.flowcamera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;

import com.hbzhou.open.flowcamera.listener.ClickListener;
import com.hbzhou.open.flowcamera.listener.FlowCameraListener;

public class CustomCameraView extends FrameLayout {

    public CustomCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBindToLifecycle(LifecycleOwner owner) {
    }

    public void setCaptureMode(int mode) {
    }

    public void setRecordVideoMaxTime(int seconds) {
    }

    public void setFlowCameraListener(FlowCameraListener listener) {
    }

    public void setLeftClickListener(ClickListener listener) {
    }

    public void destroy() {
    }

    public void stopVideoPlay() {
    }
}
