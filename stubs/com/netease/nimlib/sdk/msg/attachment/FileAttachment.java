// Stand-in for NetEase NIM's FileAttachment: a local file; with no file server its url is the file's own uri.
package com.netease.nimlib.sdk.msg.attachment;

import android.net.Uri;

import com.netease.nimlib.NimCore;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class FileAttachment implements MsgAttachment {
    protected String path;
    protected long size;
    protected String displayName;
    protected String url;

    public FileAttachment(File file, String displayName) {
        path = file.getAbsolutePath();
        size = file.length();
        this.displayName = displayName != null ? displayName : file.getName();
        url = Uri.fromFile(file).toString();
    }

    public String getPath() {
        return path != null && new File(path).exists() ? path : null;
    }

    public long getSize() {
        return size;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbPathForSave() {
        return NimCore.storagePath("thumb", Integer.toHexString(url.hashCode()) + ".jpg");
    }

    public String getThumbPath() {
        String thumb = getThumbPathForSave();
        return new File(thumb).exists() ? thumb : null;
    }

    protected void putJson(JSONObject json) throws JSONException {
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            json.put("path", path).put("size", size).put("name", displayName).put("url", url);
            putJson(json);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
