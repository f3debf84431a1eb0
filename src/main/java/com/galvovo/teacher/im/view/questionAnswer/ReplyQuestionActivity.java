/*
 * Screen for writing a reply to a question, made of text, up to nine photos and one audio clip.
 * Picked photos are compressed into copies under TeacherApplication.imgPath, and those local paths
 * are kept in answerImgUrl and shown in a grid. The audio clip comes back from
 * AddOrUpdateVoiceActivity as a FileBean through the result launcher. On submit,
 * uploadReplyQuestion builds the request from intent extras and the current user. It uploads any
 * photos first and only then posts the JSON reply through submitReplyNormalQuestion, which shows a
 * toast and closes the screen once the server responds.
 */
package com.galvovo.teacher.im.view.questionAnswer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.alibaba.fastjson.JSON;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.base.TeacherApplication;
import com.galvovo.teacher.im.bean.FileBean;
import com.galvovo.teacher.im.bean.ReplyQuestionAnswerBean;
import com.galvovo.teacher.im.bean.UserInfo;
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
import com.galvovo.teacher.im.view.workBench.fastReply.AddOrUpdateVoiceActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 回复问题的界面
 */
public class ReplyQuestionActivity extends BaseActivity {

    private ImageView ivBackLeft;
    private TextView tvTitleMiddle,tvNormalAudioName;
    private RelativeLayout rlAnswerModel,rlNormalAudio;
    private EditText normalAnswerContent;
    private CustomGridView normalAnswerImgGV;
    private Button btnUploadImg,btnUploadAudio,btnSubmit;
    private ImageView ivNormalAudioDelete;

    /**
     * Holds local paths of the compressed copies, not server addresses; the list is rebuilt each
     * time the picker returns a non-empty selection.
     */
    private List<String> answerImgUrl = new ArrayList<>();

    /**
     * Passed back to the picker as its preselection, so reopening the album shows the earlier
     * choice.
     */
    private ArrayList<Photo> photoArrayList = new ArrayList<>();//图片文件
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Null means no audio has been attached. The launcher callback sets it, the delete icon clears
     * it, and while it is set the audio button refuses to record another clip.
     */
    private FileBean audioUrlBean = null;//上传的语音

    /**
     * registerForActivityResult has to be called before the activity is started, which is why the
     * launcher is created as a field initializer.
     */
    private ActivityResultLauncher launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Only result code 1000 is taken; any other code, including a cancel, leaves the
            // current audio as it is.
            if(result!=null && result.getResultCode() == 1000){
                audioUrlBean = (FileBean) result.getData().getSerializableExtra("audioUrlFileBean");
                LogUtils.e("ResultLauncher",audioUrlBean.getName()+"--"+audioUrlBean.getUrl());
                rlNormalAudio.setVisibility(View.VISIBLE);
                tvNormalAudioName.setText(audioUrlBean.getName());
            }
        }
    });



    @Override
    protected void initView() {
        setContentView(R.layout.activity_reply_question);

        ivBackLeft = findViewById(R.id.ib_back_left);
        ivBackLeft.setImageResource(R.mipmap.icon_back);
        ivBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvTitleMiddle = findViewById(R.id.tv_title_middle);
        rlAnswerModel = findViewById(R.id.rl_answer_model);

        normalAnswerContent = findViewById(R.id.normal_answer_content);//输入文字
        normalAnswerImgGV = findViewById(R.id.normal_answer_img_gv);//选择图片展示
        rlNormalAudio = findViewById(R.id.rl_audio_reply);//展示已选音视频
        tvNormalAudioName = findViewById(R.id.tv_normal_audio_name);
        ivNormalAudioDelete = findViewById(R.id.iv_normal_audio_delete);//删除已选音视频

        btnUploadImg = findViewById(R.id.btn_upload_img);//上传图片
        btnUploadAudio = findViewById(R.id.btn_upload_audio);//上传语音
        btnSubmit = findViewById(R.id.btn_submit);//提交按钮
        btnSubmit.setVisibility(View.VISIBLE);

        tvTitleMiddle.setText("普通答疑回复");
        rlAnswerModel.setVisibility(View.VISIBLE);

        // Removing the clip only forgets it locally; nothing is sent to the server.
        ivNormalAudioDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioUrlBean =null;
                rlNormalAudio.setVisibility(View.GONE);
            }
        });

        btnUploadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is dropped whenever FastClickUtil.isFastClick returns false; the same
                // guard protects the audio and submit buttons.
                if (!FastClickUtil.isFastClick())
                    return;
                //选择图片
                PermissionsUtils.getInstance().chekPermissions(ReplyQuestionActivity.this, permissions, new PermissionsUtils.IPermissionsResult() {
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
        btnUploadAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!FastClickUtil.isFastClick())
                    return;

                if(audioUrlBean!=null){
                    ToastUtil.showShortToast(context,"只能选择一条录音");
                    return;
                }
                PermissionsUtils.getInstance().chekPermissions(ReplyQuestionActivity.this,
                        permissions, new PermissionsUtils.IPermissionsResult() {
                    @Override
                    public void passPermission() {
                        Intent intent = new Intent(context,AddOrUpdateVoiceActivity.class);
                        // The value 3 under the "type" extra is passed to the voice screen as it
                        // stands.
                        intent.putExtra("type",3);
                        launcher.launch(intent);
                    }

                    @Override
                    public void prohibitPermission() {
                    }
                });


            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick())
                    return;
                uploadReplyQuestion();
            }
        });
    }

    /**
     * Intent extras that are missing default to 0. With photos attached, the reply is submitted
     * from inside the upload callback after the upload finishes; without photos it is submitted
     * straight away, and the audio URL is added in both paths when a clip is attached.
     */
    private void uploadReplyQuestion(){

        LoadingDialogUtil.show(context,"正在上传...");
        ReplyQuestionAnswerBean replyQuestionAnswerBean = new ReplyQuestionAnswerBean();
        replyQuestionAnswerBean.setQuestionAnswerId(getIntent().getIntExtra("questionAnswerId",0));
        replyQuestionAnswerBean.setKnowledgeId(getIntent().getIntExtra("knowledgeId",0));
        replyQuestionAnswerBean.setCourseId(getIntent().getIntExtra("courseId",0));
        replyQuestionAnswerBean.setType("answer");
        replyQuestionAnswerBean.setEmployeeId(UserInfo.getInstance().getEmployeeId());
        // The content is never null: a blank field is sent as an empty string.
        replyQuestionAnswerBean.setContent(TextUtils.isEmpty(normalAnswerContent.getText().toString())?"":normalAnswerContent.getText().toString());

        if(answerImgUrl.size()!=0){

            List<FileBean> imageUrlBeanList = new ArrayList<>();
            for (int i = 0; i < answerImgUrl.size(); i++) {
                FileBean fileBean = new FileBean();
                fileBean.setUrl(answerImgUrl.get(i));
                // The file name is the text after the last slash of the local path; for example
                // ".../img/a.jpg" gives "a.jpg".
                fileBean.setName(answerImgUrl.get(i).substring(answerImgUrl.get(i).lastIndexOf("/")+1));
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
                    // The reply is built only when the server returns one string per uploaded
                    // file; if the counts differ, nothing is submitted.
                    if (content.size() == imageUrlBeanList.size()) {
                        List<ReplyQuestionAnswerBean.ImageUrisDTO> imageUrisDTOList = new ArrayList<>();
                        // With several results, each string is cut at its last ';' and the text
                        // before it is kept, so "x/b.jpg;k" becomes "x/b.jpg". A single result is
                        // used whole.
                        if(content.size()>1){
                            for (int i = 0; i < content.size(); i++) {
                                ReplyQuestionAnswerBean.ImageUrisDTO imageUrisDTO = new ReplyQuestionAnswerBean.ImageUrisDTO();
                                imageUrisDTO.setImageUri(content.get(i).substring(0,content.get(i).lastIndexOf(";")));
                                // The name keeps the text from the last slash onward, slash
                                // included, and adds "1"; for example "x/b.jpg;k" gives
                                // "/b.jpg;k1".
                                imageUrisDTO.setName(content.get(i).substring(content.get(i).lastIndexOf("/"))+"1");

                                imageUrisDTOList.add(imageUrisDTO);
                            }
                        }else {
                            ReplyQuestionAnswerBean.ImageUrisDTO imageUrisDTO = new ReplyQuestionAnswerBean.ImageUrisDTO();
                            imageUrisDTO.setImageUri(content.get(0));
                            imageUrisDTO.setName(content.get(0).substring(content.get(0).lastIndexOf("/"))+"1");

                            imageUrisDTOList.add(imageUrisDTO);
                        }
                        replyQuestionAnswerBean.setImageUris(imageUrisDTOList);

                        // Both branches submit; the only difference is whether the audio URL is
                        // set first.
                        if(audioUrlBean!=null){
                            replyQuestionAnswerBean.setAudioUri(audioUrlBean.getUrl());
                            submitReplyNormalQuestion(replyQuestionAnswerBean);
                        }else {
                            submitReplyNormalQuestion(replyQuestionAnswerBean);
                        }
                    }
                }
            }.setContext(context);
        }else {

            if(audioUrlBean!=null){
                replyQuestionAnswerBean.setAudioUri(audioUrlBean.getUrl());
                submitReplyNormalQuestion(replyQuestionAnswerBean);
            }else {
                submitReplyNormalQuestion(replyQuestionAnswerBean);
            }

        }
    }

    /**
     * 提交回复内容
     * @param replyQuestionAnswerBean 回复数据
     */
    private void submitReplyNormalQuestion(ReplyQuestionAnswerBean replyQuestionAnswerBean){
        // The bean is serialized to JSON and posted to normalQuestionAnswer. Only the respond path
        // is handled here, and it shows a toast, dismisses the loading dialog and finishes the
        // activity.
        LogUtils.e("ReplayQuestionUpload", JSON.toJSONString(replyQuestionAnswerBean));
        LoadingDialogUtil.show(context,"正在提交...");
        new NetPostBody() {
            @Override
            protected String body() {
                return JSON.toJSONString(replyQuestionAnswerBean);
            }

            @Override
            protected String url() {
                return NetPortConfig.normalQuestionAnswer;
            }

            @Override
            protected void respond(String content) {
                ToastUtil.showShortToast(context,"提交成功");
                LoadingDialogUtil.dismiss(context);
                LogUtils.e("normalQuestionAnswer",content);
                finish();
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

    /**
     * Forwarding the result to PermissionsUtils is what makes the passPermission or
     * prohibitPermission callbacks given in initView run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 到相册页面
     */
    private void toPhoto(){
        // The picker allows at most nine photos and starts with the earlier selection already
        // checked.
        EasyPhotos.createAlbum(ReplyQuestionActivity.this,
                        false,
                        false,
                        GlideEngine.getInstance())
                .setPuzzleMenu(false).setCleanMenu(false)
                // 最大可选择数量
                .setCount(9).setSelectedPhotos(photoArrayList)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {   //photos是选择的图片
                        // An empty result keeps the previous paths; the grid below is still given
                        // a new adapter over that unchanged list.
                        if (photos.size() > 0) {
                            answerImgUrl.clear();
                            photoArrayList.clear();
                            photoArrayList.addAll(photos);
                            normalAnswerImgGV.setVisibility(View.VISIBLE);
                        }

                        for (int i = 0; i < photos.size(); i++) {
                            // Each copy is named after its source photo and placed in
                            // TeacherApplication.imgPath.
                            String imgPath = TeacherApplication.imgPath + photos.get(i).name;
                            LogUtils.e("EasyPhotoPhoto",photos.get(i).path+"--"+photos.get(i).name+"--"+imgPath);
                            File fileImg = new File(imgPath);
                            // A missing target file is created first. If creating it throws, the
                            // error is printed and that photo is left out.
                            if(!fileImg.exists()){
                                try {
                                    fileImg.createNewFile();
                                    // A path is kept only when compressBitmap returns true for it,
                                    // so a failed compression drops that photo from the reply.
                                    if(CompressPictureUtil.compressBitmap(photos.get(i).path,imgPath))
                                        answerImgUrl.add(imgPath);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }else {
                                if(CompressPictureUtil.compressBitmap(photos.get(i).path,imgPath))
                                    answerImgUrl.add(imgPath);
                            }
                        }

                        // The grid gets a new adapter over the current path list each time the
                        // picker returns.
                        normalAnswerImgGV.setAdapter(new ImgCustomGridViewAdapter(context, answerImgUrl));
                    }

                    @Override//取消的回调
                    public void onCancel() {
                        LogUtils.e("ReplyQuestionAct", "-PhotoCancel-");
                    }
                });
    }

    /**
     * When a press begins, HideKeyBoardUtil decides from the focused view and the touch whether to
     * close the keyboard. The event is then passed on as usual in every case.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // 获得当前得到焦点的view
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (HideKeyBoardUtil.isShouldHideKeyboard(v, ev)) {
                HideKeyBoardUtil.hideKeyboard(v.getWindowToken(),context);

            }
        }
        return super.dispatchTouchEvent(ev);
    }

}
