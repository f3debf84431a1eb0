/*
 * Edits a group's remark. The field is prefilled from the groupRemark extra, and saving posts the
 * groupAccount extra, type 1 and the entered text to NetPortConfig.updateStudentInfo. A loading
 * dialog covers the request until respond dismisses it. Code 0 shows a confirmation and closes the
 * screen; any other code shows the server msg and stays.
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
import com.galvovo.teacher.im.bean.SubmitStudentInfoBean;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.net.NetPostBody;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.HideKeyBoardUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.ToastUtil;

public class ChangeGroupNameActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_change_group_name);
        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        ibBackLeft.setImageResource(R.mipmap.icon_back);
        TextView tvTitle = findViewById(R.id.tv_title_middle);
        tvTitle.setText("修改群备注");
        ibBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        EditText etGroupName = findViewById(R.id.et_group_name);
        Button btnSave = findViewById(R.id.btn_save);

        // This only prefills the field; if the extra is absent the field starts empty, and the
        // empty-name check below blocks saving.
        etGroupName.setText(getIntent().getStringExtra("groupRemark"));

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap goes on only when FastClickUtil.isFastClick() returns true; otherwise it
                // is dropped with no toast.
                if (!FastClickUtil.isFastClick()) return;
                // An empty name is reported before the group account is checked, and neither
                // failure sends anything.
                if (TextUtils.isEmpty(etGroupName.getText())) {
                    ToastUtil.showShortToast(context, "群名不可为空！");
                } else if (getIntent().getStringExtra("groupAccount").isEmpty()) {
                    ToastUtil.showShortToast(context, "groupAccount为空！");
                } else {
                    LoadingDialogUtil.show(context,"正在保存...");
                    // It is filled at tap time, so later edits to the field do not change what is
                    // sent.
                    SubmitStudentInfoBean studentInfoBean = new SubmitStudentInfoBean();
                    studentInfoBean.setGroupAccount(getIntent().getStringExtra("groupAccount"));
                    studentInfoBean.setType(1);
                    studentInfoBean.setRemark(etGroupName.getText().toString());
                    // The dialog shown above stays up until respond runs, which is the only place
                    // it is dismissed.
                    new NetPostBody() {
                        @Override
                        protected String body() {
                            return JSON.toJSONString(studentInfoBean);
                        }

                        @Override
                        protected String url() {
                            return NetPortConfig.updateStudentInfo;
                        }

                        @Override
                        protected void respond(String response) {
                            LoadingDialogUtil.dismiss(context);
                            JSONObject jsonObject = JSON.parseObject(response);
                            // Only code 0 counts as success; in that case a fixed confirmation
                            // replaces the server msg.
                            if (jsonObject.getInteger("code") == 0) {
                                ToastUtil.showShortToast(context,"已修改");
                                finish();
                            } else {
                                ToastUtil.showShortToast(context, jsonObject.getString("msg"));
                            }
                        }

                        @Override
                        protected Context setContext() {
                            return context;
                        }


                    };
                }
            }
        });
    }


    @Override
    protected void initData() {

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On finger-down, HideKeyBoardUtil decides from the focused view and the touch whether to
        // hide the keyboard, and the event is always passed to super afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (HideKeyBoardUtil.isShouldHideKeyboard(v, ev)) {
                HideKeyBoardUtil.hideKeyboard(v.getWindowToken(), context);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
