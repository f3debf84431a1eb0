/*
 * Shows and edits the "feature" text of the student tied to a group account taken from the intent.
 * initData loads the student record and fills the edit box if a feature exists. The update button
 * posts the edited text with type 3 and closes the screen when the server returns code 0.
 * dispatchTouchEvent hides the keyboard when the user taps outside the focused view.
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
import com.galvovo.teacher.im.bean.StudentConditionBean;
import com.galvovo.teacher.im.bean.SubmitStudentInfoBean;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.net.NetPostBody;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.HideKeyBoardUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.LogUtils;
import com.galvovo.teacher.im.utils.ToastUtil;

public class FeatureActivity extends BaseActivity {
    private EditText etFeature;
    private StudentConditionBean studentConditionBean;

    @Override
    protected void initData() {
        getData();
    }

    private void getData() {

        // The dialog is dismissed at the start of response, before any check, so every outcome
        // closes it.
        LoadingDialogUtil.show(context,"正在加载...");

        new NetGet() {
            @Override
            protected String url() {
                // Only '@' and '#' are percent-encoded, because a raw '#' would begin a URL
                // fragment. For example, "a@b#c" becomes "a%40b%23c".
                return NetPortConfig.getStudentMessage + getIntent().getStringExtra("groupAccount").replace("@","%40").replace("#","%23");
            }

            @Override
            protected void response(String content) {
                LoadingDialogUtil.dismiss(context);
                if (content == null){
                    ToastUtil.showShortToast(context,"无数据");
                    return;
                }
                // The response is parsed once to check for "studentInfo" and again into the bean,
                // so a missing student never reaches getStudentInfo.
                if (JSON.parseObject(content).get("studentInfo") == null){
                    ToastUtil.showShortToast(context,"未能获取学生信息 studentInfo is null");
                    return;
                }
                studentConditionBean = JSON.parseObject(content, StudentConditionBean.class);
                // An empty feature leaves the edit box as it was laid out.
                if (!TextUtils.isEmpty(studentConditionBean.getStudentInfo().getFeature())){
                    etFeature.setText(studentConditionBean.getStudentInfo().getFeature());
                }


            }
        }.setContext(context);

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_feature);

        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        ibBackLeft.setImageResource(R.mipmap.icon_back);
        ibBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        etFeature = findViewById(R.id.edit_feature);

        TextView tvTitleMiddle = findViewById(R.id.tv_title_middle);
        tvTitleMiddle.setText("学员特点");

        Button btnUpdate = findViewById(R.id.btn_update);
        btnUpdate.setVisibility(View.VISIBLE);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!FastClickUtil.isFastClick()) return;
                etFeature.clearFocus();
                updateStudentInfo();

            }
        });

    }

    private void updateStudentInfo() {
        LoadingDialogUtil.show(context,"正在修改...");
        SubmitStudentInfoBean studentInfoBean = new SubmitStudentInfoBean();
        studentInfoBean.setGroupAccount(getIntent().getStringExtra("groupAccount"));
        studentInfoBean.setType(3);
        // The text is sent as typed, empty included, and replaces the stored feature for type 3.
        studentInfoBean.setFeature(etFeature.getText().toString());
        new NetPostBody(){
            @Override
            protected String body() {
                LogUtils.e("FeatureAct",JSON.toJSONString(studentInfoBean));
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
                // Code 0 means success and closes the screen. Any other code shows the server's
                // "msg" and keeps the screen open so the user can try again.
                if (jsonObject.getInteger("code") == 0){
                    ToastUtil.showShortToast(context,"已修改");
                    finish();
                }else {
                    ToastUtil.showShortToast(context,jsonObject.getString("msg"));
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
        // The check runs only on ACTION_DOWN, and the event is always passed on to super
        // afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if (HideKeyBoardUtil.isShouldHideKeyboard(v,ev)){
                HideKeyBoardUtil.hideKeyboard(v.getWindowToken(),context);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
