/*
 * Drives the chat input bar. The constructor looks up its views, hooks up text, touch and click
 * listeners, and builds one button per action. The text watcher keeps the send and "+" buttons in
 * step with the box. The keyboard and the action panel are kept apart: touching the box hides the
 * panel, and opening the panel hides the keyboard. Sends and panel expansion go out through
 * container.proxy, and activity results come in through onActivityResult and go to every action.
 */
package com.mitara.pro_constellation.chat_im.business.session.module.input;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.mitara.pro_constellation.R;
import com.mitara.pro_constellation.chat_im.business.session.actions.ImBaseAction;
import com.mitara.pro_constellation.chat_im.business.session.module.ImContainer;

import java.util.List;

/**
 * 底部文本输入栏：输入框、发送按钮、加号按钮及其操作面板。文本在发送成功后由会话清空。
 */
public class ImInputPanel {
    /**
     * Callback type taken by switchGift.
     */
    public interface PannelCallBack {
        void onGiftCallBack(boolean finish);
    }

    /**
     * Not final, because reload swaps in a new container. The listeners read this field when an
     * event fires, so they follow the swap.
     */
    private ImContainer container;
    private final List<ImBaseAction> actions;
    private final EditText messageEditText;
    private final View sendMessageButton;
    private final View moreFunctionButton;
    private final LinearLayout actionsLayout;
    /**
     * Stored by setReplyMessage, read through getReplyMessage and cleared by resetReplyMessage.
     */
    private IMMessage replyMessage;

    public ImInputPanel(ImContainer container, View view, List<ImBaseAction> actions) {
        this.container = container;
        this.actions = actions;
        messageEditText = view.findViewById(R.id.editTextMessage);
        sendMessageButton = view.findViewById(R.id.buttonSendMessage);
        moreFunctionButton = view.findViewById(R.id.buttonMoreFuntionInText);
        actionsLayout = view.findViewById(R.id.actionsLayout);

        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including a programmatic setText, so the buttons follow
                // the text however it changes.
                resetFuntionButtonInInputBar();
            }
        });
        messageEditText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                actionsLayout.setVisibility(View.GONE);
                this.container.proxy.onInputPanelExpand();
            }
            // Returning false leaves the event to the EditText, so focus and cursor placement
            // still happen.
            return false;
        });
        sendMessageButton.setOnClickListener(v -> onTextMessageSendButtonPressed());
        moreFunctionButton.setOnClickListener(v -> toggleActionPanelLayout());
        initActions();
        // Sets the initial button state for whatever text the box starts with.
        resetFuntionButtonInInputBar();
    }

    private void initActions() {
        // Clearing first lets reload call this again without duplicating buttons.
        actionsLayout.removeAllViews();
        for (ImBaseAction action : actions) {
            // Each action needs the container before its onClick runs, because the actions open
            // pickers from container.activity and send through container.proxy.
            action.setContainer(container);
            TextView button = new TextView(container.activity);
            button.setText(action.getTitleResId());
            button.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(v -> action.onClick());
            // Width 0 with weight 1 splits the row evenly; with two actions, each button takes
            // half the width.
            actionsLayout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void onTextMessageSendButtonPressed() {
        String text = messageEditText.getText().toString();
        // Whitespace-only text is not sent. Text that passes is sent untrimmed, so "  hi " goes
        // out with its spaces.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        container.proxy.sendMessage(MessageBuilder.createTextMessage(container.account, container.sessionType, text));
    }

    private void toggleActionPanelLayout() {
        if (actionsLayout.getVisibility() == View.VISIBLE) {
            actionsLayout.setVisibility(View.GONE);
        } else {
            // The keyboard goes down before the panel shows, so the two are never open together.
            hideInputMethod();
            actionsLayout.setVisibility(View.VISIBLE);
            container.proxy.onInputPanelExpand();
        }
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) container.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
        messageEditText.clearFocus();
    }

    /**
     * The gift view takes the place of the keyboard and the action panel.
     */
    public void switchGift(boolean show, PannelCallBack callBack) {
        // Only show=true does anything: the action panel and keyboard are hidden. With false,
        // nothing here changes.
        if (show) {
            actionsLayout.setVisibility(View.GONE);
            hideInputMethod();
        }
    }

    /**
     * The panel has no voice recorder.
     */
    public boolean isRecording() {
        return false;
    }

    /**
     * Hides the keyboard and the action panel; true when the action panel was showing.
     */
    public boolean collapse(boolean immediately) {
        // Read before hiding, so the result reflects the state on entry.
        boolean respond = actionsLayout.getVisibility() == View.VISIBLE;
        actionsLayout.setVisibility(View.GONE);
        hideInputMethod();
        return respond;
    }

    /**
     * Send while there is text, "+" while the box is empty and there are actions.
     */
    public void resetFuntionButtonInInputBar() {
        // Examples: an empty box with two actions shows "+" and hides send. "hi" shows send and
        // hides "+". An empty box with no actions hides both.
        boolean empty = TextUtils.isEmpty(messageEditText.getText().toString().trim());
        sendMessageButton.setVisibility(empty ? View.GONE : View.VISIBLE);
        moreFunctionButton.setVisibility(empty && !actions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void setReplyMessage(IMMessage message) {
        replyMessage = message;
        // Focus moves to the box so the reply can be typed next.
        messageEditText.requestFocus();
    }

    public IMMessage getReplyMessage() {
        return replyMessage;
    }

    public void resetReplyMessage() {
        replyMessage = null;
    }

    public void restoreText(boolean clearText) {
        if (clearText) {
            // Clearing fires the text watcher, which already resets the buttons; the reset below
            // covers the case where clearText is false.
            messageEditText.setText("");
        }
        resetFuntionButtonInInputBar();
    }

    public void onPause() {
        hideInputMethod();
    }

    public void onDestroy() {
        // Removing the buttons also drops their click listeners.
        actionsLayout.removeAllViews();
    }

    public void reload(ImContainer container) {
        this.container = container;
        // Rebuilding the buttons hands every action the new container.
        initActions();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every action sees every result and checks the request code itself; for example, only the
        // gallery action reacts to CHOOSE_REQUEST.
        for (ImBaseAction action : actions) {
            action.onActivityResult(requestCode, resultCode, data);
        }
    }
}
