// Stand-in for NetEase NIM's VideoAttachment: a video file with its length and size.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class VideoAttachment extends FileAttachment {
    private final long duration;
    private final int width;
    private final int height;

    public VideoAttachment(File file, String displayName, long duration, int width, int height) {
        super(file, displayName);
        this.duration = duration;
        this.width = width;
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    protected void putJson(JSONObject json) throws JSONException {
        json.put("dur", duration).put("w", width).put("h", height);
    }
}
