/*
 * Lets the user view and edit a student's overall plan for the group in the "groupAccount" extra:
 * real name, begin and end dates, study target and plan text. initData calls getData, which loads
 * the saved values and fills the fields. initView wires two date pickers and the update button,
 * which runs initStudentInfo. initStudentInfo checks every field, posts them, and closes the
 * screen on success. dispatchTouchEvent hides the soft keyboard on a touch-down when
 * HideKeyBoardUtil decides it should.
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
import com.bigkoo.pickerview.TimePickerView;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.bean.StudentConditionBean;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.net.NetPostMap;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.HideKeyBoardUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class IntegratedPlanningActivity extends BaseActivity {
    private EditText etRealName,etStudyTarget, etPlan;
    private TextView tvBeginTime, tvEndTime;
    /**
     * Set only when the reply contains studentInfo, and used only to fill the fields.
     */
    private StudentConditionBean studentConditionBean;
    private int adminType;

    @Override
    protected void initData() {
        // Loaded once when the screen is set up, not on every resume.
        getData();
    }

    private void getData() {
        LoadingDialogUtil.show(context, "正在加载...");
        new NetGet() {
            @Override
            protected String url() {
                // @ and # are replaced with the percent escapes %40 and %23 so the account
                // survives in the query string, where a raw # would begin a URL fragment. For
                // example, "a@b#c" becomes "a%40b%23c".
                return NetPortConfig.getStudentMessage + getIntent().getStringExtra("groupAccount").replace("@", "%40").replace("#", "%23");
            }

            @Override
            protected void response(String json) {
                LoadingDialogUtil.dismiss(context);
                if (json == null) {
                    // A null reply shows a "no data" toast and leaves every field as it was.
                    ToastUtil.showShortToast(context, "无数据");
                } else {
                    JSONObject jsonObject = JSON.parseObject(json);
                    // Checking the raw JSON first means the getStudentInfo() calls below run only
                    // when that object is present.
                    if (jsonObject.get("studentInfo") == null) {
                        ToastUtil.showShortToast(context, "未能获取学生信息"+" studentInfo is null");
                        return;
                    }
                    studentConditionBean = JSON.parseObject(json, StudentConditionBean.class);
                    // Each field is overwritten only when the server value is non-empty. Otherwise
                    // the view keeps whatever text it already had.
                    if(!TextUtils.isEmpty(studentConditionBean.getStudentInfo().getPlan())){
                        etPlan.setText(studentConditionBean.getStudentInfo().getPlan());
                    }
                    if(!TextUtils.isEmpty(studentConditionBean.getStudentInfo().getRealName())){
                        etRealName.setText(studentConditionBean.getStudentInfo().getRealName());
                    }
                    if (!TextUtils.isEmpty(studentConditionBean.getStudentInfo().getBeginTime())) {
                        // A value holding a space keeps only the part before the first space. A
                        // date followed by a time therefore shows just the date, matching the
                        // yyyy-MM-dd text the pickers write.
                        if (studentConditionBean.getStudentInfo().getBeginTime().contains(" ")) {
                            String[] dateParts = studentConditionBean.getStudentInfo().getBeginTime().split(" ");
                            tvBeginTime.setText(dateParts[0]);
                        } else
                            tvBeginTime.setText(studentConditionBean.getStudentInfo().getBeginTime());
                    }
                    if (!TextUtils.isEmpty(studentConditionBean.getStudentInfo().getEndTime())) {
                        if (studentConditionBean.getStudentInfo().getEndTime().contains(" ")) {
                            String[] dateParts = studentConditionBean.getStudentInfo().getEndTime().split(" ");
                            tvEndTime.setText(dateParts[0]);
                        } else
                            tvEndTime.setText(studentConditionBean.getStudentInfo().getEndTime());
                    }
                    if (!TextUtils.isEmpty(studentConditionBean.getStudentInfo().getStudyTarget())) {
                        etStudyTarget.setText(studentConditionBean.getStudentInfo().getStudyTarget());
                    }
                }
            }
        }.setContext(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_integarted_planning);
        ImageButton leftButton = findViewById(R.id.ib_back_left);
        leftButton.setImageResource(R.mipmap.icon_back);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etRealName = findViewById(R.id.edit_real_name);
        etStudyTarget = findViewById(R.id.edit_study_target);
        etPlan = findViewById(R.id.edit_plan);
        tvBeginTime = findViewById(R.id.tv_begin_time);
        tvEndTime = findViewById(R.id.tv_end_time);
        TextView title = findViewById(R.id.tv_title_middle);
        title.setText("整体计划");
        Button button = findViewById(R.id.btn_update);
        tvBeginTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new day-precision picker that opens on today's date, not on
                // the date already shown. The chosen day is written as yyyy-MM-dd.
                TimePickerView timePickerView = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
                timePickerView.setTime(new Date());
                timePickerView.setCancelable(true);
                timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
                        tvBeginTime.setText(formatDate.format(date));
                    }
                });
                timePickerView.show();
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the begin picker but writes to the end-date field.
                TimePickerView timePickerView = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
                timePickerView.setTime(new Date());
                timePickerView.setCancelable(true);
                timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
                        tvEndTime.setText(formatDate.format(date));
                    }
                });
                timePickerView.show();
            }
        });
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止重复点击
                if (!FastClickUtil.isFastClick()) {
                    return;
                }
                etRealName.clearFocus();
                etStudyTarget.clearFocus();
                etPlan.clearFocus();
                // Fields are checked and sent only after the fast-click guard above lets the tap
                // through.
                initStudentInfo();
            }
        });
    }

    /**
     * Checks run in a fixed order: group account, name, begin date, end date, target, then plan.
     * The first failure shows one toast and stops. Text equal to a field's prompt string counts as
     * empty, the same as blank text.
     */
    private void initStudentInfo() {
        if (TextUtils.isEmpty(getIntent().getStringExtra("groupAccount"))) {
            ToastUtil.showShortToast(context, "groupAccount is null");
            return;
        }
        String realName = "请输入姓名";
        String beginTime = "请选择开始时间";
        String endTime = "请选择结束时间";
        String target = "请输入学习目标";
        String plan = "请输入整体计划";
        if (TextUtils.isEmpty(etRealName.getText()) || etRealName.getText().toString().equals(realName)) {
            ToastUtil.showShortToast(context, "请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(tvBeginTime.getText()) || tvBeginTime.getText().equals(beginTime)) {
            ToastUtil.showShortToast(context, "请选择开始时间");
            return;
        }
        if (TextUtils.isEmpty(tvEndTime.getText()) || tvEndTime.getText().equals(endTime)) {
            ToastUtil.showShortToast(context, "请选择结束时间");
            return;
        }
        if (TextUtils.isEmpty(etStudyTarget.getText()) || etStudyTarget.getText().toString().equals(target)) {
            ToastUtil.showShortToast(context, "请输入学习目标");
            return;
        }
        if (TextUtils.isEmpty(etPlan.getText()) || etPlan.getText().toString().equals(plan)) {
            ToastUtil.showShortToast(context, "请输入整体计划");
            return;
        }
        // The dialog is dismissed in the initData callback below, whether or not the save
        // succeeded.
        LoadingDialogUtil.show(context, "正在修改...");
        new NetPostMap() {
            @Override
            protected Map<String, String> body() {
                Map<String, String> params = new HashMap<>();
                // Both dates are sent as the yyyy-MM-dd text shown in the fields, under the keys
                // beginDate and endDate.
                params.put("groupAccount", getIntent().getStringExtra("groupAccount"));
                params.put("realName", etRealName.getText().toString());
                params.put("beginDate", tvBeginTime.getText().toString());
                params.put("endDate", tvEndTime.getText().toString());
                params.put("studyTarget", etStudyTarget.getText().toString());
                params.put("plan", etPlan.getText().toString());
                return params;
            }

            @Override
            protected String url() {
                return NetPortConfig.initStudentPlan;
            }

            @Override
            protected void initData(String json) {
                LoadingDialogUtil.dismiss(context);
                // json is null when the request failed; the screen stays open.
                if (json == null) {
                    return;
                }
                JSONObject object = JSON.parseObject(json);
                // Code 0 closes the screen after the toast. Any other code shows the server's msg
                // and keeps the screen open so the user can edit and retry.
                if (object.getInteger("code") == 0) {
                    ToastUtil.showShortToast(context, "已修改");
                    finish();
                } else {
                    ToastUtil.showShortToast(context, object.getString("msg"));
                }
            }

            @Override
            protected Context setContext() {
                return context;
            }
        };
    }

    /**
     * 隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on ACTION_DOWN, so it runs once per gesture. The super call always follows, so
        // the touch still reaches the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (HideKeyBoardUtil.isShouldHideKeyboard(v, ev)) {
                HideKeyBoardUtil.hideKeyboard(v.getWindowToken(), context);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
