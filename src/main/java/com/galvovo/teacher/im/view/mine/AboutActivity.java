/*
 * Builds an about screen and wires up four tappable items. initView sets the title and fills a
 * contact text block that includes the installed app's versionName. The privacy and user-agreement
 * items open PrivacyTextClick with arguments 2 and 3 and turn their own text into underlined link
 * spans. The feedback and report items each open a FeedBackReportDialog, whose confirmed text goes
 * to updateContent, which posts it to NetPortConfig.feedback and toasts the outcome. initData does
 * nothing, so all setup happens in initView.
 */
package com.galvovo.teacher.im.view.mine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.net.NetPostMap;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.FeedBackReportDialog;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.PrivacyTextClick;
import com.galvovo.teacher.im.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends BaseActivity {

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_about);
        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        ibBackLeft.setImageResource(R.mipmap.icon_back);
        ibBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitleMiddle = findViewById(R.id.tv_title_middle);
        tvTitleMiddle.setText("关于");
        TextView tvAboutItem = findViewById(R.id.tv_about_item);
        TextView tvPrivacy = findViewById(R.id.tv_privacy);
        TextView tvUser = findViewById(R.id.tv_user);
        TextView tvFeedback = findViewById(R.id.tv_feedback);
        TextView tvReport = findViewById(R.id.tv_report);
        // Starts as null and keeps that value if the package lookup throws; string concatenation
        // then prints it as the text null in the version line.
        String version = null;
        try {
            PackageManager manager = this.getPackageManager();
            // Flags 0 requests no extra package data; only versionName is read.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tvAboutItem.setText("\n" + "\n" +
                "您可以通过以下方式联系我们：" + "\n" +
                "\n"
                + "  1.官方微博：示例机构" + "\n" +
                "\n"
                + "  2.微信公众平台：示例机构" + "\n" +
                "\n"
                + "  3.官方网址：www.sample-site.example" + "\n" +
                "\n"
                + "  4.当前版本为：" + version + "\n" +
                "\n"
                + "  5.如需注销账号请拨打电话12345678900，我们将在1-3个工作日为您注销");
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps for which FastClickUtil.isFastClick returns false are ignored before any
                // page opens or the span is rebuilt.
                if (!FastClickUtil.isFastClick()) {
                    return;
                }
                // The link span and LinkMovementMethod are installed by the first click, which
                // opens the policy itself; later taps reach the span's own PrivacyTextClick
                // handler. Each tap builds a new span.
                if (!(tvPrivacy.getMovementMethod() instanceof LinkMovementMethod)) {
                    new PrivacyTextClick(context, 2).onClick(view);
                }
                // The label is replaced by a link span covering it from 0 to its length, with
                // SPAN_EXCLUSIVE_EXCLUSIVE so that text inserted at either edge does not join the
                // link.
                SpannableStringBuilder link = new SpannableStringBuilder("隐私政策");
                // LinkMovementMethod is what routes taps on the span to PrivacyTextClick, and the
                // instanceof check above tests this same setting.
                tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
                tvPrivacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                link.setSpan(new PrivacyTextClick(context, 2), 0, link.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvPrivacy.setText(link);
            }
        });

        tvUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!FastClickUtil.isFastClick()) {
                    return;
                }
                // Same pattern as the privacy item, with PrivacyTextClick argument 3 and the label
                // 用户协议.
                if (!(tvUser.getMovementMethod() instanceof LinkMovementMethod)) {
                    new PrivacyTextClick(context, 3).onClick(view);
                }
                SpannableStringBuilder link = new SpannableStringBuilder("用户协议");
                tvUser.setMovementMethod(LinkMovementMethod.getInstance());
                tvUser.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                link.setSpan(new PrivacyTextClick(context, 3), 0, link.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvUser.setText(link);
            }
        });
        tvFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    return;
                }
                // Argument 1 goes only to the dialog. updateContent sends just the text, so
                // feedback and report submissions reach the same endpoint in the same shape.
                FeedBackReportDialog feedBackReportDialog = new FeedBackReportDialog(context, 1);
                feedBackReportDialog.setDialogFunctionListener(new FeedBackReportDialog.onDialogFunctionListener() {
                    @Override
                    public void onCancel() {
                        feedBackReportDialog.dismiss();
                    }

                    @Override
                    public void onConfirm(String content) {
                        // updateContent is called before dismiss, and its outcome is shown by the
                        // loading dialog and toasts, not by this dialog.
                        updateContent(content);
                        feedBackReportDialog.dismiss();
                    }
                });
                feedBackReportDialog.show();
            }
        });
        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    return;
                }
                // Same dialog flow as feedback, with argument 2; the confirmed text goes through
                // the same updateContent call.
                FeedBackReportDialog feedBackReportDialog = new FeedBackReportDialog(context, 2);
                feedBackReportDialog.setDialogFunctionListener(new FeedBackReportDialog.onDialogFunctionListener() {
                    @Override
                    public void onCancel() {
                        feedBackReportDialog.dismiss();
                    }

                    @Override
                    public void onConfirm(String content) {
                        updateContent(content);
                        feedBackReportDialog.dismiss();
                    }
                });
                feedBackReportDialog.show();
            }
        });
    }

    /**
     * Posts one submission from either dialog. The loading dialog shown here is dismissed in
     * initData for every response, including null.
     */
    private void updateContent(String content) {
        LoadingDialogUtil.show(context, "正在提交...");
        new NetPostMap() {
            @Override
            protected Map<String, String> body() {
                // A new map is built on each call and holds the single form field content with the
                // user's text.
                Map<String, String> map = new HashMap<>();
                map.put("content", content);
                return map;
            }

            @Override
            public String url() {
                return NetPortConfig.feedback;
            }

            // This content is the server response, and it hides the method parameter of the same
            // name. It is null when the request failed; a code other than 0 shows the server's msg.
            @Override
            protected void initData(String content) {
                LoadingDialogUtil.dismiss(context);
                if (content == null) {
                    return;
                }
                JSONObject object = JSON.parseObject(content);
                // Only code 0 is treated as success, and any other code toasts the server's msg
                // text. The screen stays open in both cases.
                if (object.getInteger("code") == 0) {
                    ToastUtil.showShortToast(context, "提交成功");
                } else {
                    ToastUtil.showShortToast(context, object.getString("msg"));
                }
            }

            @Override
            protected Context setContext() {
                return context;
            }
        };
    }
}
