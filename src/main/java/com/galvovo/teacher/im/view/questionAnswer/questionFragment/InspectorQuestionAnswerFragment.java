/*
 * Shows the inspector tasks for one knowledge item picked from a Spinner, and opens a PDF view or
 * a reply screen for a task. Each load first fetches the knowledge list from the inspector
 * endpoint with id -1, fills the Spinner from it and restores the last pick from the "otherInfo"
 * preferences. The Spinner's selection listener then saves the pick and fetches that knowledge
 * id's tasks into the adapter. The first load from loadData shows a loading dialog, while resume
 * and pull-to-refresh reload without it, and the refresh indicator is stopped when the task
 * response arrives.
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseFragment;
import com.galvovo.teacher.im.bean.InspectorQuestionAnswerBean;
import com.galvovo.teacher.im.bean.NormalQuestionAnswerBean;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.SPUtil;
import com.galvovo.teacher.im.view.PDFActivity;
import com.galvovo.teacher.im.view.questionAnswer.InspectorQuestionReplyActivity;

import java.util.ArrayList;
import java.util.List;

public class InspectorQuestionAnswerFragment extends BaseFragment {

    private RecyclerView rcv;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created once in initView and kept; each task response replaces its list through setData
     * instead of building a new adapter.
     */
    private InspectorQuestionAnswerAdapter inspectorQuestionAnswerAdapter;
    private Spinner spinner;
    private RelativeLayout noData;

    @Override
    protected void initView(View contentView) {
        spinner = contentView.findViewById(R.id.spinner);
        noData = contentView.findViewById(R.id.rl_no_data);
        swipeRefreshLayout = contentView.findViewById(R.id.swipe_refresh);
        rcv = contentView.findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(mContext));
        inspectorQuestionAnswerAdapter = new InspectorQuestionAnswerAdapter();
        rcv.setAdapter(inspectorQuestionAnswerAdapter);
        // Starts with the indicator off; only the user's pull turns it on, and getNetData's
        // response turns it off again.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() { //下拉刷新
                // Passes false so a pull reloads without the loading dialog, leaving the swipe
                // indicator as the only progress sign.
                getNetDataKnowledgeList(false);
            }
        });
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.inspector_question_answer_fragment, container, false);
    }

    @Override
    protected void loadData() {
        // The first load passes true, so the loading dialog is shown while the tasks are fetched.
        getNetDataKnowledgeList(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is fetched again when the user comes back from the
        // PDF or reply screen; false skips the dialog.
        getNetDataKnowledgeList(false);
    }

    /**
     * Rebuilds the Spinner from a fresh knowledge list. isShow is not used here; the selection
     * listener captures it and hands it to getNetData for each selection made on this Spinner
     * setup.
     */
    private void getNetDataKnowledgeList(boolean isShow) {
        new NetGet() {
            @Override
            protected String url() {
                // The id -1 is appended as text to the endpoint; from this response only the
                // knowledge list is read.
                return NetPortConfig.inspectorQuestion + -1;
            }

            @Override
            protected void response(String s) {
                // The knowledge list is parsed with NormalQuestionAnswerBean, and its names are
                // added in list order, so Spinner position i matches knowledgeList index i.
                NormalQuestionAnswerBean normalQuestionAnswerBean = JSON.parseObject(s, NormalQuestionAnswerBean.class);
                List<NormalQuestionAnswerBean.KnowledgeListDTO> knowledgeList = normalQuestionAnswerBean.getKnowledgeList();
                List<String> strings = new ArrayList<>();
                for (int i = 0; i < knowledgeList.size(); i++) {
                    strings.add(knowledgeList.get(i).getName());
                }
                // The stored value has the form position=knowledgeId, written by the listener
                // below; the default 0=-1 picks the first entry, and only the part before '=' is
                // read back.
                String inspectorPosition = (String) new SPUtil("otherInfo").getSharedPreference("springInspectorPosition", "0=-1");
                String[] split = inspectorPosition.split("=");
                ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(mContext, R.layout.spinner_dropdown_item, strings);
                stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(stringArrayAdapter);
                // Clamps the saved position to the last entry, e.g. a saved "5=12" with 3 names
                // selects index 2 rather than going past the list.
                spinner.setSelection(Math.min(Integer.valueOf(split[0]), strings.size() - 1), true);
                // Tasks are loaded only through this listener, so they arrive after the Spinner
                // reports a selection, and every pick by the user runs the fetch again.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        int knowledgeId = knowledgeList.get(position).getKnowledgeId();
                        // Saves both the position and the id, so the next load, here or after a
                        // restart, reopens the same entry.
                        new SPUtil("otherInfo").put("springInspectorPosition", (position + "=" + knowledgeId));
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
     * Loads the tasks for one knowledge id and either fills the adapter or shows the empty view; a
     * dialog shown here is dismissed in the response under the same isShow.
     */
    private void getNetData(int knowledgeId, boolean isShow) {
        if (isShow) {
            LoadingDialogUtil.show(mContext, "正在加载...");
        }

        new NetGet() {
            @Override
            protected String url() {
                return NetPortConfig.inspectorQuestion + knowledgeId;
            }

            @Override
            protected void response(String s) {
                // A pull is ended here, after the second request, so the indicator covers both the
                // knowledge-list and the task fetch.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (isShow) {
                    LoadingDialogUtil.dismiss(mContext);
                }
                InspectorQuestionAnswerBean inspectorQuestionAnswerBean = JSON.parseObject(s, InspectorQuestionAnswerBean.class);
                List<InspectorQuestionAnswerBean.UserSupervisorTasksDTO> userSupervisorTasks = inspectorQuestionAnswerBean.getUserSupervisorTasks();
                // On an empty list the adapter keeps its previous rows and is only hidden; they
                // show again once a later response has tasks.
                if (userSupervisorTasks.size() == 0) {
                    rcv.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                } else {
                    inspectorQuestionAnswerAdapter.setData(userSupervisorTasks, knowledgeId);
                    rcv.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);
                }
            }
        }.setContext(mContext);
    }

    /**
     * Binds each task to a row with user, course, date and related info. A tap on the content
     * opens the PDF screen, and the edit button opens the reply screen.
     */
    class InspectorQuestionAnswerAdapter extends RecyclerView.Adapter {
        List<InspectorQuestionAnswerBean.UserSupervisorTasksDTO> userSupervisorTasksDTOS = new ArrayList<>();
        int knowledgeId;
        /**
         * Shared by all rows and cleared on each edit click, so it holds only the asks of the task
         * opened last.
         */
        ArrayList<String> answerImg =new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with no parent, so the item root's layout params are not resolved against
            // the RecyclerView.
            return new ViewHolder(View.inflate(mContext, R.layout.question_answer_inspector_rcv_item, null));
        }

        void setData(List<InspectorQuestionAnswerBean.UserSupervisorTasksDTO> userSupervisorTasksDTOS, int knowledgeId) {
            this.userSupervisorTasksDTOS = userSupervisorTasksDTOS;
            this.knowledgeId = knowledgeId;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tvUserName.setText(userSupervisorTasksDTOS.get(position).getUserName());
            // A null or empty course name is shown as an empty string.
            viewHolder.tvUserInformation.setText((TextUtils.isEmpty(userSupervisorTasksDTOS.get(position).getCourseName()) ? "" : (userSupervisorTasksDTOS.get(position).getCourseName())));
            viewHolder.tvDate.setText(userSupervisorTasksDTOS.get(position).getCreateTime());
            viewHolder.tvContent.setText(userSupervisorTasksDTOS.get(position).getRelateInfo());
            viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The task's relateInfo, the same text shown in tvContent, is passed as the
                    // PDF address.
                    Intent intent = new Intent(mContext, PDFActivity.class);
                    intent.putExtra("pdfUrl", userSupervisorTasksDTOS.get(position).getRelateInfo());
                    mContext.startActivity(intent);
                }
            });
            viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click goes on only when isFastClick returns true; otherwise it is
                    // dropped.
                    if (!FastClickUtil.isFastClick()) { //防止连续点击
                        return;
                    }
                    answerImg.clear();
                    // A null or empty ask list leaves answerImg empty, so the reply screen still
                    // gets a list, just with no entries.
                    if (userSupervisorTasksDTOS.get(position).getStudentTaskAskList() != null && userSupervisorTasksDTOS.get(position).getStudentTaskAskList().size() > 0) {
                        for (int i = 0; i < userSupervisorTasksDTOS.get(position).getStudentTaskAskList().size(); i++) {
                            answerImg.add(userSupervisorTasksDTOS.get(position).getStudentTaskAskList().get(i).getRelateInfo());
                        }
                    }
                    // Passes the task's fields as separate extras; these keys have to match the
                    // ones InspectorQuestionReplyActivity reads.
                    Intent intent = new Intent(mContext, InspectorQuestionReplyActivity.class);
                    intent.putExtra("userName", userSupervisorTasksDTOS.get(position).getUserName());
                    intent.putExtra("userInformation", TextUtils.isEmpty(userSupervisorTasksDTOS.get(position).getCourseName()) ? "" : (userSupervisorTasksDTOS.get(position).getCourseName()));
                    intent.putExtra("content", userSupervisorTasksDTOS.get(position).getRelateInfo());
                    intent.putExtra("date", userSupervisorTasksDTOS.get(position).getCreateTime());
                    intent.putExtra("supervisorTaskId", userSupervisorTasksDTOS.get(position).getSupervisorTaskId());
                    intent.putExtra("userId", userSupervisorTasksDTOS.get(position).getUserId());
                    intent.putExtra("type", userSupervisorTasksDTOS.get(position).getType());
                    intent.putStringArrayListExtra("answerImgList", answerImg);
                    intent.putExtra("answerTime", userSupervisorTasksDTOS.get(position).getStudentAskTime());
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return userSupervisorTasksDTOS.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvUserName;
            private final TextView tvDate;
            private final TextView tvUserInformation;
            private final TextView tvContent;
            private final Button btnEdit;

            public ViewHolder(View itemView) {
                super(itemView);
                tvUserName = itemView.findViewById(R.id.tv_user_name);
                tvDate = itemView.findViewById(R.id.tv_date);
                tvUserInformation = itemView.findViewById(R.id.tv_user_information);
                tvContent = itemView.findViewById(R.id.tv_question_content);
                btnEdit =  itemView.findViewById(R.id.btn_edit);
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
