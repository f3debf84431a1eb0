/*
 * Shows the group-send history as a paged list of dated entries, each holding a nested,
 * non-scrolling list of sent messages that open a detail screen when tapped. initData asks for
 * page 1, and getGroupSendHistory fetches one page of up to 20 entries. Its reply appends the page
 * to listAll, which holds everything shown, and refills listNew with that page only.
 * Pull-to-refresh goes back to page 1, whose reply clears listAll. The scroll listener asks for
 * the next page only while listNew holds a full page, and both adapters read the activity's lists
 * and context directly.
 */
package com.galvovo.teacher.im.view.workBench.groupGroupSend;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.base.TeacherApplication;
import com.galvovo.teacher.im.bean.GroupSendHistoryBean;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.listener.OnLoadMoreListener;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SendHistoryActivity extends BaseActivity {

    private RecyclerView rcv;
    private SendHistoryAdapter sendHistoryAdapter;
    /**
     * Page to request next, counted from 1. Pull-to-refresh sets it back to 1 and each load-more
     * adds one. getGroupSendHistory takes it by value, so a reply checks the page it asked for,
     * not this field's current value.
     */
    private int pageIndex = 1;
    private final int pageTotal = 20;    //每加载一次数据长度
    private List<GroupSendHistoryBean.PageInfoDTO.ListDTO> listAll = new ArrayList<>();//展示的集合
    private List<GroupSendHistoryBean.PageInfoDTO.ListDTO> listNew = new ArrayList<>();//最新一次加载到的集合
    /**
     * Kept as a field because the outer adapter asks it isAllScreen() when deciding whether the
     * extra slot is a footer.
     */
    private OnLoadMoreListener onLoadMoreListener;
    private RelativeLayout rlNoData;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void initData() {
        // The first load is page 1, so it also shows the loading dialog.
        getGroupSendHistory(pageIndex);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_send_history);
        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        TextView tvTitleMiddle = findViewById(R.id.tv_title_middle);
        refreshLayout = findViewById(R.id.swipe_refresh);
        rlNoData = findViewById(R.id.rl_no_data);
        rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(context));
        sendHistoryAdapter = new SendHistoryAdapter();
        rcv.setAdapter(sendHistoryAdapter);

        ibBackLeft.setImageResource(R.mipmap.icon_back);
        ibBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitleMiddle.setText(R.string.mass_texting_send_history);
        initSwipeRefresh();
    }

    private void initSwipeRefresh() {
        // Starts with the pull spinner off; the first load shows the dialog instead.
        refreshLayout.setRefreshing(false);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set back to 1 before the request so later load-more continues from page 2. The
                // old rows stay on screen until page 1's reply clears listAll.
                pageIndex = 1;
                getGroupSendHistory(pageIndex);
            }
        });

        onLoadMoreListener = new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                // The full-page check runs 800 ms after the listener reports the end of the list,
                // not at once.
                TeacherApplication.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A short last page (for example 7 of 20) stops further requests. Once the
                        // server runs out, scrolling fires no more loads. listNew is emptied at
                        // once, so a scroll-end reported again before the reply asks for no page.
                        if (listNew.size() == pageTotal) {
                            listNew.clear();
                            pageIndex++;
                            getGroupSendHistory(pageIndex);
                        }
                    }
                }, 800);
            }
        };
        rcv.addOnScrollListener(onLoadMoreListener);
    }

    class SendHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_CONTENT = 0;
        private static final int TYPE_FOOTER = 1;

        @Override
        public int getItemViewType(int position) {
            // Only the slot getItemCount adds past the data can be a footer, and only with more
            // than one page of rows and a list that fills the screen. For example, with 40 rows
            // position 40 is the footer.
            if (position == listAll.size() && listAll.size() > pageTotal && onLoadMoreListener.isAllScreen()) {
                return TYPE_FOOTER;
            }
            return TYPE_CONTENT;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                return new FootViewHolder(View.inflate(context, R.layout.swipe_refresh_foot_view, null));
            }
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.send_history_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_FOOTER) {
                FootViewHolder viewHolderFooter = (FootViewHolder) holder;
                // A listNew under 20 means the last reply was short or empty, so the footer says
                // no more data. A full page shows the progress bar because another load may
                // follow.
                if (listNew.size() < pageTotal) {
                    viewHolderFooter.progressBar.setVisibility(View.GONE);
                    viewHolderFooter.tvFoot.setText("没有更多数据了");
                } else {
                    viewHolderFooter.progressBar.setVisibility(View.VISIBLE);
                    viewHolderFooter.tvFoot.setText("正在加载更多数据");
                }
            } else {
                ViewHolder holderContent = (ViewHolder) holder;
                holderContent.tvDate.setText(listAll.get(position).getDate());
                // A new non-scrolling manager on each bind lets the inner list lay out all its
                // rows and leaves vertical scrolling to the outer list.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
                    @Override
                    public boolean canScrollVertically() {
                        //禁止RecycleView滑动
                        return false;
                    }
                };
                holderContent.recyclerView.setLayoutManager(linearLayoutManager);
                // Each bind builds a new inner adapter over this entry's detail list.
                holderContent.recyclerView.setAdapter(new SendHistoryDataAdapter(listAll.get(position).getDetailBeanList()));

            }
        }

        @Override
        public int getItemCount() {
            // The footer slot is added only past one page. 20 rows give 20 items; 41 rows give 42.
            if (listAll.size() > pageTotal) {
                return listAll.size() + 1;
            }
            return listAll.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvDate;
            private final RecyclerView recyclerView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvDate = itemView.findViewById(R.id.tv_date);
                recyclerView = itemView.findViewById(R.id.rcv_data);

            }
        }

        class FootViewHolder extends RecyclerView.ViewHolder {
            private final RelativeLayout rlFooter;

            public FootViewHolder(@NonNull View itemView) {
                super(itemView);
                rlFooter = itemView.findViewById(R.id.rl_footer);
                progressBar = itemView.findViewById(R.id.loading_progress);
                tvFoot = itemView.findViewById(R.id.tv_foot_view);
            }

            private ProgressBar progressBar;
            private TextView tvFoot;
        }

    }

    class SendHistoryDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Detail rows of one outer entry. The list is read as given, and its size is the row
         * count.
         */
        private List<GroupSendHistoryBean.PageInfoDTO.ListDTO.DetailBeanListDTO> detailBeanList;

        public SendHistoryDataAdapter(List<GroupSendHistoryBean.PageInfoDTO.ListDTO.DetailBeanListDTO> detailBeanList) {
            this.detailBeanList = detailBeanList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.send_history_item_data, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tvContent.setText(detailBeanList.get(position).getContent());
            viewHolder.tvTime.setText(detailBeanList.get(position).getTime());
            // getNumber supplies the count of student groups the message went to.
            viewHolder.tvNumber.setText("已发送到" + detailBeanList.get(position).getNumber() + "个学生群");
            // The divider is hidden under the last row only. The else branch sets it visible again
            // because row holders are reused.
            if (position == detailBeanList.size() - 1) {
                viewHolder.viewLine.setVisibility(View.GONE);
            } else {
                viewHolder.viewLine.setVisibility(View.VISIBLE);
            }
            viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HistoryDetailActivity.class);
                    // The detail screen gets the message's id through the "groupSendId" extra.
                    intent.putExtra("groupSendId", detailBeanList.get(position).getGroupSendId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return detailBeanList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvContent;
            private final TextView tvTime;
            private final TextView tvNumber;
            private final View viewLine;
            private final LinearLayout llItem;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvContent = itemView.findViewById(R.id.tv_question_content);
                tvTime = itemView.findViewById(R.id.tv_time);
                tvNumber = itemView.findViewById(R.id.tv_number);
                viewLine = itemView.findViewById(R.id.view_line);
                llItem = itemView.findViewById(R.id.ll_history_item);
            }
        }
    }


    private void getGroupSendHistory(int pageIndex) {
        // Only page 1, from the first load or a refresh, shows the blocking dialog. The reply
        // dismisses it only for page 1 as well.
        if (pageIndex == 1) {
            LoadingDialogUtil.show(context, "正在加载...");
        }
        new NetGet() {

            @Override
            protected String url() {
                // The page number and the user's group type from UserInfo are appended to the
                // configured base address.
                return NetPortConfig.groupSendHistory + pageIndex + "&groupType=" + UserInfo.getInstance().getGroupType();
            }

            @Override
            protected void response(String json) {
                // Cleared on every reply so listNew holds only this page. After an error or an
                // empty page it stays empty, which stops further load-more.
                listNew.clear();
                // Ends the pull spinner when the reply comes from a refresh.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // Clearing on page 1 makes a refresh replace the rows instead of adding to them.
                // notifyDataSetChanged runs right away so the adapter never shows positions from
                // the old list.
                if (pageIndex == 1) {
                    listAll.clear();
                    sendHistoryAdapter.notifyDataSetChanged();
                    LoadingDialogUtil.dismiss(context);
                }
                GroupSendHistoryBean groupSendHistoryBean = JSON.parseObject(json, GroupSendHistoryBean.class);
                // Code 0 counts as success. Any other code shows the server's msg and leaves
                // listAll as it was.
                if (groupSendHistoryBean.getCode() == 0) {
                    // An empty page 1 hides the list and shows the no-data view. An empty later
                    // page (the days a multiple of 20) keeps the rows loaded.
                    if (groupSendHistoryBean.getPageInfo().getRecords().size() != 0) {
                        rlNoData.setVisibility(View.GONE);
                        rcv.setVisibility(View.VISIBLE);
                        // The same records go to both lists. listNew sets the next load-more and
                        // footer text, and listAll supplies the rows.
                        listNew.addAll(groupSendHistoryBean.getPageInfo().getRecords());
                        listAll.addAll(groupSendHistoryBean.getPageInfo().getRecords());
                        sendHistoryAdapter.notifyDataSetChanged();
                    } else if (pageIndex == 1) {
                        rcv.setVisibility(View.GONE);
                        rlNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With an error on page 1, listAll has just been cleared, so the list is left
                    // empty with no no-data view.
                    ToastUtil.showShortToast(context, groupSendHistoryBean.getMsg());
                }
            }
        }.setContext(context);


    }
}
