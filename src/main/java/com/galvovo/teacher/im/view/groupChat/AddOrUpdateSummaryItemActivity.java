/*
 * Screen that creates a summary title for a group or renames an existing one. A summaryId extra of
 * 0, which is the default when the extra is absent, means a new summary and selects the add labels
 * and success message; any other value edits that id. The back arrow and the save button both go
 * through the activity's single onClick. Save checks FastClickUtil and requires a non-empty title
 * before posting a SummaryBean JSON body that carries the group account and the current user's
 * group type.
 */
package com.galvovo.teacher.im.view.groupChat;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.bean.SummaryBean;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.net.NetPostBody;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.HideKeyBoardUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.ToastUtil;

/**
 * 新增或修改总结标题
 */
public class AddOrUpdateSummaryItemActivity extends BaseActivity implements View.OnClickListener {
    private EditText editTitle;
    private int summaryId;

    @Override
    protected void initData() {

    }


    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_or_update_summary_item);
        summaryId = getIntent().getIntExtra("summaryId", 0);
        findViewById(R.id.ib_more_right).setVisibility(View.GONE);
        ImageButton ibLeftBack = findViewById(R.id.ib_back_left);//返回按钮
        TextView tvTitleMiddle = findViewById(R.id.tv_title_middle);
        ibLeftBack.setImageResource(R.mipmap.icon_back);
        ibLeftBack.setOnClickListener(this);
        Button btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        editTitle = findViewById(R.id.edit_title);
        if (summaryId == 0) {
            tvTitleMiddle.setText("添加总结");
            btnSave.setText("添加");
        } else {
            tvTitleMiddle.setText("修改总结");
            btnSave.setText("修改");
        }
        // Prefills the title when editing; a missing extra leaves the box empty.
        editTitle.setText(getIntent().getStringExtra("title"));
        editTitle.requestFocus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_back_left) {
            editTitle.clearFocus();
            finish();
        } else if (id == R.id.btn_save) {
            editTitle.clearFocus();
            // Save continues only when FastClickUtil.isFastClick() returns true; otherwise the tap
            // is dropped without any message.
            if (!FastClickUtil.isFastClick()) return;
            // TextUtils.isEmpty rejects only null or zero-length text, so a title made of spaces
            // is still submitted.
            if (TextUtils.isEmpty(editTitle.getText())) {
                ToastUtil.showShortToast(context, "标题不得为空");
            } else {
                submit(editTitle.getText().toString());
            }
        }
    }

    private void submit(String title) {
        LoadingDialogUtil.show(context, "正在加载...");
        SummaryBean summaryBean = new SummaryBean();
        // For a new summary the id is sent as null, which fastjson omits by default, instead of 0.
        summaryBean.setSummaryId(summaryId == 0 ? null : summaryId);
        summaryBean.setGroupAccount(getIntent().getStringExtra("groupAccount"));
        // The group type comes from the UserInfo singleton rather than the intent, so it reflects
        // the current user's stored value.
        summaryBean.setGroupType(UserInfo.getInstance().getGroupType());
        summaryBean.setTitle(title);
        new NetPostBody() {
            @Override
            protected String body() {
                return JSON.toJSONString(summaryBean);
            }

            @Override
            protected String url() {
                return NetPortConfig.addOrUpdateSummary;
            }

            @Override
            protected void respond(String response) {
                LoadingDialogUtil.dismiss(context);
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getInteger("code") == 0) {
                    // summaryId is unchanged since initView, so the toast matches the mode chosen
                    // by the labels.
                    if (summaryId == 0) {
                        ToastUtil.showShortToast(context, "已添加");
                    } else {
                        ToastUtil.showShortToast(context, "已修改");
                    }
                    finish();
                } else {
                    ToastUtil.showShortToast(context, (String) jsonObject.get("msg"));
                }
            }

            @Override
            protected Context setContext() {
                return context;
            }
        };
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN, HideKeyBoardUtil decides from the focused view and the event
        // whether to hide the keyboard, and the event always continues to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (HideKeyBoardUtil.isShouldHideKeyboard(v, ev)) {
                HideKeyBoardUtil.hideKeyboard(v.getWindowToken(), context);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
