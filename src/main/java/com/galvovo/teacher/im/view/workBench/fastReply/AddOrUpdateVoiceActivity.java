/*
 * Records microphone audio in pieces, merges each take into one AMR file, lists the takes found in
 * the app's file directory, and uploads the checked ones or, in types 2 and 4, only renames an
 * existing entry. The "type" intent extra picks the screen: 1, 3, 5 and 6 record and upload, while
 * 2 and 4 edit a title. The record button alternates startRecording and pauseRecord, and each
 * pause appends one piece path to recordFragments. The done button calls doneRecord, which joins
 * the pieces and adds the take to fastVoiceLocalBeanList, the list the adapter renders and the
 * save path reads. Saving runs upLoadVoiceFile, then one submit method per type, then
 * deleteAudioFile and finish.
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
import com.galvovo.teacher.im.bean.SummaryDetailBean;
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

/**
 * One onClick serves the title bar, the record buttons and the rename button, and tells them apart
 * by view id.
 */
public class AddOrUpdateVoiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A new MediaRecorder is built for each piece in startRecording and released in pauseRecord,
     * so one instance never records twice.
     */
    private MediaRecorder mRecorder;
    private RelativeLayout rlRecording, rlNoData;
    private ImageView ivRecord, ivStart, ivPause;
    private TextView tvTime, tvRecordStart;
    private Button btnCompile;
    private Timer timer;
    private RecordListAdapter recordListAdapter;
    /**
     * True from a successful startRecording until the next pauseRecord. Back navigation is refused
     * while it is set, and onDestroy releases the recorder only when it is set.
     */
    private boolean recording = false;
    private EditText etVoiceTitle;
    /**
     * Read only in the rename GET for types other than 4; a missing extra leaves it 0.
     */
    private int voiceId;
    /**
     * Set to false only when a merge throws, which keeps the pieces on disk. The finally block of
     * doneRecord sets it back to true.
     */
    private boolean isSuccess = true;
    /**
     * True after a piece has been stopped and not yet merged. startRecording keeps recordFragments
     * only when this is set, so a resumed take appends and a fresh take starts empty.
     */
    private boolean isPause = false;
    private int type;
    /**
     * Holds the path of the piece being recorded; doneRecord reuses it for the merged output path.
     */
    private String fileName;
    private AnimationDrawable mVolumeAnim;
    /**
     * Checked before the directory scan and again on every record toggle.
     */
    String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Paths of the stopped pieces of the current take, in recording order; doneRecord concatenates
     * them in this order.
     */
    private List<String> recordFragments = new ArrayList<>();
    /**
     * Names of merged takes; read only by the log line in doneRecord.
     */
    private List<String> recordDone = new ArrayList<>();

    /**
     * Elapsed time of the current take, advanced by the timer thread and read by the handler and
     * doneRecord.
     */
    private int second = 0;
    private int minute = 0;
    private int hour = 0;

    /**
     * Every take shown in the list, whether merged now or found on disk; the adapter indexes it
     * directly.
     */
    private List<AddFastVoiceLocalBean> fastVoiceLocalBeanList = new ArrayList<>();
    /**
     * The checked subset, rebuilt from the check marks on each save tap.
     */
    private List<AddFastVoiceLocalBean> uploadFastVoiceBeanList = new ArrayList<>();

    /**
     * The timer ticks on a background thread, which must not touch views, so it posts here and the
     * text is set on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Shows minutes and seconds padded to two digits, e.g. minute 2, second 5 gives
            // "02:05"; hour is not shown.
            tvTime.setText(String.format("%1$02d:%2$02d", minute, second));
            super.handleMessage(msg);
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_fast_voice);
        // A missing extra yields 0, which matches no branch below, so only the common title bar
        // setup runs.
        type = getIntent().getIntExtra("type", 0);

        /*录音*/
        RelativeLayout rlAddRecord;
        findViewById(R.id.ib_more_right).setVisibility(View.GONE);
        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        TextView tvTitleMiddle = findViewById(R.id.tv_title_middle);
        TextView tvTitleRight = findViewById(R.id.tv_title_right);
        LinearLayout llUpdateRecord = findViewById(R.id.ll_update_record);
        rlAddRecord = findViewById(R.id.rl_add_record);
        rlNoData = findViewById(R.id.rl_no_data);
        rlRecording = findViewById(R.id.rl_recording);
        ivRecord = findViewById(R.id.iv_record);
        tvTime = findViewById(R.id.tv_time);
        RelativeLayout rlRecordState = findViewById(R.id.rl_record_state);
        RelativeLayout rlDoneRecord = findViewById(R.id.rl_done_record);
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

        // The recording types build the adapter before asking for permissions because getFiles
        // calls notifyDataSetChanged on it.
        if (type == 1) {  /*添加快捷回复的录音*/
            tvTitleMiddle.setText("添加语音回复");
            rlAddRecord.setVisibility(View.VISIBLE);
            RecyclerView rv = findViewById(R.id.rcv);
            rv.setLayoutManager(new LinearLayoutManager(context));
            recordListAdapter = new RecordListAdapter();
            rv.setAdapter(recordListAdapter);
            // On grant, the directory is created if needed and scanned for .amr takes; the empty
            // placeholder shows when none are found. On refusal nothing is loaded.
            PermissionsUtils.getInstance().chekPermissions(AddOrUpdateVoiceActivity.this, permissions, new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermission() {

                    if (FileUtils.createOrExistsDir(TeacherApplication.filePath)) {
                        getFiles(TeacherApplication.filePath, ".amr", true);
                        if (fastVoiceLocalBeanList.size() != 0) {

                            rlNoData.setVisibility(View.GONE);
                        } else {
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

        } else if (type == 2) { /*编辑快捷回复语音，修改标题*/
            // Used later in the rename URL; the save button is hidden because renaming goes
            // through btn_compile.
            voiceId = getIntent().getIntExtra("voiceId", 0);
            tvTitleMiddle.setText("编辑语音回复");
            tvTitleRight.setVisibility(View.GONE);
            llUpdateRecord.setVisibility(View.VISIBLE);
            etVoiceTitle.setText(getIntent().getStringExtra("title"));

        } else if (type == 3) {  /*添加答疑的录音*/
            // Same recording setup as type 1, but the right button reads differently and onClick
            // allows at most one checked take.
            rlAddRecord.setVisibility(View.VISIBLE);
            tvTitleMiddle.setText("添加录音");
            tvTitleRight.setText("确定");
            RecyclerView rv = findViewById(R.id.rcv);
            rv.setLayoutManager(new LinearLayoutManager(context));
            recordListAdapter = new RecordListAdapter();
            rv.setAdapter(recordListAdapter);
            PermissionsUtils.getInstance().chekPermissions(AddOrUpdateVoiceActivity.this, permissions, new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermission() {

                    if (FileUtils.createOrExistsDir(TeacherApplication.filePath)) {
                        getFiles(TeacherApplication.filePath, ".amr", true);
                        if (fastVoiceLocalBeanList.size() != 0) {

                            rlNoData.setVisibility(View.GONE);
                        } else {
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

        } else if (type == 4){/*编辑语音包详情，修改标题*/
            // Type 4 reads no voiceId; its rename body is built from the voice packet extras in
            // updateVoiceTitle.
            tvTitleMiddle.setText("修改语音包详情标题");
            tvTitleRight.setVisibility(View.GONE);
            llUpdateRecord.setVisibility(View.VISIBLE);
            etVoiceTitle.setText(getIntent().getStringExtra("title"));

        }else if (type ==5){  /*添加语音包详情的录音*/
            // Same recording setup; the upload ends in submitVoicePacketDetail.
            tvTitleMiddle.setText("添加语音包内容");
            rlAddRecord.setVisibility(View.VISIBLE);
            RecyclerView rv = findViewById(R.id.rcv);
            rv.setLayoutManager(new LinearLayoutManager(context));
            recordListAdapter = new RecordListAdapter();
            rv.setAdapter(recordListAdapter);
            /*申请权限*/
            PermissionsUtils.getInstance().chekPermissions(AddOrUpdateVoiceActivity.this, permissions, new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermission() {

                    if (FileUtils.createOrExistsDir(TeacherApplication.filePath)) {
                        getFiles(TeacherApplication.filePath, ".amr", true);
                        if (fastVoiceLocalBeanList.size() != 0) {

                            rlNoData.setVisibility(View.GONE);
                        } else {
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
        }else if (type ==6){  /*添加总结内容的录音*/
            // Same recording setup; rows have no title field, and the upload ends in
            // submitSummaryDetail.
            tvTitleMiddle.setText("添加总结内容");
            rlAddRecord.setVisibility(View.VISIBLE);
            RecyclerView rv = findViewById(R.id.rcv);
            rv.setLayoutManager(new LinearLayoutManager(context));
            recordListAdapter = new RecordListAdapter();
            rv.setAdapter(recordListAdapter);
            /*申请权限*/
            PermissionsUtils.getInstance().chekPermissions(AddOrUpdateVoiceActivity.this, permissions, new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermission() {

                    if (FileUtils.createOrExistsDir(TeacherApplication.filePath)) {
                        getFiles(TeacherApplication.filePath, ".amr", true);
                        if (fastVoiceLocalBeanList.size() != 0) {

                            rlNoData.setVisibility(View.GONE);
                        } else {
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
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_compile) { //编辑
            // When isFastClick returns false the tap is dropped, so a quick second tap does not
            // send a second rename.
            if (!FastClickUtil.isFastClick()) return;
            if (etVoiceTitle.getText().toString().isEmpty()) {
                ToastUtil.showShortToast(context, "请输入标题");
            } else {
                updateVoiceTitle();
            }
        } else if (id == R.id.ib_back_left) {
            finishVoiceAct();
        } else if (id == R.id.tv_title_right) { //保存
            if (!FastClickUtil.isFastClick()) return;
            // Rebuilt on every tap so check marks changed since the last tap take effect.
            uploadFastVoiceBeanList.clear();
            // This tests whether any take exists at all; if takes exist but none is checked,
            // upLoadVoiceFile reports it instead.
            if (fastVoiceLocalBeanList.size() == 0) {
                ToastUtil.showShortToast(context, "您还未进行录音");
                return;
            }
            for (int i = 0; i < fastVoiceLocalBeanList.size(); i++) {
                if (fastVoiceLocalBeanList.get(i).isChecked()) {
                    uploadFastVoiceBeanList.add(fastVoiceLocalBeanList.get(i));
                }
            }
            if (type == 1) {
                upLoadVoiceFile(uploadFastVoiceBeanList);
            } else if (type == 3) {
                // Types 3, 5 and 6 accept at most one checked take. Two checked takes give a toast
                // and no upload, and zero falls through to the empty check in upLoadVoiceFile.
                if (uploadFastVoiceBeanList.size() > 1) {
                    ToastUtil.showShortToast(context, "答疑只能上传一条录音");
                } else {
                    upLoadVoiceFile(uploadFastVoiceBeanList);
                }
            } else if (type == 5){
                if (uploadFastVoiceBeanList.size() > 1) {
                    ToastUtil.showShortToast(context, "语音包只能上传一条录音");
                } else {
                    upLoadVoiceFile(uploadFastVoiceBeanList);
                }
            } else if (type == 6){
                //总结只能一个
                if (uploadFastVoiceBeanList.size() > 1) {
                    ToastUtil.showShortToast(context, "总结只能上传一条录音");
                } else {
                    upLoadVoiceFile(uploadFastVoiceBeanList);
                }
            } else {
                upLoadVoiceFile(uploadFastVoiceBeanList);
            }

        } else if (id == R.id.rl_record_state) {
            if (!FastClickUtil.isFastClick()) return;
            // Permissions are checked again on each toggle, because they can be withdrawn while
            // the screen is open.
            PermissionsUtils.getInstance().chekPermissions(AddOrUpdateVoiceActivity.this, permissions, new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermission() {
                    // When recording, the current piece is stopped and stored. Otherwise a new
                    // piece starts, and the button state flips only if startRecording returned
                    // true.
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

        } else if (id == R.id.rl_done_record) {
            // A piece still running is stopped first so that it is included in the merge below.
            if (recording) {
                recording = false;
                ivStart.setVisibility(View.VISIBLE);
                ivPause.setVisibility(View.GONE);
                tvRecordStart.setText("开始录音");
                pauseRecord();

            }
            // Without stored pieces there is nothing to merge, so only a toast is shown.
            if (recordFragments.size() == 0) {
                Toast.makeText(this, "您还没有进行录音", Toast.LENGTH_LONG).show();
            } else {
                doneRecord();
            }
        }
    }

    /**
     * Refuses while a piece is running. With unmerged pieces, a confirm dialog deletes those piece
     * files before closing. Merged takes are not in recordFragments and stay on disk.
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
                        for (int i = 0; i < recordFragments.size(); i++) {
                            File file = new File(recordFragments.get(i));
                            file.delete();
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
     * Turns each checked take into a FileBean, uploads them, and routes the returned URLs by their
     * count and by type.
     */
    private void upLoadVoiceFile(List<AddFastVoiceLocalBean> uploadFastVoiceBeanList) {
        // An empty selection ends here with a toast.
        if (uploadFastVoiceBeanList.size() == 0) {
            LoadingDialogUtil.dismiss(context);
            ToastUtil.showShortToast(context, "请选择语音");
            return;
        }
        List<FileBean> fileBeans = new ArrayList<>();
        for (int i = 0; i < uploadFastVoiceBeanList.size(); i++) {
            // A take with no title or no path stops the whole upload at that take, except in type
            // 6, whose rows have no title field and are sent anyway.
            if (TextUtils.isEmpty(uploadFastVoiceBeanList.get(i).getTitle()) || TextUtils.isEmpty(uploadFastVoiceBeanList.get(i).getPath())) {
                if(type == 6){
                    FileBean fileBean = new FileBean();
                    fileBean.setUrl(uploadFastVoiceBeanList.get(i).getPath());
                    // The uploaded name is the bean's fileName plus ".amr"; respond matches server
                    // URLs back to takes by that name.
                    fileBean.setName(uploadFastVoiceBeanList.get(i).getFileName() + ".amr");
                    fileBeans.add(fileBean);
                }else {
                    ToastUtil.showShortToast(context, "请输入标题");
                    return;
                }

            } else {
                FileBean fileBean = new FileBean();
                fileBean.setUrl(uploadFastVoiceBeanList.get(i).getPath());
                fileBean.setName(uploadFastVoiceBeanList.get(i).getFileName() + ".amr");
                fileBeans.add(fileBean);
            }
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

                // An empty result gives a toast and submits nothing.
                if (content.size() == 0) {
                    ToastUtil.showShortToast(context, "上传失败，请重试！");
                    return;
                }
                // Results are used only when the server returned one entry per uploaded file.
                if (fileBeans.size() == content.size()) {
                    // Each entry is cut at its last ';' for the URL, and between its last '/' and
                    // last '.' for the name. For example, "h/p/t_0.amr;5" gives URL "h/p/t_0.amr"
                    // and name "t_0", and that name selects the take whose title is posted.
                    if (content.size() != 1) {
                        for (int j = 0; j < content.size(); j++) {
                            String newUrl = content.get(j).substring(0, content.get(j).lastIndexOf(";"));
                            String fileName = content.get(j).substring(content.get(j).lastIndexOf("/") + 1, content.get(j).lastIndexOf("."));
                            for (int k = 0; k < uploadFastVoiceBeanList.size(); k++) {
                                if (uploadFastVoiceBeanList.get(k).getFileName().equals(fileName)) {
                                    submitVoiceUrlNetGet(uploadFastVoiceBeanList.get(k).getTitle(), newUrl);
                                }
                            }
                        }
                    } else {
                        // A single entry is used whole as the URL, with no cut at ';'.
                        String fileName = content.get(0).substring(content.get(0).lastIndexOf("/") + 1, content.get(0).lastIndexOf("."));
                        // Type 3 posts nothing. It hands the URL back to the caller as the
                        // "audioUrlFileBean" extra with result code 1000, deletes the checked
                        // local files and closes.
                        if(type == 3){
                            LoadingDialogUtil.dismiss(context);
                            FileBean fileBean = new FileBean();
                            fileBean.setName(fileName);
                            fileBean.setUrl(content.get(0));
                            Intent intent = getIntent();
                            intent.putExtra("audioUrlFileBean",fileBean);
                            setResult(1000,intent);
                            deleteAudioFile();
                            finish();
                        }else if(type == 5){
                            submitVoicePacketDetail(uploadFastVoiceBeanList.get(0).getTitle(), content.get(0));
                        }else if(type == 6){
                            submitSummaryDetail(content.get(0));
                        }else{
                            submitVoiceUrlNetGet(uploadFastVoiceBeanList.get(0).getTitle(), content.get(0));
                        }

                    }
                }
            }
        }.setContext(context);
    }

    /**
     * Runs after a type 6 upload and replaces the upload dialog with a submit dialog. Success
     * deletes the checked local files and closes the screen; a non-zero code shows the server's
     * message and keeps the screen open.
     */
    private void submitSummaryDetail(String content) {
        LoadingDialogUtil.dismiss(context);
        LoadingDialogUtil.show(context, "数据提交中...");
        new NetPostBody() {
            @Override
            protected String body() {
                SummaryDetailBean bean = new SummaryDetailBean();
                bean.setType(2);
                bean.setSummaryId(getIntent().getIntExtra("summaryId",0));
                // A detailId extra of 0 or a missing one is sent as null rather than 0.
                bean.setDetailId(getIntent().getIntExtra("detailId",0) == 0 ? null : getIntent().getIntExtra("detailId",0));
                bean.setContent(content);
                return JSON.toJSONString(bean);
            }

            @Override
            protected String url() {
                return NetPortConfig.addOrUpdateSummaryDetail;
            }

            @Override
            protected void respond(String content) {
                // Code 0 means success; any other code shows the server's "msg" field.
                if (TextUtils.isEmpty(content)) return;
                JSONObject json = JSON.parseObject(content);
                int code = json.getInteger("code");
                if (code == 0) {

                    deleteAudioFile();
                    LoadingDialogUtil.dismiss(context);
                    ToastUtil.showShortToast(context, "已上传");
                    finish();
                } else {
                    LoadingDialogUtil.dismiss(context);
                    ToastUtil.showShortToast(context, json.getString("msg"));
                }

            }

            @Override
            protected Context setContext() {
                return context;
            }
        };

    }

    /**
     * Runs after a type 5 upload and posts the take's title and URL under the voicePacketId extra.
     * Success deletes the checked local files and closes the screen; a non-zero code shows the
     * server's message.
     */
    private void submitVoicePacketDetail(String title, String content) {
        LoadingDialogUtil.dismiss(context);
        LoadingDialogUtil.show(context, "数据提交中...");
        new NetPostBody() {
            @Override
            protected String body() {
                VoicePacketDetailAddBean bean = new VoicePacketDetailAddBean();
                bean.setType(2);
                bean.setVoicePackageId(getIntent().getIntExtra("voicePacketId",0));
                bean.setTitle(title);
                bean.setContent(content);
                return JSON.toJSONString(bean);
            }

            @Override
            protected String url() {
                return NetPortConfig.addVoicePacketDetail;
            }

            @Override
            protected void respond(String content) {
                if (TextUtils.isEmpty(content)) return;
                JSONObject json = JSON.parseObject(content);
                int code = json.getInteger("code");
                if (code == 0) {

                    deleteAudioFile();
                    LoadingDialogUtil.dismiss(context);
                    ToastUtil.showShortToast(context, "已上传");
                    finish();
                } else {
                    LoadingDialogUtil.dismiss(context);
                    ToastUtil.showShortToast(context, json.getString("msg"));
                }

            }

            @Override
            protected Context setContext() {
                return context;
            }
        };
    }

    //提交语音文件url
    private void submitVoiceUrlNetGet(String voiceTitle, String voiceUrl) {

        // Also called once per matched take when several files were uploaded, and each call shows
        // the dialog again.
        LoadingDialogUtil.dismiss(context);
        LoadingDialogUtil.show(context, "数据提交中...");
        new NetGet() {
            @Override
            protected String url() {
                // The query carries the encoded title, the user's group type from UserInfo, and
                // the uploaded url.
                return NetPortConfig.insertVoiceQuickReply + Uri.encode(voiceTitle) + "&type=" + UserInfo.getInstance().getGroupType() + "&url=" + voiceUrl;
            }

            @Override
            protected void response(String content) {

                if (TextUtils.isEmpty(content)) return;
                JSONObject json = JSON.parseObject(content);
                int code = json.getInteger("code");
                // The first success deletes all checked local files and finishes the screen.
                if (code == 0) {
                    deleteAudioFile();
                    LoadingDialogUtil.dismiss(context);
                    ToastUtil.showShortToast(context, "已上传");
                    finish();
                } else {
                    LoadingDialogUtil.dismiss(context);
                    ToastUtil.showShortToast(context, json.getString("msg"));
                }
            }
        }.setContext(context);
    }

    //修改语音标题
    private void updateVoiceTitle() {

        // Type 4 posts the whole detail back, with the new title and the unchanged content URL
        // from the intent. Other types send a GET with voiceId and the title.
        LoadingDialogUtil.show(context, "正在修改...");
        if(type == 4){
            new NetPostBody() {
                @Override
                protected String body() {
                    VoicePacketDetailUpdateBean bean = new VoicePacketDetailUpdateBean();
                    bean.setType(2);
                    bean.setVoicePackageId(getIntent().getIntExtra("voicePacketId",0));
                    bean.setVoicePackageDetailId(getIntent().getIntExtra("voicePacketDetailId",0));
                    bean.setTitle(etVoiceTitle.getText().toString());
                    bean.setContent(getIntent().getStringExtra("voicePacketDetailUrl"));

                    return JSON.toJSONString(bean);
                }

                @Override
                protected String url() {
                    return NetPortConfig.addVoicePacketDetail;
                }

                @Override
                protected void respond(String content) {

                    // The dialog closes before the empty check, and any non-empty response
                    // finishes the screen, whether it succeeded or not.
                    LoadingDialogUtil.dismiss(context);
                    if (TextUtils.isEmpty(content)) return;
                    JSONObject json = JSON.parseObject(content);
                    Integer code = (Integer) json.get("code");
                    if (code == 0) {
                        ToastUtil.showShortToast(context, "已修改");
                    } else {
                        ToastUtil.showShortToast(context, (String) json.get("msg"));
                    }
                    finish();
                }



                @Override
                protected Context setContext() {
                    return context;
                }
            };
        }else{
            new NetGet() {
                @Override
                protected String url() {

                    // The title passes through Uri.encode so characters such as spaces and '&' do
                    // not break the query string.
                    return NetPortConfig.updateFastVoiceTitle + voiceId + "&type=" + UserInfo.getInstance().getGroupType() + "&title=" + Uri.encode(etVoiceTitle.getText().toString());
                }

                @Override
                protected void response(String content) {

                    LoadingDialogUtil.dismiss(context);
                    if (TextUtils.isEmpty(content)) return;
                    JSONObject json = JSON.parseObject(content);
                    Integer code = (Integer) json.get("code");
                    if (code == 0) {
                        ToastUtil.showShortToast(context, "已修改");
                    } else {
                        ToastUtil.showShortToast(context, (String) json.get("msg"));
                    }
                    finish();
                }
            }.setContext(context);
        }

    }

    /**
     * 暂停录音
     */
    public void pauseRecord() {
        // stop() finalizes the piece file and release() frees the microphone. The counters are
        // kept, so a resumed take keeps counting from where it stopped.
        mRecorder.stop();
        mRecorder.release();
        timer.cancel();
        isPause = true;
        mVolumeAnim.stop();
        rlRecording.setVisibility(View.GONE);
        // The path is appended only after the file is finalized, so the merge sees complete
        // pieces.
        recordFragments.add(fileName);
    }

    @Override
    public void onBackPressed() {
        finishVoiceAct();
    }

    /*开始录音*/
    private boolean startRecording() {

        if (FileUtils.createOrExistsDir(TeacherApplication.filePath)) {
            // Each piece is named by the current time to the second, in the format of getTime.
            fileName = TeacherApplication.filePath + getTime() + ".amr";
            // isPause is false when no piece awaits merging, so leftover paths are cleared and a
            // new take starts.
            if (!isPause) {
                recordFragments.clear();
            }
            isPause = false;
            // The MediaRecorder setters run in the required order: source, format, output file,
            // encoder, then prepare.
            mRecorder = new MediaRecorder();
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
            // The clock starts only after start() succeeds, so a failed prepare leaves the
            // counters unchanged.
            mRecorder.start();
            recordTime();
            rlRecording.setVisibility(View.VISIBLE);
            ivRecord.setImageResource(R.drawable.recording_volume);
            // The cast relies on recording_volume being an animation drawable.
            mVolumeAnim = (AnimationDrawable) ivRecord.getDrawable();
            mVolumeAnim.start();
            return true;
        } else {
            ToastUtil.showShortToast(context, "目录创建失败 请重试");
            return false;
        }

    }

    /**
     * 合并录音文件
     */
    public void doneRecord() {
        // Joins the stored pieces into one AMR file, registers it as a take, and on success
        // deletes the pieces and resets the clock.
        FileInputStream fileInputStream = null;
        // The recorder was already released by pauseRecord, so only the reference is dropped.
        mRecorder = null;
        timer.cancel();
        isPause = false;
        // Folds minutes into seconds, e.g. minute 2, second 5 becomes second 125; hour is not
        // folded in.
        while (minute > 0) {
            second = second + 60;
            minute--;
        }
        // The total seconds follow the last '-', e.g. "<time>-125.amr", which is the pattern
        // getFiles parses the duration from.
        fileName = TeacherApplication.filePath + getTime() + "-" + second + ".amr";
        String audioName = getTime() + "-" + second;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }


        try {
            for (int i = 0; i < recordFragments.size(); i++) {
                File file = new File(recordFragments.get(i));
                fileInputStream = new FileInputStream(file);
                // available() is taken as the whole file size, and the buffer is sized to it, so
                // each piece is read in one call.
                int length = fileInputStream.available();
                byte[] buf = new byte[length];
                if (i == 0) {
                    // The first piece keeps its header and later pieces drop it, so the output has
                    // one header followed by all frames in order. For example, pieces of 1006 and
                    // 806 bytes give 1006 + 800 = 1806 bytes.
                    while ((fileInputStream.read(buf)) != -1) {
                        fileOutputStream.write(buf, 0, length);
                    }
                } else {
                    // 后续片段跳过 6 字节的 AMR 文件头
                    while ((fileInputStream.read(buf)) != -1) {
                        fileOutputStream.write(buf, 6, length - 6);
                    }
                }
            }
            // The take enters the list only after every piece has been copied without an
            // exception.
            recordDone.add(audioName);
            AddFastVoiceLocalBean addFastVoiceBean = new AddFastVoiceLocalBean();
            addFastVoiceBean.setPath(fileName);
            addFastVoiceBean.setSecond(second);
            fastVoiceLocalBeanList.add(addFastVoiceBean);
            recordListAdapter.notifyDataSetChanged();
            rlNoData.setVisibility(View.GONE);

            //合成完成后清零计时
            minute = 0;
            second = 0;

        } catch (Exception e) {
            // On failure the pieces and counters stay, so the user can press done again.
            e.printStackTrace();
            isSuccess = false;
            Toast.makeText(this, "录音合成出错，请重新完成录音！", Toast.LENGTH_LONG).show();
        } finally {
            try {
                fileOutputStream.flush();
                fileInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.e("Done-finally", recordFragments.size() + "--" + recordDone.size());
            // After a successful merge the piece files are deleted and the display resets; the
            // flag goes back to true either way.
            if (isSuccess) {
                tvTime.setText("00:00");
                tvRecordStart.setText("开始录音");
                minute = 0;
                hour = 0;
                second = 0;
                for (int i = 0; i < recordFragments.size(); i++) {
                    File file = new File(recordFragments.get(i));
                    if (file.exists()) {
                        file.delete();
                    }
                }
                recordFragments.clear();
            }
            isSuccess = true;
        }
    }

    /*录音计时*/
    private void recordTime() {
        // Runs on the Timer's own thread, first after one second and then every second. At second
        // 59 the next tick gives 60, which becomes second 0 and minute + 1.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                second++;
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
        // A new Timer is made for each piece because a cancelled java.util.Timer cannot schedule
        // again.
        timer = new Timer();
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * 获取指定文件夹内所有文件
     *
     * @param suffix 后缀名
     * @param isdepth 是否遍历子文件夹
     */
    public void getFiles(String path, String suffix, boolean isdepth) {
        // Lists the directory and adds each file ending in the suffix whose name yields a
        // duration. It recurses into subdirectories whose path has no "/.".
        File file = new File(path);
        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++) {
            File child = files[i];
            if (child.isFile()) {
                // Compares the last suffix.length() characters of the path; with ".amr" these are
                // the last four.
                String fileSuffix = child.getPath().substring(child.getPath().length() - suffix.length());
                if (fileSuffix.equals(suffix)) {
                    // The duration is taken from the digits between the last '-' and the last '.',
                    // so ".../x-125.amr" gives 125. Other .amr files here (downloaded replies,
                    // unmerged fragments) are no recordings and are left out.
                    int secondInt;
                    try {
                        secondInt = Integer.parseInt(child.getAbsolutePath().substring(child.getAbsolutePath().lastIndexOf("-") + 1, child.getAbsolutePath().lastIndexOf(".")));
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    LogUtils.e("getFilePath", secondInt + "--");
                    AddFastVoiceLocalBean addFastVoiceBean = new AddFastVoiceLocalBean();
                    addFastVoiceBean.setPath(child.getAbsolutePath());
                    addFastVoiceBean.setSecond(secondInt);
                    fastVoiceLocalBeanList.add(addFastVoiceBean);
                    // The adapter is notified after each added file.
                    recordListAdapter.notifyDataSetChanged();
                }
                // Every call here passes isdepth true, so this return is never reached.
                if (!isdepth) {
                    return;
                }
            } else if (child.isDirectory() && child.getPath().indexOf("/.") == -1) {
                getFiles(child.getPath(), suffix, isdepth);
            }
        }

    }

    /**
     * 删除已经成功上传的录音
     */
    private void deleteAudioFile() {
        // Removes each checked take whose file was deleted; unchecked takes and files that fail to
        // delete stay listed.
        for (int i = 0; i < fastVoiceLocalBeanList.size(); i++) {
            if (fastVoiceLocalBeanList.get(i).isChecked()) {
                /*删除本地录音文件*/
                File file = new File(fastVoiceLocalBeanList.get(i).getPath());
                if (file.exists()) {
                    if (file.delete()) {
                        fastVoiceLocalBeanList.remove(i);
                        // Removing shifts the next bean into index i, so i is stepped back. With
                        // checked takes at 0 and 1, removing 0 sets i to -1, and the loop then
                        // checks the former 1 at index 0.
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
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback started from a row is stopped when the screen leaves the foreground.
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().stopPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A take still running when the screen goes frees the microphone and its clock.
        if (recording) {
            mRecorder.release();
            timer.cancel();
        }
    }

    //用当前时间给录音文件命名
    private String getTime() {

        // The time part uses '_' instead of '-', so in a piece's name the text after the last '-'
        // has the form HH_mm_ss. parseInt rejects that, so getFiles skips unmerged pieces.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH_mm_ss");
        return format.format(new Date(System.currentTimeMillis()));
    }

    @Override
    protected void initData() {

    }

    /**
     * Binds one row per bean in fastVoiceLocalBeanList. Rows handle titles differently by type,
     * and their check marks decide what is uploaded.
     */
    class RecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(context, R.layout.add_fast_voice_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            ViewHolder viewHolder = (ViewHolder) holder;
            // Computed at every bind, so a generated title or fileName changes whenever the row is
            // rebound.
            SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            String bindTime = format.format(System.currentTimeMillis());
            // Type 3 fills the title field with the bind time and copies it into both fileName and
            // title, so every take has a title; each rebind overwrites it.
            if (type == 3) {
                viewHolder.etSetTitle.setText(bindTime);
                fastVoiceLocalBeanList.get(position).setFileName(viewHolder.etSetTitle.getText().toString());
                fastVoiceLocalBeanList.get(position).setTitle(viewHolder.etSetTitle.getText().toString());

            } else if (type == 6) {
                // Type 6 hides the title field and sets only fileName, which upLoadVoiceFile
                // accepts for this type.
                fastVoiceLocalBeanList.get(position).setFileName(bindTime);
                viewHolder.etSetTitle.setVisibility(View.GONE);
            } else {
                // Titles the user types are written back to this row's bean after each change. The
                // watcher of the row's earlier bind goes first, so no other position is written.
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

                        // Adding the position keeps names unique when several rows are bound in
                        // the same second, because uploads are matched back by this name.
                        fastVoiceLocalBeanList.get(position).setFileName(bindTime + "_" + position);
                        fastVoiceLocalBeanList.get(position).setTitle(viewHolder.etSetTitle.getText().toString());

                    }
                });

            }

            // For the watcher types this setText fires afterTextChanged, so fileName is set even
            // if the user never types.
            viewHolder.etSetTitle.setText(fastVoiceLocalBeanList.get(position).getTitle());

            if (fastVoiceLocalBeanList.get(position).isChecked()) {
                viewHolder.ivChecked.setImageResource(R.mipmap.icon_checkbox_checked);
            } else {
                viewHolder.ivChecked.setImageResource(R.mipmap.icon_checkbox_nochecked);
            }

            // The duration is shown in seconds followed by a quote mark, e.g. 125 shows as 125'.
            viewHolder.tvDuration.setText(fastVoiceLocalBeanList.get(position).getSecond() + "'");

            // Flips the bean's checked flag and the icon together; the save tap reads the flag.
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
            // AudioPlayer is shared by all rows. A tap while anything is playing only stops it,
            // even if another row was playing; otherwise it plays this row's file and restores the
            // static icon when playback completes.
            viewHolder.rlVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.ivVoiceFrame.setImageResource(R.drawable.play_voice_message);
                    AnimationDrawable voiceAnim = (AnimationDrawable) viewHolder.ivVoiceFrame.getDrawable();
                    if (AudioPlayer.getInstance().isPlaying()) {
                        AudioPlayer.getInstance().stopPlay();
                        voiceAnim.stop();
                        viewHolder.ivVoiceFrame.setImageResource(R.drawable.voice_msg_playing_3);

                    } else {
                        voiceAnim.start();
                        AudioPlayer.getInstance().startPlay(fastVoiceLocalBeanList.get(position).getPath(), new AudioPlayer.Callback() {
                            @Override
                            public void onCompletion(Boolean success, String audioPath) {
                                voiceAnim.stop();
                                viewHolder.ivVoiceFrame.setImageResource(R.drawable.voice_msg_playing_3);
                            }
                        });
                    }

                }
            });

            // The row is removed whether or not the file existed; the toast appears only when a
            // deletion succeeded.
            viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (new File(fastVoiceLocalBeanList.get(position).getPath()).exists()) {

                        if (new File(fastVoiceLocalBeanList.get(position).getPath()).delete()) {
                            ToastUtil.showShortToast(context, "已删除");
                        }
                    }
                    fastVoiceLocalBeanList.remove(position);
                    // Rebinding every row refreshes the positions the listeners captured, so later
                    // taps hit the shifted beans.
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
             * Kept so the next bind can remove this watcher before adding a new one.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to PermissionsUtils so it can run the passPermission or
        // prohibitPermission callbacks.
        PermissionsUtils.getInstance().onRequestPermissionsResult(AddOrUpdateVoiceActivity.this, requestCode, permissions, grantResults);
    }

    //点击空白处收起键盘代码
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a touch down outside the focused input the keyboard is hidden. The event is still
        // dispatched as usual, so the tap also reaches its target.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (HideKeyBoardUtil.isShouldHideKeyboard(view, event)) {
                HideKeyBoardUtil.hideKeyboard(view.getWindowToken(), context);
            }
        }
        return super.dispatchTouchEvent(event);
    }

}
