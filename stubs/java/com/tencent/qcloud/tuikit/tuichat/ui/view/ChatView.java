/*
 * Stand-in for the chat kit's ChatView: the title bar, the remark and plan notice bars, the tips
 * (a switch with its label, the student's feature line, the plan and question lists), the message
 * list and the input bar. What the input bar sends goes out through the presenter.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovo.teacher.im.R;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.component.noticelayout.NoticeLayout;
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.InputView;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.MessageRecyclerView;

public class ChatView extends LinearLayout {
    private final TitleBarLayout titleBar;
    private final NoticeLayout noticeRemarkLayout;
    private final NoticeLayout noticeLayout;
    private final View toolTips;
    private final Switch switchTip;
    private final TextView switchText;
    private final TextView tvFeature;
    private final TextView planTitle;
    private final TextView questionTitle;
    private final RecyclerView rcvPlan;
    private final RecyclerView rcvQuestion;
    private final MessageRecyclerView messageLayout;
    private final InputView inputLayout;
    private ChatPresenter presenter;

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.tui_chat_view, this);
        titleBar = findViewById(R.id.chat_title_bar);
        noticeRemarkLayout = findViewById(R.id.chat_notice_remark);
        noticeLayout = findViewById(R.id.chat_notice);
        toolTips = findViewById(R.id.chat_tool_tips);
        switchTip = findViewById(R.id.chat_switch_tip);
        switchText = findViewById(R.id.chat_switch_text);
        tvFeature = findViewById(R.id.chat_feature);
        planTitle = findViewById(R.id.chat_plan_title);
        questionTitle = findViewById(R.id.chat_question_title);
        rcvPlan = findViewById(R.id.chat_rcv_plan);
        rcvQuestion = findViewById(R.id.chat_rcv_question);
        messageLayout = findViewById(R.id.chat_message_list);
        inputLayout = findViewById(R.id.chat_input);
        inputLayout.setMessageHandler(message -> sendMessage(message, false));
    }

    public void setPresenter(ChatPresenter presenter) {
        this.presenter = presenter;
        presenter.setMessageListView(messageLayout);
    }

    /** Titles the chat with its name and shows its messages. */
    public void setChatInfo(ChatInfo chatInfo) {
        titleBar.getMiddleTitle().setText(chatInfo.getChatName());
        presenter.loadMessages();
    }

    /** Sends through the presenter; the list shows the message when the chat server has it. Nothing fails here, so retry changes nothing. */
    public void sendMessage(TUIMessageBean message, boolean retry) {
        presenter.sendMessage(message);
    }

    public void scrollToEnd() {
        messageLayout.scrollToEnd();
    }

    public MessageRecyclerView getMessageLayout() {
        return messageLayout;
    }

    public InputView getInputLayout() {
        return inputLayout;
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public NoticeLayout getNoticeLayout() {
        return noticeLayout;
    }

    public NoticeLayout getNoticeRemarkLayout() {
        return noticeRemarkLayout;
    }

    public Switch getSwitchTip() {
        return switchTip;
    }

    public TextView getSwitchText() {
        return switchText;
    }

    public TextView getTvFeature() {
        return tvFeature;
    }

    public TextView getPlanTitle() {
        return planTitle;
    }

    public TextView getQuestionTitle() {
        return questionTitle;
    }

    public RecyclerView getRcvPlan() {
        return rcvPlan;
    }

    public RecyclerView getRcvQuestion() {
        return rcvQuestion;
    }

    public View getToolTips() {
        return toolTips;
    }
}
