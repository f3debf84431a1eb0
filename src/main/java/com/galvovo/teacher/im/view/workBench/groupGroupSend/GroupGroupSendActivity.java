/*
 * Builds a broadcast form that sends text, images, documents and mp3 files to every group the user
 * picks. Groups come back from a picker screen into selectGroupList. Images are compressed into
 * local paths in imgAdapterUrl. Chosen files are split by extension into fileBeans and mp3Beans,
 * and fileAndMp3Beans holds both for display. On send, text is posted directly, while each file
 * kind is first uploaded through NetPostForFiles and the returned paths are then posted by
 * sendFileAndImg. Replies set shared flags, checked against the counter sends, which decide when
 * the loading dialog closes and which lists are emptied.
 */
package com.galvovo.teacher.im.view.workBench.groupGroupSend;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.tencent.qcloud.tuicore.util.FileUtil;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.base.TeacherApplication;
import com.galvovo.teacher.im.bean.FileBean;
import com.galvovo.teacher.im.bean.GroupSendFileBean;
import com.galvovo.teacher.im.bean.GroupSendTextBean;
import com.galvovo.teacher.im.bean.SelectGroupSendBean;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.net.NetPostBody;
import com.galvovo.teacher.im.net.NetPostForFiles;
import com.galvovo.teacher.im.utils.CompressPictureUtil;
import com.galvovo.teacher.im.utils.CustomGridView;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.GetFilePath;
import com.galvovo.teacher.im.utils.GlideEngine;
import com.galvovo.teacher.im.utils.HideKeyBoardUtil;
import com.galvovo.teacher.im.utils.ImgCustomGridViewAdapter;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.LogUtils;
import com.galvovo.teacher.im.utils.PermissionsUtils;
import com.galvovo.teacher.im.utils.ToastUtil;
import com.galvovo.teacher.im.view.workBench.sharedFiles.SharedFilesActivity;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every click listener set in initView routes to onClick, which switches on the view id. The two
 * inner adapters draw rows straight from the activity's lists, so they need a notifyDataSetChanged
 * call after each change to those lists.
 */
public class GroupGroupSendActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built over imgAdapterUrl; every change to that list in this class is followed by
     * notifyDataSetChanged on this adapter.
     */
    private ImgCustomGridViewAdapter imageGridViewAdapter;
    private CustomGridView gridView;
    private RecyclerView rcvSelectFile;
    private RecyclerView rcvSelectGroup;
    private SelectFileRcvAdapter selectFileRcvAdapter;
    /**
     * Tapping this row opens the add-content chooser, but only after the camera and storage
     * permissions pass.
     */
    private RelativeLayout addFiles;
    /**
     * Each flag becomes true either when its kind has nothing to send or when its send request
     * returns code 0. The loading dialog is dismissed once all four are true, or when a send
     * request returns a non-zero code.
     */
    private boolean sendTxt = false;
    private boolean sendImg = false;
    private boolean sendFile = false;
    private boolean sendVoice = false;
    /** Presses of send so far. A reply counts only while the press that sent it is the latest. */
    private int sends;
    private EditText etContent;
    /**
     * Local paths of compressed images, shown in the grid and uploaded on send. The picker and
     * camera buttons refuse to open once this holds nine or more.
     */
    private List<String> imgAdapterUrl = new ArrayList<String>();
    /**
     * Photos last returned by the album, passed back as its preselection so reopening it keeps the
     * earlier choice. Camera shots go only into imgAdapterUrl, never here.
     */
    private ArrayList<Photo> photoArrayList = new ArrayList<>();
    /**
     * Every picked file in pick order, for display only. Each bean added here is also added to
     * exactly one of fileBeans or mp3Beans, chosen by the extension "mp3".
     */
    private List<FileBean> fileAndMp3Beans = new ArrayList<FileBean>();
    /**
     * Non-mp3 files to upload and send as the "file" kind.
     */
    private List<FileBean> fileBeans = new ArrayList<FileBean>();
    /**
     * Files whose extension is exactly "mp3", uploaded and sent as the "sound" kind.
     */
    private List<FileBean> mp3Beans = new ArrayList<FileBean>();
    /**
     * Changed only by the picker result and by the delete icon in SelectGroupRcvAdapter. The send
     * button refuses to send while it is empty.
     */
    private List<SelectGroupSendBean.GroupListDTO.GroupChildListDTO> selectGroupList = new ArrayList<SelectGroupSendBean.GroupListDTO.GroupChildListDTO>();

    /**
     * Registered as a field initializer so it exists before the activity starts, which the
     * activity result API requires. Results from SelectGroupActivity come here, not to
     * onActivityResult.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Only result code 1000 replaces the selection; any other code, such as backing out of
            // the picker, keeps the current list. The extra "checkedItem" is read without a null
            // check.
            if (result.getResultCode() == 1000) {
                selectGroupList.clear();
                selectGroupList.addAll((List<SelectGroupSendBean.GroupListDTO.GroupChildListDTO>) result.getData().getSerializableExtra("checkedItem"));
                if (selectGroupList.size() == 0) {
                    rcvSelectGroup.setVisibility(View.GONE);
                } else {
                    rcvSelectGroup.setVisibility(View.VISIBLE);
                    // A fresh adapter is attached on each result, so the list redraws from the
                    // replaced selectGroupList.
                    rcvSelectGroup.setAdapter(new SelectGroupRcvAdapter());
                }
            }
        }
    });

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // Sets the layout first, because every findViewById call below looks up views in it.
        setContentView(R.layout.activity_mass_mass_texting);
        // The shared title bar's right-hand more button is not used on this screen.
        findViewById(R.id.ib_more_right).setVisibility(View.GONE);
        ImageButton ibLeft = findViewById(R.id.ib_back_left);
        TextView tvMiddle = findViewById(R.id.tv_title_middle);
        TextView tvRight = findViewById(R.id.tv_title_right);
        addFiles = findViewById(R.id.rl_add_files);
        gridView = findViewById(R.id.grid_img);
        rcvSelectFile = findViewById(R.id.rcv_file);
        rcvSelectGroup = findViewById(R.id.rcv_select_group);
        RelativeLayout rlSelectClassGroup = findViewById(R.id.rl_select_class_group);
        etContent = findViewById(R.id.et_content);
        rcvSelectGroup.setLayoutManager(new LinearLayoutManager(context));
        rcvSelectFile.setLayoutManager(new LinearLayoutManager(context));
        selectFileRcvAdapter = new SelectFileRcvAdapter();
        rcvSelectFile.setAdapter(selectFileRcvAdapter);
        // The grid adapter reads imgAdapterUrl, which both image pickers fill.
        imageGridViewAdapter = new ImgCustomGridViewAdapter(context, imgAdapterUrl);
        gridView.setAdapter(imageGridViewAdapter);
        Button buttonSend = findViewById(R.id.button_send);
        ibLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        rlSelectClassGroup.setOnClickListener(this);
        addFiles.setOnClickListener(this);
        buttonSend.setOnClickListener(this);
        ibLeft.setImageResource(R.mipmap.icon_back);
        tvMiddle.setText(R.string.mass_mass_texting);
        tvRight.setText(R.string.mass_texting_history);
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view id given this listener in initView; any other id falls through
        // to default and does nothing.
        switch (v.getId()) {
            case R.id.ib_back_left:
                finish();
                break;
            case R.id.rl_add_files:
                // The chooser offers album, camera and file picking, so all three permissions are
                // checked before it opens.
                String[] needPermission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                PermissionsUtils.getInstance().chekPermissions(this, needPermission, new PermissionsUtils.IPermissionsResult() {
                    @Override
                    public void passPermission() {
                        popupWindow();
                    }

                    // On denial nothing happens, and the chooser is not shown.
                    @Override
                    public void prohibitPermission() {

                    }
                });
                break;
            case R.id.tv_title_right:
                startActivity(new Intent(context, SendHistoryActivity.class));
                break;
            case R.id.rl_select_class_group:
                // The current selection goes along under "checkedItem" so the picker can show it
                // as checked. With an empty list, no extra is added.
                Intent intent = new Intent(context, SelectGroupActivity.class);
                if (selectGroupList.size() != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("checkedItem", (Serializable) selectGroupList);
                    intent.putExtras(bundle);
                }
                // The reply arrives in the launcher callback, which replaces selectGroupList on
                // result code 1000.
                launcher.launch(intent);
                break;
            case R.id.button_send:
                // Only the group selection is checked here; which content kinds are empty is
                // decided inside submitContent.
                if (selectGroupList.size() != 0) {
                    submitContent();
                } else {
                    ToastUtil.showShortToast(context, "还未选择目标群");
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // super runs first, and then the result is forwarded so PermissionsUtils can call
        // passPermission or prohibitPermission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 在请求权限返回回调中调用
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions,
                grantResults);
    }

    /**
     * Starts every send at once, without waiting for one to finish. Every request targets the same
     * list of group accounts. A kind with nothing to send sets its flag at once, so the final
     * check does not wait for it. If text is the only content, finishing therefore depends only on
     * the text request. The flags start false on every press; a kind sent by an earlier press has
     * left the form, so it counts as nothing to send.
     */
    private void submitContent() {
        LoadingDialogUtil.show(context, "正在发送...");
        // Captures this press's number. A later press raises sends, so replies from this press
        // then fail the send == sends test and are dropped. For example, if send is pressed twice,
        // replies tagged 1 arrive while sends is 2 and are ignored.
        int send = ++sends;
        sendTxt = sendImg = sendFile = sendVoice = false;
        // One list of group accounts is built and shared by every request bean from this press.
        List<String> groupAccounts = new ArrayList<String>();
        for (int i = 0; i < selectGroupList.size(); i++) {
            groupAccounts.add(selectGroupList.get(i).getGroupAccount());
        }
        // Only an exactly empty box skips the text. A box holding only spaces still counts as text
        // and is sent.
        if (!etContent.getText().toString().equals("")) {
            GroupSendTextBean groupSendTextBean = new GroupSendTextBean();
            groupSendTextBean.setGroupAccountList(groupAccounts);
            groupSendTextBean.setTencentAccount(UserInfo.getInstance().getTencentAccount());
            groupSendTextBean.setMsgContent(etContent.getText().toString());
            sendMassTexting(groupSendTextBean);
        } else {
            sendTxt = true;
        }
        if (imgAdapterUrl.size() != 0) {
            GroupSendFileBean groupSendFileBean = new GroupSendFileBean();
            groupSendFileBean.setGroupAccountList(groupAccounts);
            groupSendFileBean.setTencentAccount(UserInfo.getInstance().getTencentAccount());
            List<FileBean> fileBeanList = new ArrayList<FileBean>();
            for (int i = 0; i < imgAdapterUrl.size(); i++) {
                FileBean fileBean = new FileBean();
                // The file name is the part after the last slash. For example, "/x/y/a.jpg" gives
                // "a.jpg", and a path with no slash gives the whole string, since lastIndexOf
                // returns -1 and the start index becomes 0.
                fileBean.setName(imgAdapterUrl.get(i).substring(imgAdapterUrl.get(i).lastIndexOf("/") + 1));
                fileBean.setUrl(imgAdapterUrl.get(i));
                fileBeanList.add(fileBean);
            }
            // The upload is set up by overriding fileList and url. setContext(context) is the only
            // call made on it here, and respond receives the list of result strings.
            new NetPostForFiles() {
                @Override
                public List<FileBean> fileList() {
                    return fileBeanList;
                }

                @Override
                public String url() {
                    return NetPortConfig.uploadFile;
                }

                @Override
                protected void respond(List<String> content) {
                    // Only continues for the latest press, when every image got an upload
                    // result. If the counts differ, the image send is skipped, sendImg stays
                    // false and the dialog is not dismissed from here.
                    if (send == sends && content.size() == fileBeanList.size()) {
                        // A single result is sent as the server returned it. With several results,
                        // each is cut at its last ';'. For example, "p/a.jpg;1" becomes "p/a.jpg".
                        if (content.size() == 1) {
                            groupSendFileBean.setMsgContent(content);
                            sendFileAndImg("img", groupSendFileBean);
                        } else {
                            List<String> msgContent = new ArrayList<String>();
                            for (int j = 0; j < content.size(); j++) {
                                msgContent.add(content.get(j).substring(0, content.get(j).lastIndexOf(";")));
                            }
                            groupSendFileBean.setMsgContent(msgContent);
                            sendFileAndImg("img", groupSendFileBean);
                        }
                    }
                }
            }.setContext(context);
        } else {
            sendImg = true;
        }

        // fileList returns the live fileBeans list, and respond compares against fileBeans as it
        // is when the reply arrives. Adding or deleting a file during the upload makes the counts
        // differ, so this kind is skipped and sendFile stays false.
        if (fileBeans.size() != 0) {
            GroupSendFileBean groupSendFileBean = new GroupSendFileBean();
            groupSendFileBean.setGroupAccountList(groupAccounts);
            groupSendFileBean.setTencentAccount(UserInfo.getInstance().getTencentAccount());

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
                    // An empty upload result is also rejected, so no file message is posted with
                    // empty content.
                    if (send == sends && content.size() != 0 && content.size() == fileBeans.size()) {
                        if (content.size() == 1) {
                            groupSendFileBean.setMsgContent(content);
                            sendFileAndImg("file", groupSendFileBean);
                        } else {
                            List<String> msgContent = new ArrayList<String>();
                            for (int j = 0; j < content.size(); j++) {
                                msgContent.add(content.get(j).substring(0, content.get(j).lastIndexOf(";")));
                            }
                            groupSendFileBean.setMsgContent(msgContent);
                            sendFileAndImg("file", groupSendFileBean);
                        }
                    }
                }
            }.setContext(context);
        } else {
            sendFile = true;
        }
        // Same flow as the file branch, but for mp3Beans, posted with type "sound".
        if (mp3Beans.size() != 0) {
            GroupSendFileBean groupSendFileBean = new GroupSendFileBean();
            groupSendFileBean.setGroupAccountList(groupAccounts);
            groupSendFileBean.setTencentAccount(UserInfo.getInstance().getTencentAccount());

            new NetPostForFiles() {
                @Override
                public List<FileBean> fileList() {
                    return mp3Beans;
                }

                @Override
                public String url() {
                    return NetPortConfig.uploadFile;
                }

                @Override
                protected void respond(List<String> content) {
                    // The same tests as the file branch, measured against the live mp3Beans list.
                    if (send == sends && content.size() != 0 && content.size() == mp3Beans.size()) {
                        if (content.size() == 1) {
                            groupSendFileBean.setMsgContent(content);
                            sendFileAndImg("sound", groupSendFileBean);
                        } else {
                            List<String> msgContent = new ArrayList<String>();
                            for (int j = 0; j < content.size(); j++) {
                                msgContent.add(content.get(j).substring(0, content.get(j).lastIndexOf(";")));
                            }
                            groupSendFileBean.setMsgContent(msgContent);
                            sendFileAndImg("sound", groupSendFileBean);
                        }
                    }
                }
            }.setContext(context);
        } else {
            sendVoice = true;
        }
    }

    /**
     * Posts the text message. On code 0 it sets sendTxt and empties the box. If the other kinds are
     * done too, it closes the dialog and finishes the screen. A non-zero code closes the dialog,
     * shows the server's "msg" and leaves sendTxt false.
     */
    private void sendMassTexting(GroupSendTextBean groupSendTextBean) {
        // Called from inside submitContent right after sends was raised, so this captures the same
        // press number as that call.
        int send = sends;
        new NetPostBody() {
            @Override
            protected String body() {
                // fastjson serializes the bean's properties into the request body.
                return JSON.toJSONString(groupSendTextBean);
            }

            @Override
            protected String url() {
                return NetPortConfig.groupSendText;
            }

            @Override
            protected void respond(String content) {
                // A reply from an older press changes no flag and leaves the dialog alone.
                if (send != sends) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(content);
                // Reads "code" with an int cast, so the reply must carry an integer "code". The
                // msg shown on failure is cast to String.
                if ((int) jsonObject.get("code") != 0) {
                    LoadingDialogUtil.dismiss(context);
                    ToastUtil.showShortToast(context, (String) jsonObject.get("msg"));
                } else {
                    // This check always passes at this point, because the outer test already ruled
                    // out a non-zero code.
                    if (jsonObject.getInteger("code") == 0) {
                        sendTxt = true;
                        // Emptying the box means a later press sees no text and marks sendTxt done
                        // at once.
                        etContent.setText("");
                        if (sendTxt && sendImg && sendFile && sendVoice) {
                            LoadingDialogUtil.dismiss(context);
                            ToastUtil.showShortToast(context, "已发送");
                            // Only the text path closes the screen. If a file kind finishes last
                            // instead, the dialog closes but the screen stays open.
                            finish();
                        }
                    }
                }
            }

            @Override
            protected Context setContext() {
                return context;
            }
        };
    }

    /**
     * Posts the uploaded paths for one kind. type must be "img", "file" or "sound". It picks both
     * the endpoint and the flag set on success. Unlike the text send, completing here dismisses
     * the dialog but does not finish the screen. The kind sent leaves the form.
     */
    private void sendFileAndImg(String type, GroupSendFileBean groupSendFileBean) {
        // Captured at call time, which is inside an upload reply that has already passed the send
        // == sends test.
        int send = sends;
        new NetPostBody() {
            @Override
            protected String body() {
                // Logs the exact body that will be posted.
                LogUtils.e("PostBody", JSON.toJSONString(groupSendFileBean));
                return JSON.toJSONString(groupSendFileBean);
            }

            @Override
            protected String url() {
                // The type string picks the endpoint. Any other value yields an empty URL.
                if (type.equals("img")) {
                    return NetPortConfig.groupSendImage;
                } else if (type.equals("file")) {
                    return NetPortConfig.groupSendFile;
                } else if (type.equals("sound")) {
                    return NetPortConfig.groupSendSound;
                }
                return "";
            }

            @Override
            protected void respond(String content) {
                LogUtils.e("respond", content);
                // Same stale-press guard as the text send. An older reply is logged above but
                // changes nothing else.
                if (send != sends) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(content);
                if ((int) jsonObject.get("code") != 0) {
                    LoadingDialogUtil.dismiss(context);
                    ToastUtil.showShortToast(context, (String) jsonObject.get("msg"));
                } else {
                    if (jsonObject.getInteger("code") == 0) {
                        // Clearing both image lists empties the grid and the album preselection,
                        // so a later press sees no images.
                        if (type.equals("img")) {
                            sendImg = true;
                            imgAdapterUrl.clear();
                            photoArrayList.clear();
                            imageGridViewAdapter.notifyDataSetChanged();
                        } else if (type.equals("file")) {
                            sendFile = true;
                            // The same bean objects were added to both lists when picked, so
                            // removeAll finds them in fileAndMp3Beans.
                            fileAndMp3Beans.removeAll(fileBeans);
                            fileBeans.clear();
                        } else if (type.equals("sound")) {
                            sendVoice = true;
                            fileAndMp3Beans.removeAll(mp3Beans);
                            mp3Beans.clear();
                        }
                        // The file list is redrawn after every kind, including images, because it
                        // reads from fileAndMp3Beans.
                        selectFileRcvAdapter.notifyDataSetChanged();

                        // Only dismisses and shows a toast. Finishing the screen is left to the
                        // text reply.
                        if (sendTxt && sendImg && sendFile && sendVoice) {
                            LoadingDialogUtil.dismiss(context);
                            ToastUtil.showShortToast(context, "已发送");
                        }
                    }
                }
            }

            @Override
            protected Context setContext() {
                return context;
            }
        };
    }

    /**
     * Shows a bottom-anchored chooser with album, camera, local file and shared file options. Each
     * option closes the dialog after it acts.
     */
    private void popupWindow() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_mass_masstexting_popupwindow, null);

        ImageView ivImage = dialogView.findViewById(R.id.iv_image);
        ImageView ivCamera = dialogView.findViewById(R.id.iv_camera);
        ImageView ivFile = dialogView.findViewById(R.id.iv_file);
        ImageView ivSharedFile = dialogView.findViewById(R.id.iv_shared_file);
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setView(dialogView);
        Window window = alertDialog.getWindow();
        // A transparent window background leaves only the inflated layout visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);    //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.animation_bottom_menu);    //添加动画
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        // Applied after show(), once the dialog window has been set up, so the sheet spans the
        // full screen width.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when FastClickUtil.isFastClick() returns true. Otherwise the tap is
                // ignored and the dialog stays open.
                if (FastClickUtil.isFastClick()) {
                    // The count includes camera shots, since both pickers add to imgAdapterUrl.
                    if (imgAdapterUrl.size() >= 9) {
                        ToastUtil.showShortToast(context, "最多9张图片");
                    } else {
                        toPhoto();
                    }
                    alertDialog.dismiss();
                }
            }
        });
        // Camera path with the same nine-image limit; a shot is appended to the grid rather than
        // replacing it.
        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastClick()) {
                    if (imgAdapterUrl.size() >= 9) {
                        ToastUtil.showShortToast(context, "最多9张图片");
                    } else {
                        toCamera();
                    }
                    alertDialog.dismiss();
                }
            }
        });

        // Opens the shared files screen with the extra "type" set to true. Its pick returns with
        // request code 1001 and result code 103.
        ivSharedFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupGroupSendActivity.this, SharedFilesActivity.class);
                intent.putExtra("type", true);
                startActivityForResult(intent, 1001);
                alertDialog.dismiss();
            }
        });

        // Opens the system document picker for any MIME type, limited to openable content. The
        // result returns under request code 1000.
        ivFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(intent, 1000);
                alertDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 here is the document picker's. The group picker's result code 1000
        // goes to the launcher, not here.
        LogUtils.e("onActivityResult", requestCode + "-" + resultCode);
        if (requestCode == 1001 && resultCode == 103) {
            // The shared files screen returns a path string rather than a URI, so no path lookup
            // is needed.
            String filePath = data.getStringExtra("filePath");
            // The type is the text after the last dot and is compared case-sensitively. For
            // example, "song.mp3" goes to mp3Beans, while "song.MP3" goes to fileBeans.
            String fileType = filePath.substring(filePath.lastIndexOf(".") + 1);
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            LogUtils.e("filePath", filePath + "--" + fileType + "--" + fileName);
            FileBean fileBean = new FileBean();
            fileBean.setUrl(filePath);
            fileBean.setName(fileName);
            if (fileType.equals("mp3")) {
                mp3Beans.add(fileBean);
            } else {
                fileBeans.add(fileBean);
            }
            fileAndMp3Beans.add(fileBean);
            rcvSelectFile.setVisibility(View.VISIBLE);
            selectFileRcvAdapter.notifyDataSetChanged();
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            // URIs whose string contains "documents/document/document" are resolved with
            // FileUtil.getPathFromUri inside a try. Any exception is shown as a toast, and nothing
            // is added.
            if (data.getData().toString().contains("documents/document/document")) {
                try {
                    String filePath = FileUtil.getPathFromUri(data.getData());
                    String fileType = filePath.substring(filePath.lastIndexOf(".") + 1);
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                    LogUtils.e("filePath", filePath + "--" + fileType + "--" + fileName);
                    FileBean fileBean = new FileBean();
                    fileBean.setUrl(filePath);
                    fileBean.setName(fileName);
                    if (fileType.equals("mp3")) {
                        mp3Beans.add(fileBean);
                    } else {
                        fileBeans.add(fileBean);
                    }
                    fileAndMp3Beans.add(fileBean);
                    rcvSelectFile.setVisibility(View.VISIBLE);
                    selectFileRcvAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    ToastUtil.showShortToast(context, e.toString());
                }
            } else {
                // All other URIs are resolved by GetFilePath.getPath and split into name and type
                // as above, outside any try.
                String filePath = GetFilePath.getPath(context, data.getData());
                String fileType = filePath.substring(filePath.lastIndexOf(".") + 1);
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                LogUtils.e("filePath", filePath + "--" + fileType + "--" + fileName);
                FileBean fileBean = new FileBean();
                fileBean.setUrl(filePath);
                fileBean.setName(fileName);
                if (fileType.equals("mp3")) {
                    mp3Beans.add(fileBean);
                } else {
                    fileBeans.add(fileBean);
                }
                fileAndMp3Beans.add(fileBean);
                rcvSelectFile.setVisibility(View.VISIBLE);
                selectFileRcvAdapter.notifyDataSetChanged();
            }
        }
    }

    private void toPhoto() {
        // Opens the album with its camera button hidden, up to nine picks, and the previous album
        // selection preselected.
        EasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance()) //参数说明：上下文，是否显示相机按钮，是否使用宽高数据（false时宽高数据为0，扫描速度更快），[配置Glide为图片加载引擎]
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .setCount(9)//参数说明：最大选择图片数量
                .setSelectedPhotos(photoArrayList)//参数说明：已选择图片
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // Only a non-empty result replaces the lists. Clearing imgAdapterUrl here
                        // also drops camera shots, because they are not part of photoArrayList.
                        if (photos.size() > 0) {
                            imgAdapterUrl.clear();
                            photoArrayList.clear();
                            photoArrayList.addAll(photos);
                            gridView.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < photos.size(); i++) {
                            // Each compressed copy goes to TeacherApplication.imgPath plus the
                            // photo's name, so two photos with the same name share one
                            // destination.
                            String destFile = TeacherApplication.imgPath + photos.get(i).name;
                            File file = new File(destFile);
                            // A missing destination is created empty first, then filled by
                            // compressBitmap. A path is added only when compression reports
                            // success, and an IOException skips that photo.
                            if (!file.exists()) {
                                try {
                                    file.createNewFile();
                                    if (CompressPictureUtil.compressBitmap(photos.get(i).path, destFile)) {
                                        imgAdapterUrl.add(destFile);
                                        imageGridViewAdapter.notifyDataSetChanged();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (CompressPictureUtil.compressBitmap(photos.get(i).path, destFile)) {
                                    imgAdapterUrl.add(destFile);
                                    imageGridViewAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.e("EasyPhotoPhoto", "-" + "PhotoCancel" + "-");
                    }
                });
    }

    private void toCamera() {
        // Camera capture uses the app's FileProvider authority to hand out the output file.
        EasyPhotos.createCamera(this, false)//参数说明：上下文，是否使用宽高数据（false时宽高数据为0，扫描速度更快）
                .setFileProviderAuthority("com.galvovo.teacher.im.fileprovider")//参照7.0 FileProvider
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // The grid is shown even if the compression below fails.
                        gridView.setVisibility(View.VISIBLE);
                        // Compresses the shot in place, overwriting the captured file, and uses
                        // only the first returned photo.
                        if (CompressPictureUtil.compressBitmap(photos.get(0).path, photos.get(0).path)) {
                            imgAdapterUrl.add(photos.get(0).path);
                            imageGridViewAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.e("EasyPhotoCamera", "-" + "CameraCancel" + "-");
                    }
                });
    }

    /**
     * Rows for the chosen groups, read directly from selectGroupList.
     */
    class SelectGroupRcvAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row layout's own root layout params are not
            // applied.
            return new ViewHolder(View.inflate(context, R.layout.masstexting_file_item, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tvName.setText(selectGroupList.get(position).getName());
            // The delete listener keeps the position from bind time. notifyDataSetChanged after
            // each removal rebinds every row, so the kept positions are renewed.
            viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by index; hiding the list once it is empty matches what the picker
                    // callback does.
                    selectGroupList.remove(position);
                    notifyDataSetChanged();
                    if (selectGroupList.size() == 0) {
                        rcvSelectGroup.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return selectGroupList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvName;
            private final ImageView ivDelete;

            public ViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_name);
                ivDelete = itemView.findViewById(R.id.iv_delete);
            }
        }
    }

    /**
     * Rows for every picked file, read from fileAndMp3Beans in pick order.
     */
    class SelectFileRcvAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(context, R.layout.masstexting_file_item, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tvName.setText(fileAndMp3Beans.get(position).getName());
            viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion looks up the tapped row's name in fileBeans and mp3Beans and
                    // removes the matches the loops find. It then removes the row itself by
                    // position from fileAndMp3Beans.
                    String fileName = fileAndMp3Beans.get(position).getName();
                    for (int i = 0; i < fileBeans.size(); i++) {
                        if (fileName.equals(fileBeans.get(i).getName())) {
                            fileBeans.remove(i);
                        }
                    }
                    for (int i = 0; i < mp3Beans.size(); i++) {
                        if (fileName.equals(mp3Beans.get(i).getName())) {
                            mp3Beans.remove(i);
                        }
                    }

                    // Removal is by index here, whereas the two kind lists above are matched by
                    // name.
                    fileAndMp3Beans.remove(position);
                    notifyDataSetChanged();
                    if (fileAndMp3Beans.size() == 0) {
                        rcvSelectFile.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return fileAndMp3Beans.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvName;
            private final ImageView ivDelete;

            public ViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_name);
                ivDelete = itemView.findViewById(R.id.iv_delete);
            }
        }
    }

    /**
     * On each finger-down, HideKeyBoardUtil decides from the focused view and the touch whether to
     * close the keyboard. super is always called, so the touch still reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //点击editText之外位置，自动消失键盘
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (HideKeyBoardUtil.isShouldHideKeyboard(v, ev)) {
                HideKeyBoardUtil.hideKeyboard(v.getWindowToken(), context);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
