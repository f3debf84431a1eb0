/*
 * Lists the text and voice entries of one summary and lets the user add, edit, delete and play
 * them. initView reads summaryId from the intent, and onResume calls getData(true), which requests
 * that summary's entries and then installs a new SummaryDetailListAdapter or shows the no-data
 * view. The adapter's rows open AddOrUpdateTextActivity to edit text, delete an entry after
 * confirmation and then remove it from the local list, and play voice entries through the shared
 * AudioPlayer singleton while animating a frame image. getDuration measures a media source's
 * length with a MediaPlayer.
 */
package com.galvovo.teacher.im.view.groupChat;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.galvovo.teacher.im.bean.SummaryDetailBean;
import com.galvovo.teacher.im.bean.SummaryDetailListBean;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.LogUtils;
import com.galvovo.teacher.im.utils.MsgHintDialog;
import com.galvovo.teacher.im.utils.ToastUtil;
import com.galvovo.teacher.im.view.workBench.fastReply.AddOrUpdateTextActivity;
import com.galvovo.teacher.im.view.workBench.fastReply.AddOrUpdateVoiceActivity;

import java.util.List;

public class SummaryDetailListActivity extends BaseActivity implements View.OnClickListener{


    private RecyclerView rcv;
    private RelativeLayout rlNoData;
    /**
     * Id of the summary whose entries are shown, which is 0 when the intent has no summaryId. It
     * goes to both add screens and is appended to the list URL.
     */
    private int summaryId;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_summary_detail_list);
        summaryId = getIntent().getIntExtra("summaryId",0);
        findViewById(R.id.ib_more_right).setVisibility(View.GONE);
        ImageButton ibLeftBack = findViewById(R.id.ib_back_left);
        TextView tvTitle = findViewById(R.id.tv_title_middle);
        tvTitle.setText("总结详情");
        ibLeftBack.setImageResource(R.mipmap.icon_back);
        ibLeftBack.setOnClickListener(this);
        // The back button and both add buttons share the activity's onClick.
        findViewById(R.id.btn_add_txt).setOnClickListener(this);
        findViewById(R.id.btn_add_voice).setOnClickListener(this);
        rlNoData = findViewById(R.id.rl_no_data);
        rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back_left:
                finish();
                break;
            case R.id.btn_add_txt:
                if(!FastClickUtil.isFastClick()){
                    return;
                }
                // Text and voice entries are added in two separate screens. Each screen gets its
                // own type value along with summaryId, and the values are passed exactly as
                // written here.
                Intent intentTxt = new Intent(context, AddOrUpdateTextActivity.class);
                intentTxt.putExtra("type",5);
                intentTxt.putExtra("summaryId",summaryId);
                startActivity(intentTxt);
                break;
            case R.id.btn_add_voice:
                if(!FastClickUtil.isFastClick()){
                    return;
                }
                Intent intentVoice = new Intent(context, AddOrUpdateVoiceActivity.class);
                intentVoice.putExtra("type",6);
                intentVoice.putExtra("summaryId",summaryId);
                startActivity(intentVoice);
                break;
            default:
                break;
        }
    }

    /**
     * Refreshing on each resume picks up entries added or edited in the screens started from here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData(true);
    }

    /**
     * isRefresh only decides whether the loading dialog is shown; the single caller, onResume,
     * passes true.
     */
    private void getData(boolean isRefresh) {
        if(isRefresh){
            LoadingDialogUtil.show(context,"正在加载...");
        }
        new NetGet(){
            @Override
            protected String url() {
                return NetPortConfig.getSummaryDetailList + summaryId;
            }

            @Override
            protected void response(String content) {
                // The dialog is dismissed before the null check, so it closes even when no body
                // arrives.
                LoadingDialogUtil.dismiss(context);
                if (content == null) {
                    return;
                }
                // Code 0 means success. Any other code shows the server's msg and leaves the
                // current list in place.
                SummaryDetailListBean summaryDetailListBean = JSONObject.parseObject(content, SummaryDetailListBean.class);
                if(summaryDetailListBean.getCode() == 0){
                    // A non-empty list gets a fresh adapter, while an empty one swaps the list for
                    // the no-data view.
                    if(summaryDetailListBean.getSummaryDetailList().size() != 0){
                        rcv.setVisibility(View.VISIBLE);
                        rlNoData.setVisibility(View.GONE);
                        rcv.setAdapter(new SummaryDetailListAdapter(summaryDetailListBean.getSummaryDetailList()));
                    }else {
                        rcv.setVisibility(View.GONE);
                        rlNoData.setVisibility(View.VISIBLE);
                    }
                }else{
                    ToastUtil.showShortToast(context,summaryDetailListBean.getMsg());
                }
            }
        }.setContext(context);
    }

    /**
     * Holds the list object from the parsed response, and deletes remove entries from it directly.
     */
    class SummaryDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<SummaryDetailBean> summaryDetailBeans;

        public SummaryDetailListAdapter(List<SummaryDetailBean> summaryDetailBeans) {
            this.summaryDetailBeans = summaryDetailBeans;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(context, R.layout.summary_detail_list_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Type 1 rows show their text and the edit button, and every other type is shown as a
            // voice row with its length and no edit button. All three views are set in both
            // branches because one holder can be recycled between the two kinds of row.
            if(summaryDetailBeans.get(position).getType() == 1){
                viewHolder.llVoice.setVisibility(View.GONE);
                viewHolder.tvContent.setVisibility(View.VISIBLE);
                viewHolder.btnCompile.setVisibility(View.VISIBLE);
                viewHolder.tvContent.setText(summaryDetailBeans.get(position).getContent());
            }else {
                viewHolder.tvContent.setVisibility(View.GONE);
                viewHolder.llVoice.setVisibility(View.VISIBLE);
                viewHolder.btnCompile.setVisibility(View.GONE);
                // Example: getSeconds() of 7 is shown as 7'.
                viewHolder.tvVoiceTime.setText(summaryDetailBeans.get(position).getSeconds() + "'");
            }
            //编辑
            viewHolder.btnCompile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!FastClickUtil.isFastClick()){
                        return;
                    }
                    // Editing sends type 6 together with summaryId, detailId and the current
                    // content, so the text screen opens on the existing entry.
                    Intent intent = new Intent(context,AddOrUpdateTextActivity.class);
                    intent.putExtra("type",6);
                    intent.putExtra("summaryId",summaryDetailBeans.get(position).getSummaryId());
                    intent.putExtra("detailId",summaryDetailBeans.get(position).getDetailId());
                    intent.putExtra("content",summaryDetailBeans.get(position).getContent());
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
                    MsgHintDialog msgHintDialog = new MsgHintDialog(context, "确定删除吗?", "确定", "取消");
                    msgHintDialog.setClicklistener(new MsgHintDialog.DiaologManagerClickListener() {
                        @Override
                        public void Confirm() {
                            new NetGet(){
                                @Override
                                protected String url() {
                                    // detailId selects the single entry to delete, not the whole
                                    // summary.
                                    return NetPortConfig.deleteSummaryDetail + summaryDetailBeans.get(position).getDetailId();
                                }
                                @Override
                                protected void response(String content) {
                                    if (content == null) {
                                        return;
                                    }
                                    JSONObject result = JSON.parseObject(content);
                                    // The code is read from the generic map and cast to Integer.
                                    // On 0 the entry is removed locally and the following rows are
                                    // rebound so their captured positions match their new indices;
                                    // for example, deleting index 0 of two rows rebinds the old
                                    // index-1 row as index 0.
                                    if ((Integer) result.get("code") == 0) {
                                        summaryDetailBeans.remove(position);
                                        notifyItemRemoved(position);
                                        notifyItemRangeChanged(position, getItemCount());
                                        ToastUtil.showShortToast(context,"已删除");
                                    } else {
                                        ToastUtil.showShortToast(context,(String) result.get("msg"));
                                    }
                                }
                            }.setContext(context);
                            // The dialog closes as soon as the request is started.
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
            //播放录音
            viewHolder.rlVoicePlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!FastClickUtil.isFastClick()){
                        return;
                    }
                    // The animation drawable is set again on every tap, so the cast below holds
                    // even after an earlier playback left the static frame in place.
                    viewHolder.ivVoiceFrame.setImageResource(R.drawable.play_voice_message);
                    AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.ivVoiceFrame.getDrawable();
                    // isPlaying asks the shared AudioPlayer. A tap on any voice row while any clip
                    // plays therefore stops that clip rather than starting this one, and a second
                    // tap starts this row.
                    if(AudioPlayer.getInstance().isPlaying()){
                        AudioPlayer.getInstance().stopPlay();
                        animationDrawable.stop();
                        viewHolder.ivVoiceFrame.setImageResource(R.drawable.voice_msg_playing_3);
                    }else {
                        animationDrawable.start();
                        // The entry's content is handed to the player as its source. The callback
                        // stops the animation and restores the static frame when playback ends,
                        // whatever the success value is.
                        AudioPlayer.getInstance().startPlay(summaryDetailBeans.get(position).getContent(),
                                new AudioPlayer.Callback() {
                                    @Override
                                    public void onCompletion(Boolean success, String s) {
                                        animationDrawable.stop();
                                        viewHolder.ivVoiceFrame.setImageResource(R.drawable.voice_msg_playing_3);
                                    }
                                });
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return summaryDetailBeans.size();
        }

        /**
         * Covers both the text and the voice parts of the row layout, and onBindViewHolder decides
         * which of them are visible.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvContent;
            private final Button btnCompile;
            private final Button btnDelete;
            private final LinearLayout llVoice;
            private final TextView tvVoiceTime;
            private final RelativeLayout rlVoicePlay;
            private final ImageView ivVoiceFrame;


            public ViewHolder(View itemView) {
                super(itemView);
                tvContent = itemView.findViewById(R.id.tv_content);
                btnCompile = itemView.findViewById(R.id.btn_compile);
                btnDelete = itemView.findViewById(R.id.btn_delete);
                llVoice = itemView.findViewById(R.id.ll_voice_layout);
                tvVoiceTime = itemView.findViewById(R.id.tv_voice_time);
                rlVoicePlay = itemView.findViewById(R.id.rl_voice);
                ivVoiceFrame = itemView.findViewById(R.id.iv_voice_frame);

            }
        }
    }

    /**
     * Returns a media source's length in milliseconds plus half a second, or 0. An empty or null
     * url returns 0 without creating a MediaPlayer. prepare() is synchronous, so the calling
     * thread waits while the source is read.
     */
    public int getDuration(String url){
        if(TextUtils.isEmpty(url)){
            return 0;
        }else {
            int result = 0;
            try {
                MediaPlayer player = new MediaPlayer();
                player.setDataSource(url);
                player.prepare();
                result = player.getDuration();
                // Lengths under one second count as 0, and longer ones gain 500 ms. Example: 2300
                // ms gives 2800 and 800 ms gives 0, and MediaPlayer's -1 for an unknown length
                // also becomes 0.
                if(result >= 1000){
                    result+=500;
                }else {
                    result = 0;
                }
            } catch (Exception e) {
                // Any exception from setDataSource or prepare is logged, and result stays 0.
                LogUtils.i("SummaryDetailAct","getDuration failed:" + e);
            }
            return result >= 0 ? result : 0;
        }
    }
}
