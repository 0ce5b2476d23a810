package com.mitara.pro_constellation.chat_im.common.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 头像
 */
public class HeadImageView extends AppCompatImageView {
    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
