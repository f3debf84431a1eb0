/*
 * Screen for replying to a question: it shows the question and any earlier answer images passed in
 * the starting Intent, then lets the user answer with text (type 1), images (type 2) or one
 * recording (type 3), picked with a radio group. The chosen type, the compressed image paths and
 * the returned recording are kept in fields that the radio listener, the album and recorder
 * callbacks and submitInspectorQuestion all share. Submitting sends text or the recording URL
 * straight to the reply endpoint. Images are first uploaded as files, and the URLs the server
 * returns become the reply content. After a successful post the screen closes.
 */
package com.galvovo.teacher.im.view.questionAnswer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.base.TeacherApplication;
import com.galvovo.teacher.im.bean.FileBean;
import com.galvovo.teacher.im.bean.ReplyInspectorQuestionAnswerBean;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.net.NetPostBody;
import com.galvovo.teacher.im.net.NetPostForFiles;
import com.galvovo.teacher.im.utils.CompressPictureUtil;
import com.galvovo.teacher.im.utils.CustomGridView;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.GlideEngine;
import com.galvovo.teacher.im.utils.HideKeyBoardUtil;
import com.galvovo.teacher.im.utils.ImgCustomGridViewAdapter;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.LogUtils;
import com.galvovo.teacher.im.utils.PermissionsUtils;
import com.galvovo.teacher.im.utils.ToastUtil;
import com.galvovo.teacher.im.utils.previewUtil.GPreviewActivity;
import com.galvovo.teacher.im.utils.previewUtil.enitity.ThumbViewInfo;
import com.galvovo.teacher.im.view.PDFActivity;
import com.galvovo.teacher.im.view.workBench.fastReply.AddOrUpdateVoiceActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户提交督学答疑回复
 */

public class InspectorQuestionReplyActivity extends BaseActivity {

    private EditText inspectorAnswerContent;
    private CustomGridView inspectorAnswerImg;
    /**
     * Answer type sent to the server: 1 text, 2 images, 3 audio. It stays 0 until a radio button
     * is checked, and submitInspectorQuestion matches none of its branches for 0, so tapping
     * submit then does nothing.
     */
    private int inspectorAnswerType=0;
    /**
     * Storage permissions checked before opening the photo album and before opening the recorder
     * screen.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Local paths of the compressed copies of the picked photos, in selection order;
     * submitInspectorQuestion uploads exactly these files.
     */
    private List<String> answerImgUrl=new ArrayList<>();
    /**
     * Photos from the last album pick, handed back to the album as preselected so reopening it
     * keeps the previous choice.
     */
    private ArrayList<Photo> photoArrayList = new ArrayList<>();

    private NineGridImageView<String> answerNineGridImageView;
    //生成图片对应缩略图的Rect集合
    private ArrayList<ThumbViewInfo> answerThumbViewInfoList = new ArrayList<>();
    private RelativeLayout rlInspectorAudio;
    private TextView tvInspectorAudioName;

    /**
     * Recording returned by the recorder screen. While it is non-null the audio button refuses a
     * second pick, and type 3 submits its URL.
     */
    private FileBean audioUrlBean = null;
    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    private ActivityResultLauncher launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Only result code 1000 carries a recording. Any other code, such as the user backing
            // out, leaves the current recording and row unchanged.
            if(result!=null&&result.getResultCode()==1000) {
                audioUrlBean = (FileBean) result.getData().getSerializableExtra("audioUrlFileBean");
                LogUtils.e("ResultLauncher",audioUrlBean.getName()+"--"+audioUrlBean.getUrl());
                rlInspectorAudio.setVisibility(View.VISIBLE);
                tvInspectorAudioName.setText(audioUrlBean.getName());
            }
        }
    });


    @Override
    protected void initView() {
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_inspector_question_reply);
        ((ImageView) findViewById(R.id.ib_back_left)).setImageResource(R.mipmap.icon_back);
        findViewById(R.id.ib_back_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_middle)).setText("督学答疑回复");
        TextView tvUserName = findViewById(R.id.tv_user_name);
        TextView tvUserInformation = findViewById(R.id.tv_user_information);
        TextView tvQuestionContent = findViewById(R.id.tv_question_content);
        TextView tvDate = findViewById(R.id.tv_date);
        Button btnReply = findViewById(R.id.btn_reply);
        RadioGroup rgAnswerType = findViewById(R.id.rg_answer_type);
        RadioButton rbImg = findViewById(R.id.rb_img);
        RadioButton rbText = findViewById(R.id.rb_txt);
        RadioButton rbAudio = findViewById(R.id.rb_audio);
        inspectorAnswerImg = findViewById(R.id.inspector_answer_img_gv);
        inspectorAnswerContent = findViewById(R.id.inspector_answer_edit_content);
        Button btnUploadInspectorImg = findViewById(R.id.btn_select_img);
        Button btnUploadInspectorAudio = findViewById(R.id.btn_select_audio);
        tvInspectorAudioName = findViewById(R.id.tv_inspector_audio_name);
        rlInspectorAudio = findViewById(R.id.rl_inspector_audio_reply);
        ImageView ivInspectorAudioDelete = findViewById(R.id.iv_inspector_audio_delete);
        answerNineGridImageView = findViewById(R.id.ngl_images);
        // The adapter is attached before setImagesData so that thumbnails are drawn through
        // answerNineGridAdapter.
        answerNineGridImageView.setAdapter(answerNineGridAdapter);
        TextView tvStudentDate = findViewById(R.id.tv_student_date);
        // Question details come from Intent extras; a missing extra gives null and the TextView
        // shows empty.
        tvUserName.setText(getIntent().getStringExtra("userName"));
        tvUserInformation.setText(getIntent().getStringExtra("userInformation"));
        tvQuestionContent.setText(getIntent().getStringExtra("content"));
        tvDate.setText(getIntent().getStringExtra("date"));
        List<String> answerImgList = getIntent().getStringArrayListExtra("answerImgList");
        String answerTime = getIntent().getStringExtra("answerTime");
        // Earlier answer images and their time are shown only when the list has at least one
        // entry; otherwise these views keep their layout visibility.
        if (null!=answerImgList&&answerImgList.size()>0){
            answerNineGridImageView.setVisibility(View.VISIBLE);
            answerNineGridImageView.setImagesData(answerImgList);
            tvStudentDate.setVisibility(View.VISIBLE);
            tvStudentDate.setText(answerTime);
        }
        // Each branch records the answer type and toggles the views so only the matching input and
        // its picker button are visible. Switching type does not clear what was entered for
        // another type.
        rgAnswerType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId==rbImg.getId()){
                    // Image answers use type 2.
                    inspectorAnswerType=2;
                    inspectorAnswerImg.setVisibility(View.VISIBLE);
                    inspectorAnswerContent.setVisibility(View.GONE);
                    rlInspectorAudio.setVisibility(View.GONE);
                    btnUploadInspectorImg.setVisibility(View.VISIBLE);
                    btnUploadInspectorAudio.setVisibility(View.GONE);
                }else if (checkedId==rbText.getId()){
                    // Text answers use type 1.
                    inspectorAnswerType=1;
                    inspectorAnswerContent.setVisibility(View.VISIBLE);
                    inspectorAnswerImg.setVisibility(View.GONE);
                    rlInspectorAudio.setVisibility(View.GONE);
                    btnUploadInspectorImg.setVisibility(View.GONE);
                    btnUploadInspectorAudio.setVisibility(View.GONE);
                }else if (checkedId==rbAudio.getId()){
                    // Audio answers use type 3.
                    inspectorAnswerType=3;
                    inspectorAnswerImg.setVisibility(View.GONE);
                    inspectorAnswerContent.setVisibility(View.GONE);
                    // The recording row shows a recording already chosen; otherwise it becomes
                    // visible when a recording comes back from the launcher.
                    rlInspectorAudio.setVisibility(audioUrlBean != null ? View.VISIBLE : View.GONE);
                    btnUploadInspectorImg.setVisibility(View.GONE);
                    btnUploadInspectorAudio.setVisibility(View.VISIBLE);
                }
            }
        });

        //删除录音
        ivInspectorAudioDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the recording hides its row and lets the audio button pick a new one.
                audioUrlBean = null;
                rlInspectorAudio.setVisibility(View.GONE);
            }
        });
        //pdf问题查看
        tvQuestionContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question text itself is passed to PDFActivity as the PDF address.
                Intent intent = new Intent(context, PDFActivity.class);
                intent.putExtra("pdfUrl", tvQuestionContent.getText().toString());
                startActivity(intent);
            }
        });
        //提交按钮
        btnReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission continues only when FastClickUtil.isFastClick() returns true.
                if (!FastClickUtil.isFastClick()) return;
                submitInspectorQuestion();
            }
        });
        //选择答疑图片按钮
        btnUploadInspectorImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) return;
                // The album opens only after the permission check passes; a refusal does nothing.
                PermissionsUtils.getInstance().chekPermissions(InspectorQuestionReplyActivity.this, permissions, new PermissionsUtils.IPermissionsResult() {
                    @Override
                    public void passPermission() {
                        toPhoto();
                    }
                    @Override
                    public void prohibitPermission() {

                    }
                });
            }
        });
       //选择答疑录音按钮
        btnUploadInspectorAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) return;
                //判断是否已经选择过语音
                if (audioUrlBean!=null){
                    ToastUtil.showShortToast(context,"只能选择一条录音");
                    return;
                }
                PermissionsUtils.getInstance().chekPermissions(InspectorQuestionReplyActivity.this, permissions, new PermissionsUtils.IPermissionsResult() {
                    @Override
                    public void passPermission() {
                        Intent intent = new Intent(context, AddOrUpdateVoiceActivity.class);
                        // The recorder screen gets type 3, and its result arrives through
                        // launcher, which needs result code 1000 and the "audioUrlFileBean" extra.
                        intent.putExtra("type",3);
                        launcher.launch(intent);
                    }

                    @Override
                    public void prohibitPermission() {

                    }
                });
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to PermissionsUtils so it can handle the requests started by
        // chekPermissions above.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Checks that the selected type has content, fills the request bean and submits it. For images
     * it uploads the files first and submits from the upload callback.
     */
    private  void submitInspectorQuestion(){
        ReplyInspectorQuestionAnswerBean inspectorQuestionAnswerBean = new ReplyInspectorQuestionAnswerBean();
        // userId and supervisorTaskId fall back to 0 when the starting Intent lacks them.
        inspectorQuestionAnswerBean.setUserId(getIntent().getIntExtra("userId",0));
        inspectorQuestionAnswerBean.setSupervisorTaskId(getIntent().getIntExtra("supervisorTaskId",0));
        inspectorQuestionAnswerBean.setType(inspectorAnswerType);
        List<String> list = new ArrayList<>();
        if (inspectorAnswerType==1){
           // TextUtils.isEmpty rejects only a zero-length string, so text made of spaces is still
           // sent.
           if (TextUtils.isEmpty(inspectorAnswerContent.getText().toString())){
               ToastUtil.showShortToast(context,"内容不能为空");
               return;
           }
            list.add(inspectorAnswerContent.getText().toString());
            inspectorQuestionAnswerBean.setContent(list);
            submitReplyInspectorQuestion(inspectorQuestionAnswerBean);
        }else if (inspectorAnswerType==2){
            if (answerImgUrl.size()==0){
                ToastUtil.showShortToast(context,"您还未选择图片");
                return;
            }
            // Each upload entry is named after the text that follows the last "/". For example,
            // "/storage/img/a.jpg" gives "a.jpg". A path with no "/" keeps its whole text, because
            // lastIndexOf returns -1 and -1 + 1 is 0.
            List<FileBean> imageUrlBeanList = new ArrayList<>();
            for (int i=0; i<answerImgUrl.size(); i++){
                FileBean fileBean = new FileBean();
                fileBean.setUrl(answerImgUrl.get(i));
                fileBean.setName(answerImgUrl.get(i).substring(answerImgUrl.get(i).lastIndexOf("/") + 1));
                imageUrlBeanList.add(fileBean);
            }
            new NetPostForFiles() {
                @Override
                public List<FileBean> fileList() {
                    return imageUrlBeanList;
                }

                @Override
                public String url() {
                    return NetPortConfig.uploadFile;
                }

                @Override
                protected void respond(List<String> content) {
                    // The reply is posted only when the server returns one entry per uploaded
                    // file. When the counts differ, nothing is posted and no message is shown.
                    if (content.size()==imageUrlBeanList.size()){
                        if (content.size()>1){
                            List<String> contentList = new ArrayList<>();
                            for (int i=0; i<content.size(); i++){
                                // With several images, each returned entry is cut at its last ";".
                                // For example, "dir/a.jpg;meta" becomes "dir/a.jpg".
                                contentList.add(content.get(i).substring(0,content.get(i).lastIndexOf(";")));
                            }
                            inspectorQuestionAnswerBean.setContent(contentList);
                        }else{
                            // A single returned entry is used as it came back, with no ";"
                            // trimming.
                            inspectorQuestionAnswerBean.setContent(content);
                        }
                        submitReplyInspectorQuestion(inspectorQuestionAnswerBean);
                    }
                }
            }.setContext(context);
        }else if (inspectorAnswerType==3){
            if (audioUrlBean==null){
                ToastUtil.showShortToast(context,"您还未选择录音");
                return;
            }
            // Only the recording's URL is sent; its name is used only for display.
            List<String> audioContentList = new ArrayList<>();
            audioContentList.add(audioUrlBean.getUrl());
            inspectorQuestionAnswerBean.setContent(audioContentList);
            submitReplyInspectorQuestion(inspectorQuestionAnswerBean);
        }
    }


 //选择答疑图片
    private void toPhoto(){
        // The album allows at most nine photos and starts with the previous selection checked.
        EasyPhotos.createAlbum(this,false,false, GlideEngine.getInstance())
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .setCount(9)
                .setSelectedPhotos(photoArrayList)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // A non-empty pick replaces the earlier paths and photos. An empty result
                        // leaves both lists as they were, and the grid below is rebuilt from the
                        // old paths.
                        if (photos.size()>0){
                            answerImgUrl.clear();
                            photoArrayList.clear();
                            photoArrayList.addAll(photos);
                            inspectorAnswerImg.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < photos.size(); i++) {
                            // The compressed copy is written under TeacherApplication.imgPath
                            // using the photo's file name, so two photos with the same name share
                            // one destination file.
                            String destPath = TeacherApplication.imgPath + photos.get(i).name;
                            LogUtils.e("EasyPhotoPhoto",photos.get(i).path + "--" + photos.get(i).name + "--" + destPath);
                            File file = new File(destPath);
                            // A missing destination file is created first. In both branches the
                            // path is added only when compressBitmap returns true, and an
                            // IOException from createNewFile skips that photo.
                            if (!file.exists()) {
                                try {
                                    file.createNewFile();
                                    if (CompressPictureUtil.compressBitmap(photos.get(i).path, destPath)) {
                                        answerImgUrl.add(destPath);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (CompressPictureUtil.compressBitmap(photos.get(i).path, destPath)) {
                                    answerImgUrl.add(destPath);
                                }
                            }
                        }
                        // A new adapter is built over answerImgUrl after every pick so the grid
                        // shows the current list.
                        inspectorAnswerImg.setAdapter(new ImgCustomGridViewAdapter(context, answerImgUrl));
                    }
                    @Override
                    public void onCancel() {
                        LogUtils.e("ReplyQuestionAct", "-PhotoCancel-");
                    }
                });
    }

    // 提交督学答疑回复
    private void submitReplyInspectorQuestion(ReplyInspectorQuestionAnswerBean inspectorQuestionAnswerBean){
        LogUtils.e("ReplayQuestionUpload", JSON.toJSONString(inspectorQuestionAnswerBean));
        // The loading dialog is dismissed in respond, after the post succeeds.
        LoadingDialogUtil.show(context,"正在提交...");
        // The body is the bean serialized as JSON: userId, supervisorTaskId, type and the content
        // list, which holds the text, the image URLs or the recording URL.
        new NetPostBody(){
            @Override
            protected String body() {
                return JSON.toJSONString(inspectorQuestionAnswerBean);
            }

            @Override
            protected String url() {
                return NetPortConfig.inspectorQuestionAnswer;
            }

            @Override
            protected void respond(String content) {
                ToastUtil.showShortToast(context,"提交成功");
                LoadingDialogUtil.dismiss(context);
                LogUtils.e("inspectorQuestionAnswer",content);
                // The screen closes only after the server has responded to the post.
                finish();
            }

            @Override
            protected Context setContext() {
                return context;
            }
        };
    }

    /**
     * Builds the preview list for GPreviewActivity. Each grid child's on-screen rectangle is
     * paired with the image URL at the same index, taken before the first ";". For example,
     * "a.jpg;x" becomes "a.jpg". The list is cleared first so repeated taps don't add entries
     * twice.
     */
    private void answerComputeBoundsBackward(List<String> list) {
        answerThumbViewInfoList.clear();
        for (int i = 0; i < answerNineGridImageView.getChildCount(); i++) {
            View itemView = answerNineGridImageView.getChildAt(i);
            Rect bounds = new Rect();
            if (itemView!=null){
                // If a child is null, its rectangle stays empty (all zeros).
                itemView.getGlobalVisibleRect(bounds);
            }
            ThumbViewInfo info;
            String[] split = list.get(i).split(";");
            if (split.length>0) {
                info= new ThumbViewInfo(split[0]);
            }else{
                info = new ThumbViewInfo(list.get(i));
            }
            info.setBounds(bounds);
            answerThumbViewInfoList.add(info);
        }
    }
    
    //九宫格图片
    public NineGridImageViewAdapter<String> answerNineGridAdapter = new NineGridImageViewAdapter<String>() {
        @Override
        protected void onDisplayImage(Context context, ImageView imageView, String s) {
            // The thumbnail loads the address before the first ";", in the same way as the preview
            // list built in answerComputeBoundsBackward.
            String[] split = s.split(";");
            if (split.length>0) {
                Glide.with(context).load(split[0])
                        .placeholder(R.mipmap.icon_default_image).into(imageView);
            }else{
                Glide.with(context)
                        .load(s)
                        .placeholder(R.mipmap.icon_default_image).into(imageView);
            }
        }

        @Override
        protected ImageView generateImageView(Context context) {
            // Uses the library's default ImageView for each grid cell.
            return super.generateImageView(context);
        }

        @Override
        protected void onItemImageClick(Context context, ImageView imageView, int index, List<String> list) {
            answerComputeBoundsBackward(list);
            GPreviewActivity.startActivity((Activity) context, answerThumbViewInfoList, index);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN the focused view is checked, and the keyboard is hidden when
        // HideKeyBoardUtil decides the touch requires it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if (HideKeyBoardUtil.isShouldHideKeyboard(v,ev)){
                HideKeyBoardUtil.hideKeyboard(v.getWindowToken(),context);
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(ev);
    }
}
