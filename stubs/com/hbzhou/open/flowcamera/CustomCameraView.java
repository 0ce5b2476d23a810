// Stand-in for FlowCamera (com.hbzhou.open.flowcamera): a camera view without a camera; a tap on it presses the capture button and hands over a file with no picture in it.
package com.hbzhou.open.flowcamera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;

import com.hbzhou.open.flowcamera.listener.ClickListener;
import com.hbzhou.open.flowcamera.listener.FlowCameraListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CustomCameraView extends FrameLayout {
    /** FlowCamera's BUTTON_STATE_ONLY_RECORDER: the button records only. */
    private static final int ONLY_RECORDER = 258;
    private int mode = 259;
    private FlowCameraListener listener;

    public CustomCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> capture());
    }

    /** A photo (.jpg), or in record-only mode a video (.mp4) of the set length, into the cache folder. */
    private void capture() {
        if (listener == null) return;
        // Every mode but record-only gives a photo here. In FlowCamera, the mode that does both
        // records a video on a long press.
        boolean video = mode == ONLY_RECORDER;
        File file = new File(getContext().getCacheDir(), (video ? "VID_" : "IMG_") + System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(video ? new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0} : new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        } catch (IOException e) {
            listener.onError(0, e.getMessage(), e);
            return;
        }
        if (video) listener.recordSuccess(file);
        else listener.captureSuccess(file);
    }

    public void setBindToLifecycle(LifecycleOwner owner) {
    }

    public void setCaptureMode(int mode) {
        this.mode = mode;
    }

    public void setRecordVideoMaxTime(int seconds) {
    }

    public void setFlowCameraListener(FlowCameraListener listener) {
        this.listener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
    }

    public void destroy() {
    }

    public void stopVideoPlay() {
    }
}
