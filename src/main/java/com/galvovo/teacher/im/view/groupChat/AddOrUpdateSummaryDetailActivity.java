/*
 * Screen that creates or edits one content entry of a summary. The summaryId, detailId and
 * prefilled content arrive as intent extras. A detailId of 0, which is also the default when that
 * extra is missing, switches the title and button to the add wording. Saving posts the box text as
 * a SummaryDetailBean JSON body, and the screen closes once the server answers with code 0.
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
import com.galvovo.teacher.im.bean.SummaryDetailBean;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.net.NetPostBody;
import com.galvovo.teacher.im.utils.HideKeyBoardUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.ToastUtil;

/**
 * 新增或修改总结内容
 */
public class AddOrUpdateSummaryDetailActivity extends BaseActivity {
    private String content;
    private int summaryId;
    private int detailId;
    private EditText editContent;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_or_update_summary_detail);
        content = getIntent().getStringExtra("content");
        summaryId = getIntent().getIntExtra("summaryId", 0);
        detailId = getIntent().getIntExtra("detailId", 0);
        findViewById(R.id.ib_more_right).setVisibility(View.GONE);
        ImageButton ibLeftBack = findViewById(R.id.ib_back_left);
        TextView tvTitleMiddle = findViewById(R.id.tv_title_middle);
        Button btnSave = findViewById(R.id.btn_save);
        editContent = findViewById(R.id.answer_edit_content);
        editContent.requestFocus();
        // A missing content extra gives null here, which TextView displays as an empty box.
        editContent.setText(content);
        tvTitleMiddle.setText(detailId == 0 ? "新增内容" : "修改内容");
        btnSave.setText(detailId == 0 ? "新增" : "修改");
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        ibLeftBack.setImageResource(R.mipmap.icon_back);
        ibLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editContent.clearFocus();
                finish();
            }
        });
    }

    /**
     * Builds a new bean from the current fields on every save tap, with the type fixed at 1.
     */
    private void submit() {
        LoadingDialogUtil.show(context, "正在提交...");
        SummaryDetailBean summaryDetailBean = new SummaryDetailBean();
        summaryDetailBean.setType(1);
        summaryDetailBean.setSummaryId(summaryId);
        // Zero becomes null, and fastjson leaves null fields out by default, so the body for a new
        // entry carries no detailId.
        summaryDetailBean.setDetailId(detailId == 0 ? null : detailId);
        // The text is sent exactly as typed; an empty box is submitted too.
        summaryDetailBean.setContent(editContent.getText().toString());
        new NetPostBody() {
            @Override
            protected String body() {
                return JSON.toJSONString(summaryDetailBean);
            }

            @Override
            protected String url() {
                return NetPortConfig.addOrUpdateSummaryDetail;
            }

            @Override
            protected void respond(String response) {
                LoadingDialogUtil.dismiss(context);
                // The dialog was already dismissed above, so a null response just leaves the
                // screen open.
                if (response == null) return;
                JSONObject jsonObject = JSON.parseObject(response);
                // Any nonzero code keeps the screen and its text, so the user can submit again
                // after reading the server message.
                if (jsonObject.getInteger("code") == 0) {
                    ToastUtil.showShortToast(context, "已提交");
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
        // whether to hide the keyboard; super still receives every event.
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
