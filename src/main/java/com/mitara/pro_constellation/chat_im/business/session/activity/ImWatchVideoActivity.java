/*
 * Plays a video message. start() packs the IMMessage into the intent, and onCreate reads it back.
 * Playback uses a VideoView built in code, with no layout file.
 */
package com.mitara.pro_constellation.chat_im.business.session.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * 播放视频消息：本地文件优先，否则播放地址
 */
public class ImWatchVideoActivity extends AppCompatActivity {
    public static final String INTENT_EXTRA_DATA = "EXTRA_DATA";

    public static void start(Context context, IMMessage message) {
        Intent intent = new Intent(context, ImWatchVideoActivity.class);
        // Passed as a Serializable extra, and read back in onCreate with getSerializableExtra
        // under the same key.
        intent.putExtra(INTENT_EXTRA_DATA, message);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        IMMessage message = (IMMessage) getIntent().getSerializableExtra(INTENT_EXTRA_DATA);
        // The cast requires the message's attachment to be a VideoAttachment.
        VideoAttachment attachment = (VideoAttachment) message.getAttachment();
        String path = attachment.getPath();
        videoView.setVideoURI(path != null ? Uri.fromFile(new File(path)) : Uri.parse(attachment.getUrl()));
        videoView.start();
    }
}
