/*
 * Shows a group's study plans in a paged list split into two tabs by a status value, and lets the
 * user add, edit, mark as sent, withdraw or delete plans. Every fetch goes through getUserTask,
 * which builds a request from the groupAccount intent extra, the status and the page index, then
 * merges the result into dataList, the list the adapter binds from. Tab clicks, pull-to-refresh,
 * onResume and a successful delete each reset pageIndex to 1 and fetch again. The scroll listener
 * advances pageIndex only while the last page came back full. Row buttons open edit screens or
 * send status and delete requests, then change dataList in place.
 */
package com.galvovo.teacher.im.view.groupChat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.base.TeacherApplication;
import com.galvovo.teacher.im.bean.StudyPlanBean;
import com.galvovo.teacher.im.listener.OnLoadMoreListener;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.DialogUtil;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.MsgHintDialog;
import com.galvovo.teacher.im.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click and refresh listener, so onClick dispatches on the view id and
 * onRefresh handles the swipe gesture.
 */
public class StudyPlanActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private TextView tvSent;
    private TextView tvNotSend;
    private RecyclerView rcv;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout rlNoData;
    /**
     * Tab selector: 1 for the tv_not_send tab and 2 for the tv_sent tab. It is sent as the status
     * query parameter and read by the adapter to choose each row's layout.
     */
    private int status = 1;
    private StudyPlanRcvAdapter studyPlanRcvAdapter;
    /**
     * True while a delayed refresh is pending, so repeated swipe events during the 500 ms wait
     * schedule only one reload.
     */
    private boolean isRefresh = false;
    /**
     * Page counter that starts at 1. Page 1 replaces the list and shows the loading dialog, while
     * higher pages append to it.
     */
    private int pageIndex = 1;
    /**
     * Not sent to the server. It is only compared with the size of the latest page to decide
     * whether more pages may exist.
     */
    private final int pageSize = 20;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Every row fetched so far for the current tab, across all pages, in the order they arrived.
     */
    private List<StudyPlanBean.PageInfoDTO.RecordsDTO> dataList = new ArrayList<>();
    private List<StudyPlanBean.PageInfoDTO.RecordsDTO> dataNewList = new ArrayList<>();

    @Override
    protected void initView() {
        // The layout must be set before the lookups below, since each findViewById searches this
        // content view.
        setContentView(R.layout.activity_study_plan);
        ImageButton ibBack = findViewById(R.id.ib_back_left);
        ibBack.setImageResource(R.mipmap.icon_back);
        // The right-hand icon is hidden, and the right-hand title text becomes the add action
        // instead.
        findViewById(R.id.ib_more_right).setVisibility(View.GONE);
        TextView tvAdd = findViewById(R.id.tv_title_right);
        TextView tvTitle = findViewById(R.id.tv_title_middle);
        rlNoData = findViewById(R.id.rl_no_data);
        tvNotSend = findViewById(R.id.tv_not_send);
        tvSent = findViewById(R.id.tv_sent);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is created once and keeps reading dataList, so later fetches only need
        // notify calls to show new rows.
        studyPlanRcvAdapter = new StudyPlanRcvAdapter();
        rcv.setAdapter(studyPlanRcvAdapter);

        tvTitle.setText("学习计划");
        tvAdd.setText("新增");

        tvAdd.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        tvNotSend.setOnClickListener(this);
        tvSent.setOnClickListener(this);
        initSwipeRefresh();

        // onLoading waits 800 ms before deciding whether to fetch. For example, after a first page
        // of 20 records pageIndex becomes 2 and page 2 is requested, but after a page of 7 records
        // nothing is fetched.
        onLoadMoreListener = new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                TeacherApplication.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // a full page last time means there may be more to fetch
                        if (dataNewList.size() == pageSize) {
                            pageIndex++;
                            getUserTask();
                        }
                    }
                }, 800);
            }
        };
        // Attaching the listener to the list's scroll events is what lets scrolling trigger
        // onLoading.
        rcv.addOnScrollListener(onLoadMoreListener);
    }

    private void initSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // The user must pull a distance of 200 before a refresh starts.
        swipeRefreshLayout.setDistanceToTriggerSync(200);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Each tab case recolors both labels so that only the selected one uses colorPrimary, then
        // sets status and reloads from page 1.
        switch (v.getId()) {
            case R.id.ib_back_left:
                finish();
                break;

            case R.id.tv_title_right:
                // The click goes ahead only when isFastClick returns true. Otherwise it is
                // dropped. Every button in this file uses the same check.
                if (!FastClickUtil.isFastClick()){
                    return;
                }
                Intent intentAdd = new Intent(context, AddTaskActivity.class);
                intentAdd.putExtra("fixedTime", false);
                // The groupAccount value is forwarded from this activity's own intent, the same
                // extra used to build the list request.
                intentAdd.putExtra("groupAccount", getIntent().getStringExtra("groupAccount"));
                startActivity(intentAdd);
                break;

            case R.id.tv_not_send:
                tvNotSend.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                tvSent.setTextColor(context.getResources().getColor(R.color.colorBlack));
                status = 1;
                pageIndex = 1;
                getUserTask();
                break;

            case R.id.tv_sent:
                tvNotSend.setTextColor(context.getResources().getColor(R.color.colorBlack));
                tvSent.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                status = 2;
                pageIndex = 1;
                getUserTask();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Only the first swipe schedules work. Later swipes are ignored until the runnable clears
        // isRefresh.
        if (!isRefresh) {
            isRefresh = true;
            // The Handler is created on the thread calling onRefresh, so the runnable runs there
            // 500 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The swipe spinner is stopped before the reload, because the page-1 fetch
                    // shows its own loading dialog.
                    swipeRefreshLayout.setRefreshing(false);
                    pageIndex = 1;
                    getUserTask();
                    isRefresh = false;
                }
            }, 500);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and again on return from the add and change screens, so edits made
        // there show up. The fetch starts again from page 1 of the current tab.
        pageIndex = 1;
        getUserTask();
    }

    private void getUserTask() {
        // The blocking dialog appears only for page 1, so load-more fetches happen without
        // interrupting scrolling.
        if (pageIndex == 1) {
            LoadingDialogUtil.show(context, "正在加载");
        }
        // dataNewList holds only the most recent page, so it is emptied before each request. The
        // load-more check and the footer text compare its size with pageSize. For example, 20
        // records means another page may exist, while 13 means the end was reached.
        dataNewList.clear();
        new NetGet() {
            @Override
            protected String url() {
                // The group account is percent-encoded for @ and #, so "a@b#c" becomes
                // "a%40b%23c". A raw # would start a URL fragment and cut off the status and
                // pageIndex parameters that follow. The activity must be started with a
                // groupAccount extra, since replace is called on it directly.
                return NetPortConfig.getUserTask
                        + getIntent().getStringExtra("groupAccount").replace("@", "%40").replace("#", "%23")
                        + "&status=" + status
                        + "&pageIndex=" + pageIndex;
            }

            @Override
            protected void response(String content) {
                // On page 1 the old rows are dropped and the dialog is closed before the content
                // is checked, so even a null response leaves dataList empty and the dialog
                // dismissed.
                if (pageIndex == 1) {
                    dataList.clear();
                    LoadingDialogUtil.dismiss(context);
                }
                if (content == null) return;
                // Records come from pageInfo inside the parsed StudyPlanBean. Each record fills
                // one row, and the record is also added to dataNewList for the size checks.
                StudyPlanBean bean = JSON.parseObject(content, StudyPlanBean.class);
                if (pageIndex == 1) {
                    // An empty first page hides the list and shows the no-data view instead. A
                    // non-empty first page switches the two views back.
                    if (bean.getPageInfo().getRecords().size() != 0) {
                        rcv.setVisibility(View.VISIBLE);
                        rlNoData.setVisibility(View.GONE);
                        dataNewList.addAll(bean.getPageInfo().getRecords());
                        dataList.addAll(bean.getPageInfo().getRecords());
                        studyPlanRcvAdapter.notifyDataSetChanged();
                    } else {
                        rcv.setVisibility(View.GONE);
                        rlNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An empty later page changes nothing on screen, but dataNewList stays empty,
                    // so its size of 0 stops further load-more. For example, 45 records arrive as
                    // pages of 20, 20 and 5, and after the third page no fourth is requested.
                    if (bean.getPageInfo().getRecords().size() != 0) {
                        dataNewList.addAll(bean.getPageInfo().getRecords());
                        dataList.addAll(bean.getPageInfo().getRecords());
                        // A full rebind is used, even though only the appended range changed.
                        studyPlanRcvAdapter.notifyDataSetChanged();
                    }
                }

            }
        }.setContext(context);
    }

    /**
     * Binds rows straight from dataList and the activity's status value. Any change to either needs
     * a notify call before the rows reflect it.
     */
    class StudyPlanRcvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_CONTENT = 0;
        private static final int TYPE_FOOTER = 1;

        @Override
        public int getItemViewType(int position) {
            // A position is a footer only when it equals dataList.size(), more than pageSize rows
            // are loaded, and the load-more listener's isAllScreen returns true. Every other
            // position is a content row.
            if (position == dataList.size() && dataList.size() > pageSize && onLoadMoreListener.isAllScreen()) {
                return TYPE_FOOTER;
            }
            return TYPE_CONTENT;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                // Both layouts are inflated without a parent view.
                return new FootViewHolder(View.inflate(context, R.layout.swipe_refresh_foot_view, null));
            }
            return new ViewHolder(View.inflate(context, R.layout.study_plan_adapter_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_FOOTER) {
                FootViewHolder footHolder = (FootViewHolder) holder;
                // A last page shorter than pageSize shows the end-of-data text. A full page shows
                // the loading spinner.
                if (dataNewList.size() < pageSize) {
                    footHolder.progressBar.setVisibility(View.GONE);
                    footHolder.tvFoot.setText("没有更多数据了");
                } else {
                    footHolder.progressBar.setVisibility(View.VISIBLE);
                    footHolder.tvFoot.setText("正在加载更多数据");
                }
            } else {
                ViewHolder itemHolder = (ViewHolder) holder;
                // Only the text before the first space of the date is shown, so a value "d t"
                // displays as "d". The same first part is reused as the dialog title when the row
                // is tapped.
                String[] dateParts = dataList.get(position).getDate().split(" ");
                itemHolder.tvDate.setText(dateParts[0]);
                itemHolder.tvContent.setText(dataList.get(position).getContent());
                // Holders are recycled between rows, so both branches set line limit, ellipsis and
                // both button groups to stop one tab's settings leaking into another. Tab 1 rows
                // allow 10 lines and show llFunction, while tab 2 rows are cut to 2 lines and show
                // llFunction2.
                if (status == 1) {
                    itemHolder.tvContent.setMaxLines(10);
                    itemHolder.tvContent.setEllipsize(TextUtils.TruncateAt.END);
                    itemHolder.llFunction.setVisibility(View.VISIBLE);
                    itemHolder.llFunction2.setVisibility(View.GONE);
                } else {
                    itemHolder.tvContent.setMaxLines(2);
                    itemHolder.tvContent.setEllipsize(TextUtils.TruncateAt.END);
                    itemHolder.llFunction.setVisibility(View.GONE);
                    itemHolder.llFunction2.setVisibility(View.VISIBLE);
                }

                // Listeners are replaced on every bind. Each one captures the position of this
                // bind and uses it to index dataList when clicked.
                itemHolder.llContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!FastClickUtil.isFastClick()){
                            return;
                        }
                        // The dialog shows the shortened date as its heading and the full,
                        // untruncated content.
                        new DialogUtil(context, dateParts[0], dataList.get(position).getContent(), false).show();
                    }
                });

                itemHolder.btnChangedDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!FastClickUtil.isFastClick()){
                            return;
                        }
                        // The full date string is passed, not just the displayed part. When the
                        // user returns, onResume reloads page 1, which shows the change.
                        Intent intentChange = new Intent(context, ChangeTaskDateActivity.class);
                        intentChange.putExtra("taskId", dataList.get(position).getTaskId());
                        intentChange.putExtra("date", dataList.get(position).getDate());
                        startActivity(intentChange);
                    }
                });

                itemHolder.btnChangedContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!FastClickUtil.isFastClick()){
                            return;
                        }
                        Intent intentChange = new Intent(context, ChangeTaskContentActivity.class);
                        intentChange.putExtra("taskId", dataList.get(position).getTaskId());
                        intentChange.putExtra("content", dataList.get(position).getContent());
                        startActivity(intentChange);
                    }
                });

                itemHolder.btnAddPlan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!FastClickUtil.isFastClick()){
                            return;
                        }
                        // Unlike the title-bar add, this passes fixedTime true with the row's
                        // taskId and date, and no groupAccount.
                        Intent intentAdd = new Intent(context, AddTaskActivity.class);
                        intentAdd.putExtra("fixedTime", true);
                        intentAdd.putExtra("taskId", dataList.get(position).getTaskId());
                        intentAdd.putExtra("date", dataList.get(position).getDate());
                        startActivity(intentAdd);
                    }
                });

                itemHolder.btnSetSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!FastClickUtil.isFastClick()){
                            return;
                        }
                        // Nothing is sent until Confirm is pressed. Confirm shows a loading
                        // dialog, starts the request with status 2, and then closes the
                        // confirmation dialog.
                        MsgHintDialog msgHintDialog = new MsgHintDialog(context, "确定要将此条计划设为已发送吗？", "确定", "取消");
                        msgHintDialog.setClicklistener(new MsgHintDialog.DiaologManagerClickListener() {
                            @Override
                            public void Confirm() {
                                LoadingDialogUtil.show(context, "正在加载...");
                                new NetGet() {
                                    @Override
                                    protected String url() {
                                        return NetPortConfig.changeUserTaskStatusV1 + dataList.get(position).getTaskId() + "&status=2";
                                    }

                                    @Override
                                    protected void response(String content) {
                                        LoadingDialogUtil.dismiss(context);
                                        JSONObject object = JSON.parseObject(content);
                                        // A code of 0 means success. Any other code shows the
                                        // server's msg text as a toast and leaves the row in
                                        // place.
                                        int code = object.getInteger("code");
                                        if (code == 0) {
                                            // The row is removed locally with no refetch.
                                            // notifyItemRangeChanged then rebinds the rows after
                                            // it, so their listeners capture their new, shifted
                                            // positions.
                                            dataList.remove(position);
                                            notifyItemRemoved(position);
                                            notifyItemRangeChanged(position, getItemCount());
                                        } else {
                                            ToastUtil.showShortToast(context, object.getString("msg"));
                                        }
                                    }
                                }.setContext(context);
                                msgHintDialog.dismiss();
                            }

                            @Override
                            public void Cancel() {
                                msgHintDialog.dismiss();
                            }
                        });
                        msgHintDialog.show();
                    }
                });

                itemHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!FastClickUtil.isFastClick()){
                            return;
                        }
                        // The confirmation text warns that later plans move one day earlier, and
                        // that is why a successful delete reloads the list.
                        MsgHintDialog dialog = new MsgHintDialog(context, "删除后，后面的计划将被提前一天，确定删除吗？", "确定", "取消");
                        dialog.setClicklistener(new MsgHintDialog.DiaologManagerClickListener() {
                            @Override
                            public void Confirm() {
                                LoadingDialogUtil.show(context, "正在删除...");
                                new NetGet() {
                                    @Override
                                    protected String url() {
                                        return NetPortConfig.deleteTask + dataList.get(position).getTaskId();
                                    }

                                    @Override
                                    protected void response(String content) {
                                        JSONObject object = JSONObject.parseObject(content);
                                        Integer code = object.getInteger("code");
                                        // The loading dialog is closed before the code is checked,
                                        // so it closes on both success and failure.
                                        LoadingDialogUtil.dismiss(context);
                                        if (code == 0) {
                                            dataList.remove(position);
                                            notifyItemRemoved(position);
                                            notifyItemRangeChanged(position, getItemCount());
                                            // Because the deletion shifts the dates of other
                                            // plans, the list is fetched again from page 1 after
                                            // the local removal.
                                            pageIndex = 1;
                                            // The page-1 reload shows its own loading dialog and
                                            // replaces dataList, so the local removal above only
                                            // bridges the time until the reload's response
                                            // arrives.
                                            getUserTask();
                                        } else {
                                            ToastUtil.showShortToast(context, object.getString("msg"));
                                        }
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

                itemHolder.btnWithDraw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!FastClickUtil.isFastClick()){
                            return;
                        }
                        MsgHintDialog msgHintDialog = new MsgHintDialog(context, "确定要撤回此条计划吗？", "确定", "取消");
                        msgHintDialog.setClicklistener(new MsgHintDialog.DiaologManagerClickListener() {
                            @Override
                            public void Confirm() {
                                LoadingDialogUtil.show(context, "正在加载...");
                                new NetGet() {
                                    @Override
                                    protected String url() {
                                        // Withdrawing follows the set-send pattern but sends
                                        // status 1. On success the row leaves the list in place,
                                        // with no refetch.
                                        return NetPortConfig.changeUserTaskStatusV1 + dataList.get(position).getTaskId() + "&status=1";
                                    }

                                    @Override
                                    protected void response(String content) {
                                        LoadingDialogUtil.dismiss(context);
                                        JSONObject object = JSON.parseObject(content);
                                        int code = object.getInteger("code");
                                        if (code == 0) {
                                            dataList.remove(position);
                                            notifyItemRemoved(position);
                                            notifyItemRangeChanged(position, getItemCount());
                                        } else {
                                            ToastUtil.showShortToast(context, object.getString("msg"));
                                        }
                                    }
                                }.setContext(context);
                                msgHintDialog.dismiss();
                            }

                            @Override
                            public void Cancel() {
                                msgHintDialog.dismiss();
                            }
                        });
                        msgHintDialog.show();
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            // A null or empty dataList gives no rows, so the adapter never binds the footer on its
            // own.
            if (dataList == null || dataList.size() == 0) {
                return 0;
            } else {
                return dataList.size();
            }
        }

        /**
         * The holder for the end-of-list row. Its progress bar and text are switched between the
         * loading state and the end-of-data state in onBindViewHolder.
         */
        class FootViewHolder extends RecyclerView.ViewHolder {
            private final RelativeLayout rlFooter;
            private ProgressBar progressBar;
            private TextView tvFoot;

            public FootViewHolder(@NonNull View itemView) {
                super(itemView);
                rlFooter = itemView.findViewById(R.id.rl_footer);
                progressBar = itemView.findViewById(R.id.loading_progress);
                tvFoot = itemView.findViewById(R.id.tv_foot_view);
            }
        }

        /**
         * Each row's views are looked up once when the holder is created and reused on every bind.
         * Both button groups are always present, and binding only switches which one is visible.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvDate;
            private final TextView tvContent;
            private final LinearLayout llContent;
            private final LinearLayout llFunction;
            private final LinearLayout llFunction2;
            private final Button btnChangedDate;
            private final Button btnChangedContent;
            private final Button btnAddPlan;
            private final Button btnDelete;
            private final Button btnSetSend;
            private final Button btnWithDraw;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvDate = itemView.findViewById(R.id.tv_date);
                tvContent = itemView.findViewById(R.id.tv_question_content);
                llContent = itemView.findViewById(R.id.ll_content);
                llFunction = itemView.findViewById(R.id.ll_function);
                llFunction2 = itemView.findViewById(R.id.ll_function2);
                btnChangedDate = itemView.findViewById(R.id.btn_changed_date);
                btnChangedContent = itemView.findViewById(R.id.btn_changed_content);
                btnAddPlan = itemView.findViewById(R.id.btn_add_plan);
                btnDelete = itemView.findViewById(R.id.btn_delete);
                btnSetSend = itemView.findViewById(R.id.btn_set_send);
                btnWithDraw = itemView.findViewById(R.id.btn_withdraw);
            }
        }
    }
}
