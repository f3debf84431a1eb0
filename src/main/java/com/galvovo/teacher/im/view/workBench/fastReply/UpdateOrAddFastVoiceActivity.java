/*
 * Records voice clips, lists the local recordings, uploads the chosen ones and edits the titles of
 * saved replies. The intent extra "type" picks the mode: types 1, 3 and 5 show the recorder and
 * the list, and types 2 and 4 show only a title editor. A take is recorded in pieces. Each start
 * writes a new timestamped file, each pause closes that file and queues it in recordFragments, and
 * finishing joins the pieces into one file named after its length in seconds, which becomes a new
 * list entry. Saving uploads the checked entries, then either registers each URL on the server or
 * hands it back to the caller. The recording flags, the second, minute and hour counters and the
 * two entry lists are shared by the click handlers, the timer and the adapter.
 */
package com.galvovo.teacher.im.view.workBench.fastReply;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.qcloud.tuikit.tuichat.component.AudioPlayer;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.base.TeacherApplication;
import com.galvovo.teacher.im.bean.AddFastVoiceLocalBean;
import com.galvovo.teacher.im.bean.FileBean;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.bean.VoicePacketDetailAddBean;
import com.galvovo.teacher.im.bean.VoicePacketDetailUpdateBean;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.net.NetPostBody;
import com.galvovo.teacher.im.net.NetPostForFiles;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.FileUtils;
import com.galvovo.teacher.im.utils.HideKeyBoardUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.LogUtils;
import com.galvovo.teacher.im.utils.MsgHintDialog;
import com.galvovo.teacher.im.utils.PermissionsUtils;
import com.galvovo.teacher.im.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateOrAddFastVoiceActivity extends BaseActivity implements View.OnClickListener {

    private EditText etVoiceTitle;
    private Button btnCompile;
    private RelativeLayout rlNoData;
    private RelativeLayout rlRecording;
    private ImageView ivRecord;
    private TextView tvTime;
    private RelativeLayout rlRecordState;
    private RelativeLayout rlDoneRecord;
    private MediaRecorder mRecorder;
    private AnimationDrawable mVolumeAnim;
    /**
     * True between a successful startRecording and the next pauseRecord. While it is true, the
     * back button refuses to leave, finishing pauses first, and onDestroy frees the recorder.
     */
    private boolean recording = false;
    /**
     * Set false only when joining the pieces throws in doneRecord. This keeps the piece files and
     * their paths for another try. It is set back to true at the end of every doneRecord.
     */
    private boolean isSuccess = true;
    /**
     * True after a pause, and after a failed prepare. It tells startRecording to keep
     * recordFragments so the next piece joins the same take. False makes the next start begin a
     * new take.
     */
    private boolean isPause = false;
    private TextView tvRecordStart;
    /**
     * Path of the piece being recorded now. pauseRecord queues it, and doneRecord then reuses the
     * field for the joined file.
     */
    private String fileName;
    private ImageView ivStart;
    private ImageView ivPause;
    private RecordListAdapter recordListAdapter;
    /**
     * Checked before the local files are listed and again on every record toggle.
     */
    String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Ordered paths of the pieces of the current take. The order matters because the join keeps
     * the header of the first piece only.
     */
    private List<String> recordFragments = new ArrayList<>();//录制的片段
    /**
     * Grows by one title per joined take and is only read by a log line.
     */
    private List<String> recordDone = new ArrayList<>();//录制完成

    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_fast_voice);
        findViewById(R.id.ib_more_right).setVisibility(View.GONE);
        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        TextView tvTitleMiddle = findViewById(R.id.tv_title_middle);
        TextView tvTitleRight = findViewById(R.id.tv_title_right);
        LinearLayout llUpdateRecord = findViewById(R.id.ll_update_record);
        RelativeLayout rlAddRecord = findViewById(R.id.rl_add_record);
        rlNoData = findViewById(R.id.rl_no_data);
        rlRecording = findViewById(R.id.rl_recording);
        ivRecord = findViewById(R.id.iv_record);
        tvTime = findViewById(R.id.tv_time);
        rlRecordState = findViewById(R.id.rl_record_state);
        rlDoneRecord = findViewById(R.id.rl_done_record);
        rlRecordState.setOnClickListener(this);
        rlDoneRecord.setOnClickListener(this);
        tvRecordStart = findViewById(R.id.tv_start_record);
        ivStart = findViewById(R.id.iv_start);
        ivPause = findViewById(R.id.iv_pause);
        btnCompile = findViewById(R.id.btn_compile);
        etVoiceTitle = findViewById(R.id.et_voice_title);

        ibBackLeft.setImageResource(R.mipmap.icon_back);
        ibBackLeft.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        btnCompile.setOnClickListener(this);
        tvTitleRight.setText("保存");
        // Type 1 adds voice replies. The list is filled from the files under
        // TeacherApplication.filePath once permission is granted. The adapter must exist first,
        // because getFiles notifies it.
        if (getIntent().getIntExtra("type", 0) == 1) {
            tvTitleMiddle.setText("添加语音回复");
            rlAddRecord.setVisibility(View.VISIBLE);
            RecyclerView recyclerView = findViewById(R.id.rcv);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recordListAdapter = new RecordListAdapter();
            recyclerView.setAdapter(recordListAdapter);
            // Only passPermission does any work. prohibitPermission is empty, so a refusal leaves
            // the list unfilled.
            PermissionsUtils.getInstance().chekPermissions(UpdateOrAddFastVoiceActivity.this, permissions, new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermission() {
                    if (FileUtils.createOrExistsDir(TeacherApplication.filePath)) {
                        // Scans the folder and its subfolders. getFiles adds every joined
                        // recording it finds to fastVoiceLocalBeanList.
                        getFiles(TeacherApplication.filePath, ".amr", true);
                        // Shows the empty-list panel only when the scan found nothing.
                        if (fastVoiceLocalBeanList.size() != 0){
                            rlNoData.setVisibility(View.GONE);
                        }else{
                            rlNoData.setVisibility(View.VISIBLE);
                        }

                    } else {
                        ToastUtil.showShortToast(context, "不存在或创建失败");
                    }
                }

                @Override
                public void prohibitPermission() {

                }
            });

        } else if (getIntent().getIntExtra("type", 0) == 2) {
            // Type 2 edits the title of an existing quick reply. voiceId is kept for
            // updateVoiceTitle. The save button is hidden, so only btnCompile acts in this mode.
            voiceId = getIntent().getIntExtra("voiceId", 0);
            tvTitleMiddle.setText("编辑语音回复");
            tvTitleRight.setVisibility(View.GONE);
            llUpdateRecord.setVisibility(View.VISIBLE);
            etVoiceTitle.setText(getIntent().getStringExtra("title"));

        } else if (getIntent().getIntExtra("type", 0) == 3) {
            // Type 3 uses the same recorder, but confirming returns the single uploaded file to
            // the caller instead of posting it to the server.
            rlAddRecord.setVisibility(View.VISIBLE);
            tvTitleMiddle.setText("添加录音");
            tvTitleRight.setText("确定");
            RecyclerView recyclerView = findViewById(R.id.rcv);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recordListAdapter = new RecordListAdapter();
            recyclerView.setAdapter(recordListAdapter);
            PermissionsUtils.getInstance().chekPermissions(UpdateOrAddFastVoiceActivity.this, permissions, new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermission() {
                    if (FileUtils.createOrExistsDir(TeacherApplication.filePath)) {
                        getFiles(TeacherApplication.filePath, ".amr", true);
                        if (fastVoiceLocalBeanList.size() != 0){
                            rlNoData.setVisibility(View.GONE);
                        }else{
                            rlNoData.setVisibility(View.VISIBLE);
                        }

                    } else {
                        ToastUtil.showShortToast(context, "不存在或创建失败");
                    }
                }

                @Override
                public void prohibitPermission() {

                }
            });
        } else if (getIntent().getIntExtra("type", 0) == 4) {
            // Type 4 renames a voice package detail. updateVoiceTitle also reads the extras
            // voicePacketId, voicePacketDetailId and voicePacketDetailUrl.
            tvTitleMiddle.setText("修改语音包详情标题");
            tvTitleRight.setVisibility(View.GONE);
            llUpdateRecord.setVisibility(View.VISIBLE);
            etVoiceTitle.setText(getIntent().getStringExtra("title"));
        } else if (getIntent().getIntExtra("type", 0) == 5) {
            // Type 5 adds one recording as content of the voice package given by the voicePacketId
            // extra.
            tvTitleMiddle.setText("添加语音包内容");
            rlAddRecord.setVisibility(View.VISIBLE);
            RecyclerView recyclerView = findViewById(R.id.rcv);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recordListAdapter = new RecordListAdapter();
            recyclerView.setAdapter(recordListAdapter);
            PermissionsUtils.getInstance().chekPermissions(UpdateOrAddFastVoiceActivity.this, permissions, new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermission() {
                    if (FileUtils.createOrExistsDir(TeacherApplication.filePath)) {
                        getFiles(TeacherApplication.filePath, ".amr", true);
                        if (fastVoiceLocalBeanList.size() != 0){
                            rlNoData.setVisibility(View.GONE);
                        }else{
                            rlNoData.setVisibility(View.VISIBLE);
                        }

                    } else {
                        ToastUtil.showShortToast(context, "不存在或创建失败");
                    }
                }

                @Override
                public void prohibitPermission() {

                }
            });
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back_left:
                finishVoiceAct();
                break;
            case R.id.tv_title_right:
                // The click goes on only when isFastClick returns true, so quick repeat taps are
                // dropped here and in the other guarded cases.
                if (!FastClickUtil.isFastClick()) {
                    return;
                }
                // Rebuilt from the checked entries on every save, so an entry unchecked since the
                // last attempt is no longer sent.
                uploadFastVoiceBeanList.clear();
                // An empty list stops here. A list with nothing checked passes and is stopped in
                // upLoadVoiceFile with a prompt to select.
                if (fastVoiceLocalBeanList.size() == 0) {
                    ToastUtil.showShortToast(context, "您还未进行录音");
                    return;
                }
                for (int i = 0; i < fastVoiceLocalBeanList.size(); i++) {
                    if (fastVoiceLocalBeanList.get(i).isChecked()) {
                        uploadFastVoiceBeanList.add(fastVoiceLocalBeanList.get(i));
                    }
                }
                if (getIntent().getIntExtra("type", 0) == 1) {
                    upLoadVoiceFile(uploadFastVoiceBeanList);

                } else if (getIntent().getIntExtra("type", 0) == 3) {
                    // Types 3 and 5 take at most one checked entry. The single-file branch of the
                    // upload response depends on that.
                    if (uploadFastVoiceBeanList.size() > 1) {
                        ToastUtil.showShortToast(context, "答疑只能上传一条录音");
                        return;
                    }
                    upLoadVoiceFile(uploadFastVoiceBeanList);
                } else if (getIntent().getIntExtra("type", 0) == 5) {
                    if (uploadFastVoiceBeanList.size() > 1) {
                        ToastUtil.showShortToast(context, "语音包只能上传一条录音");
                        return;
                    }
                    upLoadVoiceFile(uploadFastVoiceBeanList);
                } else {
                    upLoadVoiceFile(uploadFastVoiceBeanList);
                }

                break;
            case R.id.btn_compile:
                if (!FastClickUtil.isFastClick()) {
                    return;
                }
                // Only a fully empty title is refused; spaces alone pass.
                if (etVoiceTitle.getText().toString().isEmpty()) {
                    ToastUtil.showShortToast(context, "请输入标题");
                    return;
                }
                updateVoiceTitle();
                break;
            case R.id.rl_record_state:
                if (!FastClickUtil.isFastClick()) {
                    return;
                }

                PermissionsUtils.getInstance().chekPermissions(UpdateOrAddFastVoiceActivity.this, permissions, new PermissionsUtils.IPermissionsResult() {
                    @Override
                    public void passPermission() {
                        // A running piece is paused and queued. Otherwise a new piece starts, and
                        // the button switches to its recording state only if startRecording
                        // returned true.
                        if (recording) {
                            recording = false;
                            ivStart.setVisibility(View.VISIBLE);
                            ivPause.setVisibility(View.GONE);
                            tvRecordStart.setText("继续录音");
                            pauseRecord();
                        } else if (startRecording()) {
                            recording = true;
                            ivStart.setVisibility(View.GONE);
                            ivPause.setVisibility(View.VISIBLE);
                            tvRecordStart.setText("录音中...");
                        }
                    }

                    @Override
                    public void prohibitPermission() {

                    }
                });

                break;

            case R.id.rl_done_record:
                // A running piece is first paused so that its file is closed and queued before the
                // join.
                if (recording) {
                    recording = false;
                    ivStart.setVisibility(View.VISIBLE);
                    ivPause.setVisibility(View.GONE);
                    tvRecordStart.setText("开始录音");
                    pauseRecord();
                }
                // With no pieces there is nothing to join, so the recorder stays as it is.
                if (recordFragments.size() == 0) {
                    Toast.makeText(UpdateOrAddFastVoiceActivity.this, "您还没有进行录音", Toast.LENGTH_LONG).show();
                    return;
                }
                doneRecord();
                break;
        }
    }

    /**
     * Leaving is refused while a piece is recording. Unjoined pieces need confirmation because
     * they would be lost. Joined recordings stay on disk and show up in the list on the next
     * visit.
     */
    private void finishVoiceAct() {
        if (recording) {
            ToastUtil.showShortToast(context, "当前正在录音中，请先暂停或完成录音");
        } else {
            if (recordFragments.size() > 0) {
                MsgHintDialog dialog = new MsgHintDialog(context, "返回将丢失已录制的录音，确定返回吗？", "确定", "取消");
                dialog.setClicklistener(new MsgHintDialog.DiaologManagerClickListener() {
                    @Override
                    public void Confirm() {
                        // Confirming deletes every unjoined piece file before the screen closes.
                        for (int i = 0; i < recordFragments.size(); i++) {
                            File recordFile = new File(recordFragments.get(i));
                            recordFile.delete();
                        }
                        recordFragments.clear();
                        dialog.dismiss();
                        finish();

                    }

                    @Override
                    public void Cancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {

                finish();
            }
        }

    }

    /**
     * Sends the checked entries in one multi-file upload, then submits each returned URL in the
     * way the type asks for. Nothing is sent unless every entry has both a title and a path.
     */
    private void upLoadVoiceFile(List<AddFastVoiceLocalBean> uploadFastVoiceBeanList) {
        if (uploadFastVoiceBeanList.size() == 0) {
            LoadingDialogUtil.dismiss(context);
            ToastUtil.showShortToast(context, "请选择语音");
            return;
        }
        final List<FileBean> fileBeans = new ArrayList<>();
        for (int i = 0; i < uploadFastVoiceBeanList.size(); i++) {
            // One entry without a title or a path aborts the whole upload before any file is sent.
            if (TextUtils.isEmpty(uploadFastVoiceBeanList.get(i).getTitle()) || TextUtils.isEmpty(uploadFastVoiceBeanList.get(i).getPath())) {
                ToastUtil.showShortToast(context, "请输入标题");
                return;
            }
            FileBean fileBean = new FileBean();
            fileBean.setUrl(uploadFastVoiceBeanList.get(i).getPath());
            // The upload name is the entry's fileName plus ".amr". The response is matched back to
            // the entries by that same fileName.
            fileBean.setName(uploadFastVoiceBeanList.get(i).getFileName() + ".amr");
            fileBeans.add(fileBean);
        }
        LoadingDialogUtil.show(context, "正在上传...");
        new NetPostForFiles() {
            @Override
            public List<FileBean> fileList() {
                return fileBeans;
            }

            @Override
            public String url() {
                return NetPortConfig.uploadFile;
            }

            @Override
            protected void respond(List<String> content) {
                // An empty result list means the upload failed, and the user is asked to retry.
                if (content.size() == 0) {
                    ToastUtil.showShortToast(context, "上传失败，请重试！");
                    return;
                }
                // Results are used only when their count equals the number of files sent.
                // Otherwise nothing more is done.
                if (fileBeans.size() == content.size()) {
                    if (content.size() != 1) {
                        for (int j = 0; j < content.size(); j++) {
                            // Each item is read as a URL followed by ';' and more text. For
                            // "a/b/x_0.amr;k" the URL is "a/b/x_0.amr", and the name between the
                            // last '/' and the last '.' is "x_0".
                            String contentUrl = content.get(j).substring(0, content.get(j).lastIndexOf(";"));
                            String fileName = content.get(j).substring(content.get(j).lastIndexOf("/") + 1, content.get(j).lastIndexOf("."));
                            for (int i = 0; i < uploadFastVoiceBeanList.size(); i++) {
                                // Each entry whose fileName equals that name gets its own submit
                                // request, carrying its title.
                                if (uploadFastVoiceBeanList.get(i).getFileName().equals(fileName)) {
                                    submitVoiceUrlNetGet(uploadFastVoiceBeanList.get(i).getTitle(), contentUrl);
                                }
                            }
                        }
                    } else {
                        // With one file, the whole result string is used as the URL, with no ';'
                        // part cut off.
                        for (int i = 0; i < content.size(); i++) {
                            String fileName = content.get(i).substring(content.get(i).lastIndexOf("/") + 1, content.get(i).lastIndexOf("."));
                            // Type 3 hands a FileBean with the name and URL back to the caller
                            // under result code 1000. It then deletes the checked local files and
                            // closes.
                            if (getIntent().getIntExtra("type", 0) == 3) {
                                LoadingDialogUtil.dismiss(context);
                                FileBean fileBean = new FileBean();
                                fileBean.setName(fileName);
                                fileBean.setUrl(content.get(i));
                                Intent intent = getIntent();
                                intent.putExtra("audioUrlFileBean", fileBean);
                                setResult(1000, intent);
                                deleteAudioFile();
                                finish();
                            } else if (getIntent().getIntExtra("type", 0) == 5) {
                                // Type 5 posts the URL as a voice package detail under the entry's
                                // title.
                                submitVoicePacketDetail(uploadFastVoiceBeanList.get(i).getTitle(), content.get(i));
                            } else {
                                // Type 1 and any other type register the URL as a quick reply
                                // under the entry's title.
                                submitVoiceUrlNetGet(uploadFastVoiceBeanList.get(i).getTitle(), content.get(i));
                            }
                        }
                    }
                }
            }
        }.setContext(context);
    }

    /**
     * Replaces the upload dialog with a submit dialog and posts a detail of type 2 for the package
     * in the voicePacketId extra, which is 0 when absent. Code 0 deletes the checked local files
     * and closes the screen. Any other code shows the server's msg and keeps the screen open.
     */
    private void submitVoicePacketDetail(String name, String url) {
        LoadingDialogUtil.dismiss(context);
        LoadingDialogUtil.show(context, "数据提交中...");
        new NetPostBody() {
            @Override
            protected String body() {
                VoicePacketDetailAddBean voicePacketDetailAddBean = new VoicePacketDetailAddBean();
                voicePacketDetailAddBean.setType(2);
                voicePacketDetailAddBean.setVoicePackageId(getIntent().getIntExtra("voicePacketId", 0));
                voicePacketDetailAddBean.setTitle(name);
                voicePacketDetailAddBean.setContent(url);
                return JSON.toJSONString(voicePacketDetailAddBean);
            }

            @Override
            protected String url() {
                return NetPortConfig.addVoicePacketDetail;
            }

            @Override
            protected void respond(String content) {
                if (TextUtils.isEmpty(content)) return;
                JSONObject jsonObject = JSON.parseObject(content);
                if (jsonObject.getInteger("code") == 0) {
                    deleteAudioFile();
                    LoadingDialogUtil.dismiss(context);
                    ToastUtil.showShortToast(context, "已上传");
                    finish();
                } else {
                    LoadingDialogUtil.dismiss(context);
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
     * Registers an uploaded file as a quick reply through a GET request built from the title, the
     * user's group type and the URL. Code 0 deletes the checked local files and closes the screen.
     * Any other code shows the server's msg.
     */
    private void submitVoiceUrlNetGet(String name, String url) {
        LoadingDialogUtil.dismiss(context);
        LoadingDialogUtil.show(context, "数据提交中...");
        new NetGet() {
            @Override
            protected String url() {
                // The encoded title follows the constant directly, so the constant has to end where
                // the title value goes.
                return NetPortConfig.insertVoiceQuickReply + Uri.encode(name) + "&type=" + UserInfo.getInstance().getGroupType() + "&url=" + url;
            }

            @Override
            protected void response(String data) {
                if (TextUtils.isEmpty(data)) return;
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.getInteger("code") == 0) {
                    deleteAudioFile();
                    LoadingDialogUtil.dismiss(context);
                    ToastUtil.showShortToast(context, "已上传");
                    finish();
                } else {
                    LoadingDialogUtil.dismiss(context);
                    ToastUtil.showShortToast(context, jsonObject.getString("msg"));
                }
            }
        }.setContext(context);
    }


    /**
     * Set from the intent only for type 2; it stays 0 in the other modes.
     */
    private int voiceId;

    /**
     * Both branches change a title. Type 4 posts the full detail to addVoicePacketDetail; any
     * other type sends voiceId to updateFastVoiceTitle. The screen finishes whether or not the
     * server accepts the change; an empty reply leaves it open.
     */
    private void updateVoiceTitle() {
        LoadingDialogUtil.show(context, "正在修改...");
        if (getIntent().getIntExtra("type", 0) == 4) {
            new NetPostBody() {
                @Override
                protected String body() {
                    VoicePacketDetailUpdateBean voicePacketDetailUpdateBean = new VoicePacketDetailUpdateBean();
                    voicePacketDetailUpdateBean.setType(2);
                    voicePacketDetailUpdateBean.setVoicePackageId(getIntent().getIntExtra("voicePacketId", 0));
                    // The detail id and URL are taken from the intent unchanged, so only the title
                    // differs from what the server holds.
                    voicePacketDetailUpdateBean.setVoicePackageDetailId(getIntent().getIntExtra("voicePacketDetailId", 0));
                    voicePacketDetailUpdateBean.setTitle(etVoiceTitle.getText().toString());
                    voicePacketDetailUpdateBean.setContent(getIntent().getStringExtra("voicePacketDetailUrl"));
                    return JSON.toJSONString(voicePacketDetailUpdateBean);
                }

                @Override
                protected String url() {
                    return NetPortConfig.addVoicePacketDetail;
                }

                @Override
                protected void respond(String content) {
                    LoadingDialogUtil.dismiss(context);
                    if (TextUtils.isEmpty(content)) return;
                    JSONObject jsonObject = JSON.parseObject(content);
                    if ((Integer) jsonObject.get("code") == 0) {
                        ToastUtil.showShortToast(context, "已修改");
                    } else {
                        ToastUtil.showShortToast(context, (String) jsonObject.get("msg"));
                    }
                    finish();
                }

                @Override
                protected Context setContext() {
                    return context;
                }
            };
        } else {
            new NetGet() {
                @Override
                protected String url() {
                    // voiceId goes directly after the constant. Only the title is URL-encoded.
                    return NetPortConfig.updateFastVoiceTitle + voiceId + "&type=" + UserInfo.getInstance().getGroupType() + "&title=" + Uri.encode(etVoiceTitle.getText().toString());
                }

                @Override
                protected void response(String data) {
                    LoadingDialogUtil.dismiss(context);
                    if (TextUtils.isEmpty(data)) return;
                    JSONObject jsonObject = JSON.parseObject(data);
                    if ((Integer) jsonObject.get("code") == 0) {
                        ToastUtil.showShortToast(context, "已修改");
                    } else {
                        ToastUtil.showShortToast(context, (String) jsonObject.get("msg"));
                    }
                    finish();

                }
            }.setContext(context);
        }


    }

    //暂停录制
    public void pauseRecord() {
        // Stop and release close the piece file so it can be joined. A released recorder cannot be
        // reused, so startRecording builds a new one each time.
        mRecorder.stop();
        mRecorder.release();
        // The counters keep their values, so the clock resumes from the same time when recording
        // continues.
        timer.cancel();
        isPause = true;
        mVolumeAnim.stop();
        rlRecording.setVisibility(View.GONE);
        // The closed piece is queued after the pieces recorded before it.
        recordFragments.add(fileName);
    }

    @Override
    public void onBackPressed() {
        finishVoiceAct();
    }

    /**
     * Starts a new piece file in the recording folder and returns true once the recorder runs. It
     * returns false, with a toast, when the folder cannot be made or prepare fails. It also starts
     * the clock and the volume animation.
     */
    private boolean startRecording() {
        if (FileUtils.createOrExistsDir(TeacherApplication.filePath)) {
            // Pieces are named by the current time, to the second.
            fileName = TeacherApplication.filePath + getTime() + ".amr";
            // A first start, or a start after a finished take, forgets earlier piece paths. A
            // start after a pause keeps them.
            if (!isPause) {
                recordFragments.clear();
            }
            isPause = false;
            mRecorder = new MediaRecorder();
            // Source, format, output file and encoder are set in this order, before prepare, as
            // MediaRecorder expects.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setOutputFile(fileName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            try {
                mRecorder.prepare();
            } catch (IOException e) {
                // The microphone is busy or the file cannot be written: nothing is recorded, and
                // the pieces of a paused take stay for the next start.
                LogUtils.e("startRecording", "开启 .prepare()方法启动失败,E:" + e);
                mRecorder.release();
                isPause = true;
                ToastUtil.showShortToast(context, "录音启动失败，请重试");
                return false;
            }
            mRecorder.start();
            // The first tick comes one second after recording starts.
            recordTime();
            rlRecording.setVisibility(View.VISIBLE);
            ivRecord.setImageResource(R.drawable.recording_volume);
            // The volume drawable is an AnimationDrawable, so the cast gives a handle to start and
            // stop it.
            mVolumeAnim = (AnimationDrawable) ivRecord.getDrawable();
            mVolumeAnim.start();
            return true;
        } else {
            ToastUtil.showShortToast(context, "目录创建失败 请重试");
            return false;
        }
    }

    /**
     * Elapsed time of the current take. The timer thread writes it, the handler shows it, and
     * doneRecord reads it. The hour count is never shown.
     */
    private int second = 0;
    private int minute = 0;
    private int hour = 0;


    /**
     * Joins the queued pieces, in order, into one file whose name ends in "-<seconds>.amr" and
     * adds it to the list as a new entry. On success the clock is reset and the piece files are
     * deleted. On failure both are kept.
     */
    public void doneRecord() {

        // Only the reference is dropped; the recorder was already released in pauseRecord.
        mRecorder = null;
        timer.cancel();
        isPause = false;
        // Folds whole minutes into seconds. With minute 1 and second 15, second becomes 75. Hours
        // are not folded in.
        while (minute > 0) {
            second = second + 60;
            minute--;
        }

        // The seconds after the last '-' are what getFiles later reads back as the duration.
        fileName = TeacherApplication.filePath + getTime() + "-" + second + ".amr";
        String title = getTime() + "-" + second;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        FileInputStream inputStream = null;
        try {
            File file;
            for (int i = 0; i < recordFragments.size(); i++) {
                file = new File(recordFragments.get(i));
                inputStream = new FileInputStream(file);
                // For a local file, available() is taken as its full size, so one read fills the
                // buffer with the whole piece.
                int size = inputStream.available();  // 文件的字节数
                byte[] buffer = new byte[size];
                // The first piece is copied whole, so its header starts the joined file.
                if (i == 0) {
                    // The first read returns the whole piece and the next returns -1, so each
                    // piece is written once.
                    while (inputStream.read(buffer) != -1) {
                        fos.write(buffer, 0, size);
                    }
                } else {
                    // 后续片段跳过 6 字节的 amr 文件头
                    while (inputStream.read(buffer) != -1) {
                        fos.write(buffer, 6, size - 6);
                    }
                }


            }

            // The new entry has only a path and a duration. Its title and fileName are set when
            // the adapter binds it.
            recordDone.add(title);
            AddFastVoiceLocalBean addFastVoiceLocalBean = new AddFastVoiceLocalBean();
            addFastVoiceLocalBean.setPath(fileName);
            addFastVoiceLocalBean.setSecond(second);
            fastVoiceLocalBeanList.add(addFastVoiceLocalBean);
            recordListAdapter.notifyDataSetChanged();
            rlNoData.setVisibility(View.GONE);
            // The counters are cleared here and again in the finally block, which runs only on
            // success.
            minute = 0;
            second = 0;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
            Toast.makeText(UpdateOrAddFastVoiceActivity.this, "录音合成出错，请重新完成录音！", Toast.LENGTH_LONG).show();
        } finally {
            try {
                fos.flush();
                fos.close();
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.e("Done-finally", recordFragments.size() + "--" + recordDone.size());
            // On success the joined file holds all the audio, so the piece files are deleted and
            // the queue is emptied.
            if (isSuccess) {
                tvTime.setText("00:00");
                tvRecordStart.setText("开始录音");
                minute = 0;
                hour = 0;
                second = 0;
                for (int i = 0; i < recordFragments.size(); i++) {
                    File deleteFile = new File(recordFragments.get(i));
                    if (deleteFile.exists()) {
                        deleteFile.delete();
                    }
                }
                recordFragments.clear();
            }

            // Reset so that the next take starts out assumed good.
            isSuccess = true;
        }
    }

    /**
     * The timer ticks on its own thread, so it only posts a message. This handler redraws the
     * clock as mm:ss on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tvTime.setText(String.format("%1$02d:%2$02d", minute, second));
            super.handleMessage(msg);
        }
    };
    /**
     * A new Timer is made for each piece. pauseRecord, doneRecord and onDestroy cancel it.
     */
    private Timer timer;

    /**
     * Ticks once a second, starting one second from now. It carries seconds into minutes and
     * minutes into hours, and asks the handler to redraw.
     */
    private void recordTime() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                second++;
                // At second 60, for example from 59 plus one tick, seconds go back to 0 and the
                // minute count goes up by one.
                if (second >= 60) {
                    second = 0;
                    minute++;
                    if (minute >= 60) {
                        minute = 0;
                        hour++;
                    }
                }
                handler.sendEmptyMessage(1);
            }
        };
        timer = new Timer();
        timer.schedule(task, 1000, 1000);
    }

    /**
     * All listed recordings and the adapter's data. Each entry holds a path, a duration, a title,
     * a fileName and a checked flag.
     */
    private List<AddFastVoiceLocalBean> fastVoiceLocalBeanList = new ArrayList<>();
    /**
     * The checked entries of the latest save, rebuilt on every save.
     */
    private List<AddFastVoiceLocalBean> uploadFastVoiceBeanList = new ArrayList<>();

    /**
     * Adds every recording under path whose name ends in extension. Directories whose path
     * contains "/." are skipped. With isIterative false, the loop stops after the first plain file,
     * whether or not it matched.
     */
    public void getFiles(String path, String extension, boolean isIterative) {  //搜索目录，扩展名，是否进入子文件夹
        // listFiles returns null when path is not a readable directory; the callers create or
        // check the directory first.
        File[] files = new File(path).listFiles();
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (f.isFile()) {
                // Compares the last characters of the path with the extension. Case counts, so
                // ".AMR" does not match.
                if (f.getPath().substring(f.getPath().length() - extension.length()).equals(extension)) {  //判断扩展名
                    // The duration is the text between the last '-' and the last '.'. The last '-'
                    // is used because getTime() itself contains dashes. Example: "<time>-75.amr"
                    // gives 75. A matching file with no integer in that place (an unmerged piece,
                    // a downloaded reply) is no recording and is left out.
                    int second;
                    try {
                        second = Integer.parseInt(f.getAbsolutePath().substring(f.getAbsolutePath().lastIndexOf("-")+1,f.getAbsolutePath().lastIndexOf(".")));
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    LogUtils.e("getFilePath",second+"--");
                    AddFastVoiceLocalBean addFastVoiceLocalBean = new AddFastVoiceLocalBean();
                    addFastVoiceLocalBean.setPath(f.getAbsolutePath());
                    addFastVoiceLocalBean.setSecond(second);
                    fastVoiceLocalBeanList.add(addFastVoiceLocalBean);
                    // The adapter is told about each file as it is added.
                    recordListAdapter.notifyDataSetChanged();

                }
                if (!isIterative) {
                    break;
                }
            } else if (f.isDirectory() && f.getPath().indexOf("/.") == -1) {
                // Subfolders are searched with the same extension and the same flag.
                getFiles(f.getPath(), extension, isIterative);
            }

        }
    }

    /**
     * Removes each checked entry whose file exists and is deleted. Entries whose file is missing
     * or cannot be deleted stay in the list.
     */
    private void deleteAudioFile() {
        for (int i = 0; i < fastVoiceLocalBeanList.size(); i++) {
            if (fastVoiceLocalBeanList.get(i).isChecked()) {
                File deleteFile = new File(fastVoiceLocalBeanList.get(i).getPath());
                if (deleteFile.exists()&&deleteFile.delete()) {
                    fastVoiceLocalBeanList.remove(i);
                    // Steps back one so the entry that moved into the removed slot is checked
                    // next.
                    i--;
                    recordListAdapter.notifyDataSetChanged();
                    if (fastVoiceLocalBeanList.size() == 0) {
                        rlNoData.setVisibility(View.VISIBLE);
                    } else {
                        rlNoData.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Shows fastVoiceLocalBeanList as rows with a title field, a duration, a checkbox, a play
     * button and a delete button. Edits in a row are written straight into the matching entry.
     */
    class RecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated without a parent.
            return new ViewHolder(View.inflate(context, R.layout.add_fast_voice_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Taken at bind time, to the second. With the position it becomes the entry's fileName
            // and so the upload name, one of its own for each entry bound in the same second.
            final String format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(System.currentTimeMillis());
            // For type 3, every bind resets the title and fileName to the bind-time stamp.
            if (getIntent().getIntExtra("type",0)==3){
                viewHolder.etSetTitle.setText(format);
                fastVoiceLocalBeanList.get(position).setFileName(viewHolder.etSetTitle.getText().toString());
                fastVoiceLocalBeanList.get(position).setTitle(viewHolder.etSetTitle.getText().toString());
            }else{
                // The setText below fires this watcher, so every bound entry gets a fileName and
                // title even if the user never types. The watcher of the row's earlier bind goes
                // first, so no other position is written.
                viewHolder.etSetTitle.removeTextChangedListener(viewHolder.titleWatcher);
                viewHolder.etSetTitle.addTextChangedListener(viewHolder.titleWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The position suffix makes the name unique within one bind second. For
                        // example, rows 0 and 1 get "<stamp>_0" and "<stamp>_1".
                        fastVoiceLocalBeanList.get(position).setFileName(format + "_" + position);
                        fastVoiceLocalBeanList.get(position).setTitle(viewHolder.etSetTitle.getText().toString());
                    }
                });
            }


            // For types other than 3, this setText fires the watcher, so the entry is renamed with
            // this bind's stamp.
            viewHolder.etSetTitle.setText(fastVoiceLocalBeanList.get(position).getTitle());
            // The checkbox image follows the entry's flag, so a rebound row shows the right state.
            if (fastVoiceLocalBeanList.get(position).isChecked()) {
                viewHolder.ivChecked.setImageResource(R.mipmap.icon_checkbox_checked);
            } else {
                viewHolder.ivChecked.setImageResource(R.mipmap.icon_checkbox_nochecked);
            }
            // The duration is shown in seconds, followed by a single quote.
            viewHolder.tvDuration.setText(fastVoiceLocalBeanList.get(position).getSecond() + "'");
            // Tapping the row flips the entry's checked flag, which decides what the next save
            // uploads and what deleteAudioFile may remove.
            viewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fastVoiceLocalBeanList.get(position).isChecked()) {
                        fastVoiceLocalBeanList.get(position).setChecked(false);
                        viewHolder.ivChecked.setImageResource(R.mipmap.icon_checkbox_nochecked);
                    } else {
                        fastVoiceLocalBeanList.get(position).setChecked(true);
                        viewHolder.ivChecked.setImageResource(R.mipmap.icon_checkbox_checked);
                    }
                }
            });
            // AudioPlayer is shared by all rows. A tap while anything is playing stops it, even if
            // another row started it. Otherwise it plays this entry's file.
            viewHolder.rlVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.ivVoiceFrame.setImageResource(R.drawable.play_voice_message);
                    final AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.ivVoiceFrame.getDrawable();
                    if (AudioPlayer.getInstance().isPlaying()) {
                        AudioPlayer.getInstance().stopPlay();
                        animationDrawable.stop();
                        viewHolder.ivVoiceFrame.setImageResource(R.drawable.voice_msg_playing_3);
                    } else {
                        animationDrawable.start();
                        AudioPlayer.getInstance().startPlay(fastVoiceLocalBeanList.get(position).getPath(), new AudioPlayer.Callback() {
                            @Override
                            public void onCompletion(Boolean success) {
                                // The completion callback is posted to the view's thread before
                                // the animation and the icon are changed.
                                viewHolder.ivVoiceFrame.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        animationDrawable.stop();
                                        viewHolder.ivVoiceFrame.setImageResource(R.drawable.voice_msg_playing_3);
                                    }
                                });
                            }
                        });
                    }

                }
            });
            viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file is deleted when it exists. The entry is removed from the list
                    // whether or not the delete worked.
                    if (new File(fastVoiceLocalBeanList.get(position).getPath()).exists()&&new File(fastVoiceLocalBeanList.get(position).getPath()).delete()){
                        ToastUtil.showShortToast(context,"已删除");
                    }

                    // position was captured at bind time. Rebinding every row refreshes it for the
                    // rows that remain.
                    fastVoiceLocalBeanList.remove(position);
                    notifyDataSetChanged();
                    if (fastVoiceLocalBeanList.size() == 0) {
                        rlNoData.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return fastVoiceLocalBeanList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final EditText etSetTitle;
            private final RelativeLayout rlVoice;
            private final TextView tvDuration;
            private final Button btnDelete;
            private final ImageView ivVoiceFrame;
            private final ImageView ivChecked;
            private final RelativeLayout rlItem;
            /**
             * The watcher added at the last bind, kept so the next bind can remove it first.
             */
            private TextWatcher titleWatcher;

            public ViewHolder(View itemView) {
                super(itemView);
                etSetTitle = itemView.findViewById(R.id.et_voice_title);
                rlVoice = itemView.findViewById(R.id.rl_voice);
                tvDuration = itemView.findViewById(R.id.tv_voice_time);
                btnDelete = itemView.findViewById(R.id.btn_delete);
                ivVoiceFrame = itemView.findViewById(R.id.iv_voice_frame);
                ivChecked = itemView.findViewById(R.id.iv_checked);
                rlItem = itemView.findViewById(R.id.rl_item);
            }
        }
    }

    /**
     * Stops any playback when the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().stopPlay();
        }
    }

    /**
     * A take still running when the screen goes frees the microphone and its clock.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recording) {
            mRecorder.release();
            timer.cancel();
        }
    }

    /**
     * A timestamp to the second, used for piece and recording names. Two calls in the same second
     * give the same text.
     */
    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH_mm_ss");
        return format.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Passes the result to PermissionsUtils, which calls the passPermission or prohibitPermission
     * callback given to chekPermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtils.getInstance().onRequestPermissionsResult(UpdateOrAddFastVoiceActivity.this, requestCode, permissions, grantResults);
    }

    /**
     * On each touch-down, hides the keyboard when HideKeyBoardUtil says the touch fell outside the
     * focused field. The event is still dispatched normally.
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
