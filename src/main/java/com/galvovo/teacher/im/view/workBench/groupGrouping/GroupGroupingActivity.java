/*
 * Shows a searchable, paged list of group sorts, with pull-to-refresh, load-more on scroll, and
 * per-row edit, member and delete actions. listDTOS holds every row loaded so far and is what the
 * adapter draws. listDTOSNew holds only the rows of the latest response and decides whether
 * another page is fetched and what the footer says. Resume, search action, text change and
 * pull-to-refresh all reset pageIndex to 1 and call getData, whose response empties listDTOS
 * before adding the new page. Load-more raises pageIndex and appends. Delete removes one row
 * locally once the server returns code 0.
 */
package com.galvovo.teacher.im.view.workBench.groupGrouping;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.galvovo.teacher.im.bean.GroupGroupingBean;
import com.galvovo.teacher.im.listener.OnLoadMoreListener;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.HideKeyBoardUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.MsgHintDialog;
import com.galvovo.teacher.im.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupGroupingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlNoData;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rcv;
    private GroupGroupingAdapter groupGroupingAdapter;
    /**
     * 1-based number of the next page to ask for. Reset to 1 by every reload and raised only by
     * load-more. getData takes its page as a parameter, so this field only tracks the counter.
     */
    private int pageIndex = 1;
    /**
     * Page size the code expects from the server. A response of exactly this many rows allows
     * load-more. The adapter adds a footer only once more than this many rows are loaded.
     */
    private final int pageTotal = 10;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Current search text, updated on each text change and on the search action, and appended to
     * the list URL by getData.
     */
    private String keyWord = "";
    private EditText etSearch;
    /**
     * All rows shown so far, across pages. Positions in the adapter index straight into it.
     */
    private List<GroupGroupingBean.PageInfoDTO.ListDTO> listDTOS = new ArrayList<>();
    /**
     * Rows from the most recent response only. It is cleared at the start of every response and by
     * load-more before it asks for the next page.
     */
    private List<GroupGroupingBean.PageInfoDTO.ListDTO> listDTOSNew = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 with the loading dialog on every return to the screen, so groups added,
        // edited or deleted in the opened activities show up. initData is empty, so this is also
        // the first load. Load-more goes on from page 2 after it.
        pageIndex = 1;
        getData(1, true);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_group_grouping);
        // The shared title bar's right-side more button is not used on this screen.
        findViewById(R.id.ib_more_right).setVisibility(View.GONE);
        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        TextView tvTitleMiddle = findViewById(R.id.tv_title_middle);
        TextView tvTitleRight = findViewById(R.id.tv_title_right);
        rlNoData = findViewById(R.id.rl_no_data);
        refreshLayout = findViewById(R.id.swipe_refresh);
        rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(context));
        groupGroupingAdapter = new GroupGroupingAdapter();
        rcv.setAdapter(groupGroupingAdapter);

        RelativeLayout rlSearch = findViewById(R.id.rl_search);
        LinearLayout llSearch = findViewById(R.id.ll_search);
        etSearch = findViewById(R.id.edit_search);

        ibBackLeft.setImageResource(R.mipmap.icon_back);
        ibBackLeft.setOnClickListener(this);
        rlSearch.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        tvTitleMiddle.setText(R.string.group_grouping_admin);
        tvTitleRight.setText("新增");
        // While the search box has focus, llSearch is hidden. When focus leaves, the soft keyboard
        // is hidden for the whole window.
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {//获取焦点
                    llSearch.setVisibility(View.GONE);
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                }
            }
        });
        // On the keyboard's search key, the text is read again. An empty query hides the keyboard
        // and brings llSearch back, and every query reloads page 1 with the dialog. Returning
        // false leaves the key event to the default handling as well.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyWord = etSearch.getText().toString();
                    if (TextUtils.isEmpty(keyWord)) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        llSearch.setVisibility(View.VISIBLE);
                    }
                    pageIndex = 1;
                    getData(1, true);
                }
                return false;
            }
        });
        // Every keystroke starts a fresh page-1 request. Because the page is 1, getData shows the
        // loading dialog even though isShow is false.
        etSearch.addTextChangedListener(new TextWatcher() {//监听内容改变
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                keyWord = s.toString();
                pageIndex = 1;
                getData(1, false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        initSwipeRefresh();
    }

    private void initSwipeRefresh() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // getData turns the swipe spinner off at once, so the loading dialog replaces it for a
        // pull-to-refresh.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getData(pageIndex, false);
            }
        });
        // Attached below as a scroll listener on the list. The adapter also asks it isAllScreen
        // before it adds the footer.
        onLoadMoreListener = new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                TeacherApplication.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Asks for the next page only when the last response was a full page of
                        // 10. A shorter page means there is nothing more to fetch. The 800 ms
                        // delay leaves the footer visible before the request starts.
                        // listDTOSNew is emptied at once, so a scroll-end reported again before
                        // the reply asks for no page.
                        if (listDTOSNew.size() == pageTotal) {
                            listDTOSNew.clear();
                            pageIndex++;
                            getData(pageIndex, false);
                        }
                    }
                }, 800);
            }
        };
        rcv.addOnScrollListener(onLoadMoreListener);
    }

    /**
     * Shows the loading dialog and, in the response, clears listDTOS when the page is 1 or isShow
     * is true. Otherwise the new rows are appended. Example: 10 rows loaded and page 2 returns 10
     * more, so listDTOS holds 20 and listDTOSNew holds 10, which allows page 3. If page 3 returns
     * 4, listDTOSNew holds 4 and no page 4 is asked for.
     */
    private void getData(int pageIndex, boolean isShow) {
        // The swipe spinner is stopped here because the dialog, or the new rows, take over its
        // job.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (pageIndex == 1 || isShow)
            LoadingDialogUtil.show(context, "正在加载...");
        new NetGet() {
            @Override
            protected String url() {
                // keyWord is appended, encoded, directly after getGroupSortList, so that constant
                // must end where the search term belongs. The page number follows as its own
                // parameter. The pageIndex argument shadows the field here.
                return NetPortConfig.getGroupSortList + Uri.encode(keyWord) + "&pageIndex=" + pageIndex;
            }

            @Override
            protected void response(String content) {
                // Emptied on each response so its size reflects this page alone, whatever the
                // outcome below.
                listDTOSNew.clear();
                if (pageIndex == 1 || isShow) {
                    // The old rows are dropped and the view is told before parsing. As a result,
                    // on a page-1 reload, even a non-zero code leaves the list empty rather than
                    // stale.
                    listDTOS.clear();
                    groupGroupingAdapter.notifyDataSetChanged();
                    LoadingDialogUtil.dismiss(context);
                }
                GroupGroupingBean groupGroupingBean = JSON.parseObject(content, GroupGroupingBean.class);
                // Code 0 means success. Any other code shows the server's msg and changes no rows.
                if (groupGroupingBean.getCode() == 0) {
                    if (groupGroupingBean.getPageInfo().getList().size() != 0) {
                        rlNoData.setVisibility(View.GONE);
                        rcv.setVisibility(View.VISIBLE);
                        listDTOS.addAll(groupGroupingBean.getPageInfo().getList());
                        listDTOSNew.addAll(groupGroupingBean.getPageInfo().getList());
                        groupGroupingAdapter.notifyDataSetChanged();
                    } else if (pageIndex == 1 || isShow) {
                        // An empty later page (the items a multiple of 10) keeps the rows loaded.
                        rcv.setVisibility(View.GONE);
                        rlNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.showShortToast(context, groupGroupingBean.getMsg());
                }
            }
        }.setContext(context);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back_left:
                finish();
                break;
            case R.id.rl_search:
                // Focusing the box fires the focus listener, which hides llSearch.
                etSearch.requestFocus();
                break;
            case R.id.tv_title_right:
                Intent intent = new Intent(context, CompileGroupGroupingActivity.class);
                // The type extra tells CompileGroupGroupingActivity to create a group sort. The
                // row edit button sends the type compile together with a groupSortId.
                intent.putExtra("type", "add");
                startActivity(intent);
                break;
        }
    }

    /**
     * Renders listDTOS as content rows. One footer slot is appended once more than pageTotal rows
     * are loaded.
     */
    class GroupGroupingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_CONTENT = 0;
        private static final int TYPE_FOOTER = 1;//最后一行的类型

        @Override
        public int getItemViewType(int position) {
            // Only the extra slot at index listDTOS.size() can be the footer. It is a footer only
            // when more than 10 rows are loaded and the load-more listener reports isAllScreen
            // true.
            if (position == listDTOS.size() && listDTOS.size() > pageTotal && onLoadMoreListener.isAllScreen()) {
                return TYPE_FOOTER;
            }
            return TYPE_CONTENT;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                return new FootViewHolder(View.inflate(context, R.layout.swipe_refresh_foot_view, null));
            } else {
                return new ViewHolder(View.inflate(context, R.layout.group_grouping_item, null));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // The footer says there is no more data when the last page came back short of 10.
            // Otherwise it shows the progress bar and the loading text.
            if (getItemViewType(position) == TYPE_FOOTER) {
                FootViewHolder footViewHolder = (FootViewHolder) holder;
                if (listDTOSNew.size() < pageTotal) {
                    footViewHolder.progressBar.setVisibility(View.GONE);
                    footViewHolder.tvFoot.setText("没有更多数据了");
                } else {
                    footViewHolder.progressBar.setVisibility(View.VISIBLE);
                    footViewHolder.tvFoot.setText("正在加载更多数据");
                }
            } else {
                ViewHolder viewHolder = (ViewHolder) holder;
                viewHolder.tvName.setText(listDTOS.get(position).getTitle());
                viewHolder.tvDescribe.setText(listDTOS.get(position).getDescribe());
                // With a footer slot present, getItemCount() - 1 is the footer, so the divider is
                // hidden only on the last content row when there is no footer.
                if (position == getItemCount() - 1) {
                    viewHolder.viewLine.setVisibility(View.GONE);
                } else {
                    viewHolder.viewLine.setVisibility(View.VISIBLE);
                }
                // Each listener captures the position it was bound at. After a delete,
                // notifyItemRangeChanged rebinds the later rows so their captured positions match
                // listDTOS again.
                viewHolder.btnCompile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, CompileGroupGroupingActivity.class);
                        intent.putExtra("type", "compile");
                        intent.putExtra("groupSortId", listDTOS.get(position).getGroupSortId());
                        startActivity(intent);
                    }
                });
                viewHolder.btnCrew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, GroupSortCrewActivity.class);
                        intent.putExtra("groupSortId", listDTOS.get(position).getGroupSortId());
                        startActivity(intent);
                    }
                });
                viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MsgHintDialog msgHintDialog = new MsgHintDialog(context, "确定删除群分组吗？", "确定", "取消");
                        msgHintDialog.setClicklistener(new MsgHintDialog.DiaologManagerClickListener() {
                            @Override
                            public void Confirm() {
                                // Passes the bound position so the row can be removed locally, and
                                // its id for the request.
                                deleteGroupGrouping(position, listDTOS.get(position).getGroupSortId());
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
            // Example: 20 rows give 21 slots, the last being the footer, while 10 rows give 10
            // slots and no footer.
            return listDTOS.size() > pageTotal ? listDTOS.size() + 1 : listDTOS.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView ivHead;
            private final TextView tvName;
            private final TextView tvDescribe;
            private final Button btnCompile;
            private final Button btnCrew;
            private final Button btnDelete;
            private final View viewLine;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                ivHead = itemView.findViewById(R.id.iv_head);
                tvName = itemView.findViewById(R.id.tv_name);
                tvDescribe = itemView.findViewById(R.id.tv_describe);
                btnCompile = itemView.findViewById(R.id.btn_compile);
                btnCrew = itemView.findViewById(R.id.btn_crew);
                btnDelete = itemView.findViewById(R.id.btn_delete);
                viewLine = itemView.findViewById(R.id.view_line);
            }
        }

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
    }

    /**
     * Sends the group sort id in the URL. On code 0 only the local row at pos is removed, with no
     * reload, and any other code shows the server's msg.
     */
    private void deleteGroupGrouping(int pos, int groupSortId) {
        LoadingDialogUtil.show(context, "正在删除...");
        new NetGet() {
            @Override
            protected String url() {
                return NetPortConfig.deleteGroupSort + groupSortId;
            }

            @Override
            protected void response(String content) {
                LoadingDialogUtil.dismiss(context);
                JSONObject object = JSON.parseObject(content);
                // The code field is read as an Integer and compared with 0, the same success value
                // the list request uses.
                if ((Integer) object.get("code") == 0) {
                    listDTOS.remove(pos);
                    // notifyItemRemoved animates the removal of the row. The range change that
                    // follows rebinds every row from pos on, so their captured positions and
                    // divider lines are refreshed. Example: deleting position 2 of 5 turns old
                    // rows 3 and 4 into 2 and 3, and the rebinding gives their buttons those new
                    // indexes.
                    groupGroupingAdapter.notifyItemRemoved(pos);
                    groupGroupingAdapter.notifyItemRangeChanged(pos, groupGroupingAdapter.getItemCount());
                    ToastUtil.showShortToast(context, "已删除");
                } else {
                    ToastUtil.showShortToast(context, (String) object.get("msg"));
                }
            }
        }.setContext(context);
    }


    /**
     * On each touch-down, the view that has focus and the event are passed to HideKeyBoardUtil,
     * which decides whether to hide the keyboard. The event always continues to super, so the
     * touch itself is still handled normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //点击非文本输入框区域取消键盘焦点
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (HideKeyBoardUtil.isShouldHideKeyboard(v, ev)) {
                HideKeyBoardUtil.hideKeyboard(v.getWindowToken(), context);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

}
