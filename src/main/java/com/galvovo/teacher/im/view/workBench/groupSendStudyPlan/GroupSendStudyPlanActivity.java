/*
 * Lists the teacher's groups for today's study plan, loads them 20 at a time, lets the teacher
 * tick groups that have a plan today, and posts the task ids of the ticked groups. getData appends
 * each page to records, which the inner adapter binds from and stores ticks on, while recordsNew
 * holds only the latest page so the scroll listener and footer can tell whether another page may
 * follow. onResume, pull-to-refresh and a finished send each set pageIndex back to 1 and reload,
 * and page 1 clears records first. Select-all, invert and getSelectChecked all work on the same
 * records items, so they always agree.
 */
package com.galvovo.teacher.im.view.workBench.groupSendStudyPlan;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.base.TeacherApplication;
import com.galvovo.teacher.im.bean.GroupSendStudyPlanBean;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.listener.OnLoadMoreListener;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.net.NetPostBody;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.LogUtils;
import com.galvovo.teacher.im.utils.ToastUtil;
import com.galvovo.teacher.im.utils.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class GroupSendStudyPlanActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView rcv;
    private VerticalSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set while a pull-to-refresh is waiting out its 500 ms delay, so further pulls in that window
     * start no second reload.
     */
    private boolean isRefresh = false;
    /**
     * One-based page number put in the list URL; set to 1 for a reload and raised by one for each
     * load-more.
     */
    private int pageIndex = 1;
    /**
     * Treated as the server's page size: a page of exactly 20 means more may follow, and the
     * footer row only appears once more than 20 groups are shown.
     */
    private final int pageTotal = 20;
    private RelativeLayout rlNoData;
    private Button btnSendPlan;
    /**
     * Every group loaded since the last page-1 reload; the adapter binds from it and the tick
     * marks live on its items.
     */
    private List<GroupSendStudyPlanBean.DataDTO.RecordsDTO> records = new ArrayList<>();
    /**
     * Only the most recently received page; it is emptied when any reply arrives and again when
     * load-more fires.
     */
    private List<GroupSendStudyPlanBean.DataDTO.RecordsDTO> recordsNew = new ArrayList<>();
    private TextView tvRight;
    /**
     * True means the next tap on the right title ticks all; false means it inverts the ticks.
     */
    private boolean isAllSelect = true;
    /**
     * Kept as a field because the adapter asks it for isAllScreen when choosing the footer row
     * type.
     */
    private OnLoadMoreListener onLoadMoreListener;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_group_send_study_plan);

        findViewById(R.id.ib_more_right).setVisibility(View.GONE);

        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        TextView tvTitleMiddle = findViewById(R.id.tv_title_middle);
        tvRight = findViewById(R.id.tv_title_right);
        btnSendPlan = findViewById(R.id.btn_send_study_plan);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        rlNoData = findViewById(R.id.rl_no_data);
        rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(context));
        // One adapter for the screen's life, so a loaded page keeps the scroll position.
        groupSendStudyPlanRcvAdapter = new GroupSendStudyPlanRcvAdapter();
        rcv.setAdapter(groupSendStudyPlanRcvAdapter);

        tvTitleMiddle.setText(R.string.send_today_study_plan);
        tvRight.setText(R.string.select_all);
        // Stays hidden until a page with at least one group arrives.
        tvRight.setVisibility(View.GONE);

        ibBackLeft.setImageResource(R.mipmap.icon_back);

        ibBackLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        btnSendPlan.setOnClickListener(this);
        initSwipeRefresh();

        // OnLoadMoreListener reports the list end through onLoading; the counts it passes are not
        // used here, and the check waits 1000 ms on the application handler first.
        onLoadMoreListener = new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                TeacherApplication.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // a full last page means there may be more to load; recordsNew is emptied
                        // at once, so a scroll-end reported again before the reply asks for no page
                        if (recordsNew.size() == pageTotal) {
                            recordsNew.clear();
                            pageIndex++;
                            getData(pageIndex);
                        }
                    }
                }, 1000);
            }
        };
        rcv.addOnScrollListener(onLoadMoreListener);


    }

    private void initSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setDistanceToTriggerSync(200);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setOnRefreshListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back_left:
                finish();
                break;
            // The first tap ticks every group with a plan and changes the label; the next tap
            // flips each such group's tick and restores the label. Example: after select-all the
            // teacher unticks A, leaving B ticked; invert then ticks A and unticks B.
            case R.id.tv_title_right:
                if (isAllSelect) {
                    isAllSelect = false;
                    groupSendStudyPlanRcvAdapter.setAllChecked();
                    tvRight.setText("反选");
                } else {
                    isAllSelect = true;
                    groupSendStudyPlanRcvAdapter.setCancelAllChecked();
                    tvRight.setText("全选");
                }
                break;
            case R.id.btn_send_study_plan:
                // The send goes on only when FastClickUtil.isFastClick returns true.
                if (!FastClickUtil.isFastClick()) {
                    return;
                }

                // An empty task id list means nothing is ticked, so a prompt is shown and no
                // request is made.
                if (groupSendStudyPlanRcvAdapter.getSelectChecked() == null || groupSendStudyPlanRcvAdapter.getSelectChecked().size() == 0) {
                    ToastUtil.showShortToast(context, "请选择目标群");
                    return;
                }
                sendStudyPlan();
                break;
        }
    }

    /**
     * Posts the ticked task ids as a JSON array; groups ticked with ids [3, 4] and [7] give the
     * body [3,4,7]. On reply it shows the server's msg and reloads page 1.
     */
    private void sendStudyPlan() {
        LoadingDialogUtil.show(context, "正在发送...");
        new NetPostBody() {
            @Override
            protected String body() {
                // getSelectChecked builds a fresh list on each call, so the logged and sent bodies
                // are built separately from the same records.
                LogUtils.i("sendStudyPlan", JSONObject.toJSONString(groupSendStudyPlanRcvAdapter.getSelectChecked()));
                return JSONObject.toJSONString(groupSendStudyPlanRcvAdapter.getSelectChecked());
            }

            @Override
            protected String url() {
                return NetPortConfig.sendTodayStudyPlanList;
            }

            @Override
            protected void respond(String result) {
                LoadingDialogUtil.dismiss(context);
                LogUtils.i("sendStudyPlan-Respond", result);
                JSONObject object = JSONObject.parseObject(result);
                ToastUtil.showShortToast(context, object.getString("msg"));
                // The reload replaces records with new items from the server, so every tick from
                // before the send is gone.
                pageIndex = 1;
                getData(pageIndex);
            }

            @Override
            protected Context setContext() {
                return context;
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageIndex = 1;
        getData(pageIndex);
    }

    /**
     * Fetches one page by appending the user's group type and the page number to the configured
     * list URL. Only page 1 shows the loading dialog, and a reply whose code is not 0 only shows
     * its msg.
     */
    private void getData(final int page) {
        if (page == 1) {
            LoadingDialogUtil.show(context, "正在加载...");
        }
        new NetGet() {
            @Override
            protected String url() {
                return NetPortConfig.todayStudyPlanList + UserInfo.getInstance().getGroupType() + "&pageIndex=" + page;
            }

            @Override
            protected void response(String result) {
                if (result == null) {
                    return;
                }
                // Leaves recordsNew holding just this page: a later page of 7 groups leaves its
                // size at 7, which stops load-more and makes the footer show the end text.
                recordsNew.clear();
                // Page 1 empties the list before parsing, so old rows are gone even when the reply
                // carries an error code.
                if (page == 1) {
                    records.clear();
                    groupSendStudyPlanRcvAdapter.notifyDataSetChanged();
                    LoadingDialogUtil.dismiss(context);
                }
                GroupSendStudyPlanBean groupSendStudyPlanBean = JSON.parseObject(result, GroupSendStudyPlanBean.class);
                // Code 0 is success; the records may still be null or empty.
                if (groupSendStudyPlanBean.getCode() == 0) {
                    if (groupSendStudyPlanBean.getData().getRecords() == null || groupSendStudyPlanBean.getData().getRecords().size() == 0) {
                        // An empty later page (the groups a multiple of 20) keeps the loaded
                        // groups and their buttons.
                        if (page == 1) {
                            btnSendPlan.setVisibility(View.GONE);
                            tvRight.setVisibility(View.GONE);
                            rlNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        btnSendPlan.setVisibility(View.VISIBLE);
                        tvRight.setVisibility(View.VISIBLE);
                        rlNoData.setVisibility(View.GONE);
                        recordsNew.addAll(groupSendStudyPlanBean.getData().getRecords());
                        records.addAll(groupSendStudyPlanBean.getData().getRecords());
                        // The adapter rebinds from records, so checks made on earlier pages stay
                        // in place.
                        groupSendStudyPlanRcvAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showShortToast(context, groupSendStudyPlanBean.getMsg());
                }
            }
        }.setContext(context);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onRefresh() {
        if (!isRefresh) {
            isRefresh = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    pageIndex = 1;
                    getData(pageIndex);
                    isRefresh = false;
                }
            }, 500);
        }
    }

    private GroupSendStudyPlanRcvAdapter groupSendStudyPlanRcvAdapter;

    /**
     * Binds one row per group in records, plus a footer row after the last group once more than
     * one page is shown.
     */
    class GroupSendStudyPlanRcvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final static int ITEM_TYPE_FOOT = 1, ITEM_TYPE_ITEM = 0;

        @Override
        public int getItemViewType(int position) {
            // The footer takes the position just past the last group, and only while more than 20
            // groups are loaded and the listener's isAllScreen returns true.
            if (position == records.size() && records.size() > pageTotal && onLoadMoreListener.isAllScreen()) {
                return ITEM_TYPE_FOOT;
            } else {
                return ITEM_TYPE_ITEM;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ITEM_TYPE_FOOT) {
                return new FootViewHolder(View.inflate(context, R.layout.swipe_refresh_foot_view, null));
            } else {
                return new ViewHolder(View.inflate(context, R.layout.group_send_study_plan_item, null));
            }

        }

        /**
         * Only groups with a plan today are ticked; the others keep whatever state they had.
         */
        public void setAllChecked() {
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).isTodayHavePlan()) {
                    records.get(i).setChecked(true);
                }
            }
            notifyDataSetChanged();
        }

        public void setCancelAllChecked() {
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).isTodayHavePlan()) {
                    if (records.get(i).isChecked()) {
                        records.get(i).setChecked(false);
                    } else {
                        records.get(i).setChecked(true);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Joins the taskIds of every ticked group in list order, repeats included; returns an
         * empty list when nothing is ticked.
         */
        public List<Integer> getSelectChecked() {
            List<Integer> taskIds = new ArrayList<>();
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).isChecked()) {
                    taskIds.addAll(records.get(i).getTaskIds());
                }
            }
            return taskIds;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == ITEM_TYPE_FOOT) {
                FootViewHolder footHolder = (FootViewHolder) holder;
                // A latest page shorter than 20 means the last page was reached: 12 groups give
                // the end text, 20 give the spinner and the loading text.
                if (recordsNew.size() < pageTotal) {
                    footHolder.progressBar.setVisibility(View.GONE);
                    footHolder.tvFoot.setText("没有更多数据了");
                } else {
                    footHolder.progressBar.setVisibility(View.VISIBLE);
                    footHolder.tvFoot.setText("正在加载更多数据");
                }
            } else {
                ViewHolder viewHolder = (ViewHolder) holder;
                // Only groups with a plan today get a check box.
                if (records.get(position).isTodayHavePlan()) {
                    viewHolder.ivChecked.setVisibility(View.VISIBLE);
                    if (records.get(position).isChecked()) {
                        viewHolder.ivChecked.setImageResource(R.mipmap.icon_checkbox_checked);
                    } else {
                        viewHolder.ivChecked.setImageResource(R.mipmap.icon_checkbox_nochecked);
                    }
                } else {
                    // A recycled row may have shown the box for a group with a plan.
                    viewHolder.ivChecked.setVisibility(View.GONE);
                }
                viewHolder.tvName.setText(records.get(position).getGroupName());
                // The row's position is captured at bind time; every list change here calls
                // notifyDataSetChanged, so rows are rebound and the captured position stays
                // current. A tap flips the tick and swaps the image at once without a rebind, and
                // taps on groups with no plan do nothing.
                viewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (records.get(position).isTodayHavePlan()) {
                            if (records.get(position).isChecked()) {
                                records.get(position).setChecked(false);
                                viewHolder.ivChecked.setImageResource(R.mipmap.icon_checkbox_nochecked);
                            } else {
                                records.get(position).setChecked(true);
                                viewHolder.ivChecked.setImageResource(R.mipmap.icon_checkbox_checked);
                            }
                        }
                    }
                });
            }
        }

        /**
         * Example: 40 loaded groups give 41 rows, while exactly 20 give 20 rows and no footer.
         */
        @Override
        public int getItemCount() {
            // one extra row for the footer once more than a page is shown
            return records.size() > pageTotal ? records.size() + 1 : records.size();
        }

        /**
         * Holds a group row's name text, its clickable layout and its check image.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvName;
            private final RelativeLayout rlItem;
            private final ImageView ivChecked;

            public ViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_name);
                rlItem = itemView.findViewById(R.id.rl_item);
                ivChecked = itemView.findViewById(R.id.iv_checked);
            }
        }

        /**
         * Holds the footer's spinner and status text.
         */
        class FootViewHolder extends RecyclerView.ViewHolder {
            private ProgressBar progressBar;
            private TextView tvFoot;
            private final RelativeLayout rlFooter;

            public FootViewHolder(View itemView) {
                super(itemView);
                rlFooter = itemView.findViewById(R.id.rl_footer);
                progressBar = itemView.findViewById(R.id.loading_progress);
                tvFoot = itemView.findViewById(R.id.tv_foot_view);
            }
        }
    }


}
