/*
 * Moves a task to another day. The label starts with the date extra, a year-month-day picker
 * replaces it with the chosen day formatted yyyy-MM-dd, and saving posts the taskId extra with the
 * label text to NetPortConfig.changeTaskDate. The date goes out as that string, not as a Date. On
 * code 0 the screen closes; otherwise the server msg is shown.
 */
package com.galvovo.teacher.im.view.groupChat;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.TimePickerView;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.bean.StudyPlanUpdateDateBean;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.net.NetPostBody;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChangeTaskDateActivity extends BaseActivity {

    private TextView tvDate;
    private TimePickerView pvTime;
    /**
     * Read once from the intent, with 0 when the extra is absent.
     */
    private int taskId;
    private String date;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_change_study_date);

        taskId = getIntent().getIntExtra("taskId",0);
        date = getIntent().getStringExtra("date");

        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        TextView tvTitle = findViewById(R.id.tv_title_middle);
        tvDate = findViewById(R.id.tv_date);
        tvDate.setText(date);
        Button btnSave = findViewById(R.id.btn_save);
        ibBackLeft.setImageResource(R.mipmap.icon_back);
        tvTitle.setText("修改日期");

        ibBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Save sends whatever the label shows, including the initial extra when no day was picked.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTaskDate(tvDate.getText().toString());
            }
        });

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pvTime is assigned by initTimePickerView at the end of initView, before any tap
                // can reach this handler.
                pvTime.show();
            }
        });
        initTimePickerView();
    }

    /**
     * The picker opens at today's date whatever the task's current date is, and the show call here
     * opens it as soon as the screen is built.
     */
    private void initTimePickerView() {
        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setTime(new Date());
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Only the label changes and no field keeps the Date, so the request reads the day
                // back from the label text.
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                tvDate.setText(sf.format(date));
            }
        });
        pvTime.show();
    }

    /**
     * Inside body(), the parameter shadows the date field.
     */
    private void changeTaskDate(String date) {
        LoadingDialogUtil.show(context, "正在修改...");
        new NetPostBody() {
            @Override
            protected String body() {
                StudyPlanUpdateDateBean updateBean = new StudyPlanUpdateDateBean();
                updateBean.setTaskId(taskId);
                updateBean.setDate(date);
                return JSON.toJSONString(updateBean);
            }

            @Override
            protected String url() {
                return NetPortConfig.changeTaskDate;
            }

            @Override
            protected Context setContext() {
                return context;
            }

            @Override
            protected void respond(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                Integer code = jsonObject.getInteger("code");
                // The dialog is dismissed before branching, so it closes on both success and
                // failure.
                LoadingDialogUtil.dismiss(context);
                if (code == 0) {
                    finish();
                } else {
                    ToastUtil.showShortToast(context, jsonObject.getString("msg"));
                }
            }
        };
    }

    @Override
    protected void initData() {

    }

}
