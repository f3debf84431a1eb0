/*
 * Downloads the file named by the "pdfUrl" extra into TeacherApplication.filePath and shows it. If
 * the saved path contains ".pdf" it is rendered in the embedded PDFView. Otherwise an external app
 * is asked to open it as a Word document. initView sets up the back button, the PDF view and a
 * visible loading overlay. The download callback in initData uses those fields, hiding the overlay
 * only when a downloaded file exists.
 */
package com.galvovo.teacher.im.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.base.TeacherApplication;
import com.galvovo.teacher.im.utils.FileUtils;
import com.galvovo.teacher.im.utils.LogUtils;
import com.galvovo.teacher.im.utils.ToastUtil;

import java.io.File;

import okhttp3.Call;

public class PDFActivity extends BaseActivity {

    private PDFView pdfView;
    private RelativeLayout loadingView;
    @Override
    protected void initData() {
        // With an empty or missing URL a toast is shown and nothing is requested, so the loading
        // overlay stays up.
        String pdfUrl = getIntent().getStringExtra("pdfUrl");
        if (TextUtils.isEmpty(pdfUrl)){
            ToastUtil.showShortToast(context, "网址为空");
            return;
        }
        try {
            int dotIndex = pdfUrl.lastIndexOf(".");
            String extension = pdfUrl.substring(dotIndex);
            OkHttpUtils
                    .get()
                    .url(pdfUrl)
                    .build()
                    .execute(new FileCallBack(TeacherApplication.filePath, "PDFFile" + extension) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LogUtils.e("PDFActivity", "PDFOKException"+e.getMessage());
                        }

                        @Override
                        public void onResponse(File response, int id) {
                            LogUtils.e("PDFActivity", "response"+response.toString());
                            if (response.exists()) {
                                loadingView.setVisibility(View.GONE);
                                // The check runs on the whole saved path; any position after the
                                // start counts. The PDF opens at page 0, and the page-change
                                // listener does nothing.
                                if (response.toString().indexOf(".pdf") > 0){
                                    pdfView.fromFile(response)
                                            .defaultPage(0)
                                            .onPageChange(new OnPageChangeListener() {
                                                @Override
                                                public void onPageChanged(int page, int pageCount) {

                                                }
                                            })
                                            .load();


                                }else {
                                    // Non-PDF files go to an external viewer through a content URI
                                    // from FileUtils. The read grant lets that app open it, and
                                    // the type is always "application/msword" whatever the
                                    // extension. With no matching app, a toast replaces the crash.
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    Uri uri = FileUtils.getUriFormPath(context, response.getPath());
                                    intent.setDataAndType(uri, "application/msword");
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        ToastUtil.showShortToast(context, "未找到可打开此文件的应用");
                                    }
                                }

                            }


                        }


                    });
        } catch (Exception e) {
            LogUtils.e("TAG", "error:" + e);
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pdfactivity);
        ImageView ivTitleLeft = findViewById(R.id.ib_back_left);
        ivTitleLeft.setImageResource(R.mipmap.icon_back);
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingView = findViewById(R.id.loading_view);
        pdfView = findViewById(R.id.pdf_view);
        // The overlay covers the PDF view until a downloaded file is found to exist.
        loadingView.setVisibility(View.VISIBLE);
    }
}
