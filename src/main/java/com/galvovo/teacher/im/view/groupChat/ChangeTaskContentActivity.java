/*
 * Edits a task's text. The field starts with the content extra and takes focus, and saving posts
 * the taskId extra with the new text to NetPortConfig.changeTaskContent. Text that matches the
 * original is rejected locally with a toast and no request. On code 0 the screen closes; otherwise
 * the server msg is shown and the edit stays in place.
 */
package com.galvovo.teacher.im.view.groupChat;

import android.content.Context;
import android.content.Intent;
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
import com.galvovo.teacher.im.bean.StudyPlanAddUpdateContentBean;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.net.NetPostBody;
import com.galvovo.teacher.im.utils.HideKeyBoardUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.ToastUtil;

public class ChangeTaskContentActivity extends BaseActivity {

    private EditText etContent;
    /**
     * The launching intent is kept so the save handler and the request body can read content and
     * taskId from it at tap time.
     */
    private Intent intent;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_change_task_content);
        intent = getIntent();
        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        etContent = findViewById(R.id.answer_edit_content);
        Button btnSave = findViewById(R.id.btn_save);
        TextView tvTitle = findViewById(R.id.tv_title_middle);
        ibBackLeft.setImageResource(R.mipmap.icon_back);
        tvTitle.setText("修改内容");
        etContent.setText(intent.getStringExtra("content"));
        // Focus goes to the field at start; the back and save handlers clear it before leaving or
        // sending.
        etContent.requestFocus();

        ibBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etContent.clearFocus();
               finish();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etContent.clearFocus();
                // The comparison is against the original extra, not the last sent text, so typing
                // the original back counts as unchanged.
                if (intent.getStringExtra("content").equals(etContent.getText().toString())) {
                    ToastUtil.showShortToast(context, "你还未修改内容");
                } else {
                    changeTaskContent();
                }
            }
        });
    }

    private void changeTaskContent() {
        LoadingDialogUtil.show(context, "正在修改...");
        new NetPostBody() {
            @Override
            protected String body() {
                StudyPlanAddUpdateContentBean contentBean = new StudyPlanAddUpdateContentBean();
                // taskId defaults to 0 when the extra is missing, and the request is still sent
                // with that value.
                contentBean.setTaskId(intent.getIntExtra("taskId", 0));
                contentBean.setContent(etContent.getText().toString());
                return JSON.toJSONString(contentBean);
            }

            @Override
            protected String url() {
                return NetPortConfig.changeTaskContent;
            }

            @Override
            protected Context setContext() {
                return context;
            }

            @Override
            protected void respond(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                Integer code = jsonObject.getInteger("code");
                // The dialog is dismissed after parsing and before branching, so it closes on both
                // outcomes.
                LoadingDialogUtil.dismiss(context);
                if (code == 0) {
                    etContent.clearFocus();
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On finger-down, the focused view and the touch decide whether the keyboard is hidden;
        // super always gets the event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (HideKeyBoardUtil.isShouldHideKeyboard(v, ev)) {
                HideKeyBoardUtil.hideKeyboard(v.getWindowToken(), context);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

}
