/*
 * Edits a title and content pair and posts it to the server as one of four requests chosen by the
 * "type" extra: add or update a text quick reply, or add or update a voice packet entry. initView
 * fills both fields from the intent and sets the screen title and button label for the type. The
 * save button passes a click-rate check and requires at least one non-empty field before
 * submitting. submitFastTextReply builds the JSON body and URL from the same type, shows a loading
 * dialog, and on code 0 shows a toast and closes, otherwise shows the server's msg. A touch
 * outside the focused field can hide the keyboard.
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
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.bean.VoicePacketDetailAddBean;
import com.galvovo.teacher.im.bean.VoicePacketDetailUpdateBean;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.net.NetPostBody;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.HideKeyBoardUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.ToastUtil;

/**
 * 更新或者添加修改快捷回复的界面
 *
 */
public class UpdateOrAddFastTextActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Kept so the submit step can read the reply id, voice packet id and detail id extras long after
   * initView.
   */
  private Intent intent;
  private EditText editContent;
  private EditText editTitle;
  /**
   * Read once in initView and compared again in body, url and respond, so all four stay in step
   * for one value.
   */
  private String type;

  @Override
  protected void initView() {
    setContentView(R.layout.activity_update_fast_text);
    findViewById(R.id.ib_more_right).setVisibility(View.GONE);

    ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
    TextView tvTitle = findViewById(R.id.tv_title_middle);
    Button btnSave = findViewById(R.id.btn_save);
    btnSave.setOnClickListener(this);

    editContent = findViewById(R.id.answer_edit_content);
    editTitle = findViewById(R.id.answer_edit_title);
    intent = getIntent();
    type = intent.getStringExtra("type");

    //默认显示已有的问题标题和内容
    editContent.setText(intent.getStringExtra("content"));
    editTitle.setText(intent.getStringExtra("title"));

    editTitle.requestFocus();

    // Any type other than these four keeps the layout's default title and button text.
    if (type.equals("add")) {
      //添加模板
      tvTitle.setText("添加文本快捷回复");
      btnSave.setText("添加");

    } else if (type.equals("update")) {
      //修改
      tvTitle.setText("修改文本快捷回复");
      btnSave.setText("修改");
    } else if (type.equals("voicePacketDetailUpdate")) {
      tvTitle.setText("修改标题或内容");
      btnSave.setText("修改");
    }else if(type.equals("voicePacketDetailAdd")) {
      tvTitle.setText("添加语音包内容");
      btnSave.setText("添加");
    }
    ibBackLeft.setImageResource(R.mipmap.icon_back);
    ibBackLeft.setOnClickListener(this);

  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ib_back_left:
        editContent.clearFocus();
        editTitle.clearFocus();
        finish();
        break;
      case R.id.btn_save:
        editContent.clearFocus();
        editTitle.clearFocus();
        // A false result from FastClickUtil drops the tap before any field check or request.
        if (!FastClickUtil.isFastClick()) {
          return;
        }
        // Blocks only when both fields are empty; a save with just a title or just content still
        // goes through.
        if (TextUtils.isEmpty(editContent.getText()) && TextUtils.isEmpty(editTitle.getText())) {
          ToastUtil.showShortToast(context, "标题或内容不得为空");
          return;
        }

        submitFastTextReply();
        break;
    }
  }

  /**
   * 提交文本快捷回复的修改提交或新增提交
   */
  private void submitFastTextReply() {
    LoadingDialogUtil.show(context, "正在加载...");
    // The anonymous NetPostBody is the only step here; its body, url and respond overrides each
    // branch on the same type value.
    new NetPostBody() {
      @Override
      protected String body() {
        if (type.equals("add")) {
          //添加
          FastTextAddBean addBean = new FastTextAddBean();
          // Text quick replies take their type from the user's group type, while both voice packet
          // requests send a fixed 1.
          addBean.setType(UserInfo.getInstance().getGroupType());
          addBean.setTitle(editTitle.getText().toString());
          addBean.setContent(editContent.getText().toString());
          return JSON.toJSONString(addBean);
        }
        if (type.equals("update")) {
          //修改
          FastTextUpdateBean updateBean = new FastTextUpdateBean();
          updateBean.setType(UserInfo.getInstance().getGroupType());
          updateBean.setTitle(editTitle.getText().toString());
          updateBean.setContent(editContent.getText().toString());
          // getIntExtra gives 0 when the starting intent has no "replyId".
          updateBean.setTextQuickReplyId(intent.getIntExtra("replyId", 0));
          return JSON.toJSONString(updateBean);
        }
        if (type.equals("voicePacketDetailAdd")) {
          //添加语音包内容
          VoicePacketDetailAddBean addBean = new VoicePacketDetailAddBean();
          addBean.setType(1);
          addBean.setVoicePackageId(intent.getIntExtra("voicePacketId",0));
          addBean.setTitle(editTitle.getText().toString());
          addBean.setContent(editContent.getText().toString());
          return JSON.toJSONString(addBean);
        }
        if (type.equals("voicePacketDetailUpdate")) {
          //修改语音包内容
          VoicePacketDetailUpdateBean updateBean = new VoicePacketDetailUpdateBean();
          updateBean.setType(1);
          updateBean.setVoicePackageId(intent.getIntExtra("voicePacketId",0));
          updateBean.setVoicePackageDetailId(intent.getIntExtra("voicePacketDetailId",0));
          updateBean.setTitle(editTitle.getText().toString());
          updateBean.setContent(editContent.getText().toString());
          return JSON.toJSONString(updateBean);
        }
        // A type outside the four yields an empty body here and an empty URL below.
        return "";
      }

      @Override
      protected String url() {
        String url = "";
        if (type.equals("add") || type.equals("update")) {
          url = NetPortConfig.updateOrAddTextQuickReply;
        }
        if (type.equals("voicePacketDetailAdd") || type.equals("voicePacketDetailUpdate")) {
          // Voice packet add and update share one endpoint; the update body differs only by also
          // carrying the detail id.
          url = NetPortConfig.addVoicePacketDetail;
        }
        return url;
      }

      @Override
      protected void respond(String json) {
        // The loading dialog is dismissed before parsing, so it closes on both the success and the
        // error branch.
        LoadingDialogUtil.dismiss(context);
        JSONObject jsonObject = JSON.parseObject(json);
        if ((int) jsonObject.get("code") == 0) {
          // The two add types get the "added" toast, and both update types get the "modified" one.
          if (type.equals("add") || type.equals("voicePacketDetailAdd")) {
            ToastUtil.showShortToast(context, "已添加");
          } else {
            ToastUtil.showShortToast(context, "已修改");
          }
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
  protected void initData() {

  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Only the finger-down action is checked. HideKeyBoardUtil decides from the focused view and
    // the event whether to hide the keyboard, and the event is still passed on so the tap reaches
    // its target.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();
      if (HideKeyBoardUtil.isShouldHideKeyboard(v, ev)) {
        HideKeyBoardUtil.hideKeyboard(v.getWindowToken(), context);
      }
    }
    return super.dispatchTouchEvent(ev);
  }
}
