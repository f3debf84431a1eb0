/*
 * Shows the "yesterday" portion of the current teacher's @-mention list and lets each entry be
 * opened as a group chat or deleted. onResume calls getNetData(true), which requests the list for
 * the user's Tencent account and group type and then shows either the RecyclerView or the no-data
 * layout. A fresh YesterdayRcvAdapter is installed on every successful response. A row's delete
 * button goes through deleteAt, which asks for confirmation, sends the delete request and then
 * reloads the list through getNetData(false).
 */
package com.galvovo.teacher.im.view.workBench.atList.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tuicore.TUICore;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseFragment;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.MsgHintDialog;
import com.galvovo.teacher.im.utils.ToastUtil;
import com.galvovo.teacher.im.view.workBench.atList.AtBean;

import java.util.List;

public class AtListYesterdayFragment extends BaseFragment {

    /**
     * Only one of rcv and rlNoData is visible at a time; getNetData switches between them whenever
     * a response has code 0.
     */
    private RecyclerView rcv;
    private RelativeLayout rlNoData;


    @Override
    protected void initVariables(Bundle bundle) {

    }

    @Override
    protected void initView(View contentView) {
        rlNoData = contentView.findViewById(R.id.rl_no_data);
        rcv = contentView.findViewById(R.id.rcv);
        // Set once here, before any adapter is attached in getNetData.
        rcv.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    protected void loadData() {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.at_list_yesterday_fragment, container, false);
    }

    /**
     * Asks for confirmation first; only Confirm sends the delete request, with atId appended
     * directly to the deleteAt base path. Cancel just closes the dialog.
     */
    private void deleteAt(int atId) {
        MsgHintDialog dialog = new MsgHintDialog(mContext, "确定删除吗?", "确定", "取消");

        dialog.setClicklistener(new MsgHintDialog.DiaologManagerClickListener() {
            @Override
            public void Confirm() {
                LoadingDialogUtil.show(mContext,"正在删除...");
                new NetGet(){

                    @Override
                    protected String url() {
                        return NetPortConfig.deleteAt + atId;
                    }

                    @Override
                    protected void response(String content) {
                        LoadingDialogUtil.dismiss(mContext);
                        JSONObject object = JSONObject.parseObject(content);
                        // The list is reloaded before the code is checked, so it is refreshed
                        // after a failed delete as well. It passes false because the loading
                        // dialog shown for the delete has already been dismissed.
                        getNetData(false);
                        if (object.getInteger("code") != 0){
                            ToastUtil.showShortToast(mContext,object.getString("msg"));
                        }
                    }
                }.setContext(mContext);
                // The confirm dialog closes as soon as the request object is built, without
                // waiting for the response; the loading dialog covers the wait.
                dialog.dismiss();
            }

            @Override
            public void Cancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }



    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from a chat opened from this list shows current
        // data.
        getNetData(true);
    }

    /**
     * isShow decides whether a loading dialog is shown, and the same flag gates the dismiss in
     * response so the two calls stay paired.
     */
    private void getNetData(boolean isShow) {
        if (isShow) {
            LoadingDialogUtil.show(mContext, "正在加载...");
        }
        new NetGet() {

            @Override
            protected String url() {
                // The account is concatenated straight onto the base path, followed by a groupType
                // query parameter taken from the same UserInfo instance.
                return NetPortConfig.atTeacherGroupList + UserInfo.getInstance().getTencentAccount() + "&groupType=" + UserInfo.getInstance().getGroupType();
            }

            @Override
            protected void response(String content) {
                if (isShow) {
                    LoadingDialogUtil.dismiss(mContext);
                }
                AtBean bean = JSONObject.parseObject(content, AtBean.class);
                if (bean.getCode() == 0) {
                    List<AtBean.AtTeacherGroupDTO.YesterdayDTO> yesterday = bean.getAtTeacherGroup().getYesterday();
                    // An empty yesterday list hides the RecyclerView and shows the no-data layout
                    // instead.
                    if (yesterday.size() == 0) {
                        rcv.setVisibility(View.GONE);
                        rlNoData.setVisibility(View.VISIBLE);
                    } else {
                        rlNoData.setVisibility(View.GONE);
                        rcv.setVisibility(View.VISIBLE);
                        rcv.setAdapter(new YesterdayRcvAdapter(yesterday));
                    }
                } else {
                    // On a non-zero code only the server message is shown; both views keep
                    // whatever visibility they had before.
                    ToastUtil.showShortToast(mContext, bean.getMsg());
                }

            }
        }.setContext(mContext);
    }

    @Override
    protected void saveInstanceStateView(Bundle savedInstanceState) {

    }

    /**
     * Binds each mention row and wires its open-chat and delete actions. It keeps the list
     * reference it is given and reads it by position on every bind and click.
     */
    class YesterdayRcvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        List<AtBean.AtTeacherGroupDTO.YesterdayDTO> yesterdayDTOList;

        public YesterdayRcvAdapter( List<AtBean.AtTeacherGroupDTO.YesterdayDTO> yesterdayDTOList) {
            this.yesterdayDTOList = yesterdayDTOList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(mContext,R.layout.at_list_item,null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder itemHolder = (ViewHolder) holder;
            // The label joins group name and nickname with a hyphen, e.g. group "A" and nickname
            // "B" display as "A-B".
            itemHolder.tvInfo.setText(yesterdayDTOList.get(position).getGroupName() + "-" + yesterdayDTOList.get(position).getAtNickname());
            itemHolder.tvDate.setText(yesterdayDTOList.get(position).getCreateTime());
            // The listeners are replaced on each bind, and each click reads the list at the
            // position captured when the row was bound.
            itemHolder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle  = new Bundle();
                    // chat type 2: group chat
                    bundle.putInt("chatType", V2TIMConversation.V2TIM_GROUP);
                    bundle.putString("chatId",yesterdayDTOList.get(position).getGroupAccount());
                    bundle.putString("groupName",yesterdayDTOList.get(position).getGroupName());
                    // Opens the chat screen registered with TUICore under "ChatActivity", passing
                    // the group account as chatId.
                    TUICore.startActivity("ChatActivity",bundle);
                }
            });
            itemHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting still requires the confirmation shown by deleteAt.
                    deleteAt(yesterdayDTOList.get(position).getAtId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return yesterdayDTOList.size();
        }


        /**
         * Looks up the row's four child views once, so onBindViewHolder only sets text and
         * listeners.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private final TextView tvInfo;
            private final TextView tvDate;
            private final Button btnDelete;
            private final RelativeLayout rlItem;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                rlItem = itemView.findViewById(R.id.rl_item);
                tvInfo = itemView.findViewById(R.id.tv_info);
                tvDate = itemView.findViewById(R.id.tv_date);
                btnDelete = itemView.findViewById(R.id.btn_delete);
            }
        }
    }
}
