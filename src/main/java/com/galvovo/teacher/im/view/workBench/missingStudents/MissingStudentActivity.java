/*
 * Shows the groups that the server reports as missing students, split into three tabs (yesterday,
 * two-day and four-day lists), and lets the teacher open, delete, select and message them. Each
 * onResume fetches the report, stores it in missingStudentBean, and fills a new
 * MissingStudentAdapter with the list picked by day. The tab handlers only re-show lists from that
 * stored report. Sending chains three requests: the message is posted to the checked group
 * accounts, the checked student ids are then deleted, and the report is reloaded. The adapter's
 * checked flags live on the list items themselves, so select-all, send and delete all read the
 * same shared state.
 */
package com.galvovo.teacher.im.view.workBench.missingStudents;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tuicore.TUICore;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.bean.GroupSendTextBean;
import com.galvovo.teacher.im.bean.MissingStudentBean;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.net.NetPostBody;
import com.galvovo.teacher.im.utils.EditTextDialog;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.HideKeyBoardUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.LogUtils;
import com.galvovo.teacher.im.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MissingStudentActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rcv;
    private MissingStudentAdapter missingStudentAdapter;
    /**
     * Selected tab, read by getData and initView; 1, 2 and 4 map to the yesterday, two-day and
     * four-day lists, and any other value leaves the list views unchanged.
     */
    private int day=1;
    /**
     * Last successful report; null until the first load succeeds, which is how the tab handlers
     * know they have nothing to show yet.
     */
    private MissingStudentBean missingStudentBean;
    private RelativeLayout rlFunction;
    private Button btnSelectAll;
    private Button btnSendMsg;
    /**
     * True means the next press of the select button checks every row; false means it inverts the
     * current selection instead.
     */
    private boolean isAllSelect=true;
    private RelativeLayout rlNoData;
    private TextView tvOne;
    private TextView tvTwo;
    private TextView tvFour;
    /**
     * Kept as a field so the send-response callback can dismiss the dialog after the server
     * accepts the message.
     */
    private EditTextDialog editTextDialog;

    /**
     * Reloads with a loading dialog each time the screen returns to the foreground, so deletions
     * made in a chat screen or elsewhere show up again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData(true);
    }

    /**
     * isShow decides whether a loading dialog is opened here and closed in the response; the
     * silent reload after a single-row delete passes false.
     */
    private void getData(boolean isShow) {
        if (isShow){
            LoadingDialogUtil.show(context,"正在加载...");
        }
        new NetGet() {
            @Override
            protected String url() {
                // The group type of the current user is appended directly to the endpoint path.
                return NetPortConfig.getDisappearStudent+UserInfo.getInstance().getGroupType();
            }

            @Override
            protected void response(String json) {
                if (isShow){
                    LoadingDialogUtil.dismiss(context);
                }
                // The body is parsed straight into MissingStudentBean; the code field decides
                // whether the lists or the server's msg are shown.
                MissingStudentBean bean = JSON.parseObject(json, MissingStudentBean.class);
                if (bean.getCode()==0){
                    // Only a successful response replaces the lists that the tab handlers show.
                    missingStudentBean = bean;
                    MissingStudentBean.DisappearStudentDetailDTO disappearStudentDetail = missingStudentBean.getDisappearStudentDetail();
                    // A fresh adapter is created on every successful response. The tab handlers in
                    // onClick reuse this instance; before the first successful load they only
                    // change the tab.
                    missingStudentAdapter = new MissingStudentAdapter();
                    // The same three branches as the tab handlers in onClick: a non-empty list
                    // shows the RecyclerView and the action bar, and an empty one hides both and
                    // shows the no-data layout. For example, day 2 with an empty two-day list ends
                    // with only rlNoData visible.
                    if (day==1){
                        if (missingStudentBean.getDisappearStudentDetail().getYesterday().size()!=0){
                            rcv.setVisibility(View.VISIBLE);
                            rlNoData.setVisibility(View.GONE);
                            missingStudentAdapter.setData(disappearStudentDetail.getYesterday());
                            rcv.setAdapter(missingStudentAdapter);
                            rlFunction.setVisibility(View.VISIBLE);
                        }else {
                            rlFunction.setVisibility(View.GONE);
                            rcv.setVisibility(View.GONE);
                            rlNoData.setVisibility(View.VISIBLE);
                        }
                    }else if (day==2){
                        if (missingStudentBean.getDisappearStudentDetail().getTwoDay().size()!=0){
                            rcv.setVisibility(View.VISIBLE);
                            rlNoData.setVisibility(View.GONE);
                            missingStudentAdapter.setData(disappearStudentDetail.getTwoDay());
                            rcv.setAdapter(missingStudentAdapter);
                            rlFunction.setVisibility(View.VISIBLE);
                        }else {
                            rlFunction.setVisibility(View.GONE);
                            rcv.setVisibility(View.GONE);
                            rlNoData.setVisibility(View.VISIBLE);
                        }
                    }else if (day==4){
                        if (missingStudentBean.getDisappearStudentDetail().getFourDay().size()!=0){
                            rcv.setVisibility(View.VISIBLE);
                            rlNoData.setVisibility(View.GONE);
                            missingStudentAdapter.setData(disappearStudentDetail.getFourDay());
                            rcv.setAdapter(missingStudentAdapter);
                            rlFunction.setVisibility(View.VISIBLE);
                        }else {
                            rlFunction.setVisibility(View.GONE);
                            rcv.setVisibility(View.GONE);
                            rlNoData.setVisibility(View.VISIBLE);
                        }
                    }

                }else {
                    ToastUtil.showShortToast(context,bean.getMsg());
                }
            }
        }.setContext(context);
    }

    /**
     * Holds one day's list; the checked flag stored on each item is the selection used by
     * select-all, sending and deleting.
     */
    class MissingStudentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        /**
         * setData must run before the adapter is attached, because getItemCount and every helper
         * below read this list directly.
         */
        private List<MissingStudentBean.DisappearStudentDetailDTO.DayDTO> dayDTOList;

        public MissingStudentAdapter() {
        }

        /**
         * Keeps a reference to the given list, so checking rows changes the items inside
         * missingStudentBean until the next reload replaces it.
         */
        public void setData(List<MissingStudentBean.DisappearStudentDetailDTO.DayDTO> dayList) {
            this.dayDTOList = dayList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(context,R.layout.missing_student_item_layout,null));
        }

        /**
         * Sets every item checked and rebinds all rows so the checkbox icons match.
         */
        public void setAllChecked() {
            for (int i = 0; i < getItemCount(); i++) {
                dayDTOList.get(i).setChecked(true);
            }
            notifyDataSetChanged();
        }

        /**
         * Inverts each item's checked flag rather than clearing it. With rows A, B, C where only B
         * is checked, the result is A and C checked and B unchecked; after a select-all it clears
         * every row.
         */
        public void setCancelAllChecked() {
            for (int i = 0; i < getItemCount(); i++) {
                if (dayDTOList.get(i).isChecked()){
                    dayDTOList.get(i).setChecked(false);
                }else {
                    dayDTOList.get(i).setChecked(true);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Collects the group accounts of the checked rows in list order; an empty result is what
         * blocks the send dialog in onClick.
         */
        public List<String> getAllChecked() {
            List<String> accountList = new ArrayList<>();
            for (int i = 0; i < getItemCount(); i++) {
                if (dayDTOList.get(i).isChecked()){
                    accountList.add(dayDTOList.get(i).getGroupAccount());
                }
            }
            return accountList;
        }

        /**
         * Builds a comma-separated id string with a trailing comma: checked ids 5 and 9 give
         * "5,9,", and nothing checked gives an empty string. The result is appended as-is to the
         * delete URL in deleteStudent.
         */
        public String getStudentIds(){
            String disappearStudentIds = "";
            for (int i = 0; i < getItemCount(); i++) {
                if (dayDTOList.get(i).isChecked()){
                    disappearStudentIds+=dayDTOList.get(i).getDisappearStudentId()+",";
                }
            }
            LogUtils.e("disappearStudentIds",disappearStudentIds);
            return disappearStudentIds;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The adapter only ever creates its own ViewHolder, so the cast holds for every
            // position.
            ViewHolder viewHolder = (ViewHolder) holder;
            if (dayDTOList.get(position).isChecked()){
                viewHolder.ivChecked.setImageResource(R.mipmap.icon_checkbox_checked);
            }else {
                viewHolder.ivChecked.setImageResource(R.mipmap.icon_checkbox_nochecked);
            }

            // The avatar loads asynchronously, with the logo as placeholder until the image
            // arrives or if it fails.
            Glide.with(context).load(dayDTOList.get(position).getFaceUrl()).placeholder(R.mipmap.icon_logo).into(viewHolder.ivHead);
            viewHolder.tvName.setText(dayDTOList.get(position).getName());

            // Tapping the row flips the item's flag and swaps the icon on this holder directly,
            // without a rebind, so the list keeps its scroll position.
            viewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dayDTOList.get(position).isChecked()){
                        dayDTOList.get(position).setChecked(false);
                        viewHolder.ivChecked.setImageResource(R.mipmap.icon_checkbox_nochecked);
                    }else {
                        dayDTOList.get(position).setChecked(true);
                        viewHolder.ivChecked.setImageResource(R.mipmap.icon_checkbox_checked);
                    }
                }
            });
            // Tapping the name opens the group chat through TUICore, passing the group type, the
            // row's group account as chatId and its name as the group name.
            viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("chatType", V2TIMConversation.V2TIM_GROUP);
                    bundle.putString("chatId", dayDTOList.get(position).getGroupAccount());
                    bundle.putString("groupName", dayDTOList.get(position).getName());
                    TUICore.startActivity("ChatActivity", bundle);
                }
            });
            // Deletes just this row; it goes ahead only when FastClickUtil.isFastClick() returns
            // true, and the loading dialog opened here is closed in the response.
            viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!FastClickUtil.isFastClick()){
                        return;
                    }
                    LoadingDialogUtil.show(context,"正在删除...");
                    new NetGet() {
                        @Override
                        protected String url() {
                            // The row's single disappear-student id is appended to the same delete
                            // endpoint that deleteStudent uses for a comma-separated list.
                            return NetPortConfig.disappearStudentDelete+dayDTOList.get(position).getDisappearStudentId();
                        }

                        @Override
                        protected void response(String json) {
                            LoadingDialogUtil.dismiss(context);
                            JSONObject jsonObject = JSON.parseObject(json);
                            // Expects an integer code in the response, where 0 means success and
                            // anything else carries a msg to show. Only on success is the removal
                            // notified and the list reloaded without a loading dialog.
                            if ((int)jsonObject.get("code")!=0){
                                ToastUtil.showShortToast(context,jsonObject.getString("msg"));
                            }else {
                                // Animates the removal on the current adapter; the following
                                // silent getData then builds a fresh adapter from the reloaded
                                // report.
                                missingStudentAdapter.notifyItemRemoved(position);
                                getData(false);
                            }
                        }
                    }.setContext(context);
                }
            });

        }

        /**
         * Throws if called before setData, since the list reference is still null.
         */
        @Override
        public int getItemCount() {
            return dayDTOList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView ivHead;
            private final TextView tvName;
            private final RelativeLayout rlItem;
            private final ImageView ivChecked;
            private final Button btnDelete;

            public ViewHolder(View view) {
                super(view);
                ivHead = view.findViewById(R.id.iv_head);
                tvName = view.findViewById(R.id.tv_name);
                rlItem = view.findViewById(R.id.rl_item);
                ivChecked = view.findViewById(R.id.iv_checked);
                btnDelete = view.findViewById(R.id.btn_delete);
            }
        }

    }

    @Override
    protected void initView() {
        // Views are looked up here and kept in fields because getData and onClick toggle their
        // visibility later.
        setContentView(R.layout.activity_missing_student);

        View ibMoreRight = findViewById(R.id.ib_more_right);
        ibMoreRight.setVisibility(View.GONE);
        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        TextView titleTV = findViewById(R.id.tv_title_middle);
        rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(context));
        rlFunction = findViewById(R.id.rl_function);
        btnSelectAll = findViewById(R.id.btn_select_all);
        btnSendMsg = findViewById(R.id.btn_send_msg);
        rlNoData = findViewById(R.id.rl_no_data);
        tvOne = findViewById(R.id.tv_yesterday);
        tvTwo = findViewById(R.id.tv_two);
        tvFour = findViewById(R.id.tv_four);

        // Colours the tab that matches day in the primary colour and the other two in black, the
        // same scheme the tab handlers in onClick apply.
        if (day==1){
            tvOne.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            tvTwo.setTextColor(context.getResources().getColor(R.color.colorBlack));
            tvFour.setTextColor(context.getResources().getColor(R.color.colorBlack));
        }else if (day==2){
            tvOne.setTextColor(context.getResources().getColor(R.color.colorBlack));
            tvTwo.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            tvFour.setTextColor(context.getResources().getColor(R.color.colorBlack));
        }else if (day==4){
            tvOne.setTextColor(context.getResources().getColor(R.color.colorBlack));
            tvTwo.setTextColor(context.getResources().getColor(R.color.colorBlack));
            tvFour.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }

        tvOne.setOnClickListener(this);
        tvTwo.setOnClickListener(this);
        tvFour.setOnClickListener(this);
        btnSelectAll.setOnClickListener(this);
        btnSendMsg.setOnClickListener(this);

        ibBackLeft.setImageResource(R.mipmap.icon_back);
        ibBackLeft.setOnClickListener(this);
        titleTV.setText(R.string.missing_student);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Back finishes the screen; the three tab ids change the shown list; the two buttons act
        // on the checked rows of the current adapter.
        switch (v.getId()){
            case R.id.ib_back_left:
                finish();
                break;
            // Each tab switch recolours the tabs, updates day and re-shows the matching list from
            // the last successful response without a new request; before one has come, the first
            // load shows the chosen tab. The next onResume then reloads that same tab.
            case R.id.tv_yesterday:
                tvOne.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                tvTwo.setTextColor(context.getResources().getColor(R.color.colorBlack));
                tvFour.setTextColor(context.getResources().getColor(R.color.colorBlack));
                day=1;
                if (missingStudentBean == null){
                    break;
                }
                if (missingStudentBean.getDisappearStudentDetail().getYesterday().size()!=0){
                    rcv.setVisibility(View.VISIBLE);
                    rlNoData.setVisibility(View.GONE);
                    missingStudentAdapter.setData(missingStudentBean.getDisappearStudentDetail().getYesterday());
                    rcv.setAdapter(missingStudentAdapter);
                    rlFunction.setVisibility(View.VISIBLE);
                }else {
                    rlFunction.setVisibility(View.GONE);
                    rcv.setVisibility(View.GONE);
                    rlNoData.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.tv_two:
                tvOne.setTextColor(context.getResources().getColor(R.color.colorBlack));
                tvTwo.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                tvFour.setTextColor(context.getResources().getColor(R.color.colorBlack));
                day=2;
                if (missingStudentBean == null){
                    break;
                }
                if (missingStudentBean.getDisappearStudentDetail().getTwoDay().size()!=0){
                    rcv.setVisibility(View.VISIBLE);
                    rlNoData.setVisibility(View.GONE);
                    missingStudentAdapter.setData(missingStudentBean.getDisappearStudentDetail().getTwoDay());
                    rcv.setAdapter(missingStudentAdapter);
                    rlFunction.setVisibility(View.VISIBLE);
                }else {
                    rlFunction.setVisibility(View.GONE);
                    rcv.setVisibility(View.GONE);
                    rlNoData.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.tv_four:
                tvOne.setTextColor(context.getResources().getColor(R.color.colorBlack));
                tvTwo.setTextColor(context.getResources().getColor(R.color.colorBlack));
                tvFour.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                day=4;
                if (missingStudentBean == null){
                    break;
                }
                if (missingStudentBean.getDisappearStudentDetail().getFourDay().size()!=0){
                    rcv.setVisibility(View.VISIBLE);
                    rlNoData.setVisibility(View.GONE);
                    missingStudentAdapter.setData(missingStudentBean.getDisappearStudentDetail().getFourDay());
                    rcv.setAdapter(missingStudentAdapter);
                    rlFunction.setVisibility(View.VISIBLE);
                }else {
                    rlFunction.setVisibility(View.GONE);
                    rcv.setVisibility(View.GONE);
                    rlNoData.setVisibility(View.VISIBLE);
                }
                break;
            // Alternates between checking every row and inverting the selection, and relabels the
            // button each time. Changing tab keeps the flag, so the next press may invert rather
            // than select all.
            case R.id.btn_select_all:
                if (isAllSelect){
                    isAllSelect=false;
                    missingStudentAdapter.setAllChecked();
                    btnSelectAll.setText("反选");
                }else {
                    isAllSelect=true;
                    missingStudentAdapter.setCancelAllChecked();
                    btnSelectAll.setText("全选");
                }
                break;
            // Goes ahead only when FastClickUtil.isFastClick() returns true, and then only if at
            // least one group is checked.
            case R.id.btn_send_msg:
                if (!FastClickUtil.isFastClick()){
                    return;
                }
                if (missingStudentAdapter.getAllChecked().size()==0){
                    ToastUtil.showShortToast(context,"请选择目标群");
                    return;
                }
                // A new dialog is made on each send; its listener runs only when the user confirms
                // a message.
                editTextDialog = new EditTextDialog(context);
                editTextDialog.setClicklistener(new EditTextDialog.DiaologManagerClickListener() {
                    @Override
                    public void send(String msg) {
                        // The checked accounts are read again when the message is confirmed, not
                        // when the dialog opens. The request carries the text, those group
                        // accounts and the user's Tencent account.
                        GroupSendTextBean groupSendTextBean = new GroupSendTextBean();
                        groupSendTextBean.setMsgContent(msg);
                        groupSendTextBean.setGroupAccountList(missingStudentAdapter.getAllChecked());
                        groupSendTextBean.setTencentAccount(UserInfo.getInstance().getTencentAccount());
                        sendMassTexting(groupSendTextBean);
                    }
                });
                editTextDialog.setCanceledOnTouchOutside(false);
                editTextDialog.show();
                break;
        }
    }

    /**
     * Posts the message as JSON to the group-send endpoint; on success the checked students are
     * deleted, which in turn reloads the list.
     */
    private void sendMassTexting(GroupSendTextBean groupSendTextBean) {
        LoadingDialogUtil.show(context,"正在发送...");
        new NetPostBody() {
            @Override
            protected String body() {
                // fastjson serialises the bean's properties into the request body.
                return JSON.toJSONString(groupSendTextBean);
            }

            @Override
            protected String url() {
                return NetPortConfig.groupSendTextFlag;
            }

            @Override
            protected void respond(String json) {
                LoadingDialogUtil.dismiss(context);
                JSONObject jsonObject = JSON.parseObject(json);
                // A non-zero code shows the server's msg and leaves the dialog open, so the user
                // can retry without retyping.
                if ((int)jsonObject.get("code")!=0){
                    ToastUtil.showShortToast(context,(String) jsonObject.get("msg"));
                }else {
                    // The dialog is dismissed before the delete, and the ids come from the rows
                    // that are still checked on the current adapter.
                    editTextDialog.dismiss();
                    deleteStudent(missingStudentAdapter.getStudentIds());
                }
            }

            @Override
            protected Context setContext() {
                return context;
            }
        };
    }

    /**
     * Runs only after a successful send: it shows a sent toast at once, then deletes every id in
     * the comma-separated string and reloads with a loading dialog when the code is 0.
     */
    private void deleteStudent(String ids) {
        ToastUtil.showShortToast(context,"已发送");
        new NetGet() {
            @Override
            protected String url() {
                // With ids "5,9," the path ends in "5,9,"; the server receives the trailing comma
                // unchanged.
                return NetPortConfig.disappearStudentDelete+ids;
            }

            @Override
            protected void response(String json) {
                // No dialog is opened in this method; the sending dialog was already closed in
                // sendMassTexting's response.
                LoadingDialogUtil.dismiss(context);
                JSONObject jsonObject = JSON.parseObject(json);
                if ((int)jsonObject.get("code")!=0){
                    ToastUtil.showShortToast(context,jsonObject.getString("msg"));
                }else {
                    getData(true);
                }
            }
        }.setContext(context);
    }

    /**
     * 隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down is checked, so the keyboard is hidden at most once per touch, when
        // the helper decides the touch falls outside the focused view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (HideKeyBoardUtil.isShouldHideKeyboard(view, ev)) {
                HideKeyBoardUtil.hideKeyboard(view.getWindowToken(),context);
            }
        }
        // The event is always passed on afterwards, so taps that hide the keyboard still reach the
        // views underneath.
        return super.dispatchTouchEvent(ev);
    }
}
