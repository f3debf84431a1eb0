/*
 * Shows a teacher's question-answering entries from the server, split into a pending tab and an
 * ignored tab. Each resume requests the list for the user's group type and caches the successful
 * response. The tab flag then picks which sub-list feeds a new adapter, or shows the empty
 * placeholder when that sub-list is empty. Tab clicks recolour the tabs, set the flag and redraw
 * from the cached response without a request. Each row opens its group chat through TUICore, and
 * its delete and handle buttons send a delete request for that entry and then reload the list
 * without the loading dialog.
 */
package com.galvovo.teacher.im.view.workBench.answerQuestions;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tuicore.TUICore;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.bean.AnswerQuestionBean;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.MsgHintDialog;
import com.galvovo.teacher.im.utils.ToastUtil;

import java.util.List;

/**
 * List screen with two tabs, pending and ignored, both filled from one response. The
 * `showingPending` flag is shared with the adapter and decides which row buttons are shown.
 */
public class AnswerQuestionListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rcv;
    /**
     * Last response whose code was 0; it stays null until the first one arrives, which is why the
     * tab clicks check for null before reading it.
     */
    private AnswerQuestionBean answerQuestionBean;
    // true: pending tab is shown, false: ignored tab is shown
    private boolean showingPending = true;
    private TextView tvWait;
    private RelativeLayout rlNoData;
    private TextView tvOverLook;

    /**
     * Fetching here rather than once at creation means the list is requested again each time the
     * screen comes back to the foreground, for example after returning from a chat opened from a
     * row.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData(true);
    }

    /**
     * isShow decides whether the loading dialog is shown and later dismissed; resumes pass true,
     * while the reloads after a delete pass false because the delete flow already shows and
     * dismisses its own dialog.
     */
    private void getData(boolean isShow) {
        if (isShow) {
            LoadingDialogUtil.show(context, "正在加载...");
        }
        new NetGet() {
            @Override
            protected String url() {
                // The group type is appended directly to the base path, with no separator added
                // here.
                return NetPortConfig.getAnswerQuestionList + UserInfo.getInstance().getGroupType();
            }

            @Override
            protected void response(String content) {
                if (isShow) {
                    LoadingDialogUtil.dismiss(context);
                }
                // A good response is kept whole so tab switches can redraw from it without another
                // request; an error keeps the last good one.
                AnswerQuestionBean bean = JSON.parseObject(content, AnswerQuestionBean.class);
                // A code of 0 counts as success; any other code only shows the server's message,
                // so the cached response and the rows on screen stay as they were.
                if (bean.getCode() == 0) {
                    answerQuestionBean = bean;
                    // Reads `showingPending` at response time, so a tab switched during loading gets
                    // its own list.
                    if (showingPending) {
                        // size() is called without a null check, so a successful response must
                        // carry both the pending and the ignored list.
                        if (answerQuestionBean.getAnswerQuestionDetail().getPending().size() != 0) {
                            rlNoData.setVisibility(View.GONE);
                            rcv.setVisibility(View.VISIBLE);
                            // A new adapter is built on every refresh instead of updating the old
                            // one, so all rows are bound again with the current tab flag.
                            rcv.setAdapter(new AnswerQuestionAdapter(answerQuestionBean.getAnswerQuestionDetail().getPending()));
                        } else {
                            rlNoData.setVisibility(View.VISIBLE);
                            rcv.setVisibility(View.GONE);
                        }
                    } else {
                        if (answerQuestionBean.getAnswerQuestionDetail().getIgnore().size() != 0) {
                            rlNoData.setVisibility(View.GONE);
                            rcv.setVisibility(View.VISIBLE);
                            rcv.setAdapter(new AnswerQuestionAdapter(answerQuestionBean.getAnswerQuestionDetail().getIgnore()));
                        } else {
                            rlNoData.setVisibility(View.VISIBLE);
                            rcv.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ToastUtil.showShortToast(context, bean.getMsg());
                }
            }
        }.setContext(context);
    }


    @Override
    protected void initView() {
        // The list views and tab labels are looked up here and kept in fields, so getData and
        // onClick can only draw after this has run.
        setContentView(R.layout.activity_answer_question_list);
        View ibMoreRight = findViewById(R.id.ib_more_right);
        // This screen has no action for the right header button.
        ibMoreRight.setVisibility(View.GONE);
        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        TextView tvTitleMiddle = findViewById(R.id.tv_title_middle);
        tvWait = findViewById(R.id.tv_wait);
        rlNoData = findViewById(R.id.rl_no_data);
        tvOverLook = findViewById(R.id.tv_over_look);
        rcv = findViewById(R.id.rcv);
        // The layout manager is set once here; the adapters built later reuse it.
        rcv.setLayoutManager(new LinearLayoutManager(context));
        // Tab colours follow the initial `showingPending`, which starts on the pending tab.
        if (showingPending) {
            tvWait.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            tvOverLook.setTextColor(context.getResources().getColor(R.color.colorBlack));
        } else {
            tvOverLook.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            tvWait.setTextColor(context.getResources().getColor(R.color.colorBlack));
        }
        ibBackLeft.setImageResource(R.mipmap.icon_back);
        ibBackLeft.setOnClickListener(this);
        tvWait.setOnClickListener(this);
        tvOverLook.setOnClickListener(this);
        tvTitleMiddle.setText(R.string.answer_question_list);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // One listener serves the back button and both tab labels, told apart by view id.
        switch (v.getId()) {
            case R.id.ib_back_left:
                finish();
                break;
            case R.id.tv_wait:
                tvWait.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                tvOverLook.setTextColor(context.getResources().getColor(R.color.colorBlack));
                // `showingPending` must be set before the adapter is replaced, because rows read it
                // at bind time to pick their buttons.
                showingPending = true;
                // Before the first good response arrives, a tab click only recolours the tabs and
                // records the choice. The list is filled when the response comes in.
                if (answerQuestionBean == null) {
                    break;
                }
                if (answerQuestionBean.getAnswerQuestionDetail().getPending().size() != 0) {
                    rlNoData.setVisibility(View.GONE);
                    rcv.setVisibility(View.VISIBLE);
                    rcv.setAdapter(new AnswerQuestionAdapter(answerQuestionBean.getAnswerQuestionDetail().getPending()));
                } else {
                    rlNoData.setVisibility(View.VISIBLE);
                    rcv.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_over_look:
                // Mirrors the pending-tab branch: recolour, record the choice, then draw the
                // ignored list from the cache if a response has arrived.
                tvOverLook.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                tvWait.setTextColor(context.getResources().getColor(R.color.colorBlack));
                showingPending = false;
                if (answerQuestionBean == null) {
                    break;
                }
                if (answerQuestionBean.getAnswerQuestionDetail().getIgnore().size() != 0) {
                    rlNoData.setVisibility(View.GONE);
                    rcv.setVisibility(View.VISIBLE);
                    rcv.setAdapter(new AnswerQuestionAdapter(answerQuestionBean.getAnswerQuestionDetail().getIgnore()));
                } else {
                    rlNoData.setVisibility(View.VISIBLE);
                    rcv.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Binds one sub-list of the cached response, and reads the activity's showingPending at bind
     * time to decide which buttons each row shows.
     */
    class AnswerQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Holds the list object it was given rather than a copy, so it reads the same entries as
         * the cached response.
         */
        private List<AnswerQuestionBean.AnswerQuestionDetailDTO.QuestionBean> questionBeans;

        public AnswerQuestionAdapter(List<AnswerQuestionBean.AnswerQuestionDetailDTO.QuestionBean> questionBeans) {
            this.questionBeans = questionBeans;

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(context, R.layout.answer_question_item_layout, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Pending rows show only the delete button; ignored rows show the view and handle
            // buttons instead.
            if (showingPending) {
                viewHolder.btnDelete.setVisibility(View.VISIBLE);
                viewHolder.btnLook.setVisibility(View.GONE);
                viewHolder.btnDealWith.setVisibility(View.GONE);
            } else {
                viewHolder.btnDelete.setVisibility(View.GONE);
                viewHolder.btnLook.setVisibility(View.VISIBLE);
                viewHolder.btnDealWith.setVisibility(View.VISIBLE);
            }
            // The info line joins the two fields with a dash, for example name "A" and nickname
            // "B" give "A-B".
            viewHolder.tvInfo.setText(questionBeans.get(position).getName() + "-" + questionBeans.get(position).getNickname());
            viewHolder.tvDate.setText(questionBeans.get(position).getCreateTime());
            // Listeners are set again on each bind, which replaces those left from the row this
            // holder showed before.
            viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MsgHintDialog dialog = new MsgHintDialog(context, "确定删除此答疑吗？", "确定", "取消");
                    dialog.setClicklistener(new MsgHintDialog.DiaologManagerClickListener() {
                        @Override
                        public void Confirm() {
                            // The loading dialog shown here is dismissed in the response callback,
                            // after which the list is reloaded.
                            LoadingDialogUtil.show(context, "正在加载...");
                            new NetGet() {
                                @Override
                                protected String url() {
                                    // position is the value captured at bind time, so the request
                                    // deletes the entry that was bound to this row.
                                    return NetPortConfig.deleteAnswerQuestion + questionBeans.get(position).getAnswerQuestionId();
                                }

                                @Override
                                protected void response(String content) {
                                    LoadingDialogUtil.dismiss(context);
                                    // The delete response is not parsed, so the list is reloaded
                                    // whatever the server answered, and the reloaded list then
                                    // shows the outcome.
                                    getData(false);
                                }
                            }.setContext(context);
                            // The confirm dialog closes as soon as the request starts, without
                            // waiting for its response.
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
            // Tapping the row opens a group chat: the group account is the chat id and the entry's
            // name is the group name.
            viewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("chatType", V2TIMConversation.V2TIM_GROUP);
                    bundle.putString("chatId", questionBeans.get(position).getGroupAccount());
                    bundle.putString("groupName", questionBeans.get(position).getName());
                    TUICore.startActivity("ChatActivity", bundle);
                }
            });
            // The view button builds the same bundle as a row tap, so on the ignored tab it opens
            // the same chat.
            viewHolder.btnLook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("chatType", V2TIMConversation.V2TIM_GROUP);
                    bundle.putString("chatId", questionBeans.get(position).getGroupAccount());
                    bundle.putString("groupName", questionBeans.get(position).getName());
                    TUICore.startActivity("ChatActivity", bundle);
                }
            });
            // The handle button goes through the same confirm text and the same delete endpoint as
            // the delete button, followed by the same quiet reload.
            viewHolder.btnDealWith.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MsgHintDialog dialog = new MsgHintDialog(context, "确定删除此答疑吗？", "确定", "取消");
                    dialog.setClicklistener(new MsgHintDialog.DiaologManagerClickListener() {
                        @Override
                        public void Confirm() {
                            LoadingDialogUtil.show(context, "正在加载...");
                            new NetGet() {
                                @Override
                                protected String url() {
                                    return NetPortConfig.deleteAnswerQuestion + questionBeans.get(position).getAnswerQuestionId();
                                }

                                @Override
                                protected void response(String content) {
                                    LoadingDialogUtil.dismiss(context);
                                    getData(false);
                                }
                            }.setContext(context);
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
            // The activity only attaches an adapter to a non-empty list, but an empty one would
            // simply show no rows.
            return questionBeans.size();
        }

        /**
         * Looks up the row's views once, when the row layout is inflated, so binding only sets
         * text, visibility and listeners.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private final TextView tvInfo;
            private final TextView tvDate;
            private final Button btnDelete;
            private final Button btnLook;
            private final Button btnDealWith;
            private final RelativeLayout rlItem;

            public ViewHolder(View itemView) {
                super(itemView);
                tvInfo = itemView.findViewById(R.id.tv_info);
                tvDate = itemView.findViewById(R.id.tv_date);
                btnDelete = itemView.findViewById(R.id.btn_delete);
                btnLook = itemView.findViewById(R.id.btn_look);
                btnDealWith = itemView.findViewById(R.id.btn_deal_with);
                rlItem = itemView.findViewById(R.id.rl_item);
            }
        }
    }
}
