/*
 * Edits a student's label, made of six toggle images, each standing for one symbol, plus class
 * abbreviation, real name and plan date fields. At start, setStudentLabel names the six beans and
 * getData loads the stored info, filling the text fields and checking each box whose symbol
 * appears in the stored tag string. The beans' checked flags are the state shared by the toggle
 * listeners, the loader and the submit handler, and each flag change is paired with an image
 * change so the screen shows what will be sent. On Update, the three fields must be non-empty, and
 * the checked symbols are joined in fixed order and posted by updateStudentLabel, closing the
 * screen on success.
 */
package com.galvovo.teacher.im.view.groupChat;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.bean.StudentConditionBean;
import com.galvovo.teacher.im.bean.StudentLabelBean;
import com.galvovo.teacher.im.bean.SubmitStudentInfoBean;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.net.NetPostBody;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.HideKeyBoardUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.LogUtils;
import com.galvovo.teacher.im.utils.ToastUtil;

public class StudentLabelActivity extends BaseActivity {

    private ImageView ivOne;
    private ImageView ivTwo;
    private ImageView ivThree;
    private ImageView ivFour;
    private ImageView ivFive;
    private ImageView ivSix;
    private EditText etGroupClassName;
    private EditText etGroupStudentName;
    private EditText etGroupPlanDate;

    /**
     * Each bean holds one box's checked flag and is paired with the image of the same position
     * (beanOne with ivOne and so on).
     */
    StudentLabelBean beanOne = new StudentLabelBean();
    StudentLabelBean beanTwo = new StudentLabelBean();
    StudentLabelBean beanThree = new StudentLabelBean();
    StudentLabelBean beanFour = new StudentLabelBean();
    StudentLabelBean beanFive = new StudentLabelBean();
    StudentLabelBean beanSix = new StudentLabelBean();


    /**
     * Loading is started from initView through setStudentLabel, after the views it writes into
     * have been found.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_student_label);

        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        ibBackLeft.setImageResource(R.mipmap.icon_back);
        ibBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = findViewById(R.id.tv_title_middle);
        tvTitle.setText("学员标签");

        ivOne = findViewById(R.id.iv_one);
        ivTwo = findViewById(R.id.iv_two);
        ivThree = findViewById(R.id.iv_three);
        ivFour = findViewById(R.id.iv_four);
        ivFive = findViewById(R.id.iv_five);
        ivSix = findViewById(R.id.iv_six);

        etGroupClassName = findViewById(R.id.et_group_class_name);
        etGroupStudentName = findViewById(R.id.et_group_student_name);
        etGroupPlanDate = findViewById(R.id.et_group_plan_date);

        // A click flips the flag and swaps the image together, so image and flag always agree; the
        // other five listeners follow the same pattern.
        ivOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beanOne.isChecked()) {
                    beanOne.setChecked(false);
                    ivOne.setImageResource(R.mipmap.icon_checkbox_nochecked);
                }else {
                    beanOne.setChecked(true);
                    ivOne.setImageResource(R.mipmap.icon_checkbox_checked);
                }
            }
        });

        ivTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beanTwo.isChecked()) {
                    beanTwo.setChecked(false);
                    ivTwo.setImageResource(R.mipmap.icon_checkbox_nochecked);
                }else {
                    beanTwo.setChecked(true);
                    ivTwo.setImageResource(R.mipmap.icon_checkbox_checked);
                }
            }
        });

        ivThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beanThree.isChecked()) {
                    beanThree.setChecked(false);
                    ivThree.setImageResource(R.mipmap.icon_checkbox_nochecked);
                }else {
                    beanThree.setChecked(true);
                    ivThree.setImageResource(R.mipmap.icon_checkbox_checked);
                }
            }
        });

        ivFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beanFour.isChecked()) {
                    beanFour.setChecked(false);
                    ivFour.setImageResource(R.mipmap.icon_checkbox_nochecked);
                }else {
                    beanFour.setChecked(true);
                    ivFour.setImageResource(R.mipmap.icon_checkbox_checked);
                }
            }
        });

        ivFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beanFive.isChecked()) {
                    beanFive.setChecked(false);
                    ivFive.setImageResource(R.mipmap.icon_checkbox_nochecked);
                }else {
                    beanFive.setChecked(true);
                    ivFive.setImageResource(R.mipmap.icon_checkbox_checked);
                }
            }
        });

        ivSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beanSix.isChecked()) {
                    beanSix.setChecked(false);
                    ivSix.setImageResource(R.mipmap.icon_checkbox_nochecked);
                }else {
                    beanSix.setChecked(true);
                    ivSix.setImageResource(R.mipmap.icon_checkbox_checked);
                }
            }
        });

        // Runs after all views are bound and listeners set, because the load response writes into
        // the text fields and images.
        setStudentLabel();

        Button btnUpdate = findViewById(R.id.btn_update);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) { return; }
                etGroupClassName.clearFocus();
                etGroupStudentName.clearFocus();
                etGroupPlanDate.clearFocus();
                // All three fields are required; TextUtils.isEmpty only treats null or zero-length
                // text as empty, so a field holding just spaces passes.
                if (TextUtils.isEmpty(etGroupClassName.getText().toString())
                        || TextUtils.isEmpty(etGroupStudentName.getText().toString())
                        || TextUtils.isEmpty(etGroupPlanDate.getText().toString())) {
                    ToastUtil.showShortToast(context,"不得为空");
                    return;
                }
                // Symbols are appended in box order one to six regardless of click order: boxes
                // one, three and six checked give "*!g", and no checked box sends an empty tag.
                String updateTag = "";
                if (beanOne.isChecked()) {
                    updateTag += "*";
                }
                if (beanTwo.isChecked()) {
                    updateTag += "※";
                }
                if (beanThree.isChecked()) {
                    updateTag += "!";
                }
                if (beanFour.isChecked()) {
                    updateTag += "$";
                }
                if (beanFive.isChecked()) {
                    updateTag += "n";
                }
                if (beanSix.isChecked()) {
                    updateTag += "g";
                }
                updateStudentLabel(updateTag);
            }
        });
    }

    /**
     * Builds the request as a SubmitStudentInfoBean with the fixed type 2 and a nested
     * StudentInfoDTO holding the tag and the three field texts.
     */
    private void updateStudentLabel(String updateTag) {
        LoadingDialogUtil.show(context,"正在提交...");


        SubmitStudentInfoBean studentInfoBean = new SubmitStudentInfoBean();
        SubmitStudentInfoBean.StudentInfoDTO dto = new SubmitStudentInfoBean.StudentInfoDTO();

        studentInfoBean.setType(2);

        // "%40" and "%23" in the Intent extra are turned back into "@" and "#", so "a%40b" is sent
        // as "a@b"; an account already in plain form passes through unchanged.
        studentInfoBean.setGroupAccount(getIntent().getStringExtra("groupAccount")
                .replace("%40","@").replace("%23","#"));

        dto.setTag(updateTag);
        dto.setAbbreviation(etGroupClassName.getText().toString());
        dto.setRealName(etGroupStudentName.getText().toString());
        dto.setPlanDate(etGroupPlanDate.getText().toString());

        studentInfoBean.setStudentInfo(dto);

        new NetPostBody() {

            @Override
            protected String body() {
                LogUtils.e("StudentLabelAct",JSON.toJSONString(studentInfoBean));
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
                int code = (int) object.get("code");
                // Code 0 shows a success toast and closes the screen; any other code shows the
                // server's "msg" and keeps the edits on screen.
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

    /**
     * Gives each bean the same symbol that the submit handler and the loader use for its box, then
     * starts the load.
     */
    private void setStudentLabel() {
        beanOne.setName("*");
        beanTwo.setName("※");
        beanThree.setName("!");
        beanFour.setName("$");
        beanFive.setName("n");
        beanSix.setName("g");

        getData();
    }

    private void getData() {
        LoadingDialogUtil.show(context,"正在加载...");
        new NetGet(){

            @Override
            protected String url() {
                // The account is appended here exactly as stored in the Intent, without the
                // replacements made elsewhere.
                return NetPortConfig.getStudentMessage+ getIntent().getStringExtra("groupAccount");
            }

            @Override
            protected void response(String content) {
                LoadingDialogUtil.dismiss(context);
                // Null content and a missing "studentInfo" key both stop with a toast before any
                // field or box is touched.
                if (content == null){
                    ToastUtil.showShortToast(context,"无数据");
                    return;
                }
                if (JSON.parseObject(content).get("studentInfo") == null) {
                    ToastUtil.showShortToast(context,"未能获取学生信息 studentInfo is null");
                    return;
                }
                StudentConditionBean bean = JSON.parseObject(content,StudentConditionBean.class);
                String tag = bean.getStudentInfo().getTag();
                // The text fields are filled before the tag check, so they show the loaded values
                // even when no tag is stored.
                etGroupClassName.setText(bean.getStudentInfo().getAbbreviation());
                etGroupStudentName.setText(bean.getStudentInfo().getRealName());
                etGroupPlanDate.setText(bean.getStudentInfo().getPlanDate());

                // A null or empty tag leaves every box in its current state.
                if (TextUtils.isEmpty(tag)) { return; }

                // split the stored tag into its single label characters
                String[] tagArr = tag.split("",tag.length());

                // Each piece is compared with the six symbols; a match sets that bean's flag and
                // the checked image, and a piece that matches none is ignored. For example, pieces
                // "*", "!" and "g" check boxes one, three and six. The loop only checks boxes and
                // never unchecks them, and a repeated symbol just sets the same box again.
                for (int i = 0; i < tagArr.length; i++) {
                    if ("*".equals(tagArr[i])) {
                        beanOne.setChecked(true);
                        ivOne.setImageResource(R.mipmap.icon_checkbox_checked);
                    }else if ("※".equals(tagArr[i])) {
                        beanTwo.setChecked(true);
                        ivTwo.setImageResource(R.mipmap.icon_checkbox_checked);
                    }else if ("!".equals(tagArr[i])) {
                        beanThree.setChecked(true);
                        ivThree.setImageResource(R.mipmap.icon_checkbox_checked);
                    }else if ("$".equals(tagArr[i])) {
                        beanFour.setChecked(true);
                        ivFour.setImageResource(R.mipmap.icon_checkbox_checked);
                    }else if ("n".equals(tagArr[i])) {
                        beanFive.setChecked(true);
                        ivFive.setImageResource(R.mipmap.icon_checkbox_checked);
                    }else if ("g".equals(tagArr[i])) {
                        beanSix.setChecked(true);
                        ivSix.setImageResource(R.mipmap.icon_checkbox_checked);
                    }
                }
            }
        }.setContext(context);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and super is called for every event, so hiding the keyboard
        // never swallows the touch.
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
