/*
 * Stand-in for the chat kit's input bar: a text field, "send", and "more", which opens the panel
 * the app puts in (replaceMoreInput). An @ mention inserted by addInputText is sent with the text;
 * when a sent text still holds mentions, OnSendInputMsgAction.sendAtMsg gets the mentioned ids.
 * It has no emoji panel and no video recorder.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.input;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.galvovo.teacher.im.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InputView extends LinearLayout {

    public interface OnSendInputMsgAction {
        void sendAtMsg(List<String> atUserList, String atStringList);
    }

    /** Where the input bar's messages go (the ChatView). */
    public interface MessageHandler {
        void sendMessage(TUIMessageBean message);
    }

    private final EditText inputText;
    private final View morePanel;
    private final Map<String, String> mentions = new LinkedHashMap<>();
    private BaseInputFragment moreFragment;
    private MessageHandler messageHandler;
    private OnSendInputMsgAction onSendMsg;

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.tui_input_view, this);
        inputText = findViewById(R.id.input_text);
        morePanel = findViewById(R.id.input_more_panel);
        findViewById(R.id.input_send).setOnClickListener(v -> send());
        findViewById(R.id.input_more).setOnClickListener(v -> toggleMore());
    }

    private void send() {
        String text = inputText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        List<String> atIds = new ArrayList<>();
        List<String> atNames = new ArrayList<>();
        for (Map.Entry<String, String> mention : mentions.entrySet()) {
            if (text.contains("@" + mention.getValue())) {
                atIds.add(mention.getKey());
                atNames.add(mention.getValue());
            }
        }
        messageHandler.sendMessage(ChatMessageBuilder.buildTextMessage(text));
        inputText.setText("");
        mentions.clear();
        if (!atIds.isEmpty() && onSendMsg != null) {
            onSendMsg.sendAtMsg(atIds, TextUtils.join(",", atNames));
        }
    }

    private void toggleMore() {
        if (moreFragment == null) {
            return;
        }
        if (morePanel.getVisibility() == VISIBLE) {
            morePanel.setVisibility(GONE);
            return;
        }
        hideKeyboard();
        if (!moreFragment.isAdded()) {
            FragmentManager manager = FragmentManager.findFragment(this).getChildFragmentManager();
            manager.beginTransaction().replace(R.id.input_more_panel, moreFragment).commitNowAllowingStateLoss();
        }
        morePanel.setVisibility(VISIBLE);
    }

    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
    }

    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public void setOnSendMsg(OnSendInputMsgAction onSendMsg) {
        this.onSendMsg = onSendMsg;
    }

    /** Inserts "@name " at the cursor and remembers whom it names. */
    public void addInputText(String name, String id) {
        mentions.put(id, name);
        inputText.getText().insert(Math.max(0, inputText.getSelectionStart()), "@" + name + " ");
    }

    public void appendText(String text) {
        inputText.append(text);
    }

    public EditText getInputText() {
        return inputText;
    }

    public void replaceMoreInput(BaseInputFragment fragment) {
        moreFragment = fragment;
    }

    /** Hides the keyboard and the "more" panel. */
    public void hideSoftInput() {
        hideKeyboard();
        morePanel.setVisibility(GONE);
    }

    public void disableEmojiInput(boolean disable) {
        // The stand-in has no emoji panel to hide.
    }

    public void disableVideoRecordAction(boolean disable) {
        // The stand-in has no video recorder to hide.
    }
}
