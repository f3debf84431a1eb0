/*
 * Shows the current user's voice packets as a list fetched 20 rows per request, with keyword
 * search, pull-to-refresh and loading of further pages on scroll. Every fetch goes through
 * getData. Its response either replaces the list (page 1) or appends to it (later pages), and
 * onResume, the search key, pull-to-refresh and the scroll listener all call it. The fastSend
 * intent extra picks one of two row layouts. One offers a single send button that pushes the
 * packet to the group named by the groupAccount extra and then closes the screen; the other offers
 * edit-title, edit-content and delete buttons. listData holds every loaded row while listTotal
 * holds only the last response's rows, and the adapter and load-more logic read both.
 */
package com.galvovo.teacher.im.view.voicePacket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.listener.OnLoadMoreListener;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.HideKeyBoardUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.MsgHintDialog;
import com.galvovo.teacher.im.utils.ToastUtil;
import com.galvovo.teacher.im.view.voicePacket.bean.VoicePacketListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音包管理页面
 */
public class VoicePacketActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Search text sent with every request. It starts empty and changes only when the search key is
     * pressed, so paging and refreshes reuse the last submitted keyword, not whatever is currently
     * typed in the box.
     */
    private String keyWord = "";
    private RecyclerView rcv;
    private RelativeLayout rlNoData;
    /**
     * Every row loaded so far across pages, in display order; the adapter indexes it directly by
     * position, and delete removes from it.
     */
    private List<VoicePacketListBean.VoicePackageListDTO.ListDTO> listData = new ArrayList<>();
    /**
     * Only the rows of the most recent response; it is compared with pageTotal to decide whether
     * another page may exist and which footer text to show.
     */
    private List<VoicePacketListBean.VoicePackageListDTO.ListDTO> listTotal = new ArrayList<>();
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Page the next getData call asks for, counted from 1; search, refresh and onResume reset it
     * to 1, and only the scroll listener advances it.
     */
    private int pageIndex = 1;
    /**
     * Page size sent to the server. It is also the full-page threshold for loading more and the
     * row count above which the adapter adds a footer position.
     */
    private final int pageTotal = 20;
    private EditText etSearch;
    private VoicePacketListAdapter voicePacketListAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Guards onRefresh so repeated pull gestures during the 500 ms delay queue at most one reload.
     */
    private boolean isRefresh = false;
    /**
     * Read once here from the intent, it fixes send-only rows or edit/delete rows for the life of
     * the screen.
     */
    private boolean fastSend;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_voice_packet);
        fastSend = getIntent().getBooleanExtra("fastSend", false);
        findViewById(R.id.ib_more_right).setVisibility(View.GONE);
        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        TextView tvTitleMiddle = findViewById(R.id.tv_title_middle);
        TextView tvTitleRight = findViewById(R.id.tv_title_right);
        RelativeLayout rlSearch = findViewById(R.id.rl_search);
        rlNoData = findViewById(R.id.rl_no_data);
        LinearLayout llSearch = findViewById(R.id.ll_search);
        rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(context));
        voicePacketListAdapter = new VoicePacketListAdapter();
        rcv.setAdapter(voicePacketListAdapter);
        etSearch = findViewById(R.id.edit_search);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        initSwipeRefresh();
        tvTitleMiddle.setText("语音包管理");
        tvTitleRight.setText("新增");
        tvTitleRight.setOnClickListener(this);
        ibBackLeft.setImageResource(R.mipmap.icon_back);
        ibBackLeft.setOnClickListener(this);
        rlSearch.setOnClickListener(this);
        // Gaining focus hides the llSearch layout so the edit text is used directly. llSearch
        // becomes visible again only when an empty search is submitted.
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    llSearch.setVisibility(View.GONE);
                } else {
                    //键盘隐藏
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });
        // On the IME search action the current text becomes keyWord and page 1 is fetched. An
        // empty submission also hides the keyboard and restores llSearch, and the request still
        // runs, so clearing the box and pressing search reloads the unfiltered list. Returning
        // false leaves the default editor action handling in place.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyWord = etSearch.getText().toString();
                    if (TextUtils.isEmpty(keyWord)) {
                        //键盘隐藏
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        llSearch.setVisibility(View.VISIBLE);
                    }
                    pageIndex = 1;
                    getData(pageIndex);
                }
                return false;
            }
        });
        // The next-page check runs one second after the scroll callback, on the application
        // handler, against whatever response has arrived by then.
        onLoadMoreListener = new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                //上一页满20条时加载下一页
                TeacherApplication.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // listTotal is cleared on every response and refilled with that page
                        // alone, so a size of pageTotal means the last page came back full and
                        // another may exist.
                        if (listTotal.size() == pageTotal) {
                            pageIndex++;
                            getData(pageIndex);
                        }
                    }
                }, 1000);
            }
        };
        rcv.addOnScrollListener(onLoadMoreListener);
    }

    /**
     * Adapter over listData. When more than pageTotal rows are loaded it reports one extra
     * position at the end for a footer row (view type 1); every other position is a data row (view
     * type 0).
     */
    class VoicePacketListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // The footer type needs three things: the position just past the last row, more than
            // one page of rows loaded, and the load-more listener reporting that the list fills
            // the screen.
            if (position == listData.size() && listData.size() > pageTotal && onLoadMoreListener.isAllScreen()) {
                return 1;
            } else {
                return 0;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new FootViewHolder(View.inflate(context, R.layout.swipe_refresh_foot_view, null));
            } else {
                return new ViewHolder(View.inflate(context, R.layout.voice_packet_and_summary_item, null));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Footer text follows the last response: fewer than pageTotal rows means the server
            // has run out, otherwise a further page is expected.
            if (getItemViewType(position) == 1) {
                FootViewHolder footHolder = (FootViewHolder) holder;
                if (listTotal.size() < pageTotal) {
                    footHolder.progressBar.setVisibility(View.GONE);
                    footHolder.tvFoot.setText("没有更多数据了");
                } else {
                    footHolder.progressBar.setVisibility(View.VISIBLE);
                    footHolder.tvFoot.setText("正在加载更多数据");
                }
            } else {
                ViewHolder viewHolder = (ViewHolder) holder;
                // Type 1 gets the first prefix and any other type value gets the second, placed
                // ahead of the title.
                viewHolder.tvTitle.setText(((listData.get(position).getType() == 1) ? "[笔]" : "[面]") + listData.get(position).getTitle());
                if (fastSend) {
                    viewHolder.btnSend.setVisibility(View.VISIBLE);
                    viewHolder.btnCompileTitle.setVisibility(View.GONE);
                    viewHolder.btnCompileContent.setVisibility(View.GONE);
                    viewHolder.btnDelete.setVisibility(View.GONE);

                } else {
                    viewHolder.btnSend.setVisibility(View.GONE);
                    viewHolder.btnCompileTitle.setVisibility(View.VISIBLE);
                    viewHolder.btnCompileContent.setVisibility(View.VISIBLE);
                    viewHolder.btnDelete.setVisibility(View.VISIBLE);
                }
                // Each listener captures the bound position and reads listData at click time. This
                // is why delete rebinds the rows after the removed one, so their captured
                // positions move down with the list.
                viewHolder.btnCompileTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action runs only when FastClickUtil.isFastClick returns true, the
                        // same gate the title-bar add button uses.
                        if (FastClickUtil.isFastClick()) {
                            // Editing a title reuses the add screen, passing the packet id and
                            // current title; the add button opens the same screen with no extras.
                            Intent intent = new Intent(context, AddUpdateVoicePacketTitleActivity.class);
                            intent.putExtra("voicePacketId", listData.get(position).getVoicePackageId());
                            intent.putExtra("title", listData.get(position).getTitle());
                            startActivity(intent);
                        }
                    }
                });
                viewHolder.btnCompileContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastClick()) {
                            Intent intent = new Intent(context, EditVoicePacketContentActivity.class);
                            intent.putExtra("voicePacketId", listData.get(position).getVoicePackageId());
                            startActivity(intent);
                        }
                    }
                });
                viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastClick()) {
                            //删除语音包
                            deleteVoicePacket(position, listData.get(position).getVoicePackageId());
                        }
                    }
                });
                viewHolder.btnSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickUtil.isFastClick()) {
                            //语音包内容推送
                            sendGroupVoicePacket(listData.get(position).getVoicePackageId());
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Worked example: with 25 rows loaded the count is 26 and position 25 is the footer
            // slot; with exactly 20 rows the count stays 20 and no footer position exists.
            return listData.size() > pageTotal ? (listData.size() + 1) : listData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private final TextView tvTitle;
            private final Button btnCompileTitle, btnCompileContent, btnDelete, btnSend;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tv_title);
                btnCompileTitle = itemView.findViewById(R.id.btn_compile_title);
                btnCompileContent = itemView.findViewById(R.id.btn_compile_content);
                btnDelete = itemView.findViewById(R.id.btn_delete);
                btnSend = itemView.findViewById(R.id.btn_send);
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

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on first display and again when returning from the add and edit screens
        // started here, so their changes are fetched from page 1.
        pageIndex = 1;
        getData(pageIndex);
    }

    /**
     * Configures the pull-down spinner and routes the gesture to this activity's onRefresh.
     */
    private void initSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setDistanceToTriggerSync(200);// 设置手指在屏幕上下拉多少距离开始刷新
        // 设置下拉圆圈的背景
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped before the reload starts, so for this page-1 fetch the loading
        // dialog shown by getData is the progress indication.
        if (!isRefresh) {
            isRefresh = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 检测到下拉刷新后，设置刷新状态为false
                    swipeRefreshLayout.setRefreshing(false);
                    // 更新页面数据
                    pageIndex = 1;
                    getData(pageIndex);
                    isRefresh = false;
                }
            }, 500);
        }
    }

    @Override
    public void onClick(View v) {
        // Only three ids are handled. Add opens the title screen with no extras, back finishes the
        // activity, and tapping the search bar moves focus to the edit text, which triggers the
        // focus listener above.
        switch (v.getId()) {
            case R.id.tv_title_right://新增
                if (!FastClickUtil.isFastClick()) {
                    return;
                }
                startActivity(new Intent(context, AddUpdateVoicePacketTitleActivity.class));
                break;
            case R.id.ib_back_left:
                finish();
                break;
            case R.id.rl_search:
                etSearch.requestFocus();
                break;
        }
    }

    /**
     * 获取语音包列表
     */
    private void getData(int pageIndex) {
        // The parameter shadows the field, so the request and its response use the page requested
        // here even if the field changes before the reply arrives. Only page 1 shows the blocking
        // dialog, and the response dismisses it before parsing.
        if (pageIndex == 1) {
            LoadingDialogUtil.show(context, "正在加载...");
        }
        new NetGet() {
            @Override
            protected String url() {
                // The keyword is percent-encoded with Uri.encode so spaces and non-ASCII text
                // survive in the query; an empty keyword sends an empty keyword parameter.
                return NetPortConfig.getVoicePackageList + UserInfo.getInstance().getGroupType() + "&pageIndex=" + pageIndex + "&pageSize=" + pageTotal + "&keyword=" + Uri.encode(keyWord);
            }

            @Override
            protected void response(String content) {
                // listTotal is emptied on every response, including error replies and empty pages.
                // A failed or empty reply therefore counts as a short page: later scrolls stop
                // requesting more and the footer says there is no more data.
                listTotal.clear();
                // Page 1 replaces the list, so the accumulated rows are dropped before the new
                // ones are added.
                if (pageIndex == 1) {
                    listData.clear();
                    LoadingDialogUtil.dismiss(context);
                }
                VoicePacketListBean bean = JSON.parseObject(content, VoicePacketListBean.class);
                if (bean.getCode() == 0) {
                    if (pageIndex == 1) {
                        // An empty first page swaps the list for the no-data view instead of
                        // showing an empty list.
                        if (bean.getPageInfo().getRecords().size() != 0) {
                            rcv.setVisibility(View.VISIBLE);
                            rlNoData.setVisibility(View.GONE);
                            listTotal.addAll(bean.getPageInfo().getRecords());
                            listData.addAll(bean.getPageInfo().getRecords());
                            voicePacketListAdapter.notifyDataSetChanged();
                        } else {
                            rlNoData.setVisibility(View.VISIBLE);
                            rcv.setVisibility(View.GONE);
                        }
                    } else if (bean.getPageInfo().getRecords().size() != 0) {
                        listTotal.addAll(bean.getPageInfo().getRecords());
                        listData.addAll(bean.getPageInfo().getRecords());
                        voicePacketListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A non-zero code leaves listData as it was (apart from the page-1 clear
                    // above) and shows the server's message.
                    ToastUtil.showShortToast(context, bean.getMsg());
                }
            }
        }.setContext(context);
    }

    /**
     * 推送到群内容
     *
     * @param voicePackageId voicePackageId
     */
    private void sendGroupVoicePacket(int voicePackageId) {
        // The dialog stays up until the server replies, and the response dismisses it whether the
        // send succeeded or not.
        LoadingDialogUtil.show(context, "正在发送...");
        new NetGet() {
            @Override
            protected String url() {
                // groupAccount comes from the intent that opened this screen in send mode, and the
                // member account comes from the logged-in user's info.
                return NetPortConfig.sendVoicePacket + voicePackageId + "&groupAccount=" + getIntent().getStringExtra("groupAccount") + "&memberAccount=" + UserInfo.getInstance().getTencentAccount();
            }

            @Override
            protected void response(String content) {
                LoadingDialogUtil.dismiss(context);
                JSONObject object = JSON.parseObject(content);
                // On code 0 the activity finishes, returning to the screen that opened it; on any
                // other code it stays open and shows the server message.
                if ((int) object.get("code") == 0) {
                    ToastUtil.showShortToast(context, "任务已部署");
                    finish();
                } else {
                    ToastUtil.showShortToast(context, (String) object.get("msg"));
                }
            }
        }.setContext(context);
    }

    /**
     * 删除语音包
     */
    private void deleteVoicePacket(int position, int voicePackageId) {
        // Nothing is sent until the user confirms in this dialog; cancel only closes it.
        MsgHintDialog dialog = new MsgHintDialog(context, "确定删除吗?", "确定", "取消");
        dialog.setClicklistener(new MsgHintDialog.DiaologManagerClickListener() {
            @Override
            public void Confirm() {
                // The request is started and the dialog closed right away without waiting for the
                // reply; the row is removed only if the server answers with code 0.
                new NetGet() {
                    @Override
                    protected String url() {
                        return NetPortConfig.deleteVoicePacket + voicePackageId;
                    }

                    @Override
                    protected void response(String content) {
                        JSONObject object = JSON.parseObject(content);
                        if ((int) object.get("code") == 0) {
                            // Removal uses the position captured at bind time. The range-changed
                            // notice that follows rebinds the rows after it so their listeners
                            // pick up their new positions. listTotal is not changed, so paging
                            // decisions still reflect the last response.
                            listData.remove(position);
                            voicePacketListAdapter.notifyItemRemoved(position);
                            voicePacketListAdapter.notifyItemRangeChanged(position, voicePacketListAdapter.getItemCount());
                            ToastUtil.showShortToast(context, "已删除");
                        } else {
                            ToastUtil.showShortToast(context, (String) object.get("msg"));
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

    @Override
    protected void initData() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, the focused view and the event are handed to HideKeyBoardUtil, which
        // decides whether to hide the keyboard. The event then goes on to normal dispatch in every
        // case.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (HideKeyBoardUtil.isShouldHideKeyboard(v, ev)) {
                HideKeyBoardUtil.hideKeyboard(v.getWindowToken(), context);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
