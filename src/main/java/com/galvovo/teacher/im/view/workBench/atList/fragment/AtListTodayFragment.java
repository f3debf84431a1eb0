/*
 * Lists the @ entries from today for the current teacher and reloads them from the server each
 * time the fragment resumes. getNetData requests every day's entries, keeps only the today list
 * from the AtBean reply, and toggles between the RecyclerView and an empty-state view. Row taps
 * open the group chat through TUICore. The delete button runs deleteAt, which confirms with a
 * dialog, calls the delete endpoint, then reloads without the loading dialog. This class follows
 * the same flow as AtListBeforeYesterdayFragment, so a change to one usually belongs in the other
 * too.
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

public class AtListTodayFragment extends BaseFragment {

    /**
     * Shown instead of the list only when the reply succeeds and today's list is empty.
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
     * rlNoData and rcv are used later by the reply handler, so they must be found before any reply
     * is processed.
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
        return inflater.inflate(R.layout.at_list_today_fragment, container, false);
    }


    /**
     * Nothing is sent to the server unless the user presses the confirm button.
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
                        // The entry id is appended directly to the base URL from NetPortConfig.
                        return NetPortConfig.deleteAt + atId;
                    }

                    @Override
                    protected void response(String content) {
                        // Dismissed before parsing, so the dialog closes whatever the reply
                        // contains.
                        LoadingDialogUtil.dismiss(mContext);
                        JSONObject object = JSONObject.parseObject(content);
                        // Reloads quietly with false, even when the delete failed, so the rows
                        // match the server afterwards.
                        getNetData(false);
                        if (object.getInteger("code") != 0) {
                            ToastUtil.showShortToast(mContext, object.getString("msg"));
                        }
                    }
                }.setContext(mContext);
                // Runs right after the request is set up, so the confirm dialog closes before the
                // reply comes back.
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
     * Loading on each resume keeps the list current after the user comes back from a chat or
     * another tab.
     */
    @Override
    public void onResume() {
        super.onResume();
        getNetData(true);
    }

    /**
     * The same isShow value decides whether the loading dialog is shown here and dismissed in the
     * reply, keeping the show and dismiss calls matched.
     */
    private void getNetData(boolean isShow) {
        if (isShow) {
            LoadingDialogUtil.show(mContext, "正在加载...");
        }
        new NetGet() {
            @Override
            protected String url() {
                // Account and group type come from the UserInfo singleton at the moment the
                // request is built.
                return NetPortConfig.atTeacherGroupList + UserInfo.getInstance().getTencentAccount() + "&groupType=" + UserInfo.getInstance().getGroupType();
            }

            @Override
            protected void response(String content) {
                if (isShow) {
                    LoadingDialogUtil.dismiss(mContext);
                }
                AtBean bean = JSONObject.parseObject(content, AtBean.class);
                // A non-zero code leaves the current views untouched and only shows msg in a
                // toast.
                if (bean.getCode() == 0) {
                    List<AtBean.AtTeacherGroupDTO.TodayDTO> today = bean.getAtTeacherGroup().getToday();
                    // Exactly one of the list and the empty view ends up visible, e.g. a list of 3
                    // entries shows 3 rows, while an empty list shows the empty view.
                    if (today.size() != 0) {
                        rlNoData.setVisibility(View.GONE);
                        rcv.setVisibility(View.VISIBLE);
                        // Each reply gets a fresh adapter over the new list rather than changes to
                        // the old one.
                        rcv.setAdapter(new TodayRcvAdapter(today));
                    } else {
                        rcv.setVisibility(View.GONE);
                        rlNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.showShortToast(mContext, bean.getMsg());
                }
            }
        }.setContext(mContext);
    }

    class TodayRcvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<AtBean.AtTeacherGroupDTO.TodayDTO> todayDTOList;

        public TodayRcvAdapter(List<AtBean.AtTeacherGroupDTO.TodayDTO> todayDTOList) {
            this.todayDTOList = todayDTOList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(mContext, R.layout.at_list_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Builds the row text from the group name and the nickname, separated by a hyphen.
            viewHolder.tvInfo.setText(todayDTOList.get(position).getGroupName() + "-" + todayDTOList.get(position).getAtNickname());
            viewHolder.tvDate.setText(todayDTOList.get(position).getCreateTime());
            viewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bundle carries the group type, the group account as chatId and the group
                    // name for the chat screen.
                    Bundle bundle = new Bundle();
                    bundle.putInt("chatType", V2TIMConversation.V2TIM_GROUP);
                    bundle.putString("chatId", todayDTOList.get(position).getGroupAccount());
                    bundle.putString("groupName", todayDTOList.get(position).getGroupName());
                    TUICore.startActivity("ChatActivity", bundle);
                }
            });
            viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's atId is passed on; the row stays on screen until the reload after
                    // the delete reply.
                    deleteAt(todayDTOList.get(position).getAtId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return todayDTOList.size();
        }

        /**
         * Caches the row views found by id so that binding does not search for them again.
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
