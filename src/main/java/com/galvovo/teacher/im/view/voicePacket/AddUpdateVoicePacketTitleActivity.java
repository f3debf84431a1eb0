/*
 * Lets the user type a voice packet title and then either add a new packet or rename an existing
 * one, chosen by the voicePacketId intent extra. initView reads that extra, with 0 meaning add,
 * and the title extra, then sets the header and button text to match. On save, onClick checks for
 * a fast click and an empty title before calling submit. submit builds a NetGet whose URL carries
 * the encoded title and group type; its response closes the screen on code 0 and otherwise shows
 * the server message.
 */
package com.galvovo.teacher.im.view.voicePacket;

import android.net.Uri;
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
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.HideKeyBoardUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.ToastUtil;

public class AddUpdateVoicePacketTitleActivity extends BaseActivity implements View.OnClickListener {

    private int voicePacketId;
    private EditText editTitle;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_update_vocie_packet_title);
        // A missing extra defaults to 0, which selects add mode, so 0 can never be used as an id
        // to update.
        voicePacketId = getIntent().getIntExtra("voicePacketId", 0);
        findViewById(R.id.ib_more_right).setVisibility(View.GONE);
        ImageButton ibLeft = findViewById(R.id.ib_back_left);
        TextView tvTitle = findViewById(R.id.tv_title_middle);
        ibLeft.setImageResource(R.mipmap.icon_back);
        ibLeft.setOnClickListener(this);
        Button btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        editTitle = findViewById(R.id.edit_title);
        if (voicePacketId == 0) {
            tvTitle.setText("添加语音包");
            btnSave.setText("添加");
        } else {
            tvTitle.setText("修改语音包");
            btnSave.setText("修改");
        }
        // Prefills the current title when editing; without a title extra the field starts empty.
        editTitle.setText(getIntent().getStringExtra("title"));
        editTitle.requestFocus();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_back_left) {
            editTitle.clearFocus();
            finish();

        } else if (id == R.id.btn_save) {
            editTitle.clearFocus();
            // Saving continues only when FastClickUtil.isFastClick() returns true; otherwise the
            // click is dropped with no message.
            if (!FastClickUtil.isFastClick()) {
                return;
            }
            // Only a zero-length title is rejected; a title of spaces passes and is sent encoded.
            if (TextUtils.isEmpty(editTitle.getText())) {
                ToastUtil.showShortToast(context,"标题不得为空");
                return;
            }
            submit();

        }
    }

    private void submit() {
        // Shown before the request and dismissed as soon as the response arrives, before the code
        // is checked.
        LoadingDialogUtil.show(context,"正在加载...");
        new NetGet() {
            @Override
            protected String url() {
                // Add requests omit voicePackageId; updates append it after the title and type.
                // The title is encoded, so spaces, '&' and '#' stay in it.
                if (voicePacketId == 0) {
                    return NetPortConfig.addOrUpdateVoicePacket + Uri.encode(editTitle.getText().toString()) + "&type=" + UserInfo.getInstance().getGroupType();
                }else {
                    return NetPortConfig.addOrUpdateVoicePacket + Uri.encode(editTitle.getText().toString()) + "&type=" + UserInfo.getInstance().getGroupType() + "&voicePackageId=" + voicePacketId;

                }
            }

            @Override
            protected void response(String content) {
                LoadingDialogUtil.dismiss(context);
                JSONObject jsonObject = JSON.parseObject(content);
                // Code 0 means success: the toast text depends on the mode, and finish returns to
                // the previous screen.
                if (jsonObject.getInteger("code") == 0) {
                    if (voicePacketId == 0) {
                        ToastUtil.showShortToast(context,"已添加");
                    }else {
                        ToastUtil.showShortToast(context,"已修改");
                    }
                    finish();
                } else {
                    // On failure the screen stays open with the typed title, so the user can
                    // change it and save again.
                    ToastUtil.showShortToast(context,((String) jsonObject.get("msg")));
                }
            }
        }
        .setContext(context);
    }

    //    点击输入框以外区域时隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only on touch-down. The event is always passed on to super, so views still
        // receive it after the keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (HideKeyBoardUtil.isShouldHideKeyboard(v, ev)) {
                HideKeyBoardUtil.hideKeyboard(v.getWindowToken(), context);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
