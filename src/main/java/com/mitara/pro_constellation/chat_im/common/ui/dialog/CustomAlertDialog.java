package com.mitara.pro_constellation.chat_im.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitara.pro_constellation.chat_im.common.util.sys.ImScreenUtil;

/**
 * A menu dialog: one row per item; a tap closes the dialog and runs the item's listener.
 */
public class CustomAlertDialog extends Dialog {
    public interface onSeparateItemClickListener {
        void onClick();
    }

    private final LinearLayout itemsLayout;

    public CustomAlertDialog(Context context) {
        super(context);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(itemsLayout);
        setCanceledOnTouchOutside(true);
    }

    public void addItem(String itemText, onSeparateItemClickListener listener) {
        TextView item = new TextView(getContext());
        item.setText(itemText);
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(v -> {
            dismiss();
            listener.onClick();
        });
        itemsLayout.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ImScreenUtil.dip2px(50));
    }
}
