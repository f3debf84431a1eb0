/*
 * Shows a paged, searchable list of shared files for the current user's group and lets the user
 * view, delete or pick them. getData fetches one page using pageIndex and keyWord. Search,
 * pull-to-refresh and onResume reset to page 1, and the scroll listener asks for the next page.
 * Every response lands in listDTOSNew, which holds the latest page only, and in listDTOS, which
 * holds every row shown; the adapter reads both lists. When the "type" intent extra is true, a
 * row's send button downloads the file and returns its local path to the caller as result 103;
 * otherwise rows get a delete button and the title bar's right button opens AddSharedFileActivity.
 */
package com.galvovo.teacher.im.view.workBench.sharedFiles;

import android.annotation.SuppressLint;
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
import com.tencent.qcloud.tuicore.util.FileUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.base.TeacherApplication;
import com.galvovo.teacher.im.bean.SharedFileBean;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.listener.OnLoadMoreListener;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.FileUtils;
import com.galvovo.teacher.im.utils.HideKeyBoardUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.LogUtils;
import com.galvovo.teacher.im.utils.MsgHintDialog;
import com.galvovo.teacher.im.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SharedFilesActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set while a delayed refresh is pending, so repeated pull gestures inside the 500 ms window
     * start no second reload.
     */
    private boolean isRefresh = false;
    /**
     * Read once in initView from the "type" extra, default false; it picks send versus delete per
     * row and hides the add button.
     */
    private boolean pickMode;
    private RecyclerView rcv;
    private SharedFileAdapter sharedFileAdapter;
    /**
     * 1-based page number put in the request URL; reset to 1 by search, refresh and onResume, and
     * raised by one on each load-more.
     */
    private int pageIndex = 1;
    /**
     * Treated as the page size: a page of exactly 20 rows counts as full and allows another load,
     * and the footer row only appears once more than 20 rows are shown.
     */
    private final int pageTotal = 20;
    private OnLoadMoreListener onLoadMoreListener;
    private RelativeLayout rlNoData;
    /**
     * Search text sent with every page request; it starts empty, so the first load has no keyword
     * filter.
     */
    private String keyWord = "";
    private EditText etSearch;

    /**
     * Only the rows of the most recent response; getData clears it first, so its size tells
     * whether the last page was full.
     */
    private List<SharedFileBean.PageInfoDTO.ListDTO> listDTOSNew = new ArrayList<>();
    /**
     * All rows loaded so far across pages, in server order; adapter positions index straight into
     * this list.
     */
    private List<SharedFileBean.PageInfoDTO.ListDTO> listDTOS = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_shared_files);
        // A missing extra gives false, so the screen opens in manage mode with delete buttons.
        pickMode = getIntent().getBooleanExtra("type", false);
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
        sharedFileAdapter = new SharedFileAdapter();
        rcv.setAdapter(sharedFileAdapter);

        rlSearch.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);

        ibBackLeft.setImageResource(R.mipmap.icon_back);
        ibBackLeft.setOnClickListener(this);
        tvTitleRight.setVisibility(pickMode ? View.GONE : View.VISIBLE);
        tvTitleMiddle.setText(R.string.tv_shared_file);
        tvTitleRight.setText(R.string.newly);

        initSwipeRefresh();


        // Focus hides the search placeholder layout so the edit box shows; losing focus closes the
        // soft keyboard.
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    llSearch.setVisibility(View.GONE);
                } else {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });
        // On the keyboard's search action the current text becomes keyWord and the list reloads
        // from page 1; empty text also brings back the placeholder, so clearing the box and
        // searching lists everything again. Returning false leaves the event to default handling.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyWord = etSearch.getText().toString();
                    if (TextUtils.isEmpty(keyWord)) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        llSearch.setVisibility(View.VISIBLE);
                    }
                    pageIndex = 1;
                    getData();
                }
                return false;
            }
        });


        // After a one-second delay, the next page loads only if the last response was full; for
        // example, 20 rows on page 1 lead to page 2, while 13 rows stop paging.
        onLoadMoreListener = new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                TeacherApplication.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 上一页满页时才加载下一页
                        if (listDTOSNew.size() == pageTotal) {
                            pageIndex++;
                            getData();
                        }
                    }
                }, 1000);
            }
        };
        rcv.addOnScrollListener(onLoadMoreListener);
    }

    /**
     * Configures the pull-to-refresh spinner color, trigger distance and background, and routes
     * the gesture to onRefresh.
     */
    private void initSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        //设置触发下拉刷新的距离
        swipeRefreshLayout.setDistanceToTriggerSync(200);
        //设置小圆圈的背景
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        //刷新监听
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the three views that register this activity as their click
        // listener.
        switch (v.getId()) {
            case R.id.ib_back_left:
                finish();
                break;
            case R.id.rl_search:
                // Focusing the edit box fires the focus listener above, which hides the
                // placeholder.
                etSearch.requestFocus();
                break;
            case R.id.tv_title_right:
                startActivity(new Intent(context, AddSharedFileActivity.class));
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and again on every return to this screen, for example after
        // AddSharedFileActivity. It reloads from page 1 with the current keyWord.
        pageIndex = 1;
        getData();
    }

    /**
     * Waits 500 ms, stops the spinner, then reloads page 1 with the current keyWord and clears the
     * guard flag.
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
                    getData();
                    isRefresh = false;
                }
            }, 500);
        }
    }

    /**
     * Binds listDTOS rows and an optional trailing footer; it reads the activity's lists directly,
     * so callers must notify it after changing them.
     */
    class SharedFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // Footer type 1 sits one past the last row and needs more than 20 rows and a
            // full-screen list; for example, with 21 rows, position 21 is the footer.
            if (position == listDTOS.size() && listDTOS.size() > pageTotal && onLoadMoreListener.isAllScreen()) {
                return 1;
            } else {
                return 0;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 1 gets the footer layout; every other position gets a file row.
            if (viewType == 1) {
                return new FootViewHolder(View.inflate(context, R.layout.swipe_refresh_foot_view, null));
            } else {
                return new ViewHolder(View.inflate(context, R.layout.shared_file_item, null));
            }

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            if (getItemViewType(position) == 1) {
                FootViewHolder footHolder = (FootViewHolder) holder;
                // The footer's text comes from the size of the last page: fewer than 20 rows shows
                // the end-of-data text without a spinner, and a full page shows the spinner with
                // the loading text.
                if (listDTOSNew.size() < pageTotal) {
                    footHolder.progressBar.setVisibility(View.GONE);
                    footHolder.tvFoot.setText("没有更多数据了");
                } else {
                    footHolder.progressBar.setVisibility(View.VISIBLE);
                    footHolder.tvFoot.setText("正在加载更多数据");
                }
            } else {

                ViewHolder itemHolder = (ViewHolder) holder;
                // The name gets one tag when getType() is 1 and the other tag for any other value.
                itemHolder.tvName.setText((listDTOS.get(position).getType() == 1 ? "[笔]" : "[面]") + listDTOS.get(position).getName());
                if (pickMode) {
                    itemHolder.btnSend.setVisibility(View.VISIBLE);
                    itemHolder.btnDelete.setVisibility(View.GONE);
                } else {
                    itemHolder.btnSend.setVisibility(View.GONE);
                    itemHolder.btnDelete.setVisibility(View.VISIBLE);
                }

                // Each listener keeps the position it was bound with, so later list changes must
                // rebind rows. Each handler goes on only when FastClickUtil.isFastClick() returns
                // true.
                itemHolder.btnSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!FastClickUtil.isFastClick()) return;
                        downLoadFile(listDTOS.get(position).getName(), listDTOS.get(position).getFileUrl());
                    }
                });
                itemHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!FastClickUtil.isFastClick()) return;
                        deleteSharedFile(listDTOS.get(position).getShareFileId(), position);
                    }
                });
                itemHolder.btnCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!FastClickUtil.isFastClick()) return;
                        LoadingDialogUtil.show(context, "正在打开...");
                        // The cache path is TeacherApplication.filePath plus the last segment of
                        // the item name, so the same name always maps to the same local file.
                        String fileName = fileNameOf(listDTOS.get(position).getName());
                        File defaultFile = new File(TeacherApplication.filePath + fileName);
                        // A file already in the cache opens at once; otherwise it is downloaded to
                        // that same path and opened after the download.
                        if (defaultFile.exists()) {
                            String filePath = FileUtil.getPathFromUri(FileUtils.getUriFormPath(context, defaultFile.getPath()));
                            FileUtil.openFile(filePath, defaultFile.getName());
                            LoadingDialogUtil.dismiss(context);
                        } else {
                            OkHttpUtils
                                    .get()
                                    .url(listDTOS.get(position).getFileUrl())
                                    .build()
                                    .execute(new FileCallBack(TeacherApplication.filePath,
                                            fileName)
                                    {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            // 下载失败
                                            LoadingDialogUtil.dismiss(context);
                                            LogUtils.i("httpError", "id:" + id + "--exception:" + e.toString());
                                        }

                                        @Override
                                        public void onResponse(File response, int id) {
                                            // 下载成功
                                            LoadingDialogUtil.dismiss(context);

                                            // The loading dialog is dismissed first, so it closes
                                            // even when no file is there to open.
                                            if (response.exists()) {
                                                String filePath = FileUtil.getPathFromUri(FileUtils.getUriFormPath(context, response.getPath()));
                                                FileUtil.openFile(filePath, response.getName());
                                            }
                                        }
                                    });
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Adds one slot for the footer once more than 20 rows are loaded; for example, 20 rows
            // give 20 items and 21 rows give 22.
            return listDTOS.size() > pageTotal ? listDTOS.size() + 1 : listDTOS.size();
        }

        /**
         * Holds the name label and the three action buttons of one file row.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvName;
            private final Button btnSend;
            private final Button btnCheck;
            private final Button btnDelete;

            public ViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_name);
                btnSend = itemView.findViewById(R.id.btn_send);
                btnCheck = itemView.findViewById(R.id.btn_check);
                btnDelete = itemView.findViewById(R.id.btn_delete);

            }
        }

        /**
         * Holds the footer's spinner and status text, which onBindViewHolder switches.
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

    /**
     * Shows a loading dialog only for page 1, so load-more stays silent. The request is a NetGet
     * whose url() builds the address and whose response() parses the reply and updates both lists.
     */
    private void getData() {
        if (pageIndex == 1) {
            LoadingDialogUtil.show(context, "正在加载...");
        }
        new NetGet() {
            @Override
            protected String url() {

                // The page number is appended directly after the base URL, followed by the user's
                // group type and the encoded search keyword.
                return NetPortConfig.getSharedFileList + pageIndex + "&type=" + UserInfo.getInstance().getGroupType() + "&keyword=" + Uri.encode(keyWord);
            }

            @Override
            protected void response(String content) {
                // Clearing first means an empty later page leaves listDTOSNew empty, which stops
                // further load-more calls. Page 1 empties the shown list, also on an error.
                listDTOSNew.clear();
                if (pageIndex == 1) {
                    listDTOS.clear();
                    sharedFileAdapter.notifyDataSetChanged();
                    LoadingDialogUtil.dismiss(context);
                }
                // A response code of 0 means success; its records are the rows of the requested
                // page.
                SharedFileBean sharedFileBean = JSON.parseObject(content, SharedFileBean.class);
                if (sharedFileBean.getCode() == 0) {
                    if (pageIndex == 1) {
                        // An empty first page swaps the list for the no-data view; any non-empty
                        // first page brings the list back.
                        if (sharedFileBean.getPageInfo().getRecords().size() != 0) {
                            rcv.setVisibility(View.VISIBLE);
                            rlNoData.setVisibility(View.GONE);
                            listDTOSNew.addAll(sharedFileBean.getPageInfo().getRecords());
                            listDTOS.addAll(sharedFileBean.getPageInfo().getRecords());
                            sharedFileAdapter.notifyDataSetChanged();
                        } else {//没有数据
                            rlNoData.setVisibility(View.VISIBLE);
                            rcv.setVisibility(View.GONE);
                        }

                    } else {
                        // A later page with no records leaves the list as it is; only listDTOSNew
                        // empties, and that ends paging.
                        if (sharedFileBean.getPageInfo().getRecords().size() != 0) {
                            listDTOSNew.addAll(sharedFileBean.getPageInfo().getRecords());
                            listDTOS.addAll(sharedFileBean.getPageInfo().getRecords());
                            sharedFileAdapter.notifyDataSetChanged();
                        }

                    }

                } else {
                    // A non-zero code adds nothing to listDTOS and only shows the server message.
                    ToastUtil.showShortToast(context, sharedFileBean.getMsg());
                }
            }
        }.setContext(context);
    }

    /**
     * Returns only the last path segment of the name; for example, "docs/plan.pdf" becomes
     * "plan.pdf", and a plain name stays the same.
     */
    private static String fileNameOf(String name) {
        return new File(name).getName();
    }

    /**
     * Used in pick mode: it downloads into the cache directory even when the file is already
     * there, then hands the local path to the caller.
     */
    private void downLoadFile(String name, String url) {
        LoadingDialogUtil.show(context, "正在加载...");
        String fileName = fileNameOf(name);

        // On error the dialog closes and the failure is logged, and the screen stays open so
        // another file can be picked.
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new FileCallBack(TeacherApplication.filePath, fileName)
                {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // 下载失败
                        LoadingDialogUtil.dismiss(context);
                        LogUtils.e("httpError", "id:" + id + "--exception:" + e.toString());
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        // 下载成功
                        LoadingDialogUtil.dismiss(context);

                        // Only an existing file is returned: the "filePath" extra carries its full
                        // path under result code 103, and the activity then finishes.
                        if (response.exists()) {
                            Intent intent = new Intent();
                            intent.putExtra("filePath", TeacherApplication.filePath + fileName);
                            setResult(103, intent);
                            finish();
                        }
                    }
                });
    }

    /**
     * Asks for confirmation, then sends a delete request with the file id; the row is removed only
     * when the server answers with code 0.
     */
    private void deleteSharedFile(int sharedId, int position) {
        MsgHintDialog dialog = new MsgHintDialog(context, "确定删除吗?", "确定", "取消");
        dialog.setClicklistener(new MsgHintDialog.DiaologManagerClickListener() {
            @Override
            public void Confirm() {

                // The dialog is dismissed right after the request is set up, without waiting for
                // its response.
                new NetGet() {

                    @Override
                    protected String url() {
                        return NetPortConfig.deleteShareFile + sharedId;
                    }

                    @Override
                    protected void response(String content) {

                        JSONObject jsonObject = JSON.parseObject(content);
                        if ((int) jsonObject.get("code") == 0) {
                            // Removes the row at the position captured when the delete button was
                            // bound, so that position must still match listDTOS.
                            listDTOS.remove(position);
                            //刷新被删除的地方

                            sharedFileAdapter.notifyItemRemoved(position);

                            // Rebinding the rows from the removed position onward gives their
                            // click listeners new positions; without it, later rows would still
                            // act on their old indices.
                            sharedFileAdapter.notifyItemRangeChanged(position, sharedFileAdapter.getItemCount());
                            ToastUtil.showShortToast(context, "已删除");
                        } else {
                            // On failure the server message is shown and the list is left
                            // unchanged.
                            ToastUtil.showShortToast(context, (String) jsonObject.get("msg"));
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

    /**
     * On each touch-down, asks HideKeyBoardUtil whether the focused view's keyboard should close
     * for this touch and hides it if so. The event is then always passed on, so normal touch
     * handling still runs.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (HideKeyBoardUtil.isShouldHideKeyboard(v, ev)) {
                HideKeyBoardUtil.hideKeyboard(v.getWindowToken(), context);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
