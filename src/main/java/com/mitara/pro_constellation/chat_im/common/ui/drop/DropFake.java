package com.mitara.pro_constellation.chat_im.common.ui.drop;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 未读数红点
 */
public class DropFake extends AppCompatTextView {
    public DropFake(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
