/*
 * Shows the normal questions for one knowledge item picked from a Spinner and opens the reply
 * screen for a question. It follows the same two-step load as the inspector fragment, but against
 * the normal-question endpoint. The knowledge list fetched with id -1 fills the Spinner, the saved
 * position under springNormalPosition is restored, and the selection listener stores the pick and
 * fetches that id's questions. loadData shows a loading dialog, while resume and pull-to-refresh
 * reload without it.
 */
package com.galvovo.teacher.im.view.questionAnswer.questionFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseFragment;
import com.galvovo.teacher.im.bean.NormalQuestionAnswerBean;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.SPUtil;
import com.galvovo.teacher.im.view.questionAnswer.NormalQuestionReplyActivity;

import java.util.ArrayList;
import java.util.List;

public class NormalQuestionAnswerFragment extends BaseFragment {

    private RecyclerView rcv;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created once in initView; every question response swaps its list in through setData.
     */
    private NormalQuestionAnswerAdapter questionAnswerAdapter;
    private Spinner spinner;
    private RelativeLayout noData;

    @Override
    protected void initView(View contentView) {
        spinner = contentView.findViewById(R.id.spinner);
        noData = contentView.findViewById(R.id.rl_no_data);
        swipeRefreshLayout = contentView.findViewById(R.id.swipe_refresh);
        rcv = contentView.findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(mContext));
        questionAnswerAdapter = new NormalQuestionAnswerAdapter();
        rcv.setAdapter(questionAnswerAdapter);
        // Starts with the indicator off; only a user pull turns it on, and getNetData's response
        // turns it off.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() { //下拉刷新
                // false keeps the loading dialog hidden during a pull, since the swipe indicator
                // already shows progress.
                getNetDataKnowledgeList(false);
            }
        });
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.normal_question_answer_fragment, container, false);
    }

    @Override
    protected void loadData() {
        // Only this first load passes true, so the dialog is shown while the questions are
        // fetched.
        getNetDataKnowledgeList(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again on every resume, e.g. after returning from the reply screen, without the
        // dialog.
        getNetDataKnowledgeList(false);
    }

    /**
     * Rebuilds the Spinner; isShow is only captured by the selection listener and passed on to
     * getNetData for each selection.
     */
    private void getNetDataKnowledgeList(boolean isShow) {
        new NetGet() {
            @Override
            protected String url() {
                // The id -1 is appended as text; only the knowledge list of this response is used.
                return NetPortConfig.normalQuestion + -1;
            }

            @Override
            protected void response(String s) {
                // Names are added in list order, so Spinner position i lines up with knowledgeList
                // index i inside the listener.
                NormalQuestionAnswerBean normalQuestionAnswerBean = JSON.parseObject(s, NormalQuestionAnswerBean.class);
                List<NormalQuestionAnswerBean.KnowledgeListDTO> knowledgeList = normalQuestionAnswerBean.getKnowledgeList();
                List<String> strings = new ArrayList<>();
                for (int i = 0; i < knowledgeList.size(); i++) {
                    strings.add(knowledgeList.get(i).getName());
                }
                // Uses its own key in the shared "otherInfo" file, so this pick and the inspector
                // fragment's pick are stored apart; the default 0=-1 selects the first entry.
                String normalPosition = (String) new SPUtil("otherInfo").getSharedPreference("springNormalPosition", "0=-1");
                String[] split = normalPosition.split("=");
                ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(mContext, R.layout.spinner_dropdown_item, strings);
                stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(stringArrayAdapter);
                // Clamps the saved position to the last entry, e.g. a saved "4=9" with 2 names
                // selects index 1.
                spinner.setSelection(Math.min(Integer.valueOf(split[0]), strings.size() - 1), true);
                // Questions are loaded only from here, so each selection, including the restored
                // one, triggers the fetch.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        int knowledgeId = knowledgeList.get(position).getKnowledgeId();
                        // Stores position=knowledgeId so the next load reopens this entry.
                        new SPUtil("otherInfo").put("springNormalPosition", (position + "=" + knowledgeId));
                        getNetData(knowledgeId, isShow);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        }.setContext(mContext);
    }


    /**
     * Loads one knowledge id's questions into the adapter, or shows the empty view; the dialog is
     * dismissed under the same isShow it was shown with.
     */
    private void getNetData(int knowledgeId, boolean isShow) {
        if (isShow) {
            LoadingDialogUtil.show(mContext, "正在加载...");
        }
        new NetGet() {
            @Override
            protected String url() {
                return NetPortConfig.normalQuestion + knowledgeId;
            }

            @Override
            protected void response(String s) {
                // Ends a pull only after this second request, so the indicator spans both fetches.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (isShow) {
                    LoadingDialogUtil.dismiss(mContext);
                }
                NormalQuestionAnswerBean normalQuestionAnswerBean = JSON.parseObject(s, NormalQuestionAnswerBean.class);
                List<NormalQuestionAnswerBean.QuestionAnswersDTO> questionAnswers = normalQuestionAnswerBean.getQuestionAnswers();
                // When empty, the adapter keeps its old rows and is just hidden.
                if (questionAnswers.size() == 0) {
                    rcv.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                } else {
                    rcv.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);
                    // knowledgeId goes along so every row's edit button can send it to the reply
                    // screen.
                    questionAnswerAdapter.setData(questionAnswers, knowledgeId);
                }
            }
        }.setContext(mContext);
    }

    /**
     * Binds each question to a row with avatar, user, knowledge and course, content and date; the
     * edit button opens the reply screen.
     */
    class NormalQuestionAnswerAdapter extends RecyclerView.Adapter {
        List<NormalQuestionAnswerBean.QuestionAnswersDTO> questionAnswers = new ArrayList<>();
        /**
         * Id of the knowledge item loaded last; every row sends this same id with its question.
         */
        int knowledgeId;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with no parent, so the item root's layout params are not resolved against
            // the RecyclerView.
            return new ViewHolder(View.inflate(mContext, R.layout.question_answer_rcv_item, null));
        }

        void setData(List<NormalQuestionAnswerBean.QuestionAnswersDTO> questionAnswers, int knowledgeId) {
            this.questionAnswers = questionAnswers;
            this.knowledgeId = knowledgeId;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // icon_logo is shown while the head image loads.
            Glide.with(mContext).load(questionAnswers.get(position).getUserHeadImageUri()).placeholder(R.mipmap.icon_logo).into(viewHolder.ivUserHead);
            viewHolder.tvUserName.setText(questionAnswers.get(position).getUserName());
            // Joins knowledge name and course name with a space, each null or empty part replaced
            // by "", e.g. knowledge "Math" with no course gives "Math ".
            viewHolder.tvUserInformation.setText((TextUtils.isEmpty(questionAnswers.get(position).getKnowledgeName()) ? "" : questionAnswers.get(position).getKnowledgeName()) + " " + (!TextUtils.isEmpty(questionAnswers.get(position).getCourseName()) ? (questionAnswers.get(position).getCourseName()) : ""));
            viewHolder.tvContent.setText(questionAnswers.get(position).getContent());
            viewHolder.tvDate.setText(questionAnswers.get(position).getCreateTime());
            viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the question id and the knowledge id go to the reply screen, unlike the
                    // inspector reply, which carries the whole task.
                    Intent intent = new Intent(mContext, NormalQuestionReplyActivity.class);
                    intent.putExtra("questionAnswerId", questionAnswers.get(position).getQuestionAnswerId());
                    intent.putExtra("knowledgeId", knowledgeId);
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return questionAnswers.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView ivUserHead;
            private final TextView tvUserName;
            private final TextView tvUserInformation;
            private final TextView tvContent;
            private final TextView tvDate;
            private final Button btnEdit;

            public ViewHolder(View itemView) {
                super(itemView);
                ivUserHead = itemView.findViewById(R.id.iv_user_head);
                tvUserName = itemView.findViewById(R.id.tv_user_name);
                tvUserInformation = itemView.findViewById(R.id.tv_user_information);
                tvContent = itemView.findViewById(R.id.tv_question_content);
                tvDate = itemView.findViewById(R.id.tv_date);
                btnEdit = itemView.findViewById(R.id.btn_edit);
            }
        }
    }

    /**
     * No arguments are read; the knowledge pick comes from preferences.
     */
    @Override
    protected void initVariables(Bundle bundle) {

    }

    @Override
    protected void saveInstanceStateView(Bundle outState) {

    }


}
