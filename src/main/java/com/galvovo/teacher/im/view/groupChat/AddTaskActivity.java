/*
 * Adds one study-plan task in one of two modes, chosen by the fixedTime intent extra. In fixed
 * mode the task id and date come from the intent, the date label cannot be tapped, and the typed
 * content is posted to NetPortConfig.addTask. Otherwise the group account comes from the intent, a
 * year-month-day picker fills addTaskDate and the label, and group, date and content are posted to
 * NetPortConfig.addNewTask. Both requests show a loading dialog that respond dismisses, toast the
 * server msg, and close the screen when code is 0.
 */
package com.galvovo.teacher.im.view.groupChat;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.TimePickerView;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.bean.StudyPlanAddTaskBean;
import com.galvovo.teacher.im.bean.StudyPlanAddUpdateContentBean;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.net.NetPostBody;
import com.galvovo.teacher.im.utils.HideKeyBoardUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.LogUtils;
import com.galvovo.teacher.im.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AddTaskActivity extends BaseActivity {

    private EditText editContent;

    /**
     * Sent as taskDate; it is assigned only in the picker callback, so it stays null until the
     * user picks a day.
     */
    private Date addTaskDate;
    private String groupAccount;
    private TimePickerView pvTime;
    private TextView tvDate;
    /**
     * Read once in initView from the intent; it decides which request the add button sends and
     * whether the picker is built at all.
     */
    private boolean fixedTime;
    /**
     * Used only by the fixed-time request; it stays 0 unless the intent carries a nonzero taskId
     * and a non-empty date.
     */
    private int taskId;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_task);

        ImageButton ibBack = findViewById(R.id.ib_back_left);
        TextView tvTitle = findViewById(R.id.tv_title_middle);
        tvDate = findViewById(R.id.tv_date);
        editContent = findViewById(R.id.answer_edit_content);
        Button btnAdd = findViewById(R.id.btn_add);

        tvTitle.setText("添加计划");
        ibBack.setImageResource(R.mipmap.icon_back);

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The taskId and date checks only show a toast; when either fails the screen still opens,
        // with taskId left at 0 and the label keeping its layout text.
        if (getIntent() != null) {
            fixedTime = getIntent().getBooleanExtra("fixedTime", false);
            if (fixedTime) {
                if (getIntent().getIntExtra("taskId", 0)==0) {
                    ToastUtil.showShortToast(context, "taskId is null");
                } else if (getIntent().getStringExtra("date").isEmpty()) {
                    ToastUtil.showShortToast(context, "beginDate is null");
                } else {
                    taskId = getIntent().getIntExtra("taskId", 0);
                    tvDate.setText(getIntent().getStringExtra("date"));
                }
            } else {
                groupAccount = getIntent().getStringExtra("groupAccount");
            }
        }

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is cleared and the soft keyboard hidden before any check, so the keyboard
                // closes even when validation fails.
                editContent.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                // Checks run in order: empty content stops everything, fixed mode needs no date,
                // and non-fixed mode needs the label to show a picked date.
                if (editContent.getText().toString().isEmpty()) {
                    ToastUtil.showShortToast(context, "请输入内容");
                } else if (fixedTime) {//固定时间
                    addFixedTimeTask();
                } else if (!TextUtils.isEmpty(tvDate.getText().toString())) {
                    addTask();
                } else {
                    ToastUtil.showShortToast(context, "请选择时间");
                }

            }
        });

        // Relies on fixedTime having been read from the intent above; in fixed mode the label gets
        // no click listener and pvTime is never created.
        if (!fixedTime) {//非固定时间选择
            tvDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editContent.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                    pvTime.show();
                }
            });
            // initTimePickerView also calls show, so the picker opens as soon as the non-fixed
            // screen is built.
            initTimePickerView();
        }
    }

    /**
     * Reached only when the date label is non-empty; posts the group account, the picked Date and
     * the content, and nothing further is called on the NetPostBody after it is constructed.
     */
    private void addTask() {
        LoadingDialogUtil.show(context, "正在添加...");
        new NetPostBody() {
            @Override
            protected String body() {
                StudyPlanAddTaskBean studyPlanAddTaskBean = new StudyPlanAddTaskBean();
                studyPlanAddTaskBean.setGroupAccount(groupAccount);
                studyPlanAddTaskBean.setTaskDate(addTaskDate);
                studyPlanAddTaskBean.setContent(editContent.getText().toString());
                LogUtils.i("addTask", JSON.toJSONString(studyPlanAddTaskBean));
                return JSON.toJSONString(studyPlanAddTaskBean);
            }

            @Override
            protected String url() {
                return NetPortConfig.addNewTask;
            }

            @Override
            protected Context setContext() {
                return context;
            }

            @Override
            protected void respond(String response) {
                LoadingDialogUtil.dismiss(context);
                JSONObject jsonObject = JSONObject.parseObject(response);
                Integer code = jsonObject.getInteger("code");
                ToastUtil.showShortToast(context, jsonObject.getString("msg"));
                // Code 0 closes the screen; any other code leaves the screen and the typed content
                // in place.
                if (code == 0) {
                    finish();
                }
            }
        };
    }


    /**
     * Sends only the intent's task id and the content; no date goes out in fixed mode.
     */
    private void addFixedTimeTask() {
        LoadingDialogUtil.show(context, "正在添加...");
        new NetPostBody() {
            @Override
            protected String body() {
                StudyPlanAddUpdateContentBean addTaskBean = new StudyPlanAddUpdateContentBean();
                addTaskBean.setTaskId(taskId);
                addTaskBean.setContent(editContent.getText().toString());
                return JSON.toJSONString(addTaskBean);
            }

            @Override
            protected String url() {
                return NetPortConfig.addTask;
            }

            @Override
            protected Context setContext() {
                return context;
            }

            @Override
            protected void respond(String response) {
                LoadingDialogUtil.dismiss(context);
                JSONObject jsonObject = JSONObject.parseObject(response);
                Integer code = jsonObject.getInteger("code");
                ToastUtil.showShortToast(context, jsonObject.getString("msg"));
                if (code == 0) {
                    finish();
                }
            }
        };
    }

    @Override
    protected void initData() {

    }

    /**
     * The picker starts at the current day. Its callback stores the full Date for the request and
     * shows the day as yyyy-MM-dd, which makes the label non-empty and lets addTask be reached.
     */
    private void initTimePickerView() {
        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setTime(new Date());
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                addTaskDate = date;
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                tvDate.setText(sf.format(date));
            }
        });
        pvTime.show();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, HideKeyBoardUtil decides from the focused view and the touch
        // whether to hide the keyboard; the event always goes on to super, so normal touch
        // handling is unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (HideKeyBoardUtil.isShouldHideKeyboard(v, ev)) {
                HideKeyBoardUtil.hideKeyboard(v.getWindowToken(), context);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
