/*
 * Lets the user pick a local file, upload it and register it as a shared file for the current
 * user's group type, and lists that group's shared files with delete and open actions. A file
 * chosen through the storage permission check and the system content picker becomes a path in
 * pathFile. Upload first posts that file, then sends the returned URL and the file name to the add
 * endpoint, and a success reloads page one. The list is fetched 20 rows per page into listDTOS,
 * while listDTOSNew keeps only the latest page, so paging and the footer can tell whether more
 * rows may exist. Pull-to-refresh, delete and add all reset pageIndex to 1 before calling getData,
 * which clears the list when it answers for page one.
 */
package com.galvovo.teacher.im.view.workBench.sharedFiles;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.galvovo.teacher.im.bean.FileBean;
import com.galvovo.teacher.im.bean.SharedFileBean;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.listener.OnLoadMoreListener;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.net.NetPostForFiles;
import com.galvovo.teacher.im.utils.FileUtils;
import com.galvovo.teacher.im.utils.GetFilePath;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.LogUtils;
import com.galvovo.teacher.im.utils.PermissionsUtils;
import com.galvovo.teacher.im.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Acts as its own click and refresh listener, so onClick dispatches by view id and onRefresh
 * handles the swipe gesture.
 */
public class AddSharedFileActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private TextView tvFileName;
    private SharedFileAdapter sharedFileAdapter;
    private RecyclerView rcvFile;
    /**
     * Absolute path of the picked file, set in onActivityResult; it is null until a file is
     * chosen, which is what the upload button checks, and addShareFile reads it again to build the
     * name.
     */
    private String pathFile;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set while a delayed refresh is pending, so repeated swipe triggers inside the 500 ms window
     * are dropped.
     */
    private boolean isRefresh = false;
    private RelativeLayout rlNoData;
    //页码
    private int pageIndex = 1;
    //每页条数
    private final int pageTotal = 20;
    /**
     * Storage permissions checked before the file picker opens.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Rows of the most recently fetched page only; it is cleared on each response, so its size
     * tells whether that page was full (20) and therefore whether another page may exist.
     */
    private List<SharedFileBean.PageInfoDTO.ListDTO> listDTOSNew = new ArrayList<>();
    /**
     * All rows loaded so far, in page order; it backs the adapter and is cleared only when a
     * page-one response arrives.
     */
    private List<SharedFileBean.PageInfoDTO.ListDTO> listDTOS = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_shared_file);

        findViewById(R.id.ib_more_right).setVisibility(View.GONE);
        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        ibBackLeft.setImageResource(R.mipmap.icon_back);
        TextView tvTitleMiddle = findViewById(R.id.tv_title_middle);
        tvFileName = findViewById(R.id.tv_file_name);
        Button btnSelectFile = findViewById(R.id.btn_select_file);
        Button btnUpload = findViewById(R.id.btn_upload);
        rcvFile = findViewById(R.id.rcv_file);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);

        rcvFile.setLayoutManager(new LinearLayoutManager(context));
        sharedFileAdapter = new SharedFileAdapter();
        rcvFile.setAdapter(sharedFileAdapter);
        rlNoData = findViewById(R.id.rl_no_data);

        //赋值
        tvTitleMiddle.setText("添加共享文件");

        ibBackLeft.setOnClickListener(this);
        btnSelectFile.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
        initSwipeRefresh();

        // Paging trigger: after a one-second delay it asks for the next page only when the last
        // page came back full. Example: pages of 20 and 20 lead to a request for page 3, while a
        // page of 13 leaves listDTOSNew at 13 and loading stops.
        onLoadMoreListener = new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                TeacherApplication.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listDTOSNew.size() == pageTotal){
                            pageIndex++;
                            getData();
                        }
                    }
                }, 1000);
            }
        };
        rcvFile.addOnScrollListener(onLoadMoreListener);
    }

    private void initSwipeRefresh() {
        //设置下拉刷新
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Pull distance, in pixels, before a refresh fires.
        swipeRefreshLayout.setDistanceToTriggerSync(200);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setOnRefreshListener(this);
    }


    @Override
    protected void initData() {
        // The first load shows page one behind the blocking loading dialog.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_file:
                PermissionsUtils.getInstance().chekPermissions(this, permissions,
                        new PermissionsUtils.IPermissionsResult() {
                            @Override
                            public void passPermission() {
                                // Opens the system picker for any openable file; the result comes
                                // back in onActivityResult under request code 1000.
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("*/*");
                                startActivityForResult(intent, 1000);
                            }

                            @Override
                            public void prohibitPermission() {

                            }
                        });
                break;
            case R.id.btn_upload:
                // pathFile stays null or empty until a file is picked, so an upload needs a prior
                // selection.
                if (TextUtils.isEmpty(pathFile)) {
                    ToastUtil.showShortToast(context, "请先选择文件");
                } else {
                    upLoadFile();
                }
                break;
            case R.id.ib_back_left:
                finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the permission answer to the same PermissionsUtils singleton that ran the check in
        // onClick.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Uploads the single picked file and then registers it; the loading dialog opened here is left
     * open for addShareFile.
     */
    private void upLoadFile() {
        LoadingDialogUtil.show(context, "正在上传...");
        List<FileBean> fileBeanList = new ArrayList<>();
        FileBean fileBean = new FileBean();
        // The name is the text after the last slash, e.g. "/sdcard/Download/a.pdf" gives "a.pdf";
        // with no slash, lastIndexOf gives -1 and the whole path is kept.
        fileBean.setName(pathFile.substring(pathFile.lastIndexOf("/") + 1));
        fileBean.setUrl(pathFile);
        fileBeanList.add(fileBean);
        new NetPostForFiles() {
            @Override
            public List<FileBean> fileList() {
                return fileBeanList;
            }

            @Override
            public String url() {
                return NetPortConfig.uploadFile;
            }

            @Override
            protected void respond(List<String> content) {
                // Only one file was sent, so the first returned string is taken as its uploaded
                // URL.
                addShareFile(content.get(0));
            }
        }.setContext(context);
    }

    private void addShareFile(String fileUrl) {
        new NetGet() {
            @Override
            protected String url() {
                // Builds the add request from the group type, the file name and the uploaded URL;
                // Uri.encode percent-encodes both values, so a name with spaces or '&' does not
                // break the query.
                return NetPortConfig.addSharedFile + UserInfo.getInstance().getGroupType() +
                        "&name=" + Uri.encode(pathFile.substring(pathFile.lastIndexOf("/") + 1)) + "&fileUrl=" + Uri.encode(fileUrl);
            }

            @Override
            protected void response(String content) {
                JSONObject jsonObject = JSON.parseObject(content);
                if ((int) jsonObject.get("code") == 0) {
                    // On success the shown name is cleared and page one is reloaded, so the new
                    // file appears.
                    tvFileName.setText("");
                    pageIndex = 1;
                    getData();
                    ToastUtil.showShortToast(context, "已添加");
                } else {
                    // The upload's loading dialog is still up; a success hands it to getData's.
                    LoadingDialogUtil.dismiss(context);
                    ToastUtil.showShortToast(context, (String) jsonObject.get("msg"));
                }
            }
        }.setContext(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker started in onClick uses code 1000; a cancelled pick leaves pathFile
        // unchanged.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // URIs whose text contains this segment are resolved with FileUtil.getPathFromUri and
            // all others with GetFilePath.getPath; both branches then show the last path segment
            // as the name.
            if (data.getData().toString().contains("documents/document/document")) {
                pathFile = FileUtil.getPathFromUri(data.getData());
                tvFileName.setText(pathFile.substring(pathFile.lastIndexOf("/") + 1));
            } else {
                pathFile = GetFilePath.getPath(context, data.getData());
                tvFileName.setText(pathFile.substring(pathFile.lastIndexOf("/") + 1));
            }
        }
    }

    /**
     * Fetches page pageIndex for the current group type. Only page one shows the loading dialog,
     * and only a page-one response dismisses it, so load-more requests run without blocking the
     * screen.
     */
    private void getData() {
        if (pageIndex == 1){
            LoadingDialogUtil.show(context, "正在加载...");
        }
        new NetGet() {
            @Override
            protected String url() {
                return NetPortConfig.getSharedFileList + pageIndex +
                        "&type=" + UserInfo.getInstance().getGroupType() + "&keyword=";
            }

            @Override
            protected void response(String content) {
                // Reset on every response, even a failed one, so a later page that fails or comes
                // back empty leaves it below 20 and stops further paging.
                listDTOSNew.clear();
                // Page one replaces the whole list: old rows are dropped and the adapter is told
                // before parsing, so stale rows disappear even when the request reports an error.
                if (pageIndex == 1){
                    listDTOS.clear();
                    sharedFileAdapter.notifyDataSetChanged();
                    LoadingDialogUtil.dismiss(context);
                }
                SharedFileBean sharedFileBean = JSON.parseObject(content, SharedFileBean.class);
                if (sharedFileBean.getCode() == 0){
                    if (pageIndex == 1){
                        // An empty first page swaps the list for the no-data view; a non-empty one
                        // swaps it back.
                        if (sharedFileBean.getPageInfo().getRecords().size() == 0){
                            rlNoData.setVisibility(View.VISIBLE);
                            rcvFile.setVisibility(View.GONE);
                        }else {
                            rcvFile.setVisibility(View.VISIBLE);
                            rlNoData.setVisibility(View.GONE);
                            listDTOSNew.addAll(sharedFileBean.getPageInfo().getRecords());
                            listDTOS.addAll(sharedFileBean.getPageInfo().getRecords());
                            sharedFileAdapter.notifyDataSetChanged();
                        }
                    }else if (sharedFileBean.getPageInfo().getRecords().size() != 0){
                        listDTOSNew.addAll(sharedFileBean.getPageInfo().getRecords());
                        listDTOS.addAll(sharedFileBean.getPageInfo().getRecords());
                        sharedFileAdapter.notifyDataSetChanged();
                    }
                }else {
                    // A non-zero code shows the server message; rows already loaded from earlier
                    // pages stay in place.
                    ToastUtil.showShortToast(context, sharedFileBean.getMsg());
                }
            }
        }.setContext(context);
    }

    /**
     * Deletes one shared file by id and, on success, reloads from page one, so the removed row and
     * any shifted pages are reflected.
     */
    private void deleteSharedFile(int shareFileId) {
        new NetGet() {
            @Override
            protected String url() {
                return NetPortConfig.deleteShareFile + shareFileId;
            }

            @Override
            protected void response(String content) {
                JSONObject jsonObject = JSON.parseObject(content);
                if ((int) jsonObject.get("code") == 0) {
                    pageIndex = 1;
                    getData();
                    ToastUtil.showShortToast(context, "已删除");
                } else {
                    ToastUtil.showShortToast(context, (String) jsonObject.get("msg"));
                }
            }
        }.setContext(context);
    }

    private OnLoadMoreListener onLoadMoreListener;

    @Override
    public void onRefresh() {
        //延时
        if (!isRefresh) {
            isRefresh = true;
            // The no-argument Handler posts to the calling thread's looper; after 500 ms it stops
            // the swipe spinner and reloads page one, whose own loading dialog then shows
            // progress.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    pageIndex= 1;
                    getData();
                    isRefresh = false;
                }
            }, 500);
        }
    }

    /**
     * 共享文件适配器
     */
    class SharedFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Only the extra last position becomes the footer (type 1), and only when more than 20
         * rows are loaded and onLoadMoreListener.isAllScreen() returns true. Example: with 40
         * rows, positions 0-39 are items and 40 is the footer.
         */
        @Override
        public int getItemViewType(int position) {
            //加载FOOT
            if (position == (listDTOS.size()) && listDTOS.size() > pageTotal && onLoadMoreListener.isAllScreen()) {
                return 1;
            } else {
                return 0;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                // Type 1 inflates the footer layout; every other type inflates a file row.
                return new FootViewHolder(View.inflate(context, R.layout.swipe_refresh_foot_view, null));
            } else {
                return new ViewHolder(View.inflate(context, R.layout.shared_file_item, null));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 1) {
                FootViewHolder footViewHolder = (FootViewHolder) holder;
                // The footer text follows the last page: fewer than 20 rows means nothing more to
                // load, and a full page shows the progress bar.
                if (listDTOSNew.size() < pageTotal) {
                    footViewHolder.progressBar.setVisibility(View.GONE);
                    footViewHolder.tvFoot.setText("没有更多数据了");
                } else {
                    footViewHolder.progressBar.setVisibility(View.VISIBLE);
                    footViewHolder.tvFoot.setText("正在加载更多数据");
                }
            } else {
                ViewHolder viewHolder = (ViewHolder) holder;
                // On this screen the send button is hidden and delete is always shown; the label
                // prefixes type 1 with one tag and any other type with the other.
                viewHolder.tvName.setText((listDTOS.get(position).getType() == 1 ? "[笔]" : "[面]") + listDTOS.get(position).getName());
                viewHolder.btnSend.setVisibility(View.GONE);
                viewHolder.btnDelete.setVisibility(View.VISIBLE);
                viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click uses the position captured at bind time to pick the row's
                        // shareFileId.
                        deleteSharedFile(listDTOS.get(position).getShareFileId());
                    }
                });
                viewHolder.btnCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadingDialogUtil.show(context, "正在打开...");
                        // Downloads are kept under the reduced name in
                        // TeacherApplication.filePath; an unusable name closes the dialog and does
                        // nothing.
                        String localName = localFileName(listDTOS.get(position).getName());
                        if (localName == null) {
                            LoadingDialogUtil.dismiss(context);
                            return;
                        }
                        File file = new File(TeacherApplication.filePath + localName);
                        // The cache is matched by name alone, so an existing file with that name
                        // is opened without downloading.
                        if (file.exists()){
                            FileUtil.openFile(FileUtil.getPathFromUri(FileUtils.getUriFormPath(context, file.getPath())),file.getName());
                            LoadingDialogUtil.dismiss(context);
                        }else {
                            // Otherwise the file URL is downloaded into the same folder under
                            // localName and opened once it is on disk; a failure only closes the
                            // dialog and logs the error.
                            OkHttpUtils.get().url(listDTOS.get(position).getFileUrl())
                                    .build()
                                    .execute(new FileCallBack(TeacherApplication.filePath, localName) {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            LoadingDialogUtil.dismiss(context);
                                            LogUtils.e("httpError","id:"+id+"--exception:"+e.toString());
                                        }

                                        @Override
                                        public void onResponse(File response, int id) {
                                            LoadingDialogUtil.dismiss(context);
                                            if (response.exists()){
                                                FileUtil.openFile(FileUtil.getPathFromUri(FileUtils.getUriFormPath(context, response.getPath())),response.getName());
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
            // One extra slot is added for the footer once more than 20 rows are loaded, e.g. 21
            // rows report 22 items; 20 or fewer rows report exactly the row count.
            return listDTOS.size() > pageTotal ? listDTOS.size() + 1 : listDTOS.size();
        }

        /**
         * Reduces a server-provided name to a bare file name, so the path built from it has no
         * directory parts: backslashes become slashes and only the last segment is kept, e.g.
         * "docs\sub\a.pdf" gives "a.pdf". Null, empty, "." and ".." yield null, which the caller
         * treats as no file.
         */
        private String localFileName(String name) {
            if (name == null) {
                return null;
            }
            String fileName = new File(name.replace('\\', '/')).getName();
            if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
                return null;
            }
            return fileName;
        }

        //自定义ViewHolder
        class ViewHolder extends RecyclerView.ViewHolder {

            private final TextView tvName;
            private final Button btnSend;
            private final Button btnCheck;
            private final Button btnDelete;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_name);
                btnSend = itemView.findViewById(R.id.btn_send);
                btnCheck = itemView.findViewById(R.id.btn_check);
                btnDelete = itemView.findViewById(R.id.btn_delete);
            }
        }

        //自定义FootViewHolder
        class FootViewHolder extends RecyclerView.ViewHolder {

            private ProgressBar progressBar;
            private TextView tvFoot;
            private final RelativeLayout rlFooter;

            public FootViewHolder(@NonNull View itemView) {
                super(itemView);
                rlFooter = itemView.findViewById(R.id.rl_footer);
                progressBar = itemView.findViewById(R.id.loading_progress);
                tvFoot = itemView.findViewById(R.id.tv_foot_view);
            }
        }
    }
}
