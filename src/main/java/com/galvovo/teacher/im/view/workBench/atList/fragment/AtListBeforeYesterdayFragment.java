/*
 * Fetches the teacher's @ entries from the server each time the fragment resumes and lists the
 * day-before-yesterday group, or shows an empty-state view when there are none. getNetData builds
 * the request URL from the current user's account and group type, decodes the reply into AtBean
 * and sets a new adapter on every successful reply. Each row opens its group's chat when tapped
 * and has a delete button. deleteAt asks for confirmation, calls the delete endpoint and then
 * reloads the list without the loading dialog. The views found in initView are shared with the
 * reply handler, which switches between the list and the empty view.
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

public class AtListBeforeYesterdayFragment extends BaseFragment {

    /**
     * Empty-state view; made visible only when a successful reply holds an empty list.
     */
    private RelativeLayout rlNoData;
    private RecyclerView rcv;

    @Override
    protected void initVariables(Bundle bundle) {

    }

    @Override
    protected void loadData() {

    }

    /**
     * The reply handler in getNetData writes to rlNoData and rcv, so these lookups must be done
     * before a reply arrives.
     */
    @Override
    protected void initView(View contentView) {
        rlNoData = contentView.findViewById(R.id.rl_no_data);
        rcv = contentView.findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    protected void saveInstanceStateView(Bundle outState) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.at_list_beforeyesterday_fragment, container, false);
    }

    /**
     * atId is the entry's server key from BeforeYesterdayDTO; nothing is sent until the user
     * confirms.
     */
    private void deleteAt(int atId) {
        MsgHintDialog dialog = new MsgHintDialog(mContext, "确定删除吗?", "确定", "取消");
        dialog.setClicklistener(new MsgHintDialog.DiaologManagerClickListener() {
            @Override
            public void Confirm() {
                LoadingDialogUtil.show(mContext, "正在删除...");
                new NetGet() {
                    @Override
                    protected String url() {
                        // The id is appended as-is, e.g. id 15 goes onto the end of the deleteAt
                        // base URL.
                        return NetPortConfig.deleteAt + atId;
                    }

                    @Override
                    protected void response(String content) {
                        // The loading dialog is closed before parsing, so it goes away even when
                        // the reply reports a failure.
                        LoadingDialogUtil.dismiss(mContext);
                        JSONObject object = JSONObject.parseObject(content);
                        // Reloads with false so no second loading dialog appears. The reload runs
                        // whatever the code is, so the list also shows the server's state after a
                        // failed delete.
                        getNetData(false);
                        if (object.getInteger("code") != 0) {
                            ToastUtil.showShortToast(mContext, object.getString("msg"));
                        }
                    }
                }.setContext(mContext);
                // The confirm dialog closes as soon as the request is set up, without waiting for
                // the reply.
                dialog.dismiss();
            }

            @Override
            public void Cancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reloading here refreshes the list each time the fragment comes back into view, e.g. after
     * returning from a chat opened from a row.
     */
    @Override
    public void onResume() {
        super.onResume();
        getNetData(true);
    }

    /**
     * isShow controls both showing and dismissing the loading dialog, so the two stay paired. It
     * is true for the load on resume and false for the reload after a delete.
     */
    private void getNetData(boolean isShow) {
        if (isShow) {
            LoadingDialogUtil.show(mContext, "正在加载...");
        }
        new NetGet() {
            @Override
            protected String url() {
                // All three tabs call the same URL; the reply holds every day's entries, and this
                // fragment keeps only the day-before-yesterday list.
                return NetPortConfig.atTeacherGroupList + UserInfo.getInstance().getTencentAccount() + "&groupType=" + UserInfo.getInstance().getGroupType();
            }

            @Override
            protected void response(String content) {
                if (isShow) {
                    LoadingDialogUtil.dismiss(mContext);
                }
                // The code field decides between showing the list and showing msg in a toast.
                AtBean bean = JSONObject.parseObject(content, AtBean.class);
                if (bean.getCode() == 0) {
                    List<AtBean.AtTeacherGroupDTO.BeforeYesterdayDTO> beforeYesterday = bean.getAtTeacherGroup().getBeforeYesterday();
                    // A non-empty list shows the RecyclerView and hides the empty view, and an
                    // empty list does the reverse. After a successful reply, exactly one of the
                    // two is visible.
                    if (beforeYesterday.size() != 0) {
                        rlNoData.setVisibility(View.GONE);
                        rcv.setVisibility(View.VISIBLE);
                        // A new adapter is made for each reply instead of updating the old one.
                        rcv.setAdapter(new BeforeYesterdayRcvAdapter(beforeYesterday));
                    } else {
                        rcv.setVisibility(View.GONE);
                        rlNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On failure, the previous list or empty view stays as it was.
                    ToastUtil.showShortToast(mContext, bean.getMsg());
                }
            }
        }.setContext(mContext);
    }


    /**
     * Inner class, so it can reach mContext and the fragment's deleteAt.
     */
    class BeforeYesterdayRcvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<AtBean.AtTeacherGroupDTO.BeforeYesterdayDTO> beforeYesterdayDTOList;

        public BeforeYesterdayRcvAdapter(List<AtBean.AtTeacherGroupDTO.BeforeYesterdayDTO> beforeYesterdayDTOList) {
            this.beforeYesterdayDTOList = beforeYesterdayDTOList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(mContext, R.layout.at_list_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Row text is the group name and the nickname joined by a hyphen.
            viewHolder.tvInfo.setText(beforeYesterdayDTOList.get(position).getGroupName() + "-" + beforeYesterdayDTOList.get(position).getAtNickname());
            viewHolder.tvDate.setText(beforeYesterdayDTOList.get(position).getCreateTime());
            viewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the group conversation through TUICore under the registered name
                    // "ChatActivity", passing the group account as chatId and marking the chat as
                    // a group.
                    Bundle bundle = new Bundle();
                    bundle.putInt("chatType", V2TIMConversation.V2TIM_GROUP);
                    bundle.putString("chatId", beforeYesterdayDTOList.get(position).getGroupAccount());
                    bundle.putString("groupName", beforeYesterdayDTOList.get(position).getGroupName());
                    TUICore.startActivity("ChatActivity", bundle);
                }
            });
            viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row's atId; the list only changes once the delete reply triggers
                    // a reload.
                    deleteAt(beforeYesterdayDTOList.get(position).getAtId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return beforeYesterdayDTOList.size();
        }

        /**
         * Looks the four row views up once per inflated row so that onBindViewHolder can reuse
         * them.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private final RelativeLayout rlItem;
            private final TextView tvInfo;
            private final TextView tvDate;
            private final Button btnDelete;

            public ViewHolder(View itemView) {
                super(itemView);

                rlItem = itemView.findViewById(R.id.rl_item);
                tvInfo = itemView.findViewById(R.id.tv_info);
                tvDate = itemView.findViewById(R.id.tv_date);
                btnDelete = itemView.findViewById(R.id.btn_delete);
            }
        }
    }
}
