/*
 * Shows the summaries of one group as a list and lets the user add, rename, open or delete them.
 * The group account arrives as an intent extra in initView and is reused for the list request and
 * for every screen launched from here. onResume calls getData, so the list is fetched again
 * whenever the screen comes back to the foreground, for example after an add or edit screen
 * closes. Each successful fetch builds a new SummaryListAdapter over the returned list. The
 * adapter's rows launch the edit and detail screens, and they run the delete request and remove
 * the row locally when it succeeds.
 */
package com.galvovo.teacher.im.view.groupChat;

import android.content.Intent;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.bean.SummaryBean;
import com.galvovo.teacher.im.bean.SummaryListDataBean;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.MsgHintDialog;
import com.galvovo.teacher.im.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SummaryActivity extends BaseActivity implements View.OnClickListener{
    private RecyclerView rcv;
    private RelativeLayout rlNoData;
    private String keyWord = "";
    /**
     * Read from the launching intent in initView and passed on unchanged to
     * AddOrUpdateSummaryItemActivity. getData appends an escaped copy of it to the list URL.
     */
    private String groupAccount;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_summary);
        groupAccount = getIntent().getStringExtra("groupAccount");
        // The title bar's right-hand icon is hidden, and its right-hand text slot serves as the
        // add button instead; onClick handles that button.
        findViewById(R.id.ib_more_right).setVisibility(View.GONE);
        ImageButton ibLeftBack = findViewById(R.id.ib_back_left);
        TextView tvTitle = findViewById(R.id.tv_title_middle);
        TextView rightAdd = findViewById(R.id.tv_title_right);
        rlNoData = findViewById(R.id.rl_no_data);
        LinearLayout llSearch = findViewById(R.id.ll_search);
        rcv = findViewById(R.id.rcv);
        // The layout manager is set once here, while the adapter itself is replaced on every
        // successful load.
        rcv.setLayoutManager(new LinearLayoutManager(context));
        tvTitle.setText("总结");
        rightAdd.setText("新增");
        rightAdd.setOnClickListener(this);
        ibLeftBack.setImageResource(R.mipmap.icon_back);
        ibLeftBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Fetching here rather than in initData makes the list reload after every return from a screen
     * started by this one, so added or renamed summaries appear without a manual refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    /**
     * Shows a loading dialog, then builds an anonymous NetGet: url() supplies the address and
     * response() receives the body as text.
     */
    private void getData(){
        LoadingDialogUtil.show(context,"正在加载...");
        new NetGet(){
            @Override
            protected String url() {
                // '@' and '#' are percent-escaped so the account survives as part of the URL,
                // because an unescaped '#' would begin a fragment and cut the account off.
                // Example: an account a@b#1 is sent as a%40b%231.
                return NetPortConfig.getSummaryListData + groupAccount.replace("@", "%40")
                        .replace("#", "%23");
            }

            @Override
            protected void response(String content) {
                // A null body leaves nothing to parse, so handling stops here without touching the
                // list views.
                if (content == null) {
                    return;
                }
                LoadingDialogUtil.dismiss(context);
                SummaryListDataBean summaryListDataBean = JSON.parseObject(content, SummaryListDataBean.class);
                // Code 0 is the success case. Any other code shows the server's msg as a toast and
                // keeps whatever list was already on screen.
                if(summaryListDataBean.getCode() == 0){
                    // A non-empty list gets a fresh adapter, while an empty one hides the list and
                    // shows the no-data view; the two views are always toggled as a pair.
                    if(summaryListDataBean.getSummaryList().size() != 0){
                        rcv.setVisibility(View.VISIBLE);
                        rlNoData.setVisibility(View.GONE);
                        rcv.setAdapter(new SummaryListAdapter(summaryListDataBean.getSummaryList()));
                    }else {
                        rlNoData.setVisibility(View.VISIBLE);
                        rcv.setVisibility(View.GONE);
                    }
                }else {
                    ToastUtil.showShortToast(context,summaryListDataBean.getMsg());
                }
            }
        }.setContext(context);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen. The add button opens AddOrUpdateSummaryItemActivity with only
        // the group account, while the row's rename button also passes summaryId and title.
        switch (v.getId()){
            case R.id.ib_back_left:
                finish();
                break;
            case R.id.tv_title_right:
                // The click goes ahead only when isFastClick returns true; otherwise the tap is
                // dropped.
                if(!FastClickUtil.isFastClick()){
                    return;
                }
                Intent intent = new Intent(context,AddOrUpdateSummaryItemActivity.class);
                intent.putExtra("groupAccount",groupAccount);
                startActivity(intent);
                break;
        }
    }

    /**
     * Binds each SummaryBean to one row. It keeps the list object it was given, so a delete
     * removes entries from the same list the response produced.
     */
    class SummaryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<SummaryBean> summaryList = new ArrayList<>();

        public SummaryListAdapter(List<SummaryBean> summaryList) {
            this.summaryList = summaryList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(context, R.layout.voice_packet_and_summary_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tvTitle.setText(summaryList.get(position).getTitle());
            // This row layout has a send button that this list never shows. All four button
            // visibilities are set on every bind because recycled holders keep whatever state they
            // had before.
            viewHolder.btnSend.setVisibility(View.GONE);
            viewHolder.btnCompileTitle.setVisibility(View.VISIBLE);
            viewHolder.btnCompileContent.setVisibility(View.VISIBLE);
            viewHolder.btnDelete.setVisibility(View.VISIBLE);
            //编辑标题
            viewHolder.btnCompileTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!FastClickUtil.isFastClick()){
                        return;
                    }
                    // Passing summaryId and title opens the add/update screen on an existing
                    // summary rather than a new one.
                    Intent intent = new Intent(context, AddOrUpdateSummaryItemActivity.class);
                    intent.putExtra("summaryId",summaryList.get(position).getSummaryId());
                    intent.putExtra("title",summaryList.get(position).getTitle());
                    intent.putExtra("groupAccount",groupAccount);
                    startActivity(intent);
                }
            });
            //编辑内容
            viewHolder.btnCompileContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!FastClickUtil.isFastClick()){
                        return;
                    }
                    // Only the summaryId is passed, and SummaryDetailListActivity loads that
                    // summary's entries from it.
                    Intent intent = new Intent(context, SummaryDetailListActivity.class);
                    intent.putExtra("summaryId",summaryList.get(position).getSummaryId());
                    startActivity(intent);
                }
            });
            //删除
            viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!FastClickUtil.isFastClick()){
                        return;
                    }
                    // The delete request runs only from the dialog's Confirm callback, while
                    // Cancel just closes the dialog.
                    MsgHintDialog msgHintDialog = new MsgHintDialog(context, "确定删除吗?", "确定", "取消");
                    msgHintDialog.setClicklistener(new MsgHintDialog.DiaologManagerClickListener() {
                        @Override
                        public void Confirm() {
                            new NetGet(){
                                @Override
                                protected String url() {
                                    // The summaryId is appended to the delete URL as is.
                                    return NetPortConfig.deleteSummary + summaryList.get(position).getSummaryId();
                                }
                                @Override
                                protected void response(String content) {
                                    if (content == null) {
                                        return;
                                    }
                                    JSONObject jsonObject = JSONObject.parseObject(content);
                                    // On code 0 the row is removed from the local list instead of
                                    // re-fetching everything.
                                    if(jsonObject.getInteger("code") == 0){
                                        summaryList.remove(position);
                                        notifyItemRemoved(position);
                                        // Every row from the removed position onward is rebound so
                                        // its click listeners capture its new index. Example: with
                                        // three rows, deleting index 1 moves the old index-2 row
                                        // to index 1, and it is rebound with position 1.
                                        notifyItemRangeChanged(position, getItemCount());
                                        ToastUtil.showShortToast(context,"已删除");
                                    }else {
                                        ToastUtil.showShortToast(context,jsonObject.getString("msg"));
                                    }
                                }
                            }.setContext(context);
                            // The dialog closes as soon as the request is started, without waiting
                            // for its response.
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

        @Override
        public int getItemCount() {
            return summaryList.size();
        }

        class FootViewHolder extends RecyclerView.ViewHolder {
            private final ProgressBar progressBar;
            private final RelativeLayout rlFooter;
            private final TextView tvFoot;

            public FootViewHolder(View itemView) {
                super(itemView);
                rlFooter = itemView.findViewById(R.id.rl_footer);
                progressBar = itemView.findViewById(R.id.loading_progress);
                tvFoot = itemView.findViewById(R.id.tv_foot_view);
            }
        }

        /**
         * Looks up the title view and the four buttons once per inflated row, so binding never
         * searches the view tree again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvTitle;
            private final Button btnCompileTitle;
            private final Button btnCompileContent;
            private final Button btnDelete;
            private final Button btnSend;

            public ViewHolder(View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tv_title);
                btnCompileTitle = itemView.findViewById(R.id.btn_compile_title);
                btnCompileContent = itemView.findViewById(R.id.btn_compile_content);
                btnDelete = itemView.findViewById(R.id.btn_delete);
                btnSend = itemView.findViewById(R.id.btn_send);
            }
        }
    }
}
