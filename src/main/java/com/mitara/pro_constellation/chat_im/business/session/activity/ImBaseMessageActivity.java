/*
 * onCreate builds the screen in a fixed order: layout, session id, then the fragment. Afterwards,
 * back presses and activity results are offered to the fragment first. A subclass may return no
 * fragment, and then both go straight to the default handling.
 */
package com.mitara.pro_constellation.chat_im.business.session.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.mitara.pro_constellation.chat_im.business.session.fragment.ImMessageFragmentIm;

/**
 * 聊天界面基类：布局由子类给出，会话对象取自 extra "account"，消息 fragment 放入子类指定的容器。
 */
public abstract class ImBaseMessageActivity extends AppCompatActivity {
    public String sessionId;
    public ImMessageFragmentIm imMessageFragment;

    public abstract ImMessageFragmentIm fragment();

    public abstract int getContentViewId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before fragment() is called, so the container view the fragment is
        // placed into already exists.
        setContentView(getContentViewId());
        // Null when the intent carries no "account" extra.
        sessionId = getIntent().getStringExtra("account");
        imMessageFragment = fragment();
        if (imMessageFragment != null) {
            // replace removes any fragment already sitting in that container before adding this
            // one.
            getSupportFragmentManager().beginTransaction()
                    .replace(imMessageFragment.getContainerId(), imMessageFragment)
                    .commit();
        }
    }

    public View findView(int resId) {
        return findViewById(resId);
    }

    @Override
    public void onBackPressed() {
        // A true return from the fragment means it consumed the press, and the activity stays
        // open.
        if (imMessageFragment != null && imMessageFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * The "+" panel's pickers report here; their results go on to the fragment's panels.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imMessageFragment != null) {
            // Forwarded for every request code; the actions further down each filter by their own
            // code.
            imMessageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
