/*
 * Shows a swipe-refreshable list of run-time question-answer entries for the current user's group
 * type, and opens a group chat for an entry when its button is pressed. Each onResume and each
 * swipe calls getData. getData builds a NetGet whose URL ends with the group type; its response
 * parses the JSON, stops the refresh spinner, and then either fills the inner adapter or shows the
 * no-data layout. getData uses the views stored by initView, so those must be bound before it
 * runs.
 */
package com.galvovo.teacher.im.view.questionAnswer.questionFragment;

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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tuicore.TUICore;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseFragment;
import com.galvovo.teacher.im.bean.RunTimeQuestionAnswerBean;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RunTimeQuestionAnswerFragment extends BaseFragment {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout rlNoData;

   //重新加载数据(不显示加载框)
    public void setUpdateType(){
        getData(false);
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {

    }

    /**
     * Holds the most recently parsed response, replaced by each getData response.
     */
    private RunTimeQuestionAnswerBean runTimeQuestionAnswerBean;
    private RecyclerView rcv;
    private RunTimeQuestionAnswerRcvAdapter runTimeQuestionAnswerRcvAdapter;

    @Override
    protected void initView(View contentView) {
        swipeRefreshLayout = contentView.findViewById(R.id.swipe_refresh);
        rlNoData = contentView.findViewById(R.id.rl_no_data);

        rcv = contentView.findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(mContext));
        runTimeQuestionAnswerRcvAdapter = new RunTimeQuestionAnswerRcvAdapter();
        rcv.setAdapter(runTimeQuestionAnswerRcvAdapter);
        // Starts with the spinner off; only a swipe or a later call turns it on.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reloads without the loading dialog, since the swipe indicator already
                // shows progress.
                getData(false);
            }
        });
    }

    @Override
    public View createView(LayoutInflater inflater,ViewGroup container) {
        return inflater.inflate(R.layout.run_time_question_answer_fragment,container,false);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void saveInstanceStateView(Bundle outState) {

    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads with the dialog every time the fragment resumes, so coming back from the chat
        // screen fetches the list again.
        getData(true);
    }

    private void getData(boolean isShowTip) {
        if (isShowTip) {
            // The dialog is shown only when isShowTip is true, and the response dismisses it under
            // the same flag, so each show has a matching dismiss.
            LoadingDialogUtil.show(mContext, "正在加载...");
        }
        new NetGet() {
            @Override
            protected String url() {
                // The group type is appended directly to the endpoint prefix; no separator is
                // added here.
                return NetPortConfig.answerQuestionRunTime + UserInfo.getInstance().getGroupType();
            }

            @Override
            protected void response(String content) {
                if (isShowTip) {
                    LoadingDialogUtil.dismiss(mContext);
                }
                // Clears the spinner for any response, whether the load came from a swipe or from
                // onResume.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                runTimeQuestionAnswerBean = JSON.parseObject(content, RunTimeQuestionAnswerBean.class);
                // A non-zero code shows the no-data layout and the server message. It leaves rcv's
                // visibility and the adapter's rows unchanged, so rows from an earlier successful
                // load stay in place.
                if (runTimeQuestionAnswerBean.getCode() != 0) {
                    rlNoData.setVisibility(View.VISIBLE);
                    ToastUtil.showShortToast(mContext, runTimeQuestionAnswerBean.getMsg());
                } else if (runTimeQuestionAnswerBean.getAnswerQuestions().size() != 0) {
                    rcv.setVisibility(View.VISIBLE);
                    rlNoData.setVisibility(View.GONE);
                    runTimeQuestionAnswerRcvAdapter.setData(runTimeQuestionAnswerBean.getAnswerQuestions());
                } else {
                    rcv.setVisibility(View.GONE);
                    rlNoData.setVisibility(View.VISIBLE);
                }
            }
        }.setContext(mContext);
    }


    class RunTimeQuestionAnswerRcvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Starts empty so that getItemCount is 0 before the first setData.
         */
        List<RunTimeQuestionAnswerBean.AnswerQuestionsDTO> answerQuestionsDTOList = new ArrayList<>();
        void setData(List<RunTimeQuestionAnswerBean.AnswerQuestionsDTO> answerQuestionsDTOList) {
            // Keeps the caller's list reference rather than a copy; notifyDataSetChanged then
            // rebinds every row.
            this.answerQuestionsDTOList = answerQuestionsDTOList;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(mContext, R.layout.run_time_answer_question_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Row text is name, a dash, then nickname; for example, name "Class 1" and nickname
            // "Teacher" give "Class 1-Teacher".
            viewHolder.tvInfo.setText(answerQuestionsDTOList.get(position).getName() + "-" + answerQuestionsDTOList.get(position).getNickname());
            viewHolder.tvDate.setText(answerQuestionsDTOList.get(position).getCreateTime());
            // A new listener replaces any earlier one on a recycled holder. When clicked, it reads
            // the row at the position it was bound with.
            viewHolder.btnDealWith.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Opens ChatActivity as a group conversation, with the row's group account as
                    // chatId and its name as groupName.
                    bundle.putInt("chatType", V2TIMConversation.V2TIM_GROUP);
                    bundle.putString("chatId", answerQuestionsDTOList.get(position).getGroupAccount());
                    bundle.putString("groupName", answerQuestionsDTOList.get(position).getName());
                    TUICore.startActivity("ChatActivity", bundle);
                }
            });
        }

        @Override
        public int getItemCount() {
            return answerQuestionsDTOList.size();
        }

        /**
         * Caches the three views of one inflated item, so they are looked up once per item rather
         * than on every bind.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvInfo;
            private final TextView tvDate;
            private final Button btnDealWith;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvInfo = itemView.findViewById(R.id.tv_info);
                tvDate = itemView.findViewById(R.id.tv_date);
                btnDealWith = itemView.findViewById(R.id.btn_deal_with);
            }
        }
    }
}
