/*
 * Shows the details of one group-send history record. When the activity starts, initData calls
 * getData, which requests the record whose id comes from the "groupSendId" intent extra, parses
 * the JSON reply, and fills in the creation time, content, group count and a list of recipient
 * groups. The response callback writes to views that initView looks up, so those lookups must
 * already have been done. Each row of the list is bound by SendGroupListAdapter and its
 * ViewHolder: it shows a group's avatar and name, and its button opens that group's chat through
 * TUICore.
 */
package com.galvovo.teacher.im.view.workBench.groupGroupSend;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tuicore.TUICore;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.bean.GroupSendHistoryDetailBean;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.ToastUtil;

import java.util.List;

public class HistoryDetailActivity extends BaseActivity {
private TextView tvCreateTime;
    private TextView tvContent;
    private RelativeLayout rlFile;
    private RecyclerView rcvFile;
    private TextView tvSent;
    private RecyclerView rcvGroup;

    @Override
    protected void initData() {
        // Passing true makes the first load show a loading dialog, which the response callback
        // dismisses again.
        getData(true);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_history_detail);

        //返回键
        ImageButton ibBack = findViewById(R.id.ib_back_left);
        TextView tvTitle = findViewById(R.id.tv_title_middle);
        tvCreateTime = findViewById(R.id.tv_create_time);
        tvContent = findViewById(R.id.tv_question_content);
        rlFile = findViewById(R.id.rl_file);
        rcvFile = findViewById(R.id.rcv_file);
        tvSent = findViewById(R.id.tv_sent);
        rcvGroup = findViewById(R.id.rcv_group);
        // Only the layout manager is set here; an adapter is attached later, and only when the
        // reply holds at least one group.
        rcvGroup.setLayoutManager(new LinearLayoutManager(context));
        ibBack.setImageResource(R.mipmap.icon_back);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText("详细");
    }

    /**
     * isShow controls both showing the loading dialog and dismissing it in the response, so the
     * two calls stay paired.
     */
    private void getData(boolean isShow) {
        if (isShow) {
            LoadingDialogUtil.show(context, "正在加载...");
        }
        new NetGet(){

            @Override
            protected String url() {
                // The id is appended directly to the base path, so an id of 42 becomes the base
                // path followed by "42". If the extra is missing, 0 is used.
                return NetPortConfig.groupSendHistoryDetail+getIntent().getIntExtra("groupSendId", 0);
            }

            @Override
            protected void response(String content) {
                if (isShow) {
                    LoadingDialogUtil.dismiss(context);
                }
                GroupSendHistoryDetailBean bean = JSON.parseObject(content, GroupSendHistoryDetailBean.class);
                // A code of 0 means success. Any other code shows the server's msg as a short
                // toast and leaves the views unchanged.
                if (bean.getCode()==0) {
                    tvCreateTime.setText(bean.getGroupSendHistoryDetail().getCreateTime());
                    tvContent.setText(bean.getGroupSendHistoryDetail().getContent());
                    tvSent.setText("已群发到"+bean.getGroupSendHistoryDetail().getGroupNumber()+"个群");
                    // The file area is hidden on every successful load, whatever the reply
                    // contains.
                    rlFile.setVisibility(View.GONE);
                    // An empty group list hides the list view instead of attaching an empty
                    // adapter.
                    if (bean.getGroupSendHistoryDetail().getGroupList().size()!=0) {
                        rcvGroup.setVisibility(View.VISIBLE);
                        rcvGroup.setAdapter(new SendGroupListAdapter(bean.getGroupSendHistoryDetail().getGroupList()));
                    }else {
                        rcvGroup.setVisibility(View.GONE);
                    }
                }else {
                    ToastUtil.showShortToast(context, bean.getMsg());
                }
            }
        }.setContext(context);
    }
    /**
     * Binds rows straight from the list it is given, so getItemCount always matches that list's
     * size.
     */
    class SendGroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<GroupSendHistoryDetailBean.GroupSendHistoryDetailDTO.GroupListDTO> groupListDTOList;

        private SendGroupListAdapter(List<GroupSendHistoryDetailBean.GroupSendHistoryDetailDTO.GroupListDTO> groupListDTOList) {
            this.groupListDTOList = groupListDTOList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated with no parent view.
            return new ViewHolder(View.inflate(context, R.layout.history_detail_item, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Glide shows the app logo as a placeholder until the group's face URL has loaded.
            Glide.with(context).load(groupListDTOList.get(position).getFaceUrl()).placeholder(R.mipmap.icon_logo).into(viewHolder.ivHead);
            viewHolder.tvName.setText(groupListDTOList.get(position).getName());
            // The click listener is set again on every bind because holders are recycled. Without
            // this, a reused row would open the chat of the group it showed before.
            viewHolder.btnCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The chat screen receives a group chat type, the group account as chatId, and
                    // the group's display name.
                    bundle.putInt("chatType", V2TIMConversation.V2TIM_GROUP);
                    bundle.putString("chatId", groupListDTOList.get(position).getGroupAccount());
                    bundle.putString("groupName", groupListDTOList.get(position).getName());
                    TUICore.startActivity("ChatActivity", bundle);
                }
            });
        }

        @Override
        public int getItemCount() {
            return groupListDTOList.size();
        }

        /**
         * Looks up the row's avatar, name and button once, so later binds do not search the view
         * tree again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView ivHead;
            private final TextView tvName;
            private final Button btnCheck;

            public ViewHolder(View itemView) {
                super(itemView);
                ivHead = itemView.findViewById(R.id.iv_head);
                tvName = itemView.findViewById(R.id.tv_name);
                btnCheck = itemView.findViewById(R.id.btn_check);
            }
        }
    }
}
