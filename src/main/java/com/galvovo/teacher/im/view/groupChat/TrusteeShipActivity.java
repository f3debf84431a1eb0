/*
 * Shows the teacher trusteeship text for one group in a scrollable text view. initView sets up the
 * title bar and the content view. initData requests the text for the groupAccount intent extra; on
 * code 0 it writes the text into tvContent, and on any other code it shows the server's msg. The
 * response writes to tvContent, so it depends on initView having assigned that field.
 */
package com.galvovo.teacher.im.view.groupChat;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.ToastUtil;

public class TrusteeShipActivity extends BaseActivity {

    private TextView tvContent;

    @Override
    protected void initData() {
        LoadingDialogUtil.show(context,"正在加载...");
        new NetGet(){
            @Override
            protected String url() {
                return NetPortConfig.getTeacherTrusteeship + getIntent().getStringExtra("groupAccount");
            }

            @Override
            protected void response(String content) {
                // The loading dialog is dismissed before the null check, so it closes even when no
                // body arrives.
                LoadingDialogUtil.dismiss(context);
                if (content == null) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(content);
                int code = (int) jsonObject.get("code");
                if (code == 0) {
                    // Carriage returns become newlines, so text that uses bare \r line breaks
                    // shows as separate lines; a \r\n pair becomes two newlines.
                    tvContent.setText(jsonObject.get("trusteeship").toString().replace("\r", "\n"));
                } else {
                    ToastUtil.showShortToast(context,(String) jsonObject.get("msg"));
                }
            }
        }.setContext(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_trustee_ship);
        ImageButton ibLeftBack = findViewById(R.id.ib_back_left);
        ibLeftBack.setImageResource(R.mipmap.icon_back);
        ibLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = findViewById(R.id.tv_title_middle);
        tvTitle.setText("托管说明");
        tvContent = findViewById(R.id.tv_question_content);
        // Lets the TextView scroll its own text when the text is longer than the view.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }
}
