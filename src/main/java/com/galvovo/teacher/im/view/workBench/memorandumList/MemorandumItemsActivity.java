/*
 * Lists memorandum items fetched from the server page by page, filtered by the text in a search
 * box, with pull-to-refresh, load-more on scroll, and edit, delete and detail actions on each row.
 * Every load goes through getData: callers first set the shared pageIndex and keyWord fields,
 * url() reads them, and response() either replaces the list (page 1) or appends to it (later
 * pages). listDTOS holds every row on screen, while listDTOSNew holds only the latest page, and
 * its size decides both whether another page is requested and what the footer row says. Adding and
 * editing open MemorandumItemAddOrUpdateActivity, and onResume reloads page 1 when the user comes
 * back.
 */
package com.galvovo.teacher.im.view.workBench.memorandumList;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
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
import com.galvovo.teacher.im.bean.MemorandumBean;
import com.galvovo.teacher.im.bean.MemorandumListBean;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.listener.OnLoadMoreListener;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.HideKeyBoardUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.MemorandumPopupWindow;
import com.galvovo.teacher.im.utils.MsgHintDialog;
import com.galvovo.teacher.im.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MemorandumItemsActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView rcv;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EditText etSearch;
    /**
     * Shown in place of the list when page 1 comes back with no records.
     */
    private RelativeLayout rlNoData;

    /**
     * Stops overlapping pull-to-refresh gestures from scheduling more than one delayed reload
     * during the 500 ms wait.
     */
    private boolean isRefresh = false;

    /**
     * 1-based page number read by url() and response(). It is reset to 1 for a new search, refresh
     * or resume, and raised by one for each load-more.
     */
    private int pageIndex = 1;
    /**
     * Page size.
     */
    private final int pageTotal = 20;
    private MemorandumItemsRcvAdapter adapter;
    /**
     * Records of the most recent response only, cleared at the start of each response. A full page
     * (exactly pageTotal, 20) means more may follow. For example, a page of 7 records stops
     * further load-more and switches the footer to its no-more text.
     */
    private List<MemorandumBean> listDTOSNew = new ArrayList<>();
    /**
     * All rows shown by the adapter, gathered across pages. Page 1 replaces it, later pages
     * append, and a delete removes one row.
     */
    private List<MemorandumBean> listDTOS = new ArrayList<>();
    /**
     * Held as a field because the adapter asks it whether the list fills the screen before showing
     * the footer.
     */
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Last search text, reused by load-more, refresh and onResume so that those keep the current
     * filter.
     */
    private String keyWord = "";

    /**
     * Only wires views and listeners. The first request is made by onResume, which follows on
     * activity start.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_memorandum_items);
        findViewById(R.id.ib_more_right).setVisibility(View.GONE);
        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        TextView tvTitleMiddle = findViewById(R.id.tv_title_middle);
        TextView tvTitleRight = findViewById(R.id.tv_title_right);
        etSearch = findViewById(R.id.edit_search);
        RelativeLayout rlSearch = findViewById(R.id.rl_search);
        rlNoData = findViewById(R.id.rl_no_data);
        LinearLayout llSearch = findViewById(R.id.ll_search);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MemorandumItemsRcvAdapter();
        rcv.setAdapter(adapter);
        rlSearch.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        ibBackLeft.setImageResource(R.mipmap.icon_back);
        ibBackLeft.setOnClickListener(this);
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleMiddle.setText(R.string.remarks_items);
        tvTitleRight.setText(R.string.newly);
        initSwipeRefresh();
        // Gaining focus hides llSearch. Losing focus hides the soft keyboard.
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    llSearch.setVisibility(View.GONE);
                }else {
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });
        // Handles the keyboard's search key. An empty query also hides the keyboard and shows
        // llSearch again. Either way page 1 is fetched with a loading dialog. Returning false
        // leaves the editor's default action handling in place.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyWord = etSearch.getText().toString();
                    if (TextUtils.isEmpty(keyWord)){
                        //隐藏键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        llSearch.setVisibility(View.VISIBLE);
                    }
                    pageIndex = 1;
                    getData(keyWord,true);
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change searches again from page 1 with the current text, without a
                // loading dialog.
                keyWord = s.toString();
                pageIndex = 1;
                getData(keyWord,false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // When the scroll listener reports loading, waits one second on the application handler,
        // then asks for the next page only if the last page was full. Example: page 1 returns 20
        // rows, so pageIndex becomes 2. If page 2 returns 12, listDTOSNew holds 12 and further
        // scrolls request nothing.
        onLoadMoreListener = new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                TeacherApplication.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listDTOSNew.size() == pageTotal) {
                            // 加载更多功能的代码
                            pageIndex++;
                            getData(keyWord,false);
                        }
                    }
                }, 1000L);
            }
        };
        rcv.addOnScrollListener(onLoadMoreListener);
    }

    /**
     * Shows one row per entry in listDTOS, plus one footer slot after the last row once more than
     * pageTotal rows are loaded.
     */
    class MemorandumItemsRcvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Type 1 is the footer: the slot just past the last row, and only when over 20 rows
            // are loaded and the listener says the list fills the screen. Example: with 40 rows,
            // position 40 is the footer if isAllScreen() is true. With exactly 20 rows there is no
            // such slot.
            if (position == listDTOS.size() && listDTOS.size() > pageTotal && onLoadMoreListener.isAllScreen()) {
                return 1;
            }else return 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1){
                return new FootViewHolder(View.inflate(context, R.layout.swipe_refresh_foot_view, null));
            }

            return new ViewHolder(View.inflate(context, R.layout.memorandum_adapter_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 1) {
                FootViewHolder footHolder = (FootViewHolder) holder;

                // The footer text follows the last page's size. Fewer than 20 hides the spinner
                // and shows the no-more text. A full page shows the spinner and the loading text.
                if (listDTOSNew.size() < pageTotal) {
                    footHolder.progressBar.setVisibility(View.GONE);
                    footHolder.tvFoot.setText("没有更多数据了");
                } else {
                    footHolder.progressBar.setVisibility(View.VISIBLE);
                    footHolder.tvFoot.setText("正在加载更多数据");
                }
                return;
            }else{
                ViewHolder itemHolder = (ViewHolder) holder;
                // Types 1 to 4 each map to a bracketed role label, and any other type gets none.
                // The title is then prefixed with one bracketed letter when groupType is 1 and
                // another for any other value.
                String roleLabel = listDTOS.get(position).getType() == 1 ? "[仅自己]": listDTOS.get(position).getType() == 2 ? "[老师]" :listDTOS.get(position).getType() == 3? "[双角色/督学组]":listDTOS.get(position).getType()== 4?"[全部]":"";
                itemHolder.tvTitle.setText("["+(listDTOS.get(position).getGroupType()==1?"笔":"面")+"]"+roleLabel+listDTOS.get(position).getTitle());
                itemHolder.tvCreateTime.setText("创建时间："+listDTOS.get(position).getCreateTime());
                itemHolder.tvShowTime.setText("提醒时间："+listDTOS.get(position).getTime());
                itemHolder.tvContent.setText(listDTOS.get(position).getContent());
                // Edit and delete buttons appear only on items whose memberAccount equals the
                // logged-in user's Tencent account.
                if (listDTOS.get(position).getMemberAccount().equals(UserInfo.getInstance().getTencentAccount())){
                    itemHolder.llFunction.setVisibility(View.VISIBLE);
                }else {
                    itemHolder.llFunction.setVisibility(View.GONE);
                }

                // The listeners capture the position at bind time. The edit screen gets the item's
                // fields as extras, with type "update" telling it to edit rather than add.
                itemHolder.btnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!FastClickUtil.isFastClick()) {
                            return;
                        }
                        Intent intent = new Intent(context, MemorandumItemAddOrUpdateActivity.class);
                        intent.putExtra("type","update");//标志修改进入
                        intent.putExtra("title",listDTOS.get(position).getTitle());
                        intent.putExtra("roleType",listDTOS.get(position).getType());
                        intent.putExtra("time",listDTOS.get(position).getTime());
                        intent.putExtra("content",listDTOS.get(position).getContent());
                        intent.putExtra("id",listDTOS.get(position).getId());
                        startActivity(intent);
                    }
                });
                // Opens a confirm dialog first. The row is removed only after the server reports
                // success.
                itemHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!FastClickUtil.isFastClick()) {
                            return;
                        }
                        deleteMemorandumItem(listDTOS.get(position).getId(),position);
                    }
                });

                // Tapping the body shows the full item in a popup centred on the window.
                itemHolder.llContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MemorandumPopupWindow memorandumPopupWindow = new MemorandumPopupWindow(context,listDTOS.get(position),false);
                        memorandumPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    }
                });
            }
        }
        @Override
        public int getItemCount() {
            // Adds one slot for the footer only above 20 rows. For example, 25 rows give 26 and 20
            // rows give 20.
            return listDTOS.size() > pageTotal ? listDTOS.size()+1 : listDTOS.size();
        }

        /**
         * Holds the footer's spinner and text, whose state onBindViewHolder sets.
         */
        class FootViewHolder extends RecyclerView.ViewHolder {

            private final RelativeLayout rlFooter;
            private ProgressBar progressBar;

            private TextView tvFoot;

            public FootViewHolder(@NonNull View itemView) {
                super(itemView);
                rlFooter =  itemView.findViewById(R.id.rl_footer);
                progressBar =  itemView.findViewById(R.id.loading_progress);
                tvFoot =  itemView.findViewById(R.id.tv_foot_view);
            }
        }

        /**
         * Holds the views of one memorandum row and its edit and delete buttons.
         */
        class ViewHolder extends RecyclerView.ViewHolder{

            private final LinearLayout llContent;

            private TextView tvTitle;
            private TextView tvCreateTime;
            private TextView tvShowTime;
            private TextView tvContent;
            private Button btnUpdate;
            private Button btnDelete;
            private final LinearLayout llFunction;


            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                llContent =  itemView.findViewById(R.id.ll_content);

                llFunction =  itemView.findViewById(R.id.ll_function);
                tvTitle =  itemView.findViewById(R.id.tv_title);
                tvCreateTime =  itemView.findViewById(R.id.tv_create_time);
                tvShowTime =  itemView.findViewById(R.id.tv_show_time);
                tvContent =  itemView.findViewById(R.id.tv_content);
                btnUpdate =  itemView.findViewById(R.id.btn_update);
                btnDelete =  itemView.findViewById(R.id.btn_delete);
            }
        }
    }

    /**
     * Left empty because loading happens in onResume.
     */
    @Override
    protected void initData() {

    }

    /**
     * Requests one page for keyWord at the current pageIndex. isShow shows a loading dialog, but
     * only for page 1. Search-button, refresh and resume pass true, while typing and load-more
     * pass false. The anonymous NetGet supplies the URL and handles the reply.
     */
    private void getData(String keyWord, boolean isShow) {
        if (pageIndex == 1 && isShow) {
            LoadingDialogUtil.show(context,"正在加载...");
        }

        new NetGet() {

            @Override
            protected String url() {
                // The URL reads the pageIndex field, so callers set pageIndex before calling
                // getData. The keyword is encoded, so one with & or + reaches the server whole.
                return NetPortConfig.getMemorandumList + UserInfo.getInstance().getGroupType() + "&pageIndex="+pageIndex+"&keyword="+Uri.encode(keyWord);
            }

            @Override
            protected void response(String content) {
                // A null reply leaves the lists, the views and any loading dialog as they were.
                if (content == null) return;
                listDTOSNew.clear();
                // Page 1 replaces the list and later pages append. The loading dialog is dismissed
                // only here, matching getData, which shows it only for page 1. The adapter is told
                // of the clearing at once, so an error page shows no stale rows.
                if (pageIndex == 1) {
                    listDTOS.clear();
                    adapter.notifyDataSetChanged();
                    LoadingDialogUtil.dismiss(context);
                }
                MemorandumListBean bean = JSON.parseObject(content,MemorandumListBean.class);
                // Code 0 means success. Any other code only shows the server's message, and for
                // page 1 the list has already been emptied above.
                if (bean.getCode() == 0){//成功码
                    if (pageIndex == 1) {
                        // An empty first page swaps the list for the no-data view. A non-empty one
                        // swaps them back.
                        if (bean.getPageInfo().getRecords().size() != 0){
                            rlNoData.setVisibility(View.GONE);
                            rcv.setVisibility(View.VISIBLE);
                            listDTOS.addAll(bean.getPageInfo().getRecords());
                            listDTOSNew.addAll(bean.getPageInfo().getRecords());
                            adapter.notifyDataSetChanged();
                        }else {
                            rlNoData.setVisibility(View.VISIBLE);
                            rcv.setVisibility(View.GONE);
                        }
                    } else {
                        // An empty later page changes nothing on screen. listDTOSNew stays empty,
                        // so load-more stops asking.
                        if (bean.getPageInfo().getRecords().size() != 0){
                            listDTOS.addAll(bean.getPageInfo().getRecords());
                            listDTOSNew.addAll(bean.getPageInfo().getRecords());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }else {
                    ToastUtil.showShortToast(context,bean.getMsg());
                }
            }
        }.setContext(context);
    }

    @Override
    public void onClick(View v) {
        // Each action is throttled through FastClickUtil, which returns early on a click it
        // rejects.
        switch (v.getId()){
            case R.id.ib_back_left:
                if(!FastClickUtil.isFastClick()) {
                    return;
                }
                finish();
                break;
            case R.id.rl_search:
                if(!FastClickUtil.isFastClick()) {
                    return;
                }
                // Focusing the search box fires its focus listener, which hides llSearch.
                etSearch.requestFocus();
                break;
            case R.id.tv_title_right://新建
                if(!FastClickUtil.isFastClick()) {
                    return;
                }
                // Type "add" tells the edit screen to create a new item.
                Intent intent = new Intent(context, MemorandumItemAddOrUpdateActivity.class);
                intent.putExtra("type","add");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The spinner uses the primary colour on white, and a pull must travel 200 pixels to start a
     * refresh.
     */
    private void initSwipeRefresh() {

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setDistanceToTriggerSync(200);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setOnRefreshListener(this);

    }

    /**
     * After 500 ms, stops the spinner, then reloads page 1 with the current keyword and a loading
     * dialog before releasing the isRefresh guard.
     */
    @Override
    public void onRefresh() {
        if (!isRefresh) {
            isRefresh = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    pageIndex = 1;
                    getData(keyWord,true);
                    isRefresh = false;
                }
            }, 500);
        }
    }

    /**
     * Calls super first, as Activity requires of onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen, for example after adding or editing, fetches page 1 again
        // with the keyword in the search box, replacing the list.
        pageIndex = 1;
        getData(keyWord,true);
    }

    /**
     * On each touch down, hides the keyboard when HideKeyBoardUtil judges the touch to be outside
     * the focused view. The event is always passed on to normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();//获取当前焦点

            if (HideKeyBoardUtil.isShouldHideKeyboard(v, ev)) {//判断用户当前是否点击了edittext
                HideKeyBoardUtil.hideKeyboard(v.getWindowToken(),context);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Asks for confirmation, then sends the delete request for id. Success removes the row at
     * position from listDTOS, and the range update makes later rows bind again so their listeners
     * pick up the shifted positions. listDTOSNew is not touched, so the load-more decision still
     * rests on the last page's size.
     */
    private void deleteMemorandumItem(int id, int position) {
        MsgHintDialog dialog = new MsgHintDialog(context,"确定删除吗?",
                "确定","取消");
        dialog.setClicklistener(new MsgHintDialog.DiaologManagerClickListener() {
            @Override
            public void Confirm() {
                if(!FastClickUtil.isFastClick()) {
                    return;
                }
                new NetGet() {

                    @Override
                    protected String url() {
                        return NetPortConfig.memorandumDelete+id;
                    }

                    @Override
                    protected void response(String content) {

                        JSONObject object = JSON.parseObject(content);
                        // The status code is read from the raw reply and compared with 0, the same
                        // success code used by the list request.
                        int code = (int) object.get("code");
                        if (code == 0) {
                            listDTOS.remove(position);
                            adapter.notifyItemRemoved(position);
                            adapter.notifyItemRangeChanged(position, adapter.getItemCount());
                            ToastUtil.showShortToast(context, "已删除");
                        }else {
                            ToastUtil.showShortToast(context, (String) object.get("msg"));
                        }
                    }
                }.setContext(context);
                // Closes the dialog as soon as the request is created, without waiting for its
                // reply.
                dialog.dismiss();
            }

            @Override
            public void Cancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
