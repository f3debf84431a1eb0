/*
 * Shows the members of the group named by the "groupAccount" intent extra, and lets users whose
 * admin type is 1 or 3 add or remove members. onResume calls getData, which fetches the list,
 * stores it in the shared groupList field and installs a new GroupMemberAdapter that reads
 * groupList and adminType. A remove tap opens a confirmation dialog, then deleteGroupMember sends
 * the request and on success reloads the list quietly with getData(false). The response handler
 * uses rcv and rlNoData, which initView looks up.
 */
package com.galvovo.teacher.im.view.groupChat;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.bean.GroupMemberBean;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.MsgHintDialog;
import com.galvovo.teacher.im.utils.RoundImageView;
import com.galvovo.teacher.im.utils.ToastUtil;

import java.util.List;

public class GroupMemberActivity extends BaseActivity {

    private RecyclerView rcv;
    /**
     * Read once in initView from UserInfo. Values 1 and 3 show the add and remove controls, and 0
     * means the role could not be read.
     */
    private int adminType;
    /**
     * Replaced only when the server returns a non-empty list. An empty reply hides the
     * RecyclerView but keeps the previous list.
     */
    private List<GroupMemberBean.GroupListDTO> groupList;
    private RelativeLayout rlNoData;

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in initData refreshes the list each time the screen returns to
        // the front, for example after adding members on AddGroupMemberActivity.
        getData(true);
    }

    /**
     * isShow decides whether the loading dialog is shown and later dismissed. false is used for
     * the silent refresh after a removal.
     */
    private void getData(boolean isShow) {
        if (isShow)
            LoadingDialogUtil.show(context, "正在加载...");
        new NetGet() {
            @Override
            protected String url() {
                // The group account from the intent is appended as is to the endpoint prefix.
                return NetPortConfig.getGroupMember + getIntent().getStringExtra("groupAccount");
            }

            @Override
            protected void response(String json) {
                if (isShow)
                    LoadingDialogUtil.dismiss(context);
                // A null reply leaves the screen in its current state, and the dialog has already
                // been dismissed above.
                if (json == null) {
                    return;
                }
                GroupMemberBean data = JSON.parseObject(json, GroupMemberBean.class);
                // Code 0 means success. Any other code shows the server's msg text.
                if (data.getCode() == 0) {
                    // A non-empty list swaps the no-data panel for the list and builds a fresh
                    // adapter, so the rows always reflect the new groupList.
                    if (data.getGroupList().size() != 0) {
                        groupList = data.getGroupList();
                        rlNoData.setVisibility(View.GONE);
                        rcv.setVisibility(View.VISIBLE);
                        rcv.setAdapter(new GroupMemberAdapter());
                    } else {
                        rcv.setVisibility(View.GONE);
                        rlNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.showShortToast(context, data.getMsg());
                }
            }
        }.setContext(context);
    }


    @Override
    protected void initView() {
        setContentView(R.layout.activity_group_member);
        adminType = UserInfo.getInstance().getAdminType();
        // The screen still opens after this warning. Both admin controls stay hidden, because only
        // types 1 and 3 show them.
        if (adminType == 0)
            ToastUtil.showShortToast(context, "获取角色信息失败，请重新登录");
        ImageButton leftButton = findViewById(R.id.ib_back_left);
        leftButton.setImageResource(R.mipmap.icon_back);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.tv_title_middle);
        title.setText("群成员");
        rlNoData = findViewById(R.id.rl_no_data);
        findViewById(R.id.ib_more_right).setVisibility(View.GONE);
        TextView right = findViewById(R.id.tv_title_right);
        // Only admin types 1 and 3 see the add action. It passes the same group account on to
        // AddGroupMemberActivity.
        right.setVisibility(adminType == 1 || adminType == 3 ? View.VISIBLE : View.GONE);
        right.setText("添加");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddGroupMemberActivity.class);
                intent.putExtra("groupAccount", getIntent().getStringExtra("groupAccount"));
                startActivity(intent);
            }
        });
        rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void initData() {

    }

    /**
     * Each row shows the member's avatar, nick with a role suffix, a divider, and a remove button.
     */
    class GroupMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ViewHolder(View.inflate(context, R.layout.group_member_item, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            Glide.with(context).load(groupList.get(position).getFaceUrl())
                    .placeholder(R.mipmap.icon_logo).into(viewHolder.ivHead);
            // The role label is chosen by member type 1 to 4. For example, a type 2 member with
            // nick "A" shows as "A  (老师)", and any other type adds no suffix.
            String suffix = groupList.get(position).getType() == 1 ? "  (督学组)" : groupList.get(position).getType() == 2 ? "  (老师)" : groupList.get(position).getType() == 3 ? "  (督学组老师)" : groupList.get(position).getType() == 4 ? "  (学生)" : "";
            viewHolder.tvName.setText(groupList.get(position).getNick() + suffix);
            // Only the last row hides its divider. Visibility is set in both branches because
            // holders are recycled between rows.
            if (groupList.size() - 1 == position) {
                viewHolder.viewLine.setVisibility(View.GONE);
            } else {
                viewHolder.viewLine.setVisibility(View.VISIBLE);
            }
            // The same type 1 or 3 rule as the add button.
            viewHolder.btnFunction.setVisibility(adminType == 1 || adminType == 3 ? View.VISIBLE : View.GONE);
            viewHolder.btnFunction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MsgHintDialog dialog = new MsgHintDialog(context, "确定移除吗？", "确定", "取消");
                    dialog.setClicklistener(new MsgHintDialog.DiaologManagerClickListener() {
                        @Override
                        public void Confirm() {
                            // The account is read from groupList when Confirm runs, using the
                            // position captured at bind time.
                            deleteGroupMember(groupList.get(position).getAccount());
                            dialog.dismiss();
                        }

                        @Override
                        public void Cancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return groupList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private RoundImageView ivHead;
            private TextView tvName;
            private View viewLine;
            private Button btnFunction;

            public ViewHolder(View view) {
                super(view);
                ivHead = view.findViewById(R.id.iv_head);
                tvName = view.findViewById(R.id.tv_name);
                viewLine = view.findViewById(R.id.view_line);
                btnFunction = view.findViewById(R.id.btn_function);
            }
        }
    }

    /**
     * Sends the removal as a GET with type=2 and this member in memberAccounts. On code 0 it
     * reloads the list without a dialog and shows a toast, otherwise it shows the server's msg.
     */
    private void deleteGroupMember(String account) {
        LoadingDialogUtil.show(context, "正在删除...");
        new NetGet() {
            @Override
            protected String url() {
                return NetPortConfig.addOrDeleteTeacher + getIntent().getStringExtra("groupAccount") + "&memberAccounts=" + account + "&type=2";
            }

            @Override
            protected void response(String json) {
                LoadingDialogUtil.dismiss(context);
                JSONObject object = JSON.parseObject(json);
                if ((Integer) object.get("code") == 0) {
                    getData(false);
                    ToastUtil.showShortToast(context, "已删除");
                } else {
                    ToastUtil.showShortToast(context, object.getString("msg"));
                }
            }
        }.setContext(context);
    }
}
