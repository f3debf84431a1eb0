/*
 * Form that creates or edits a group sort's name, description and sort order, saved with one GET
 * request. The "type" extra only picks the title: "compile" shows the edit title, and anything
 * else shows the add title. The groupSortId from the intent, 0 when absent, goes into the request
 * in both modes. A tap outside the focused field closes the keyboard.
 */
package com.galvovo.teacher.im.view.workBench.groupGrouping;

import android.net.Uri;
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
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.HideKeyBoardUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.ToastUtil;

public class CompileGroupGroupingActivity extends BaseActivity implements View.OnClickListener {

    private String type;
    /**
     * Sent as groupSortId with the form fields; 0 when the intent has no such extra.
     */
    private int groupSortId;
    private EditText etDescribe;
    private EditText etName;
    private EditText etSort;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_compile_group_grouping);
        groupSortId = getIntent().getIntExtra("groupSortId", 0);
        type = getIntent().getStringExtra("type");
        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        TextView tvTitleMiddle = findViewById(R.id.tv_title_middle);
        Button btnSave = findViewById(R.id.btn_save);
        etName = findViewById(R.id.et_name);
        etSort = findViewById(R.id.et_sort);
        etDescribe = findViewById(R.id.et_describe);
        ibBackLeft.setImageResource(R.mipmap.icon_back);
        ibBackLeft.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        if (type.equals("compile")) {
            tvTitleMiddle.setText("群分组编辑");
        } else {
            tvTitleMiddle.setText("群分组添加");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // The save goes ahead only when isFastClick returns true; otherwise the tap is
                // dropped.
                if (!FastClickUtil.isFastClick()) {
                    return;
                }
                // Name and description are required, while the sort field may be left empty.
                if (TextUtils.isEmpty(etName.getText().toString())
                    || TextUtils.isEmpty(etDescribe.getText().toString())) {
                    ToastUtil.showShortToast(context, "不可为空");
                } else {
                    saveGroupGroupingInfo();
                }
                break;
            case R.id.ib_back_left:
                finish();
                break;
        }
    }

    /**
     * 保存组分组信息
     */
    private void saveGroupGroupingInfo() {
        LoadingDialogUtil.show(context, "正在保存...");
        new NetGet() {

            @Override
            protected String url() {
                // The typed name and description are URL-encoded; the sort field takes digits only.
                return NetPortConfig.createOrUpdateGroupSort + Uri.encode(etName.getText().toString()) + "&describe=" +
                    Uri.encode(etDescribe.getText().toString()) + "&groupSortId=" + groupSortId + "&sort=" + etSort.getText();
            }

            @Override
            protected void response(String content) {
                LoadingDialogUtil.dismiss(context);
                JSONObject object = JSON.parseObject(content);
                // Code 0 closes the form after a toast; any other code shows the server's message
                // and keeps the input.
                if ((int) object.get("code") == 0) {
                    ToastUtil.showShortToast(context, "已保存");
                    finish();
                } else {
                    ToastUtil.showShortToast(context, (String) object.get("msg"));
                }
            }
        }.setContext(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, HideKeyBoardUtil decides whether the focused view should drop the
        // keyboard. The event always goes on to super, so views still receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (HideKeyBoardUtil.isShouldHideKeyboard(v, ev)) {
                HideKeyBoardUtil.hideKeyboard(v.getWindowToken(), context);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
