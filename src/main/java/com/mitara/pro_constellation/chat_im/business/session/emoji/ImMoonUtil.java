package com.mitara.pro_constellation.chat_im.business.session.emoji;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class ImMoonUtil {
    /**
     * Shows a recent-contact digest in the view. The app has no emoji set, so the text is shown
     * as it is; align and scale are the emoji's placement and size.
     */
    public static void identifyRecentVHFaceExpressionAndTags(Context context, View textView, String value, int align, float scale) {
        // Views that are not a TextView are left unchanged, and align and scale have no effect.
        if (textView instanceof TextView) {
            ((TextView) textView).setText(value);
        }
    }
}
