/*
 * Loads a student's basic-information text for the group account passed in the launching Intent,
 * shows it in one editable field and posts the edited text back. initData starts getData, whose
 * response fills etPlan. The Update button calls updateStudentInfo, which sends a JSON body and
 * closes the screen when the server reports success. dispatchTouchEvent runs before normal touch
 * handling and hides the soft keyboard when a press lands outside the focused view.
 */
package com.galvovo.teacher.im.view.groupChat;

import android.content.Context;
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

public class StudentConditionActivity extends BaseActivity {

    private EditText etPlan;
    private int adminType;
    /**
     * Holds the last parsed load response; it is assigned only when the response contains a
     * "studentInfo" key.
     */
    private StudentConditionBean studentConditionBean;

    @Override
    protected void initData() {
        getData();
    }

    private void getData() {
        // The dialog is dismissed first thing in response, so it closes on empty and failed
        // results as well as on success.
        LoadingDialogUtil.show(context,"正在加载...");
        new NetGet(){

            @Override
            protected String url() {
                // The Intent must carry a "groupAccount" string; "@" and "#" are percent-encoded
                // before it is appended, so "a@b#c" becomes "a%40b%23c" in the URL.
                return NetPortConfig.getStudentMessage+ getIntent().getStringExtra("groupAccount").replace("@","%40").replace("#","%23");
            }

            @Override
            protected void response(String content) {
                LoadingDialogUtil.dismiss(context);
                // Null content and a missing "studentInfo" key both stop here with a toast,
                // leaving the field and studentConditionBean unchanged.
                if (content == null) {
                    ToastUtil.showShortToast(context,"无数据");
                    return;
                }
                if (JSON.parseObject(content).get("studentInfo") == null) {
                    ToastUtil.showShortToast(context,"未能获取学生信息 studentInfo is null");
                    return;
                }
                // The content is parsed twice: first as raw JSON to test for the key, then into
                // the bean whose text fills the field.
                studentConditionBean = JSON.parseObject(content,StudentConditionBean.class);
                etPlan.setText(studentConditionBean.getStudentInfo().getBasicInformation());
            }
        }.setContext(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_student_condition);

        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        ibBackLeft.setImageResource(R.mipmap.icon_back);
        ibBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etPlan = findViewById(R.id.edit_plan);

        TextView tvTitle = findViewById(R.id.tv_title_middle);
        tvTitle.setText("学生情况");

        Button btnUpdate = findViewById(R.id.btn_update);
        btnUpdate.setVisibility(View.VISIBLE);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update continues only when isFastClick returns true.
                if (!FastClickUtil.isFastClick()) { return; }
                etPlan.clearFocus();
                updateStudentInfo();
            }
        });
    }

    private void updateStudentInfo() {
        LoadingDialogUtil.show(context,"正在修改...");

        // The body carries the fixed type 4, the account exactly as stored in the Intent, and the
        // field's current text; an empty field is sent as an empty string.
        SubmitStudentInfoBean studentInfoBean = new SubmitStudentInfoBean();

        studentInfoBean.setType(4);
        studentInfoBean.setGroupAccount(getIntent().getStringExtra("groupAccount"));
        studentInfoBean.setBasicInformation(etPlan.getText().toString());

        new NetPostBody() {

            @Override
            protected String body() {
                LogUtils.e("StudentConditionAct",JSON.toJSONString(studentInfoBean));
                return JSON.toJSONString(studentInfoBean);
            }

            @Override
            protected String url() {
                return NetPortConfig.updateStudentInfo;
            }

            @Override
            protected void respond(String content) {
                LoadingDialogUtil.dismiss(context);
                JSONObject object = JSON.parseObject(content);
                int code = object.getInteger("code");
                // Code 0 shows a success toast and closes the screen; any other code shows the
                // server's "msg" and keeps the screen open so the text can be resent.
                if (code == 0) {
                    ToastUtil.showShortToast(context,"已修改");
                    finish();
                }else {
                    ToastUtil.showShortToast(context,object.getString("msg"));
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
        // Only ACTION_DOWN is checked; super is called for every event, so the touch still reaches
        // the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            // 如果触摸位置在指定的View外面，则收起软键盘
            if (HideKeyBoardUtil.isShouldHideKeyboard(view, ev)) {
                HideKeyBoardUtil.hideKeyboard(view.getWindowToken(),context);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
