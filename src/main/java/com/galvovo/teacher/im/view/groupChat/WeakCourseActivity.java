/*
 * Loads one student's weak-course text for a group account passed in the intent, lets the teacher
 * edit it, and saves it back. initData calls getData. Its NetGet response stores studentInfoId and
 * fills etPlan. The update button later posts that id with the field's current text as JSON, and
 * it closes the screen when the server answers code 0. Because getData writes into etPlan,
 * initView must set etPlan before the load response arrives.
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
import com.galvovo.teacher.im.bean.WeakClassBean;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.net.NetPostBody;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.HideKeyBoardUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.ToastUtil;

public class WeakCourseActivity extends BaseActivity {

    private EditText etPlan;
    /**
     * Server id of the student, set only by a successful load. As an int field it holds 0 until
     * then, and the save request identifies the student by it.
     */
    private int studentInfoId;

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_weak_course);
        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        ibBackLeft.setImageResource(R.mipmap.icon_back);
        ibBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etPlan = findViewById(R.id.edit_plan);
        TextView tvTitleMiddle = findViewById(R.id.tv_title_middle);
        tvTitleMiddle.setText("补弱课");
        Button btnUpdate = findViewById(R.id.btn_update);
        btnUpdate.setVisibility(View.VISIBLE);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps for which FastClickUtil.isFastClick returns false are dropped before any
                // request is built.
                if (!FastClickUtil.isFastClick()) {
                    return;
                }
                etPlan.clearFocus();
                updateStudentInfo();
            }
        });
    }

    /**
     * 按群账号获取学生信息
     */
    private void getData() {
        LoadingDialogUtil.show(context, "正在加载...");
        new NetGet() {
            @Override
            protected String url() {
                // The group account comes from the intent extra groupAccount and is appended as
                // is, except for two escapes: @ becomes %40 and # becomes %23, so a # is not read
                // as the start of a URL fragment. For example, a@b#c is sent as a%40b%23c. No
                // other characters are escaped.
                return NetPortConfig.getStudentMessage + getIntent().getStringExtra("groupAccount").replace("@", "%40").replace("#", "%23");
            }

            @Override
            protected void response(String content) {
                LoadingDialogUtil.dismiss(context);
                // A null content ends the load with a toast and leaves etPlan and studentInfoId
                // unchanged.
                if (null == content) {
                    ToastUtil.showShortToast(context, "无数据");
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(content);
                // The response is first checked as a generic JSON object, so a missing studentInfo
                // key stops here, before the typed parse reads getStudentInfo().
                if (jsonObject.get("studentInfo") == null) {
                    ToastUtil.showShortToast(context, "未能获取学生信息 studentInfo is null");
                    return;
                }
                StudentConditionBean studentConditionBean = JSON.parseObject(content, StudentConditionBean.class);
                studentInfoId = studentConditionBean.getStudentInfo().getStudentInfoId();
                etPlan.setText(studentConditionBean.getStudentInfo().getWeakCourse());
            }
        }.setContext(context);
    }


    /**
     * 修改信息
     */
    private void updateStudentInfo() {
        LoadingDialogUtil.show(context, "正在修改...");
        WeakClassBean body = new WeakClassBean();
        body.setStudentInfoId(studentInfoId);
        body.setWeakCourse(etPlan.getText().toString());
        new NetPostBody() {
            @Override
            protected String body() {
                return JSON.toJSONString(body);
            }

            @Override
            protected String url() {
                return NetPortConfig.updateWeakCourseSave;
            }

            @Override
            protected void respond(String content) {
                LoadingDialogUtil.dismiss(context);
                JSONObject jsonObject = JSONObject.parseObject(content);
                // Only code 0 counts as saved and finishes the activity. Any other code keeps the
                // screen open and shows the server's msg as a toast.
                if (jsonObject.getInteger("code") == 0) {
                    ToastUtil.showShortToast(context, "已修改");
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Only ACTION_DOWN is inspected, and HideKeyBoardUtil decides from the focused view
            // and the touch whether to hide the keyboard. The event always continues to super, so
            // normal touch handling is unchanged.
            if (HideKeyBoardUtil.isShouldHideKeyboard(v, ev)) {
                HideKeyBoardUtil.hideKeyboard(v.getWindowToken(), context);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
