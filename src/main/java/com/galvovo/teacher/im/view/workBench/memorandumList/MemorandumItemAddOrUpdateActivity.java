/*
 * Creates or edits one memorandum entry. Title, time, content, role and id are prefilled from
 * intent extras. The reminder time comes from a date-time picker and the visibility role from a
 * four-entry spinner. Saving checks that the title, content and time are not empty, then posts the
 * entry as JSON to the add-or-update endpoint and closes the screen when the server reports code
 * 0. The "type" extra switches the labels and the success toast between add and modify wording.
 */
package com.galvovo.teacher.im.view.workBench.memorandumList;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.TimePickerView;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.bean.SubmitMemorandumDataBean;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.net.NetPostBody;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.HideKeyBoardUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.LogUtils;
import com.galvovo.teacher.im.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MemorandumItemAddOrUpdateActivity extends BaseActivity implements View.OnClickListener{

    private EditText editTitle, editContent;
    private TextView tvTime;
    /**
     * roleId holds the spinner position plus one, so the four entries map to 1 through 4; id is
     * the entry's id from the intent, 0 when the extra is absent.
     */
    private int roleId,id;
    private TimePickerView pvTime;
    /**
     * "add" selects the add wording; any other value selects the modify wording.
     */
    private String type;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        setContentView(R.layout.activity_memorandum_item_add_or_update);

        type = getIntent().getStringExtra("type");
        id = getIntent().getIntExtra("id",0);

        findViewById(R.id.ib_more_right).setVisibility(View.GONE);

        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        TextView tvMiddle = findViewById(R.id.tv_title_middle);
        TextView tvRightTop = findViewById(R.id.tv_title_right);
        editTitle = findViewById(R.id.edit_title);
        tvTime = findViewById(R.id.tv_time);
        editContent = findViewById(R.id.edit_content);
        Spinner spinner = findViewById(R.id.spinner);


        ibBackLeft.setImageResource(R.mipmap.icon_back);
        // The page title and the save button share one label, both chosen by whether type equals
        // "add".
        tvMiddle.setText(type.equals("add")?"新增":"修改");
        tvRightTop.setText(type.equals("add")?"新增":"修改");

        editTitle.setText(getIntent().getStringExtra("title"));
        tvTime.setText(getIntent().getStringExtra("time"));
        editContent.setText(getIntent().getStringExtra("content"));

        ibBackLeft.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        tvRightTop.setOnClickListener(this);


        List<String> roleNames = new ArrayList<String>();
        roleNames.add("仅自己");
        roleNames.add("老师");
        roleNames.add("双角色/督学组");
        roleNames.add("全部");

        // 创建ArrayAdapter对象 - 参数1：上下文对象，参数2：下拉框布局，参数3显示的数据模型
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(context,R.layout.cusotm_spinner_item,roleNames);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // 设置下拉框的适配器
        spinner.setAdapter(arrayAdapter);
        // roleType uses the same 1-based numbering as roleId, so subtracting one gives the spinner
        // index: roleType 3 selects index 2, the third entry.
        spinner.setSelection(getIntent().getIntExtra("roleType",0)-1);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Converts the 0-based position back to a 1-based role: position 0 gives 1 and
                // position 3 gives 4.
                roleId = position + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                LogUtils.i("spinnerNothingSelected","onNothingSelected");
            }
        });

        initTimePickerView();
    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ib_back_left:  // 返回键

                // Both edit fields drop focus before the screen is closed; the time and save
                // branches below do the same.
                editTitle.clearFocus();

                editContent.clearFocus();

                finish();

                break;

            case R.id.tv_time:  // 选择时间

                editTitle.clearFocus();

                editContent.clearFocus();

                pvTime.show();

                break;

            case R.id.tv_title_right:  // 保存

                // Saving continues only when isFastClick() returns true; otherwise the tap is
                // ignored before any validation or request.
                if(!FastClickUtil.isFastClick())return;

                editTitle.clearFocus();

                editContent.clearFocus();

                // All three values must be non-empty; the time text is either the prefilled extra
                // or the last value chosen in the picker.
                if (!TextUtils.isEmpty(editTitle.getText().toString())
                        && !TextUtils.isEmpty(editContent.getText().toString())
                        && !TextUtils.isEmpty(tvTime.getText().toString())
                        ) {

                    submitMemorandum();

                } else {

                    ToastUtil.showShortToast(context,"标题、提醒时间或内容不能为空！");

                }

                break;
        }
    }

    /**
     * 新增和修改备忘录事项
     */
    private void submitMemorandum() {

        SubmitMemorandumDataBean dataBean = new SubmitMemorandumDataBean();
        dataBean.setTitle(editTitle.getText().toString());
        dataBean.setTime(tvTime.getText().toString());
        dataBean.setContent(editContent.getText().toString());
        // An id of 0 means no existing entry, so null is set instead; fastjson leaves null fields
        // out of its output by default.
        dataBean.setId(id==0?null:id);
        // The 1-based role number from the spinner is sent as the entry's type.
        dataBean.setType(roleId);
        dataBean.setMemberAccount(UserInfo.getInstance().getTencentAccount());
        dataBean.setGroupType(UserInfo.getInstance().getGroupType());

        // The loading dialog stays up until respond dismisses it.
        LoadingDialogUtil.show(context,"正在加载...");

        // Only an anonymous subclass is created here; its overrides supply the JSON body, the
        // endpoint and the context.
        new NetPostBody() {

            @Override
            protected String body() {
                return JSON.toJSONString(dataBean);
            }

            @Override
            protected String url() {
                return NetPortConfig.memorandumAddOrUpdate;
            }

            @Override
            protected void respond(String data) {

                if(data == null) return;

                LoadingDialogUtil.dismiss(context);

                JSONObject jsonObject = JSONObject.parseObject(data);
                // The raw value is cast to int, so the response must carry an integer "code"; 0
                // means success, and any other value shows the server's "msg".
                int code = (int) jsonObject.get("code");

                if (code == 0) {
                    ToastUtil.showShortToast(context, type.equals("add")?"已添加":"已修改");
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

    /**
     * 使用时间日期、时间选择控件
     */
    private void initTimePickerView() {

        // Type.ALL selects a combined date and time picker; it starts at the current moment and
        // can be cancelled.
        pvTime = new TimePickerView(this, TimePickerView.Type.ALL);

        // 设置日期
        pvTime.setTime(new Date());

        pvTime.setCancelable(true); // 显示可取消

        // 点击确定
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The format keeps minutes and drops seconds, and this text is what
                // submitMemorandum sends as the time.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                tvTime.setText(simpleDateFormat.format(date));
            }
        });
    }

    /**
     * 点击屏幕其他位置键盘隐藏
     */

    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        // The check runs only on ACTION_DOWN and hides the keyboard when HideKeyBoardUtil judges
        // that the touch falls outside the focused view; every event still reaches super, so
        // normal touch handling continues.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (HideKeyBoardUtil.isShouldHideKeyboard(v, event)) {
                HideKeyBoardUtil.hideKeyboard(v.getWindowToken(),context);
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
