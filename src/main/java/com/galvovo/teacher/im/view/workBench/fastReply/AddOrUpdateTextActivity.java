/*
 * Provides one title-and-content editor for six modes chosen by the intent's "type" extra: 1 and 2
 * add or modify a text quick reply, 3 and 4 add or modify a voice packet item, and 5 and 6 add or
 * modify summary content with the title field hidden. initView reads the intent to pre-fill the
 * fields and set the labels. A save click is validated in onClick and then handled by
 * submitFastTextReply, which picks both the JSON body and the endpoint from the same type. The
 * screen finishes only when the server replies with code 0.
 */
package com.galvovo.teacher.im.view.workBench.fastReply;

import android.content.Context;
import android.content.Intent;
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
import com.galvovo.teacher.im.bean.FastTextAddBean;
import com.galvovo.teacher.im.bean.FastTextUpdateBean;
import com.galvovo.teacher.im.bean.SummaryDetailBean;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.bean.VoicePacketDetailAddBean;
import com.galvovo.teacher.im.bean.VoicePacketDetailUpdateBean;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.net.NetPostBody;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.HideKeyBoardUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.ToastUtil;

public class AddOrUpdateTextActivity extends BaseActivity implements View.OnClickListener {

    private EditText editContent;
    private EditText editTitle;
    /**
     * Read once from the intent with a default of 0. A value outside 1 to 6 leaves the labels
     * unset and makes both body() and url() return an empty string.
     */
    private int type;
    /**
     * Kept so that submitFastTextReply can read the reply, voice packet and detail ids when the
     * request is built.
     */
    private Intent intent;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_update_fast_text);

        // The right-hand title-bar button is not used on this screen.
        findViewById(R.id.ib_more_right).setVisibility(View.GONE);

        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        TextView tvMiddle = findViewById(R.id.tv_title_middle);
        Button save = findViewById(R.id.btn_save);
        save.setOnClickListener(this);

        editContent = findViewById(R.id.answer_edit_content);
        editTitle = findViewById(R.id.answer_edit_title);

        intent = getIntent();
        type = intent.getIntExtra("type", 0);
        // For add modes these extras are usually absent; a null leaves the field empty.
        editContent.setText(intent.getStringExtra("content"));
        editTitle.setText(intent.getStringExtra("title"));

        ibBackLeft.setImageResource(R.mipmap.icon_back);
        ibBackLeft.setOnClickListener(this);

        // Odd types are add modes and even types are modify modes; the button text and the success
        // toast in respond follow the same split.
        if (type == 1) {
            tvMiddle.setText("添加文本快捷回复");
            save.setText("添加");
            editTitle.requestFocus();
        } else if (type == 2) {
            tvMiddle.setText("修改文本快捷回复");
            save.setText("修改");
            editTitle.requestFocus();
        } else if (type == 3) {
            tvMiddle.setText("添加语音包内容");
            save.setText("添加");
            editTitle.requestFocus();
        } else if (type == 4) {
            tvMiddle.setText("修改标题或内容");
            save.setText("修改");
            editTitle.requestFocus();
        } else if (type == 5) {
            tvMiddle.setText("添加总结内容");
            save.setText("添加");
            // Summary modes send only content, so the title field is hidden and focus goes to the
            // content field.
            editTitle.setVisibility(View.GONE);
            editContent.requestFocus();
        } else if (type == 6) {
            tvMiddle.setText("修改总结内容");
            save.setText("修改");
            editTitle.setVisibility(View.GONE);
            editContent.requestFocus();
        }


    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back_left:
                editContent.clearFocus();
                editTitle.clearFocus();
                finish();
                break;
            case R.id.btn_save:
                editContent.clearFocus();
                editTitle.clearFocus();
                // Focus is cleared before the throttle check, so even a rejected rapid click drops
                // focus from both fields.
                if (!FastClickUtil.isFastClick()) {
                    return;
                }
                // Summary modes skip the emptiness check, so empty content can be submitted. In
                // the other modes the request is blocked only when both title and content are
                // empty, so either one alone is enough.
                if (type == 5 || type == 6) {
                    submitFastTextReply();
                } else {
                    if (TextUtils.isEmpty(editContent.getText()) && TextUtils.isEmpty(editTitle.getText())) {
                        ToastUtil.showShortToast(context, "标题或内容不得为空");
                    } else {
                        submitFastTextReply();
                    }
                }

                break;

        }
    }

    private void submitFastTextReply() {
        // Shown before the request object is created and dismissed in respond.
        LoadingDialogUtil.show(context, "正在加载...");
        new NetPostBody() {

            @Override
            protected String body() {
                // Text quick replies use the user's group type, while voice packet and summary
                // bodies always send type 1. Modes 2 and 4 also send the ids of the item being
                // edited, which default to 0 when the extra is missing.
                if (type == 1) {
                    FastTextAddBean bean = new FastTextAddBean();
                    bean.setType(UserInfo.getInstance().getGroupType());
                    bean.setTitle(editTitle.getText().toString());
                    bean.setContent(editContent.getText().toString());
                    return JSON.toJSONString(bean);
                } else if (type == 2) {
                    FastTextUpdateBean bean = new FastTextUpdateBean();
                    bean.setType(UserInfo.getInstance().getGroupType());
                    bean.setTitle(editTitle.getText().toString());
                    bean.setContent(editContent.getText().toString());
                    bean.setTextQuickReplyId(intent.getIntExtra("replyId", 0));
                    return JSON.toJSONString(bean);
                } else if (type == 3) {
                    VoicePacketDetailAddBean bean = new VoicePacketDetailAddBean();
                    bean.setType(1);
                    bean.setVoicePackageId(intent.getIntExtra("voicePacketId", 0));
                    bean.setTitle(editTitle.getText().toString());
                    bean.setContent(editContent.getText().toString());
                    return JSON.toJSONString(bean);
                } else if (type == 4) {
                    VoicePacketDetailUpdateBean bean = new VoicePacketDetailUpdateBean();
                    bean.setType(1);
                    bean.setVoicePackageId(intent.getIntExtra("voicePacketId", 0));
                    bean.setVoicePackageDetailId(intent.getIntExtra("voicePacketDetailId", 0));
                    bean.setTitle(editTitle.getText().toString());
                    bean.setContent(editContent.getText().toString());
                    return JSON.toJSONString(bean);
                } else if (type == 5 || type == 6) {
                    SummaryDetailBean bean = new SummaryDetailBean();
                    bean.setSummaryId(getIntent().getIntExtra("summaryId", 0));
                    // A detailId of 0, which is also the default for a missing extra, is sent as
                    // null. For example, mode 5 without a detailId sends null, and mode 6 with
                    // detailId 7 sends 7.
                    bean.setDetailId(getIntent().getIntExtra("detailId", 0) == 0 ? null : getIntent().getIntExtra("detailId", 0));
                    bean.setType(1);
                    bean.setContent(editContent.getText().toString());
                    return JSON.toJSONString(bean);
                }
                return "";
            }

            @Override
            protected String url() {
                // Each pair of add and modify modes shares one endpoint, so only the body tells
                // them apart. Modes 3 and 4 both post to addVoicePacketDetail.
                if (type == 1 || type == 2) {
                    return NetPortConfig.updateOrAddTextQuickReply;
                } else if (type == 3 || type == 4) {
                    return NetPortConfig.addVoicePacketDetail;
                } else if (type == 5 || type == 6) {
                    return NetPortConfig.addOrUpdateSummaryDetail;
                }
                return "";
            }

            @Override
            protected void respond(String content) {
                LoadingDialogUtil.dismiss(context);
                JSONObject object = JSON.parseObject(content);
                // On code 0 the toast reports "added" for modes 1, 3 and 5 and "modified" for the
                // rest.
                if ((Integer) object.get("code") == 0) {
                    if (type == 1 || type == 3 || type == 5) {
                        ToastUtil.showShortToast(context, "已添加");
                    } else {
                        ToastUtil.showShortToast(context, "已修改");
                    }

                    // The screen closes only on success; on failure the server message is shown
                    // and the typed text stays for another attempt.
                    finish();
                } else {
                    ToastUtil.showShortToast(context, (String) object.get("msg"));
                }
            }

            @Override
            protected Context setContext() {
                return context;
            }
        };
    }


    /**
     * On each ACTION_DOWN, HideKeyBoardUtil decides from the focused view and the touch whether to
     * hide the keyboard. The event is always passed on to super, so normal touch handling is
     * unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (HideKeyBoardUtil.isShouldHideKeyboard(v, ev)) {
                HideKeyBoardUtil.hideKeyboard(v.getWindowToken(), context);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
