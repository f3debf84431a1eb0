/*
 * Shows the user's voice quick replies from the server and filters them locally by title as the
 * search box changes. The boolean "type" extra picks one of two modes: managing the replies (add,
 * edit, delete, reorder) or picking one to send. onResume calls getData, which refills
 * quickReplyList and searchList, and getSearchLocal copies matches from quickReplyList into
 * searchList, which is the only list the adapter reads. Reordering asks the server and then
 * refetches, while deleting removes the row in place. Sending downloads the audio on a worker
 * thread, returns its local path and seconds with result code 102, and finishes.
 */
package com.galvovo.teacher.im.view.workBench.fastReply;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.qcloud.tuikit.tuichat.component.AudioPlayer;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.base.TeacherApplication;
import com.galvovo.teacher.im.bean.FastVoiceBean;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.HideKeyBoardUtil;
import com.galvovo.teacher.im.utils.HttpDownloader;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.MsgHintDialog;
import com.galvovo.teacher.im.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FastVoiceActivity extends BaseActivity implements View.OnClickListener{

    private RecyclerView rcv;
    private FastVoiceReplyAdapter fastVoiceReplyAdapter;
    /**
     * True when the screen is opened to pick a reply for sending; it hides the add button and the
     * per-row edit, delete and reorder buttons, and shows the send button.
     */
    private boolean pickToSend;
    private EditText etSearch;
    private RelativeLayout rlNoData;
    /**
     * Starts empty, so the first fetch goes out with an empty keyword; both the text watcher and
     * the IME search action overwrite it.
     */
    private String keyWord = "";
    /**
     * Holds the list from the last fetch with a non-empty result; getData swaps in the parsed list
     * object instead of copying into this one.
     */
    private List<FastVoiceBean.QuickReplyListDTO> quickReplyList = new ArrayList<>();
    /**
     * The adapter reads only this list, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<FastVoiceBean.QuickReplyListDTO> searchList = new ArrayList<>();

    /**
     * Refetching on every resume makes entries added or edited in AddOrUpdateVoiceActivity appear
     * on return without handling an activity result.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData(true);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_fast_voice);
        // Without the extra the default is false, so the screen opens in manage mode.
        pickToSend = getIntent().getBooleanExtra("type",false);
        findViewById(R.id.ib_more_right).setVisibility(View.GONE);
        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        TextView tvTitleMiddle = findViewById(R.id.tv_title_middle);
        TextView tvTitleRight = findViewById(R.id.tv_title_right);
        RelativeLayout rlSearch = findViewById(R.id.rl_search);
        rlNoData = findViewById(R.id.rl_no_data);
        LinearLayout llSearch = findViewById(R.id.ll_search);
        rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(context));
        fastVoiceReplyAdapter = new FastVoiceReplyAdapter();
        rcv.setAdapter(fastVoiceReplyAdapter);
        etSearch = findViewById(R.id.edit_search);

        ibBackLeft.setImageResource(R.mipmap.icon_back);
        ibBackLeft.setOnClickListener(this);
        rlSearch.setOnClickListener(this);
        tvTitleMiddle.setText(R.string.tv_voice_fast);
        // Adding is offered only in manage mode.
        tvTitleRight.setVisibility(pickToSend ? View.GONE : View.VISIBLE);
        tvTitleRight.setText("新增");
        tvTitleRight.setOnClickListener(this);

        // Gaining focus hides the ll_search layout; losing focus hides the soft keyboard.
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    llSearch.setVisibility(View.GONE);
                }else{
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });

        // On the IME search key an empty box hides the keyboard and brings ll_search back; in
        // every case the list is then filtered locally.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    keyWord = etSearch.getText().toString();
                    if(TextUtils.isEmpty(keyWord)){
                        //隐藏键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        llSearch.setVisibility(View.VISIBLE);
                    }
                    getSearchLocal(keyWord);
                }
                // Returning false leaves the action unconsumed, so the IME's own handling still
                // runs.
                return false;
            }
        });

        // Filtering on every text change means the list already matches the box before the search
        // key is pressed.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                keyWord = charSequence.toString();
                getSearchLocal(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Rebuilds searchList from quickReplyList, keeping server order. An empty key copies every
     * entry; otherwise the match is a case-sensitive substring test on the title. Example: titles
     * "Hello" and "hi" with key "h" keep only "hi".
     */
    private void getSearchLocal(String key) {
        searchList.clear();
        if(TextUtils.isEmpty(key)){
            searchList.addAll(quickReplyList);
        }else{
            for (int i = 0; i < quickReplyList.size(); i++) {
                if(quickReplyList.get(i).getTitle().contains(key)){
                    searchList.add(quickReplyList.get(i));
                }
            }
        }
        // A full refresh is used because searchList was rebuilt as a whole.
        fastVoiceReplyAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
    }

    //获取数据
    private void getData(boolean isShow) {
        // isShow decides whether the loading dialog is shown here and dismissed again in
        // response().
        if(isShow) LoadingDialogUtil.show(context,"正在加载...");
        // The request URL comes from url() and the reply body is handed to response().
        new NetGet() {
            @Override
            protected String url() {
                // keyWord follows the text in the search box, so the server is queried with what
                // the box shows.
                return NetPortConfig.getVoiceQuickReplyList + UserInfo.getInstance().getGroupType() + "&keyword=" + Uri.encode(keyWord);
            }

            @Override
            protected void response(String content) {
                // searchList and its rows are emptied before the code check. On an empty result the
                // RecyclerView is also hidden.
                searchList.clear();
                fastVoiceReplyAdapter.notifyDataSetChanged();
                if(isShow) LoadingDialogUtil.dismiss(context);
                // A code of 0 means success; any other code shows the server's msg as a toast.
                FastVoiceBean fastVoiceBean = JSON.parseObject(content,FastVoiceBean.class);
                if(fastVoiceBean.getCode() == 0){
                    if(fastVoiceBean.getQuickReplyList().size() != 0){
                        rlNoData.setVisibility(View.GONE);
                        rcv.setVisibility(View.VISIBLE);
                        // The server already filtered by keyWord, so searchList takes the whole
                        // returned list without a local filter pass.
                        quickReplyList = fastVoiceBean.getQuickReplyList();
                        searchList.addAll(quickReplyList);
                        fastVoiceReplyAdapter.notifyDataSetChanged();
                    }else{
                        // An empty result shows the no-data view and leaves quickReplyList as it
                        // was.
                        rlNoData.setVisibility(View.VISIBLE);
                        rcv.setVisibility(View.GONE);
                    }
                }else{
                    ToastUtil.showShortToast(context,fastVoiceBean.getMsg());
                }
            }
        }.setContext(context);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id for the back button, the add button and the search row.
        switch (view.getId()) {
            case R.id.ib_back_left:
                finish();
                break;

            case R.id.tv_title_right:
                // The click goes on only when isFastClick returns true; otherwise it is dropped.
                if (!FastClickUtil.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(context, AddOrUpdateVoiceActivity.class);
                // 1：新增，2：更新
                intent.putExtra("type", 1);
                startActivity(intent);
                break;

            // Focusing the edit text triggers the focus listener, which hides ll_search.
            case R.id.rl_search:
                etSearch.requestFocus();
                break;
        }
    }

    //条目位移
    private void itemChangePos(int id, int type, int action) {
        // action is 1 for up and -1 for down, as the row buttons pass it. Nothing is reordered
        // locally: a success refetches so the list shows the server's new order.
        LoadingDialogUtil.show(context,"正在处理...");
        new NetGet() {
            @Override
            protected String url() {
                return NetPortConfig.updateVoiceQuickReplySort + id + "&type=" + type + "&action=" + action;
            }

            @Override
            protected void response(String content) {
                LoadingDialogUtil.dismiss(context);
                JSONObject jsonObject = JSON.parseObject(content);
                if (jsonObject.getInteger("code") == 0) {
                    getData(true);
                } else {
                    // The server message is shown between dashes, e.g. "-msg-".
                    ToastUtil.showShortToast(context, "-" + jsonObject.getString("msg") + "-");
                }
            }
        }.setContext(context);
    }

    //下载音频
    private void downLoadVoice(String fileUrl, int second) {
        // The file name is the part of the URL after the last slash; for ".../audio/v1.mp3" it is
        // "v1.mp3", saved under TeacherApplication.filePath.
        LoadingDialogUtil.show(context,"正在加载...");
        new Thread() {
            @Override
            public void run() {
                HttpDownloader httpDownloader = new HttpDownloader();
                int result = httpDownloader.downFile(fileUrl, TeacherApplication.filePath, fileUrl.substring(fileUrl.lastIndexOf("/") + 1));
                // A result of -1 counts as failure and shows a retry toast; 0 and 1 both count as
                // success.
                if (result == -1) {
                    LoadingDialogUtil.dismiss(context);
                    runOnUiThread(() -> ToastUtil.showShortToast(context, "保存失败，请重试"));
                } else if (result == 0 || result == 1) {
                    LoadingDialogUtil.dismiss(context);
                    Intent intent = new Intent();
                    intent.putExtra("second", second);
                    // voicePath is built from the same directory and file name given to downFile,
                    // so the caller receives the path the file was written to.
                    intent.putExtra("voicePath", TeacherApplication.filePath + fileUrl.substring(fileUrl.lastIndexOf("/") + 1));
                    // The caller reads "second" and "voicePath" from this intent under result code
                    // 102.
                    setResult(102, intent);
                    finish();
                }
            }
        }.start();
    }

    //删除条目
    private void deleteVoiceReply(int id, int position) {
        // The delete request is sent only from Confirm, and the dialog closes right after sending
        // without waiting for the reply.
        MsgHintDialog dialog = new MsgHintDialog(context, "确定删除吗?", "确定", "取消");
        dialog.setClicklistener(new MsgHintDialog.DiaologManagerClickListener() {
            @Override
            public void Confirm() {
                //删除
                new NetGet() {
                    @Override
                    protected String url() {
                        return NetPortConfig.deleteVoiceQuickReply + id;
                    }

                    @Override
                    protected void response(String content) {
                        JSONObject jsonObject = JSON.parseObject(content);
                        if ((int) jsonObject.get("code") == 0) {
                            // The entry leaves both lists, so a local search does not show it
                            // again.
                            quickReplyList.remove(searchList.remove(position));
                            // Rows after the removed one are rebound by the range change; their
                            // click listeners captured their old positions at bind time and would
                            // otherwise point one row too far.
                            fastVoiceReplyAdapter.notifyItemRemoved(position);
                            fastVoiceReplyAdapter.notifyItemRangeChanged(position, fastVoiceReplyAdapter.getItemCount());
                            ToastUtil.showShortToast(context, "已删除");
                        } else {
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
     * Every row is bound from searchList, so positions here are positions in the filtered list.
     */
    class FastVoiceReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated with no parent, so layout params from the item's root are not
            // applied against the RecyclerView.
            return new ViewHolder(View.inflate(context,R.layout.fast_voice_reply_item,null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Type 1 is prefixed "[笔]" and any other type "[面]".
            viewHolder.tvVoiceTitle.setText((searchList.get(position).getType() == 1 ? "[笔]" : "[面]") + searchList.get(position).getTitle());

            // In pick mode the up button is INVISIBLE, keeping its space, while down is GONE.
            if(pickToSend){
                viewHolder.btnCompile.setVisibility(View.GONE);
                viewHolder.btnDelete.setVisibility(View.GONE);
                viewHolder.btnSend.setVisibility(View.VISIBLE);
                viewHolder.btnItemUp.setVisibility(View.INVISIBLE);
                viewHolder.btnItemDown.setVisibility(View.GONE);
            }else{
                viewHolder.btnCompile.setVisibility(View.VISIBLE);
                viewHolder.btnDelete.setVisibility(View.VISIBLE);
                viewHolder.btnSend.setVisibility(View.GONE);
                viewHolder.btnItemUp.setVisibility(View.VISIBLE);
                viewHolder.btnItemDown.setVisibility(View.VISIBLE);
            }

            // The content block is hidden only when the entry has neither an audio URL nor text.
            if(TextUtils.isEmpty(searchList.get(position).getUrl()) && TextUtils.isEmpty(searchList.get(position).getContent())){
                viewHolder.llVoiceContent.setVisibility(View.GONE);
            }else{
                viewHolder.llVoiceContent.setVisibility(View.VISIBLE);
            }

            // viewLine is set here and again by the content check below, so the content check
            // decides it. Example: URL present and content empty gives a hidden line.
            if(TextUtils.isEmpty(searchList.get(position).getUrl())){
                viewHolder.viewLine.setVisibility(View.GONE);
                viewHolder.llVoiceLayout.setVisibility(View.GONE);
            }else{
                viewHolder.viewLine.setVisibility(View.VISIBLE);
                viewHolder.llVoiceLayout.setVisibility(View.VISIBLE);
                // Seconds are shown with an apostrophe, e.g. 5 becomes "5'".
                viewHolder.tvVoiceTime.setText(searchList.get(position).getSecond() + "\'");
            }

            if(TextUtils.isEmpty(searchList.get(position).getContent())){
                viewHolder.viewLine.setVisibility(View.GONE);
                viewHolder.tvVoiceContent.setVisibility(View.GONE);
            }else{
                viewHolder.viewLine.setVisibility(View.VISIBLE);
                viewHolder.tvVoiceContent.setVisibility(View.VISIBLE);
                viewHolder.tvVoiceContent.setText(searchList.get(position).getContent());
            }

            // Each bind sets new listeners that capture this bind's position and holder.
            viewHolder.btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!FastClickUtil.isFastClick()) {
                        return;
                    }
                    // Downloading hands the reply back to the caller, which ends this screen on
                    // success.
                    downLoadVoice(searchList.get(position).getUrl(), searchList.get(position).getSecond());
                }
            });

            viewHolder.btnCompile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!FastClickUtil.isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent(context,AddOrUpdateVoiceActivity.class);
                    // Type 2 opens the editor in update mode for this reply's id and title.
                    intent.putExtra("type",2);
                    intent.putExtra("voiceId", searchList.get(position).getVoiceQuickReplyId());
                    intent.putExtra("title", searchList.get(position).getTitle());
                    startActivity(intent);
                }
            });

            viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!FastClickUtil.isFastClick()) {
                        return;
                    }
                    deleteVoiceReply(searchList.get(position).getVoiceQuickReplyId() ,position);
                }
            });

            // Works as a toggle on the shared AudioPlayer: if anything is playing, even another
            // row's audio, it is stopped; otherwise this row's URL plays.
            viewHolder.rlVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!FastClickUtil.isFastClick()) {
                        return;
                    }
                    // 设置初始位图
                    viewHolder.ivVoiceFrame.setImageResource(R.drawable.play_voice_message);
                    // 加载为AnimationDrawable
                    final AnimationDrawable drawable = (AnimationDrawable) viewHolder.ivVoiceFrame.getDrawable();
                    if(AudioPlayer.getInstance().isPlaying()){
                        AudioPlayer.getInstance().stopPlay();
                        drawable.stop();
                        viewHolder.ivVoiceFrame.setImageResource(R.drawable.voice_msg_playing_3);
                    }else{
                        drawable.start();
                        // The completion callback stops the animation and restores the static
                        // frame, whether or not playback succeeded.
                        AudioPlayer.getInstance().startPlay(searchList.get(position).getUrl(), new AudioPlayer.Callback() {
                            @Override
                            public void onCompletion(Boolean success, String filePath) {
                                drawable.stop();
                                viewHolder.ivVoiceFrame.setImageResource(R.drawable.voice_msg_playing_3);
                            }
                        });
                    }
                }
            });

            viewHolder.btnItemUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!FastClickUtil.isFastClick()) {
                        return;
                    }
                    // The check uses the row's position in the filtered list, where index 0 is its
                    // first row.
                    if(position == 0){
                        ToastUtil.showShortToast(context,"已在第一位");
                    }else{
                        itemChangePos(searchList.get(position).getVoiceQuickReplyId(),
                                UserInfo.getInstance().getGroupType(),1);
                    }
                }
            });

            viewHolder.btnItemDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!FastClickUtil.isFastClick()) {
                        return;
                    }
                    // getItemCount is searchList's size, so this is the last row shown.
                    if(position == getItemCount()-1){
                        ToastUtil.showShortToast(context,"已在最后一位");
                    }else{
                        itemChangePos(searchList.get(position).getVoiceQuickReplyId(),
                                UserInfo.getInstance().getGroupType(),-1);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return searchList.size();
        }

        /**
         * Looks each row's views up once when the row is created, so binding does no findViewById
         * calls.
         */
        class ViewHolder extends RecyclerView.ViewHolder{
            private final Button btnCompile;
            private final Button btnDelete;
            private final Button btnSend;
            private final Button btnItemUp;
            private final Button btnItemDown;
            private final LinearLayout llVoiceContent;
            private final LinearLayout llVoiceLayout;
            private final RelativeLayout rlVoice;
            private final TextView tvVoiceContent;
            private final TextView tvVoiceTime ;
            private final View viewLine;
            private final TextView tvVoiceTitle;
            private final ImageView ivVoiceFrame;

            public ViewHolder(View v) {
                super(v);
                tvVoiceTitle = v.findViewById(R.id.tv_voice_title);
                btnCompile = v.findViewById(R.id.btn_compile);
                btnDelete = v.findViewById(R.id.btn_delete);
                btnSend = v.findViewById(R.id.btn_send);
                btnItemUp = v.findViewById(R.id.btn_item_up);
                btnItemDown = v.findViewById(R.id.btn_item_down);
                llVoiceContent = v.findViewById(R.id.ll_voice_content);
                llVoiceLayout = v.findViewById(R.id.ll_voice_layout);
                rlVoice = v.findViewById(R.id.rl_voice);
                tvVoiceContent = v.findViewById(R.id.tv_voice_content);
                tvVoiceTime = v.findViewById(R.id.tv_voice_time);
                viewLine = v.findViewById(R.id.view_line);
                ivVoiceFrame = v.findViewById(R.id.iv_voice_frame);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down HideKeyBoardUtil decides from the focused view and the event whether
        // to hide the keyboard. The event is always passed on to normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            if (HideKeyBoardUtil.isShouldHideKeyboard(v, ev)) {
                HideKeyBoardUtil.hideKeyboard(v.getWindowToken(),context);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
