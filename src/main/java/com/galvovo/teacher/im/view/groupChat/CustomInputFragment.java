/*
 * A panel of extra input buttons for a group chat. Each button either asks for a permission and
 * then opens the photo album, the camera, the system file chooser or member selection, or it
 * starts one of the app's screens. Results come back through onActivityResult or the EasyPhotos
 * callbacks, are turned into message beans by ChatMessageBuilder, and go to the single
 * OnCustomInputListener. The group id is kept in the arguments so that a recreated panel still has
 * it. The listener and groupAccount come only from the setters the host calls.
 */
package com.galvovo.teacher.im.view.groupChat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.util.FileUtil;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.BaseInputFragment;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;
import com.tencent.qcloud.tuikit.tuichat.util.PermissionHelper;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.FileUtils;
import com.galvovo.teacher.im.utils.GlideEngine;
import com.galvovo.teacher.im.utils.LogUtils;
import com.galvovo.teacher.im.utils.ToastUtil;
import com.galvovo.teacher.im.view.voicePacket.VoicePacketActivity;
import com.galvovo.teacher.im.view.workBench.fastReply.FastTextActivity;
import com.galvovo.teacher.im.view.workBench.fastReply.FastVoiceActivity;
import com.galvovo.teacher.im.view.workBench.sharedFiles.SharedFilesActivity;

import java.util.ArrayList;

public class CustomInputFragment extends BaseInputFragment {
    /**
     * Every result path calls this listener without a null check, so the host must set it before
     * any result arrives.
     */
    public OnCustomInputListener onCustomInputListener;

    interface OnCustomInputListener {
        void onCustomInput(TUIMessageBean messageBean);
    }
    private String id;
    /**
     * The id is kept both in the field and in the arguments, and onCreateView reads it back from
     * the arguments.
     */
    public CustomInputFragment(String id) {
        this.id = id;
        Bundle arguments = new Bundle();
        arguments.putString("id", id);
        setArguments(arguments);
    }

    /**
     * The fragment manager restores the panel through this one when the system recreates the chat;
     * the id comes back with the arguments.
     */
    public CustomInputFragment() {
    }

    /**
     * This is used only by the voice packet button. It is not in the arguments, so a fragment
     * built with the no-arg constructor has it null until setGroupAccount is called.
     */
    private String groupAccount;
    void setGroupAccount(String groupAccount) {
        this.groupAccount = groupAccount;
    }


    void setOnCustomInputListener(OnCustomInputListener onCustomInputListener) {
        this.onCustomInputListener = onCustomInputListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reading the id here gives the fragment its id no matter which constructor built it.
        id = getArguments().getString("id");
        View view = inflater.inflate(R.layout.custom_input_fragment, container, false);
        RelativeLayout photo = view.findViewById(R.id.rl_photo);
        RelativeLayout camera = view.findViewById(R.id.rl_camera);
        RelativeLayout file = view.findViewById(R.id.rl_file);
        RelativeLayout sharedFile = view.findViewById(R.id.rl_shared_file);
        RelativeLayout textFast = view.findViewById(R.id.rl_text_fast);
        RelativeLayout voiceFast = view.findViewById(R.id.rl_voice_fast);
        RelativeLayout voicePacket = view.findViewById(R.id.rl_voice_packet);
        LinearLayout secondRow = view.findViewById(R.id.ll_second_row);
        RelativeLayout calling = view.findViewById(R.id.rl_calling);

        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A false result from isFastClick drops the click, so quick repeated taps do not
                // open several screens.
                if (!FastClickUtil.isFastClick()) return;
                // onDenied is empty, so a refused permission leaves the panel without any
                // feedback.
                PermissionHelper.requestPermission(3, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        toPhoto();
                    }

                    @Override
                    public void onDenied() {

                    }
                });
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!FastClickUtil.isFastClick()) return;
                PermissionHelper.requestPermission(2, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        toCamera();
                    }

                    @Override
                    public void onDenied() {

                    }
                });
            }
        });

        file.setOnClickListener(v -> {
            if (!FastClickUtil.isFastClick()) return;
            PermissionHelper.requestPermission(3, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    try {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("*/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(intent, 1110);
                    } catch (Exception e) {
                        ToastUtil.showShortToast(getContext(), e.toString());
                    }
                }

                @Override
                public void onDenied() {

                }
            });

        });

        textFast.setOnClickListener(v -> {
            if (!FastClickUtil.isFastClick()) return;
            // Request codes 1110 to 1113 each pair a screen with its own branch in
            // onActivityResult.
            Intent intent = new Intent(getContext(), FastTextActivity.class);
            intent.putExtra("type", true);
            startActivityForResult(intent, 1111);
        });

        voiceFast.setOnClickListener(v -> {
            if (!FastClickUtil.isFastClick()) return;
            Intent intent = new Intent(getContext(), FastVoiceActivity.class);
            intent.putExtra("type", true);
            startActivityForResult(intent, 1112);
        });

        sharedFile.setOnClickListener(v -> {
            if (!FastClickUtil.isFastClick()) return;
            Intent intent = new Intent(getContext(), SharedFilesActivity.class);
            intent.putExtra("type", true);
            startActivityForResult(intent, 1113);
        });

        calling.setOnClickListener(v -> {
            if (!FastClickUtil.isFastClick()) return;
            PermissionHelper.requestPermission(1, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    Bundle param = new Bundle();
                    // The group id is sent under both "groupId" and "group_id".
                    param.putString("groupId",id);
                    param.putString("type","audio");
                    param.putString("group_id", id);
                    param.putBoolean("isSelectForCall", true);
                    // Request code 11 is the code that ChatActivity's onActivityResult handles for
                    // a member selection.
                    TUICore.startActivity(getContext(),"GroupMemberSelectContactActivity",param,11);
                }

                @Override
                public void onDenied() {

                }
            });

        });

        // 语音红包
        voicePacket.setOnClickListener(v -> {
            if (!FastClickUtil.isFastClick()) return;
            // This is started without a request code, so nothing comes back to onActivityResult.
            Intent intent = new Intent(getContext(), VoicePacketActivity.class);
            intent.putExtra("fastSend", true);
            intent.putExtra("groupAccount", groupAccount);
            startActivity(intent);
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The file chooser reports success with RESULT_OK. The app's own screens report with
        // result codes 101 to 103, and any other code is ignored.
        if (requestCode == 1110 && resultCode == Activity.RESULT_OK) {
            try {
                String filePath = FileUtil.getPathFromUri(data.getData());
                // The extension is the text after the last dot, so "/x/a.PNG" gives "PNG" and
                // becomes an image message. A path with no dot yields the whole path, and mixed
                // case such as "Jpg" is sent as a file. Any exception, such as a null path, shows
                // "file uri exception.".
                String extension = filePath.substring(filePath.lastIndexOf(".")+1);
                LogUtils.i("groupSendFile",data.getData()+"-"+filePath);
                if (extension.equals("jpg") || extension.equals("JPG") || extension.equals("png") || extension.equals("PNG") || extension.equals("jpeg") || extension.equals("JPEG") || extension.equals("gif")|| extension.equals("GIF")){
                    onCustomInputListener.onCustomInput(ChatMessageBuilder.buildImageMessage(data.getData()));
                }else {
                    onCustomInputListener.onCustomInput(ChatMessageBuilder.buildFileMessage(data.getData()));
                }
            } catch (Exception e) {
                LogUtils.e("sendError",e.toString());
                ToastUtil.showShortToast(getContext(), "file uri exception.");
            }

        } else if (requestCode == 1111 && resultCode == 101){
            // The quick-text screen returns its text under "content", and it is sent as a text
            // message.
            onCustomInputListener.onCustomInput(ChatMessageBuilder.buildTextMessage(data.getStringExtra("content")));
        } else if (requestCode == 1112 && resultCode == 102){
            int second = data.getIntExtra("second",0);
            // The returned whole-second count is multiplied by 1000 before it is passed as the
            // duration, so 5 becomes 5000.
            onCustomInputListener.onCustomInput(ChatMessageBuilder.buildAudioMessage(data.getStringExtra("voicePath"),second*1000,""));
        } else if (requestCode == 1113 && resultCode == 103) {
            // The shared file's path is turned into a Uri, and the file is sent as a file message.
            onCustomInputListener.onCustomInput(ChatMessageBuilder.buildFileMessage(FileUtils.getUriFormPath(getContext(),data.getStringExtra("filePath"))));
        }
    }

    private void toPhoto(){
        EasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance())//参数说明：上下文，是否显示相机按钮，是否使用宽高数据（false时宽高数据为0，扫描速度更快），[configure Glide as image engine]
                .setPuzzleMenu(false)//设置拼图菜单
                .setCleanMenu(false)
                .setCount(9)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {//photos：返回图片地址对象集合，isOriginal：是否选中原图
                        // Each selected photo, up to the 9 allowed by setCount, is sent as its own
                        // image message in list order.
                        for (int i = 0; i < photos.size(); i++) {
                            onCustomInputListener.onCustomInput(ChatMessageBuilder.buildImageMessage(photos.get(i).uri));
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.e("EasyPhotoPhoto", "-PhotoCancel-");
                    }
                });
    }

    private void toCamera(){
        EasyPhotos.createCamera(this, false)
                .setFileProviderAuthority("com.galvovo.teacher.im.fileprovider")//参数说明：EasyPhotos处理路径时使用
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {//photos：返回图片地址对象集合，isOriginal：是否选中原图
                        LogUtils.e("toCamera",photos.get(0).uri+"--");
                        // Only the first photo in the list is sent.
                        onCustomInputListener.onCustomInput(ChatMessageBuilder.buildImageMessage(photos.get(0).uri));
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.e("EasyPhotoCamera", "-CameraCancel-");
                    }
                });
    }
}
