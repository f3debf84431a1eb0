/*
 * Runs a group chat screen on top of the base chat fragment, adding a server-loaded group index
 * (remark strip, plan notice, student feature, task and question tip lists), a title-bar menu of
 * group tools and a custom input panel. onCreateView reads the GroupInfo from the "chatInfo"
 * argument, starts the member-count request and then calls initView, which wires the chat view and
 * requests the index; onResume requests it again. Each index reply refreshes shared fields
 * (groupIndexBean, groupSortId, remark and the rest) that the tip switch, the notice click and the
 * popup menu read later. Tip rows act through GET requests, drop the row, then reload the index.
 */
package com.galvovo.teacher.im.view.groupChat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.GroupInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.message.MergeMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.component.noticelayout.NoticeLayout;
import com.tencent.qcloud.tuikit.tuichat.presenter.GroupChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.ui.interfaces.OnItemClickListener;
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIBaseChatFragment;
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.InputView;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.MessageRecyclerView;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.bean.GroupIndexBean;
import com.galvovo.teacher.im.bean.GroupMemberBean;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.net.NetPostMap;
import com.galvovo.teacher.im.utils.DisplayInfoListDialog;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.FeedBackReportDialog;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.LogUtils;
import com.galvovo.teacher.im.utils.MsgHintDialog;
import com.galvovo.teacher.im.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the popup menu items that setPopupWindowMember binds, so every
 * menu action arrives in onClick below.
 */
public class GroupChatFragment extends TUIBaseChatFragment implements View.OnClickListener {

    /**
     * Tag for the error log written when a revoked non-text message is re-edited.
     */
    private String TAG = "GroupChatFragment";

    /**
     * Must be supplied through setPresenter before onCreateView runs, because initView hands it to
     * the chat view and calls setGroupInfo on it.
     */
    private GroupChatPresenter presenter;
    /**
     * Read from the "chatInfo" argument; getChatInfo returns it, so it stays null until
     * onCreateView has run.
     */
    private GroupInfo groupInfo;
    /**
     * Replaced by a new window on every menu tap; onClick dismisses whichever one was built last.
     */
    private PopupWindow popupWindow;
    private TitleBarLayout titleBar;
    /**
     * Last parsed index reply, null until the first reply arrives; the notice click and the tip
     * switch both check for null before reading it.
     */
    private GroupIndexBean groupIndexBean;
    /**
     * Sort id from the index; the value 2 makes the pause-hosting switch start checked. Stays 0
     * until the index loads.
     */
    private int groupSortId;
    /**
     * Size of the member list from getGroupMemberList, shown in the menu label; 0 until that reply
     * succeeds.
     */
    private int memberCount;
    /**
     * Also passed to the rename screen as "groupRemark".
     */
    private String remark;
    /**
     * Joined with remark and planTime for the remark strip.
     */
    private String beforeRemark;
    private String planTime;
    private NoticeLayout remarkLayout;
    private NoticeLayout noticeLayout;
    private TextView tvFeature;
    private TextView switchText;
    private TextView tvPlanTitle;
    private TextView tvQuestionTitle;
    private RecyclerView rcvPlan;
    private RecyclerView rcvQuestion;
    private Switch switchTip;
    /**
     * Mirrors the tip switch and starts as true; index replies make tip views visible only while
     * it is true, so turning the switch off survives a reload.
     */
    private boolean switchTipShow =true;
    private CustomInputFragment customInputFragment;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is built first, so an early return below still yields the plain chat view.
        baseView = super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments or a GroupInfo, initView is skipped and none of the group wiring or
        // requests happen.
        if (bundle == null) {
            return baseView;
        }
        groupInfo = (GroupInfo) bundle.getSerializable("chatInfo");
        if (groupInfo == null) {
            return baseView;
        }
        // Only stores memberCount when it succeeds, so it can run before the views exist.
        getGroupMemberList();
        initView();
        return baseView;
    }

    /**
     * Role read once in initView: 1 shows plan tips, 2 or 3 shows question and plan tips; other
     * values set no switch label.
     */
    private int adminType;
    @Override
    protected void initView() {
        super.initView();
        adminType= UserInfo.getInstance().getAdminType();
        if (adminType==0){
            // Role 0 only warns; setup continues with no role-specific tips.
            ToastUtil.showShortToast(getContext(),"获取角色信息失败，请重新登录");
        }
        // The presenter gets the group before the chat view gets the chat info, keeping the same
        // group on both.
        chatView.setPresenter(presenter);
        presenter.setGroupInfo(groupInfo);
        chatView.setChatInfo(groupInfo);

        chatView.getMessageLayout().setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onUserIconClick(View view, int position, TUIMessageBean messageInfo) {

            }

            // Long press on an avatar inserts an @ mention built from the sender's nickname and
            // account into the input.
            @Override
            public void onUserIconLongClick(View view, int position, TUIMessageBean messageBean) {
                //实现@功能
                String sender = messageBean.getV2TIMMessage().getSender();
                String userName = messageBean.getV2TIMMessage().getNickName();
                chatView.getInputLayout().addInputText(userName, sender);
            }

            @Override
            public void onReEditRevokeMessage(View view, int position, TUIMessageBean messageInfo) {
                if (messageInfo == null) {
                    return;
                }

                int type = messageInfo.getMsgType();
                if (type == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                    chatView.getInputLayout().appendText(messageInfo.getV2TIMMessage().getTextElem().getText());
                } else {
                    TUIChatLog.e(TAG, "error type: " + type);
                }
            }

            @Override
            public void onMessageClick(View view, int position, TUIMessageBean messageBean) {
                // A merged (forwarded) message opens the forward chat page with the message and
                // this chat's info; other messages do nothing on tap.
                if (messageBean instanceof MergeMessageBean && getChatInfo() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("forward_merge_message_key", messageBean);
                    bundle.putSerializable("chatInfo", getChatInfo());
                    TUICore.startActivity("TUIForwardChatActivity", bundle);
                }
            }

            @Override
            public void onMessageLongClick(View view, int position, TUIMessageBean messageInfo) {
                // Both long press and text selection pass position - 1 to showItemPopMenu; keep
                // the two the same.
                chatView.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onTextSelected(View view, int position, TUIMessageBean messageInfo) {
                    //设置选中模式
                    chatView.getMessageLayout().setSelectedPosition(position);
                    //显示选项栏
                    chatView.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }
        });
        // The index reply fills views that are assigned further down this method.
        getGroupIndex();

        titleBar = chatView.getTitleBar();
        titleBar.setBackgroundResource(R.color.colorPrimary);
        titleBar.setLeftIcon(R.mipmap.icon_back);
        titleBar.getUnreadCountTextView().setVisibility(View.GONE);
        titleBar.setRightIcon(R.mipmap.icon_more_white);
        titleBar.getMiddleTitle().setTextColor(Color.WHITE);
        // Shows the chat name, or the group name when that is empty; the index reply later
        // overwrites it with the server's group name.
        titleBar.getMiddleTitle().setText(TextUtils.isEmpty(groupInfo.getChatName()) ? groupInfo.getGroupName() : getChatInfo().getChatName());
        titleBar.getRightGroup().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu opens only when isFastClick returns true; other taps are dropped.
                if (!FastClickUtil.isFastClick()) {
                    return;
                }
                View popupView = View.inflate(getActivity(), R.layout.popup_chat_view, null);
                // A fresh focusable window with fresh bindings is built per tap, so the switch and
                // member count reflect the latest state.
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setOutsideTouchable(false);
                popupWindow.setOnDismissListener(new PopupWindowDismiss());
                setPopupWindowMember(popupView);
                // A window built just above is not yet showing, so this tap takes the show branch.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    // Dims the activity window to 0.7 while the menu is open; PopupWindowDismiss
                    // restores 1.
                    backgroundAlpha(0.7f);
                    popupWindow.showAsDropDown(titleBar.getRightIcon());
                }
            }
        });


        remarkLayout = chatView.getNoticeRemarkLayout();
        noticeLayout = chatView.getNoticeLayout();
        // Opens the full plan list in a dialog; taps before the first index reply do nothing.
        noticeLayout.setOnNoticeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupIndexBean!=null){
                    new DisplayInfoListDialog(getContext(), groupIndexBean.getGroupIndex().getPlan()).show();
                }
            }
        });

        switchTip = chatView.getSwitchTip();
        switchText = chatView.getSwitchText();
        tvFeature = chatView.getTvFeature();
        tvPlanTitle = chatView.getPlanTitle();
        tvQuestionTitle = chatView.getQuestionTitle();
        rcvPlan = chatView.getRcvPlan();
        rcvQuestion = chatView.getRcvQuestion();
        rcvPlan.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvQuestion.setLayoutManager(new LinearLayoutManager(getContext()));
        // Sets the label for the visible (checked) state the switch starts in.
        if (adminType==1){
            switchText.setText(R.string.hide_plan);
        }else if (adminType==2||adminType==3){
            switchText.setText(R.string.hide_tooltips);
        }
        switchTip.setChecked(switchTipShow);
        // Checked: role 1 shows the plan title and list, and the feature only when non-empty;
        // roles 2 and 3 show feature, plan and question sections each only when the loaded index
        // has data for it. Unchecked hides all five views for any role.
        switchTip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switchTipShow=isChecked;
                if (isChecked){
                    if (adminType==1){
                        switchText.setText(R.string.hide_plan);
                        // For role 1 the plan section is shown without checking whether any tasks
                        // were loaded.
                        tvPlanTitle.setVisibility(View.VISIBLE);
                        rcvPlan.setVisibility(View.VISIBLE);
                        if (groupIndexBean != null && !TextUtils.isEmpty(groupIndexBean.getGroupIndex().getFeature())){
                            tvFeature.setVisibility(View.VISIBLE);
                        }else {
                            tvFeature.setVisibility(View.GONE);
                        }
                    }else if (adminType==2||adminType==3){
                        switchText.setText(R.string.hide_tooltips);
                        if (groupIndexBean != null && !TextUtils.isEmpty(groupIndexBean.getGroupIndex().getFeature())){
                            tvFeature.setVisibility(View.VISIBLE);
                        }else {
                            tvFeature.setVisibility(View.GONE);
                        }
                        // Before the first index reply only the feature line is updated (hidden)
                        // for roles 2 and 3.
                        if (groupIndexBean != null) {
                            if (groupIndexBean.getGroupIndex().getUserTasks().size()!=0){
                                tvPlanTitle.setVisibility(View.VISIBLE);
                                rcvPlan.setVisibility(View.VISIBLE);
                            }else {
                                tvPlanTitle.setVisibility(View.GONE);
                                rcvPlan.setVisibility(View.GONE);
                            }
                            if (groupIndexBean.getGroupIndex().getAnswerQuestionList().size()!=0){
                                tvQuestionTitle.setVisibility(View.VISIBLE);
                                rcvQuestion.setVisibility(View.VISIBLE);
                            }else {
                                tvQuestionTitle.setVisibility(View.GONE);
                                rcvQuestion.setVisibility(View.GONE);
                            }
                        }
                    }
                }else {
                    if (adminType==1){
                        switchText.setText(R.string.show_plan);
                    }else if (adminType==2||adminType==3){
                        switchText.setText(R.string.show_tooltips);
                    }
                    // Hides every tip view regardless of role, so a later reply cannot show them
                    // until the switch is on again.
                    tvFeature.setVisibility(View.GONE);
                    tvPlanTitle.setVisibility(View.GONE);
                    tvQuestionTitle.setVisibility(View.GONE);
                    rcvPlan.setVisibility(View.GONE);
                    rcvQuestion.setVisibility(View.GONE);
                }
            }
        });
        InputView inputLayout = chatView.getInputLayout();
        // Emoji input and video recording are turned off for this chat.
        inputLayout.disableEmojiInput(true);
        inputLayout.disableVideoRecordAction(true);
        inputLayout.getInputText().setTextColor(Color.BLACK);



        // Called when a message with @ mentions is sent; the mentioned accounts are reported to
        // the server as teachers asked a question.
        inputLayout.setOnSendMsg(new InputView.OnSendInputMsgAction() {
            @Override
            public void sendAtMsg(List<String> atUserList, String atStringList) {
                String accounts="";
                // Joins accounts with commas and no trailing comma, e.g. ["a","b","c"] gives
                // "a,b,c"; one entry gives "a"; an empty list leaves "" because the loop body
                // never runs.
                if (atUserList.size()==1){
                    accounts=atUserList.get(0);
                }else {
                    for (int i=0;i<atUserList.size();i++){
                        if (i+1==atUserList.size()){
                            accounts=accounts+atUserList.get(i);
                        }else {
                            accounts=accounts+atUserList.get(i)+",";
                        }
                    }
                }
                LogUtils.i("atStringList",accounts);
                addAnswerQuestion(accounts);
            }
        });


        //把自定义界面装填到底部布局中
        // A panel that the child fragment manager restored with the chat is set up in place of a
        // new one, so that what it started returns to this chat.
        Fragment restoredInput = getChildFragmentManager().findFragmentById(R.id.input_more_panel);
        // Otherwise a new panel is built from this chat's id.
        inputLayout.replaceMoreInput(customInputFragment = restoredInput instanceof CustomInputFragment ? (CustomInputFragment) restoredInput : new CustomInputFragment(getChatInfo().getId()));
        // Group ids go into URLs with "@" written as "%40" and "#" as "%23", the same escaping
        // used by every request here.
        customInputFragment.setGroupAccount(groupInfo.getId().replace("@","%40").replace("#","%23"));
        // A message produced by the custom panel is sent, the keyboard hidden and the list
        // scrolled to the newest message.
        customInputFragment.setOnCustomInputListener(new CustomInputFragment.OnCustomInputListener() {
            @Override
            public void onCustomInput(TUIMessageBean customMessage) {
                chatView.sendMessage(customMessage, false);

                inputLayout.hideSoftInput();

                chatView.scrollToEnd();
            }
        });
        MessageRecyclerView messageLayout = chatView.getMessageLayout();
        /**
         * 设置聊天背景
         */
        messageLayout.setBackgroundResource(R.color.colorWhite);
        // Avatar image and a corner radius of 5 for message avatars.
        messageLayout.setAvatar(R.mipmap.icon_logo);
        messageLayout.setAvatarRadius(5);
        /**
         * 修改左边默认气泡
         */
        messageLayout.setLeftBubble(getActivity().getResources().getDrawable(R.drawable.shape_chat_bubble_gray));
        // Incoming messages use the gray bubble, outgoing ones the primary-colour bubble.
        messageLayout.setRightBubble(getActivity().getResources().getDrawable(R.drawable.shape_chat_bubble_primary));
        messageLayout.scrollToEnd();
    }

    /**
     * Sends the escaped group id and the comma-joined teacher accounts; success is silent and a
     * non-zero code shows the server's msg.
     */
    private void addAnswerQuestion(String atTeacher) {
        new NetGet() {

            @Override
            protected String url() {
                return NetPortConfig.adminAtTeacherAddQuestion+groupInfo.getId().replace("@","%40").replace("#","%23")+"&teacherAccounts="+atTeacher;
            }

            @Override
            protected void response(String data) {
                JSONObject jsonResult = JSON.parseObject(data);
                int code= (int) jsonResult.get("code");
                if (code!=0){
                    ToastUtil.showShortToast(getContext(), jsonResult.getString("msg"));
                }
            }
        }.setContext(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the index each time the screen returns, so changes made in the menu's activities
        // show up.
        getGroupIndex();
    }

    /**
     * Fetches the group index and redraws the remark strip, the plan notice, the feature line and
     * the role's tip lists from it.
     */
    private void getGroupIndex() {

        new NetGet() {

            @Override
            protected String url() {
                return NetPortConfig.getGroupIndex+groupInfo.getId().replace("@","%40").replace("#", "%23");
            }

            @Override
            protected void response(String data) {
                // The parsed reply replaces groupIndexBean before the code check, so later switch
                // toggles read this reply even when its code is non-zero.
                groupIndexBean = JSON.parseObject(data, GroupIndexBean.class);
                if (groupIndexBean.getCode()==0){
                    // An empty feature leaves the line's text and visibility as they were;
                    // otherwise it is prefixed "学员特点:" and shown only while the switch is on.
                    if (!TextUtils.isEmpty(groupIndexBean.getGroupIndex().getFeature())){
                        tvFeature.setText("学员特点:"+groupIndexBean.getGroupIndex().getFeature());
                        if (switchTipShow){
                            tvFeature.setVisibility(View.VISIBLE);
                        }
                    }
                    groupSortId = groupIndexBean.getGroupIndex().getGroupSortId();
                    titleBar.getMiddleTitle().setText(groupIndexBean.getGroupIndex().getGroupName());
                    remark = groupIndexBean.getGroupIndex().getRemark();
                    beforeRemark = groupIndexBean.getGroupIndex().getBeforeRemark();
                    planTime = groupIndexBean.getGroupIndex().getPlanTime();
                    // The strip hides only when all three parts are empty; otherwise they are
                    // joined with two spaces, e.g. "A", "B", "C" gives "A  B  C".
                    if (TextUtils.isEmpty(remark) && TextUtils.isEmpty(beforeRemark) && TextUtils.isEmpty(planTime)) {
                        remarkLayout.setVisibility(View.GONE);
                    } else {
                        remarkLayout.setVisibility(View.VISIBLE);
                        remarkLayout.setLineBreak(true);
                        remarkLayout.setContent(beforeRemark + "  " + remark + "  " + planTime);
                    }

                    // The notice shows only the first plan entry on one line; the full list comes
                    // from the notice click.
                    if (groupIndexBean.getGroupIndex().getPlan() != null && groupIndexBean.getGroupIndex().getPlan().size() != 0) {
                        noticeLayout.setVisibility(View.VISIBLE);
                        noticeLayout.setLineBreak(false);
                        noticeLayout.setNoticePlanColor();
                        noticeLayout.setContent(groupIndexBean.getGroupIndex().getPlan().get(0));
                    } else {
                        noticeLayout.setVisibility(View.GONE);
                    }
                    // Role 1 fills only the plan list; roles 2 and 3 fill questions and plan. The
                    // tool-tips container is made visible when any list has items and is not
                    // hidden anywhere in this method.
                    if (adminType==1){
                        if (groupIndexBean.getGroupIndex().getUserTasks() != null && groupIndexBean.getGroupIndex().getUserTasks().size() != 0) {
                            chatView.getToolTips().setVisibility(View.VISIBLE);
                            // A new adapter is built on every reply, replacing the list the
                            // previous adapter held.
                            rcvPlan.setAdapter(new PlanTipsRcvAdapter(groupIndexBean.getGroupIndex().getUserTasks()));
                            if (switchTipShow) {
                                tvPlanTitle.setVisibility(View.VISIBLE);
                                rcvPlan.setVisibility(View.VISIBLE);
                            }
                        }  else {
                            tvPlanTitle.setVisibility(View.GONE);
                            rcvPlan.setVisibility(View.GONE);
                        }
                    }else if(adminType==2||adminType==3){
                        if (groupIndexBean.getGroupIndex().getAnswerQuestionList() != null && groupIndexBean.getGroupIndex().getAnswerQuestionList().size() != 0) {
                            chatView.getToolTips().setVisibility(View.VISIBLE);
                            rcvQuestion.setAdapter(new AnswerQuestionTipsRcvAdapter(groupIndexBean.getGroupIndex().getAnswerQuestionList()));
                            if (switchTipShow) {
                                tvQuestionTitle.setVisibility(View.VISIBLE);
                                rcvQuestion.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tvQuestionTitle.setVisibility(View.GONE);
                            rcvQuestion.setVisibility(View.GONE);
                        }
                        if (groupIndexBean.getGroupIndex().getUserTasks() != null && groupIndexBean.getGroupIndex().getUserTasks().size() != 0) {
                            chatView.getToolTips().setVisibility(View.VISIBLE);
                            rcvPlan.setAdapter(new PlanTipsRcvAdapter(groupIndexBean.getGroupIndex().getUserTasks()));
                            if (switchTipShow) {
                                tvPlanTitle.setVisibility(View.VISIBLE);
                                rcvPlan.setVisibility(View.VISIBLE);
                            }
                        }  else {
                            tvPlanTitle.setVisibility(View.GONE);
                            rcvPlan.setVisibility(View.GONE);
                        }
                    }
                }else {
                    // Non-zero code shows the server's msg and leaves every view as it was.
                    ToastUtil.showShortToast(getContext(),groupIndexBean.getMsg());
                }
            }
        }.setContext(getContext());
    }
    /**
     * Lists the user's tasks; "发送" posts a task through changeTaskStatus, "删除" asks for
     * confirmation, deletes it on the server, drops the row and reloads the index.
     */
    class PlanTipsRcvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<GroupIndexBean.GroupIndexDTO.UserTasksDTO> userTasksDTOS;

        public PlanTipsRcvAdapter(List<GroupIndexBean.GroupIndexDTO.UserTasksDTO> userTasksDTOS) {
            this.userTasksDTOS = userTasksDTOS;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are inflated without a parent.
            return new ViewHolder(View.inflate(getContext(), R.layout.plan_tip_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Row text is the task's date text and content joined by one space.
            viewHolder.tvTitle.setText(userTasksDTOS.get(position).getDateText() + " " + userTasksDTOS.get(position).getContent());
            viewHolder.btnFunction.setText("发送");
            viewHolder.btnDelete.setText("删除");
            viewHolder.btnFunction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeTaskStatus(userTasksDTOS.get(position).getTaskId(), userTasksDTOS.get(position).getDateText(), userTasksDTOS.get(position).getContent());
                }
            });
            viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MsgHintDialog dialog = new MsgHintDialog(getContext(), "确定删除吗？", "确定", "取消");
                    dialog.setClicklistener(new MsgHintDialog.DiaologManagerClickListener() {
                        @Override
                        public void Confirm() {
                            LoadingDialogUtil.show(getContext(), "正在删除...");
                            new NetGet() {
                                @Override
                                protected String url() {
                                    return NetPortConfig.deleteTask + userTasksDTOS.get(position).getTaskId();
                                }

                                @Override
                                protected void response(String data) {
                                    LoadingDialogUtil.dismiss(getContext());
                                    // The row is dropped whatever the reply body holds, then the
                                    // index reload swaps in a new adapter built from the server's
                                    // list.
                                    userTasksDTOS.remove(position);
                                    notifyItemRemoved(position);
                                    // Rebinds from the removed position to the end, e.g. removing
                                    // row 1 of 4 rebinds the old rows 2 and 3 as 1 and 2.
                                    notifyItemRangeChanged(position,getItemCount());
                                    getGroupIndex();
                                }
                            }.setContext(getContext());
                            dialog.dismiss();
                        }

                        @Override
                        public void Cancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return userTasksDTOS.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvTitle;
            private final Button btnFunction;
            private final Button btnDelete;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tv_title);
                btnFunction = itemView.findViewById(R.id.btn_function);
                btnDelete = itemView.findViewById(R.id.btn_delete);
            }
        }
    }

    /**
     * Lists questions awaiting an answer in the same row layout; "完成" sets status 1 at once, "忽略"
     * sets status 2 after confirmation.
     */
    class AnswerQuestionTipsRcvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<GroupIndexBean.GroupIndexDTO.AnswerQuestion> answerQuestions;

        public AnswerQuestionTipsRcvAdapter(List<GroupIndexBean.GroupIndexDTO.AnswerQuestion> answerQuestions) {
            this.answerQuestions = answerQuestions;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(getContext(), R.layout.plan_tip_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Shows only the creation time as month-day and 24-hour hour:minute.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
            viewHolder.tvTitle.setText(simpleDateFormat.format(answerQuestions.get(position).getCreateTime()));
            viewHolder.btnFunction.setText("完成");
            viewHolder.btnDelete.setText("忽略");
            viewHolder.btnFunction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    netUpdateAnswerQuestion(answerQuestions.get(position).getAnswerQuestionId(), 1, position);
                }
            });
            viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MsgHintDialog dialog = new MsgHintDialog(getContext(), "确定忽略此答疑吗？", "确定", "取消");
                    dialog.setClicklistener(new MsgHintDialog.DiaologManagerClickListener() {
                        @Override
                        public void Confirm() {
                            netUpdateAnswerQuestion(answerQuestions.get(position).getAnswerQuestionId(), 2, position);
                            dialog.dismiss();
                        }

                        @Override
                        public void Cancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        }

        /**
         * Shows a loading dialog, sends the new status, then on any reply closes it, drops the row
         * at position, rebinds the rows after it and reloads the index.
         */
        void netUpdateAnswerQuestion(int answerQuestionId, int status, int position){
            LoadingDialogUtil.show(getContext(), "正在加载...");
            new NetGet() {
                @Override
                protected String url() {

                    return NetPortConfig.updateAnswerQuestionStatus + answerQuestionId + "&status=" + status;
                }

                @Override
                protected void response(String data) {
                    LoadingDialogUtil.dismiss(getContext());
                    answerQuestions.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position,getItemCount());
                    getGroupIndex();
                }
            }.setContext(getContext());
        }

        @Override
        public int getItemCount() {
            return answerQuestions.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvTitle;
            private final Button btnFunction;
            private final Button btnDelete;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tv_title);
                btnFunction = itemView.findViewById(R.id.btn_function);
                btnDelete = itemView.findViewById(R.id.btn_delete);
            }
        }
    }

    /**
     * On code 0 the task is posted as a text message of
     * date, a blank line, then content, e.g. "Day 1\n\nread chapter 2", and the tip lists are then
     * reloaded.
     */
    private void changeTaskStatus(int taskId, String date, String content) {
        new NetGet() {
            @Override
            protected String url() {
                // Task id plus the escaped group account; the message is sent only after the
                // server returns code 0.
                return NetPortConfig.changeUserTaskStatus + taskId + "&groupAccount=" + groupInfo.getId().replace("@", "%40").replace("#", "%23");
            }

            @Override
            protected void response(String data) {
                JSONObject jsonResult = JSON.parseObject(data);
                if (jsonResult.getInteger("code") == 0) {
                    chatView.sendMessage(ChatMessageBuilder.buildTextMessage(date + "\n\n" + content), false);
                    getGroupIndex();
                } else {
                    ToastUtil.showShortToast(getContext(), jsonResult.getString("msg"));
                }
            }
        }.setContext(getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the base fragment; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Maps each menu item to its screen; the rename, condition, plan, study-plan, feature,
        // weak-subject and summary screens get the raw group id, while the member,
        // hosting-explanation and label screens get the escaped one.
        switch (v.getId()) {
            case R.id.tv_change_group_name: //修改群昵称
                Intent intent = new Intent(getActivity(), ChangeGroupNameActivity.class);
                intent.putExtra("groupAccount", groupInfo.getId());
                intent.putExtra("groupRemark", remark);
                startActivity(intent);
                break;
            case R.id.tv_condition: //学员情况
                Intent conditionIntent = new Intent(getActivity(), StudentConditionActivity.class);
                conditionIntent.putExtra("groupAccount", groupInfo.getId());
                startActivity(conditionIntent);
                break;
            case R.id.tv_plan: //综合规划
                Intent planIntent = new Intent(getActivity(), IntegratedPlanningActivity.class);
                planIntent.putExtra("groupAccount", groupInfo.getId());
                startActivity(planIntent);
                break;
            case R.id.tv_study_plan: //学习计划
                Intent studyPlanIntent = new Intent(getActivity(), StudyPlanActivity.class);
                studyPlanIntent.putExtra("groupAccount", groupInfo.getId());
                startActivity(studyPlanIntent);
                break;
            case R.id.tv_group_member: //群成员
                Intent groupMemberIntent = new Intent(getActivity(), GroupMemberActivity.class);
                groupMemberIntent.putExtra("groupAccount", groupInfo.getId().replace("@", "%40").replace("#", "%23"));
                startActivity(groupMemberIntent);
                break;
            case R.id.tv_explain: //托管说明
                Intent trusteeShipIntent = new Intent(getActivity(), TrusteeShipActivity.class);
                trusteeShipIntent.putExtra("groupAccount", groupInfo.getId().replace("@", "%40").replace("#", "%23"));
                startActivity(trusteeShipIntent);
                break;
            case R.id.tv_student_label: //学员标签
                Intent studentLabelIntent = new Intent(getActivity(), StudentLabelActivity.class);
                studentLabelIntent.putExtra("groupAccount", groupInfo.getId().replace("@", "%40").replace("#", "%23"));
                startActivity(studentLabelIntent);
                break;
            case R.id.tv_report: //意见反馈
                // The feedback dialog opens only when isFastClick returns true; confirming submits
                // the text through updateContent.
                if (FastClickUtil.isFastClick()) {
                    FeedBackReportDialog feedBackReportDialog = new FeedBackReportDialog(getContext(), 2);
                    feedBackReportDialog.setDialogFunctionListener(new FeedBackReportDialog.onDialogFunctionListener() {
                        @Override
                        public void onCancel() {
                            feedBackReportDialog.dismiss();
                        }

                        @Override
                        public void onConfirm(String content) {
                            updateContent(content);
                            feedBackReportDialog.dismiss();
                        }
                    });
                    feedBackReportDialog.show();
                }
                break;
            case R.id.tv_student_feature: //学员特点
                Intent featureIntent = new Intent(getActivity(), FeatureActivity.class);
                featureIntent.putExtra("groupAccount", groupInfo.getId());
                startActivity(featureIntent);
                break;
            case R.id.tv_weak_classic: //薄弱科目
                Intent weakIntent = new Intent(getActivity(), WeakCourseActivity.class);
                weakIntent.putExtra("groupAccount", groupInfo.getId());
                startActivity(weakIntent);
                break;
            case R.id.tv_summary: //小结
                Intent summaryIntent = new Intent(getActivity(), SummaryActivity.class);
                summaryIntent.putExtra("groupAccount", groupInfo.getId());
                startActivity(summaryIntent);
                break;
        }
        // Every menu tap closes the menu, including the feedback path; the window is set because
        // these listeners are bound only after it is built.
        popupWindow.dismiss();
    }

    /**
     * Posts the feedback text as the single field "content". The success toast, or the server's
     * msg, is shown from initData; a failed request (null data) only closes the loading dialog.
     */
    private void updateContent(String content) {
        LoadingDialogUtil.show(getContext(), "正在提交...");
        new NetPostMap() {
            @Override
            protected Map<String, String> body() {
                Map<String, String> map = new HashMap<>();
                map.put("content", content);
                return map;
            }

            @Override
            public String url() {
                return NetPortConfig.feedback;
            }

            @Override
            protected void initData(String data) {
                LoadingDialogUtil.dismiss(getContext());
                if (data == null) {
                    return;
                }
                JSONObject object = JSON.parseObject(data);
                if (object.getInteger("code") == 0) {
                    ToastUtil.showShortToast(getContext(), "提交成功");
                } else {
                    ToastUtil.showShortToast(getContext(), object.getString("msg"));
                }
            }

            @Override
            protected Context setContext() {
                return getContext();
            }
        };
    }

    /**
     * Called whenever the menu's pause switch changes; the index reload that follows refreshes
     * groupSortId for the next menu.
     */
    private void setHosting(boolean pause) {

        new NetGet() {

            @Override
            protected String url() {
                // The status sent follows the switch: checked (pause) sends "&status=1",
                // unchecked sends "&status=0", so toggling again before the next getGroupIndex
                // reply switches back.
                return NetPortConfig.stopOrStartGroupHosting + groupInfo.getId().replace("@", "%40").replace("#", "%23") + "&status=" + (pause ? 1 : 0);
            }

            @Override
            protected void response(String data) {
                LogUtils.e("setHosting", data);
                // Reloads groupSortId, so a menu opened again shows the switch as now set.
                getGroupIndex();
            }
        }.setContext(getContext());
    }

    /**
     * Binds a freshly inflated menu: sets the pause switch from groupSortId, labels the member
     * item with the count and routes every item to onClick.
     */
    private void setPopupWindowMember(View popupView) {
        TextView tvChangeGroupName = popupView.findViewById(R.id.tv_change_group_name);
        TextView tvStudentFeature = popupView.findViewById(R.id.tv_student_feature);
        TextView tvCondition = popupView.findViewById(R.id.tv_condition);
        TextView tvPlan = popupView.findViewById(R.id.tv_plan);
        TextView tvStudyPlan = popupView.findViewById(R.id.tv_study_plan);
        TextView tvGroupMember = popupView.findViewById(R.id.tv_group_member);
        TextView tvExplain = popupView.findViewById(R.id.tv_explain);
        TextView tvStudentLabel = popupView.findViewById(R.id.tv_student_label);
        TextView tvReport = popupView.findViewById(R.id.tv_report);
        TextView tvWeakClassic = popupView.findViewById(R.id.tv_weak_classic);
        TextView tvSummary = popupView.findViewById(R.id.tv_summary);
        Switch switchPauseHosting = popupView.findViewById(R.id.switch_pause_hosting);
        // Checked means groupSortId is 2, the paused sort, as last loaded.
        if (groupSortId == 2) {
            switchPauseHosting.setChecked(true);
        } else {
            switchPauseHosting.setChecked(false);
        }
        // The listener is attached after the initial setChecked, so opening the menu sends no
        // hosting request.
        switchPauseHosting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setHosting(isChecked);
            }
        });
        // Label reads e.g. "群成员(12)"; it shows 0 until the member request succeeds.
        tvGroupMember.setText("群成员(" + memberCount + ")");
        tvChangeGroupName.setOnClickListener(this);
        tvCondition.setOnClickListener(this);
        tvPlan.setOnClickListener(this);
        tvStudyPlan.setOnClickListener(this);
        tvGroupMember.setOnClickListener(this);
        tvExplain.setOnClickListener(this);
        tvStudentLabel.setOnClickListener(this);
        tvStudentFeature.setOnClickListener(this);
        tvReport.setOnClickListener(this);
        tvWeakClassic.setOnClickListener(this);
        tvSummary.setOnClickListener(this);
    }

    /**
     * Sets the alpha of the host activity's whole window; needs the fragment to be attached.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    class PopupWindowDismiss implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Undoes the 0.7 dimming whenever the menu closes, by any route.
            backgroundAlpha(1f);
        }
    }


    /**
     * Has to be called before onCreateView; initView dereferences the presenter.
     */
    public void setPresenter(GroupChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public GroupChatPresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public ChatInfo getChatInfo() {
        return this.groupInfo;
    }

    /**
     * Fetches the group's members only to count them; a null reply or non-zero code leaves
     * memberCount unchanged.
     */
    private void getGroupMemberList() {
        new NetGet() {
            @Override
            protected String url() {

                return NetPortConfig.getGroupMember + groupInfo.getId().replace("@", "%40").replace("#", "%23");
            }

            @Override
            protected void response(String data) {
                if (data == null) {
                    return;
                }
                GroupMemberBean groupMemberBean = JSON.parseObject(data, GroupMemberBean.class);
                if (groupMemberBean.getCode() == 0) {
                    // The count is the size of the returned group list.
                    memberCount = groupMemberBean.getGroupList().size();
                }
            }
        }.setContext(getContext());
    }
}
