/*
 * Opens a group chat from the extras of the launching intent. onCreate and onNewIntent both pass
 * the intent to chat, which checks the login and builds a GroupInfo in getChatInfo. initChat then
 * pairs a GroupChatFragment with a new GroupChatPresenter and shows it in R.id.empty_view.
 * chatFragment is shared between onCreate, which picks up a restored fragment, and initChat, which
 * decides whether to keep it. onActivityResult turns a member selection under request 11 into a
 * call through TUICore's calling service.
 */
package com.galvovo.teacher.im.view.groupChat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.DraftInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.GroupInfo;
import com.tencent.qcloud.tuikit.tuichat.presenter.GroupChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatUtils;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.utils.ActivityManagerUtil;
import com.galvovo.teacher.im.utils.LogUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Hosts one group chat at a time; each call to initChat replaces the fragment in R.id.empty_view
 * (but for one restored when the system recreates the screen), so a new intent switches the screen
 * to the new chat.
 */
public class ChatActivity extends AppCompatActivity {

    /**
     * Holds either the fragment restored in onCreate, which has no presenter yet, or the last
     * fragment initChat created.
     */
    private GroupChatFragment chatFragment;
    private GroupChatPresenter presenter;
    private String TAG = ChatActivity.class.getSimpleName();

    public void initChat(ChatInfo chatInfo) {
        if (!TUIChatUtils.isGroupChat(chatInfo.getType())) {
            ToastUtil.toastShortMessage("init group chat failed.");
        }

        // When called through chat, chatInfo is always the GroupInfo built by getChatInfo, which
        // only builds one for V2TIM_GROUP.
        GroupInfo groupInfo = (GroupInfo) chatInfo;
        // A chat that the fragment manager restored when the system recreated the screen has no
        // presenter yet. It is kept, so that what its panels started returns to them.
        if (chatFragment == null || chatFragment.getPresenter() != null) {
            chatFragment = new GroupChatFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("chatInfo", groupInfo);

            chatFragment.setArguments(bundle);
        }

        // A new presenter is created and its listeners registered on every call, even when the
        // restored fragment is kept.
        presenter = new GroupChatPresenter(); // create chat presenter
        presenter.initListener();
        chatFragment.setPresenter(presenter);

        // A restored fragment is already attached to the container, so only a new fragment is put
        // in. commitAllowingStateLoss does not throw when the activity state has already been
        // saved.
        if (!chatFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, chatFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.i(TAG, "onCreate " + this);
        super.onCreate(savedInstanceState);
        // The light-bar flags are ORed into the current visibility flags, so the bits already set
        // stay set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorWhite));
            int flag = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }
        setContentView(R.layout.activity_chat);
        // This must run before chat, because initChat tells a restored fragment (non-null with no
        // presenter) apart from a fresh launch (null).
        chatFragment = (GroupChatFragment) getSupportFragmentManager().findFragmentById(R.id.empty_view);
        chat(getIntent());
    }



    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.i(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // The same activity instance is reused, and chat switches it to the chat named by the new
        // intent.
        chat(intent);
    }

    @Override
    protected void onResume() {
        LogUtils.i(TAG, "onResume");
        super.onResume();
        ActivityManagerUtil.addActivity(this);
    }

    private void chat(Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtils.i(TAG, "bundle: " + bundle + " intent: " + intent);
        // When no user is logged in, the screen closes before any extras are read.
        if (!TUILogin.isUserLogined()) {
            ToastUtil.toastShortMessage(getString(R.string.not_login));
            finish();
            return;
        }

        ChatInfo chatInfo = getChatInfo(intent);
        LogUtils.i(TAG, "start chatActivity chatInfo: " + chatInfo);
        if (chatInfo != null) {
            initChat(chatInfo);
        } else {
            ToastUtil.toastShortMessage("init chat failed , chatInfo is empty.");
            LogUtils.e(TAG, "init chat failed , chatInfo is empty.");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 matches the one that the calling button in CustomInputFragment passes to
        // TUICore.startActivity. Only result code 3 with non-null data is acted on.
        if (resultCode == 3) {
            if (data != null) {
                switch (requestCode) {
                    case 11:
                        List<String> list = data.getStringArrayListExtra("list");
                        if (list != null && !list.isEmpty()) {
                            // The selected IDs are stored again as a String array under "userIDs".
                            // Every extra then becomes a map entry, so the map holds both "list"
                            // and "userIDs"; for example, a list ["a","b"] gives userIDs
                            // {"a","b"}.
                            data.putExtra("userIDs", list.toArray(new String[0]));
                            HashMap<String, Object> objectMap = new HashMap<>();
                            for (String key : data.getExtras().keySet()) {
                                objectMap.put(key, data.getExtras().get(key));
                            }
                            TUICore.callService("TUICallingService", "call", objectMap);

                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private ChatInfo getChatInfo(Intent intent) {
        int chatType = intent.getIntExtra("chatType", 0);

        ChatInfo chatInfo = null;

        // Any chatType other than V2TIM_GROUP, V2TIM_C2C included, leaves chatInfo null, and chat
        // then shows a toast and finishes.
        switch (chatType) {
            case V2TIMConversation.V2TIM_C2C:
                break;
            case V2TIMConversation.V2TIM_GROUP:
                chatInfo = new GroupInfo();

                chatInfo.setType(chatType);
                chatInfo.setId(intent.getStringExtra("chatId"));
                chatInfo.setChatName(intent.getStringExtra("chatName"));
                DraftInfo draftInfo = new DraftInfo();
                draftInfo.setDraftText(intent.getStringExtra("draftText"));
                draftInfo.setDraftTime(intent.getLongExtra("draftTime",0));
                chatInfo.setDraft(draftInfo);
                chatInfo.setTopChat(intent.getBooleanExtra("isTopChat",false));
                // The extra is a serialized V2TIMMessage, which is turned into the chat's message
                // bean.
                chatInfo.setLocateMessage(ChatMessageBuilder.buildMessage((V2TIMMessage) intent.getSerializableExtra("locateMessage")));
                chatInfo.setAtInfoList((List)intent.getSerializableExtra("atInfoList"));
                chatInfo.setFaceUrl(intent.getStringExtra("faceUrl"));

                ((GroupInfo)chatInfo).setGroupName(intent.getStringExtra("groupName"));
                ((GroupInfo)chatInfo).setGroupType(intent.getStringExtra("groupType"));
                ((GroupInfo)chatInfo).setJoinType(intent.getIntExtra("joinType",0));
                ((GroupInfo)chatInfo).setMemberCount(intent.getIntExtra("memberCount",0));
                ((GroupInfo)chatInfo).setMessageReceiveOption(intent.getBooleanExtra("receiveOption",false));
                ((GroupInfo)chatInfo).setNotice(intent.getStringExtra("notice"));
                ((GroupInfo)chatInfo).setOwner(intent.getStringExtra("owner"));
                ((GroupInfo)chatInfo).setMemberDetails((List)intent.getSerializableExtra("memberDetails"));
                // The id is checked only after every field is filled. An empty or missing "chatId"
                // returns null, the same as a non-group type.
                if (TextUtils.isEmpty(chatInfo.getId())) {
                    return null;
                }
                break;
        }

        return chatInfo;
    }
}
