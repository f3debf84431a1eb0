/*
 * Lets the user pick people from either the friend list or a group's member list and hands the
 * picks back to the calling activity. The starting intent supplies the group id and two flags,
 * which choose the data source and whether the pick is for a call. These configure a
 * ContactPresenter and a GroupMemberSelectListView that are wired to each other. Each check or
 * uncheck in the list edits mMembers, and the confirm button turns that list into account and
 * name-card extras returned with result code 3.
 */
package com.galvovo.teacher.im.view.groupChat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean;
import com.tencent.qcloud.tuikit.tuicontact.bean.GroupMemberInfo;
import com.tencent.qcloud.tuikit.tuicontact.presenter.ContactPresenter;
import com.tencent.qcloud.tuikit.tuicontact.ui.view.ContactListView;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.utils.GroupMemberSelectListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupMemberSelectContactActivity extends BaseActivity {

  /**
   * Current selection in the order items were checked; init clears it, and after that only the
   * select-change listener changes it.
   */
  private ArrayList<GroupMemberInfo> mMembers = new ArrayList<>();
  private GroupMemberSelectListView mContactListView;

  private ContactPresenter presenter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_group_member_select_contact);

    init();
  }

  /**
   * Name cards are built in mMembers order, so index i lines up with index i of getMembersUserId.
   */
  private ArrayList<String> getMembersNameCard() {
    if (mMembers.size() == 0) {
      return new ArrayList<>();
    }

    ArrayList<String> list = new ArrayList<>();
    for (int i = 0; i < mMembers.size(); i++) {
      list.add(mMembers.get(i).getNameCard());
    }
    return list;
  }

  private ArrayList<String> getMembersUserId() {
    if (mMembers.size() == 0) {
      return new ArrayList<>();
    }

    ArrayList<String> list = new ArrayList<>();
    for (int i = 0; i < mMembers.size(); i++) {
      list.add(mMembers.get(i).getAccount());
    }
    return list;
  }


  private void init() {
    mMembers.clear();
    String groupId = getIntent().getStringExtra("group_id");
    boolean selectFriends = getIntent().getBooleanExtra("select_friends",false);
    boolean isForCall = getIntent().getBooleanExtra("isSelectForCall", false);
    ImageButton leftBtn = findViewById(R.id.ib_back_left);
    leftBtn.setImageResource(R.mipmap.icon_back);
    leftBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    ImageButton rightBtn = findViewById(R.id.ib_more_right);
    rightBtn.setVisibility(View.GONE);
    TextView tvRight = findViewById(R.id.tv_title_right);
    tvRight.setText("确定");
    tvRight.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        List<String> list = new ArrayList<>();
        for(GroupMemberInfo info : mMembers){
          list.add(info.getAccount());
        }
        // The "list" extra carries the same accounts as "user_id_select", but as a serializable
        // List. putExtras then copies every extra of the starting intent in, so group_id and the
        // flags come back too, and any same-named key is overwritten by the starting intent's
        // value.
        intent.putExtra("list", (Serializable) list);
        intent.putStringArrayListExtra("user_namecard_select", getMembersNameCard());
        intent.putStringArrayListExtra("user_id_select", getMembersUserId());
        intent.putExtras(getIntent());
        setResult(3, intent);
        finish();
      }
    });
    mContactListView = findViewById(R.id.listview);

    presenter = new ContactPresenter();
    presenter.setFriendListListener();

    presenter.setIsForCall(isForCall);

    // The presenter and the view each hold a reference to the other. The group id is set before
    // loadDataSource starts loading either list.
    mContactListView.setPresenter(presenter);
    presenter.setContactListView(mContactListView);
    mContactListView.setGroupId(groupId);
    if(selectFriends){
      mContactListView.loadDataSource(ContactListView.DataSource.FRIEND_LIST);
    }else {
      mContactListView.loadDataSource(ContactListView.DataSource.GROUP_MEMBER_LIST);
    }
    // Only outside call mode and friend mode do item taps get a listener, and that listener does
    // nothing.
    if (!isForCall && !selectFriends) {
      mContactListView.setOnItemClickListener(new ContactListView.OnItemClickListener() {
        @Override
        public void onItemClick(int position, ContactItemBean bean) {
        }
      });
    }
    //记录选中或取消选中的成员
    mContactListView.setOnSelectChangeListener(new ContactListView.OnSelectChangedListener() {
      @Override
      public void onSelectChanged(ContactItemBean bean, boolean checked) {

        if (checked) {//添加

          GroupMemberInfo info = new GroupMemberInfo();
          info.setAccount(bean.getId());
          // The name card falls back to the user id when the nickname is null or empty, so a
          // contact with id "u42" and no nickname is stored with name card "u42".
          String name = TextUtils.isEmpty(bean.getNickName()) ? bean.getId():bean.getNickName();
          info.setNameCard(name);
          mMembers.add(info);

        } else {//减去

          // Walking backward keeps removal at i from shifting entries still to be checked. Every
          // entry with this account is removed, including duplicates left by repeated checks.
          for(int i = mMembers.size() - 1; i >= 0; i--){
            if(mMembers.get(i).getAccount().equals(bean.getId())){
              mMembers.remove(i);
            }
          }
        }
      }
    });
  }

  @Override
  protected void initView() {

  }

  @Override
  protected void initData() {

  }
}
