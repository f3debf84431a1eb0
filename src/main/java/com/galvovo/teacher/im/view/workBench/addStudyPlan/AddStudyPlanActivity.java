/*
 * A paged list of groups to pick for adding a study plan: tapping a group name opens that group's
 * chat through TUICore. Pages of up to pageTotal (20) rows come from a GET. The list is rebuilt
 * from page 1 on every onResume and on pull-to-refresh, and further pages are requested when the
 * scroll listener reports the end. records holds every row shown and feeds the adapter. recordsNew
 * holds only the latest page, and its size decides both whether another page is fetched and what
 * the footer says. A footer row exists only once more than 20 rows are loaded.
 */
package com.galvovo.teacher.im.view.workBench.addStudyPlan;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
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
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.base.TeacherApplication;
import com.galvovo.teacher.im.bean.GroupSendStudyPlanBean;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.listener.OnLoadMoreListener;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.ToastUtil;
import com.galvovo.teacher.im.utils.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class AddStudyPlanActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView rcv;
    private AddStudyPlanRcvAdapter addStudyPlanRcvAdapter;
    private VerticalSwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout rlNoData;
    /**
     * Set while a pull-to-refresh delay is pending, so repeated pulls within the 500 ms do not
     * queue extra fetches.
     */
    private boolean isRefresh = false;
    /**
     * The page last requested. Load-more increments it, and onResume and refresh reset it to 1.
     */
    private int pageIndex = 1;
    /**
     * Page size. A page with exactly this many rows is taken to mean more may follow.
     */
    private final int pageTotal = 20;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * All rows loaded so far, in the order their pages arrived. The adapter indexes into this
     * list.
     */
    private List<GroupSendStudyPlanBean.DataDTO.RecordsDTO> records = new ArrayList<>();
    /**
     * Rows from the most recent non-null reply only. Every such reply clears it first.
     */
    private List<GroupSendStudyPlanBean.DataDTO.RecordsDTO> recordsNew = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_study_plan);
        //隐藏右边按钮
        findViewById(R.id.ib_more_right).setVisibility(View.GONE);
        ImageButton ibBack = findViewById(R.id.ib_back_left);
        TextView tvTitle = findViewById(R.id.tv_title_middle);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        rlNoData = findViewById(R.id.rl_no_data);
        rcv = findViewById(R.id.rcv);
        // Vertical list; the adapter below supplies group rows plus an optional footer.
        rcv.setLayoutManager(new LinearLayoutManager(context));
        addStudyPlanRcvAdapter = new AddStudyPlanRcvAdapter();
        rcv.setAdapter(addStudyPlanRcvAdapter);

        tvTitle.setText(R.string.add_study_plan);
        ibBack.setImageResource(R.mipmap.icon_back);
        ibBack.setOnClickListener(this);

        initSwipeRefresh();
        onLoadMoreListener = new OnLoadMoreListener() {

            @Override
            protected void onLoading(int countItem, int lastItem) {
                // Load-more waits 1000 ms, then requests the next page only if the latest page was
                // full. Example: 20 rows, so page 2 is fetched. 13 rows, so nothing is fetched.
                // recordsNew is emptied at once, so a scroll-end reported again before the reply
                // asks for no page.
                TeacherApplication.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (recordsNew.size() == pageTotal) {
                            recordsNew.clear();
                            pageIndex++;
                            getData(pageIndex);
                        }
                    }
                }, 1000);
            }
        };

        // The adapter calls onLoadMoreListener.isAllScreen, so the listener has to exist before
        // rows bind. That holds because rows arrive only after onResume.
        rcv.addOnScrollListener(onLoadMoreListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen, for example back from a chat, restarts at page 1, and the
        // reply clears records.
        pageIndex = 1;
        getData(1);
    }

    @Override
    protected void initData() {

    }

    /**
     * The parameter shadows the field. The anonymous request reads this final copy, so a later
     * change to the field does not alter its URL.
     */
    private void getData(final int pageIndex) {
        if (pageIndex == 1) {
            // Only page 1 shows the dialog, and it is dismissed only in the page-1 branch of a
            // non-null reply.
            LoadingDialogUtil.show(context, "正在加载...");
        }
        new NetGet() {
            @Override
            protected String url() {
                // Base URL, then the group type from the user singleton, then the page number.
                return NetPortConfig.addStudyPlan + UserInfo.getInstance().getGroupType() + "&pageIndex=" + pageIndex;
            }

            @Override
            protected void response(String json) {
                if (json == null) {
                    return;
                }
                // Cleared before the code check, so a failed or empty reply leaves recordsNew
                // short of 20 and stops further load-more.
                recordsNew.clear();
                if (pageIndex == 1) {
                    // Page 1 drops the old rows and notifies at once, so stale rows vanish before
                    // the new page is parsed.
                    records.clear();
                    addStudyPlanRcvAdapter.notifyDataSetChanged();
                    LoadingDialogUtil.dismiss(context);
                }
                GroupSendStudyPlanBean groupSendStudyPlanBean = JSON.parseObject(json, GroupSendStudyPlanBean.class);
                if (groupSendStudyPlanBean.getCode() == 0) {
                    // A missing or empty record list on page 1 hides the list and shows the no-data
                    // view. An empty later page (the groups a multiple of 20) keeps the rows loaded.
                    if (groupSendStudyPlanBean.getData().getRecords() == null || groupSendStudyPlanBean.getData().getRecords().size() == 0) {
                        if (pageIndex == 1) {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            rcv.setVisibility(View.GONE);
                            rlNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Undoes a no-data state left by an earlier empty page 1.
                        rlNoData.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        rcv.setVisibility(View.VISIBLE);
                        // The same rows go into both lists: recordsNew for the next-page and
                        // footer decisions, records for display.
                        recordsNew.addAll(groupSendStudyPlanBean.getData().getRecords());
                        records.addAll(groupSendStudyPlanBean.getData().getRecords());
                        addStudyPlanRcvAdapter.notifyDataSetChanged();
                    }
                } else {
                    // On a nonzero code the server message is shown and the rows already loaded
                    // stay.
                    ToastUtil.showShortToast(context, groupSendStudyPlanBean.getMsg());
                }
            }
        }.setContext(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back_left: //返回
                finish();
                break;


        }
    }

    private void initSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);// 顶部刷新的样式
        //设置触发刷新的下拉距离
        swipeRefreshLayout.setDistanceToTriggerSync(200);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setOnRefreshListener(this);
    }


    @Override
    public void onRefresh() {
        // The flag is cleared right after getData is called, not when the reply arrives.
        if (!isRefresh) {
            isRefresh = true;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    // Resetting to 1 makes the reply clear records, so refresh replaces the whole
                    // list rather than appending.
                    pageIndex = 1;
                    getData(pageIndex);
                    isRefresh = false;
                }
            }, 500);
        }
    }

    /**
     * Rows map one-to-one onto records. One extra trailing position becomes the footer when the
     * conditions in getItemViewType hold.
     */
    class AddStudyPlanRcvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // The footer sits at index records.size() and needs more than 20 rows plus a full
            // screen. Example: 25 rows gives a count of 26, and position 25 is the footer when
            // isAllScreen is true. With exactly 20 rows there is no extra slot.
            if (position == records.size() && records.size() > pageTotal && onLoadMoreListener.isAllScreen()) {
                return 1;   //当前搜索的内容大于pageTotal，返回的是脚布局
            }
            return 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {//1就是脚布局 用来加载菊花
                return new FootViewHolder(View.inflate(context, R.layout.swipe_refresh_foot_view, null));
            } else {
                return new ViewHolder(View.inflate(context, R.layout.add_study_plan_item, null));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 1) {
                FootViewHolder footViewHolder = (FootViewHolder) holder;
                // The footer reflects the latest page: fewer than 20 rows hides the spinner and
                // says no more data, a full page shows the spinner.
                if (recordsNew.size() < pageTotal) {
                    footViewHolder.progressBar.setVisibility(View.GONE);
                    footViewHolder.tvFoot.setText("没有更多数据了");
                } else {
                    footViewHolder.progressBar.setVisibility(View.VISIBLE);
                    footViewHolder.tvFoot.setText("正在加载更多数据");
                }
            } else {
                ViewHolder viewHolder = (ViewHolder) holder;
                // The click handler captures the bound position and reads records at that index
                // when tapped.
                viewHolder.tvName.setText(records.get(position).getGroupName());
                viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 打开聊天界面
                        Bundle bundle = new Bundle();
                        // The chat is opened by its registered name with a group chat type, the
                        // group account as chat id, and the group name.
                        bundle.putInt("chatType", V2TIMConversation.V2TIM_GROUP);
                        bundle.putString("chatId", records.get(position).getGroupAccount());
                        bundle.putString("groupName", records.get(position).getGroupName());
                        TUICore.startActivity("ChatActivity", bundle);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Adds one slot for the footer only when records exceeds pageTotal, matching the
            // condition in getItemViewType.
            return records.size() > pageTotal ? records.size() + 1 : records.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvName;

            public ViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_group_name);
            }
        }

        /**
         * Footer row: onBindViewHolder sets the spinner's visibility and the text according to the
         * latest page size.
         */
        class FootViewHolder extends RecyclerView.ViewHolder {
            private final RelativeLayout rlFooter;
            private ProgressBar progressBar;
            private TextView tvFoot;

            public FootViewHolder(View itemView) {
                super(itemView);
                rlFooter = itemView.findViewById(R.id.rl_footer);
                progressBar = itemView.findViewById(R.id.loading_progress);
                tvFoot = itemView.findViewById(R.id.tv_foot_view);
            }
        }
    }
}
