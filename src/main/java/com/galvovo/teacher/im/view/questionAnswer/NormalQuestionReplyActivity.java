/*
 * Shows one question with its answers and plays an answer's audio clip inside its row. getData
 * fetches the detail by the id passed in the intent, fills the header views and hands the answers
 * to AnswerReplyRcvAdapter, first measuring each clip's length into duration so that rows can show
 * it. A click on a row's play area creates, pauses or switches the single shared mediaPlayer,
 * while a Timer posts the playback position once a second to that row's seek bar. isPlay,
 * isFiring, currentPos, tagList and timer carry this state between clicks, onPause and onDestroy.
 * Images of the question and of each answer open in GPreviewActivity together with their on-screen
 * bounds.
 */
package com.galvovo.teacher.im.view.questionAnswer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.bean.QuestionAnswerDetailBean;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.HideKeyBoardUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.previewUtil.GPreviewActivity;
import com.galvovo.teacher.im.utils.previewUtil.enitity.ThumbViewInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NormalQuestionReplyActivity extends BaseActivity {
    private ImageView ivUserHead;
    private TextView tvUserName;
    private TextView tvUserInformation;
    private TextView tvQuestionContent;
    private NineGridImageView<String> questionNineGridImageView;
    private TextView tvDate;
    private Button btnReply;
    private RecyclerView rcvReply;
    /**
     * Rebuilt on each click on a question thumbnail and handed to the preview screen together with
     * the clicked index.
     */
    private ArrayList<ThumbViewInfo> questionThumbViewInfoList = new ArrayList<>();
    private AnswerReplyRcvAdapter answerReplyRcvAdapter;
    //记录当前点击的item
    private int currentPos = -1;
    /**
     * Holds at most one entry, the position of the row whose clip was last started; it is empty
     * until the first start.
     */
    private List<Integer> tagList = new ArrayList<>();
    //为true时点击开始播放
    public boolean isPlay = true;
    //点击了播放按钮
    public boolean isFiring = false;
    /**
     * One player is shared by all rows; it is null until the first start and is released and
     * replaced on every start.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Non-null only while a started clip is running; it is cancelled and set to null on pause, on
     * completion, in onPause and when another row is clicked.
     */
    private Timer timer;
    //记录每个音频的时长
    private ArrayList<Integer> duration = new ArrayList<>();

    @Override
    protected void initData() {
        // The first load shows the loading dialog; the response dismisses it.
        getData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the detail each time the activity returns to the foreground, without the dialog.
        getData(false);
    }

    private void getData(boolean isShow) {
        if (isShow) {
            LoadingDialogUtil.show(context, "正在加载...");
        }
        new NetGet() {
            @Override
            protected String url() {
                // The id comes from the launching intent; without that extra the request is made
                // for id 0.
                return NetPortConfig.answerQuestionDetail + getIntent().getIntExtra("questionAnswerId", 0);
            }

            @Override
            protected void response(String json) {
                if (isShow) {
                    LoadingDialogUtil.dismiss(context);
                }
                // Every field below is read from the parsed question and answers, so this method
                // relies on both being present in the response.
                QuestionAnswerDetailBean answerDetailBean = JSON.parseObject(json, QuestionAnswerDetailBean.class);
                Glide.with(context)
                        .load(answerDetailBean.getQuestion().getUserHeadImageUri())
                        .placeholder(R.mipmap.icon_logo)
                        .into(ivUserHead);
                tvUserName.setText(answerDetailBean.getQuestion().getUserName());
                tvUserInformation.setText(answerDetailBean.getQuestion().getCourseName() + " "
                        + answerDetailBean.getQuestion().getKnowledgeName());
                tvQuestionContent.setText(answerDetailBean.getQuestion().getContent());
                tvDate.setText(answerDetailBean.getQuestion().getCreateTime());
                // The grid is only made visible when the question has at least one image, and only
                // the original address of each image is passed on.
                if (answerDetailBean.getQuestion().getImageUris().size() != 0) {
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < answerDetailBean.getQuestion().getImageUris().size(); i++) {
                        list.add(answerDetailBean.getQuestion().getImageUris().get(i).getOriginal());
                    }
                    questionNineGridImageView.setVisibility(View.VISIBLE);
                    questionNineGridImageView.setImagesData(list);
                }
                // The reply button is shown only for an open question; nothing here hides it again
                // on a later reload.
                if (answerDetailBean.getQuestion().isOpen()) {
                    btnReply.setVisibility(View.VISIBLE);
                }
                // With no answers the list stays in its layout state and duration is left
                // unchanged.
                if (answerDetailBean.getAnswers().size() != 0) {
                    rcvReply.setVisibility(View.VISIBLE);
                    answerReplyRcvAdapter.setData(answerDetailBean.getAnswers());
                    // Cleared before refilling so that index i of duration still matches answer i
                    // after a reload; rows read it by position when they bind.
                    duration.clear();
                    for (int i = 0; i < answerDetailBean.getAnswers().size(); i++) {
                        if (!TextUtils.isEmpty(answerDetailBean.getAnswers().get(i).getAudioUri())) {
                            MediaPlayer mediaPlayer = null;
                            // Each clip is prepared synchronously only to read its length in
                            // milliseconds, then released. Nothing is played here. A clip that
                            // cannot be prepared counts as 0.
                            try {
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(answerDetailBean.getAnswers().get(i).getAudioUri());
                                mediaPlayer.prepare();
                                duration.add(mediaPlayer.getDuration());
                            } catch (IOException e) {
                                e.printStackTrace();
                                duration.add(0);
                            }
                            mediaPlayer.release();
                        } else {
                            duration.add(0);
                        }
                    }
                }
                // Set again on every response so that the extras below come from the latest loaded
                // question.
                btnReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ReplyQuestionActivity.class);
                        intent.putExtra("employeeId", UserInfo.getInstance().getEmployeeId());
                        intent.putExtra("courseId", answerDetailBean.getQuestion().getCourseId());
                        // knowledgeId is forwarded from this activity's own intent, not from the
                        // response; courseId and questionAnswerId come from the loaded question.
                        intent.putExtra("knowledgeId", getIntent().getIntExtra("knowledgeId", 0));
                        intent.putExtra("questionAnswerId", answerDetailBean.getQuestion().getQuestionAnswerId());
                        startActivity(intent);
                    }
                });
            }
        }.setContext(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_normal_question_reply);
        ImageView ivBack = findViewById(R.id.ib_back_left);
        ivBack.setImageResource(R.mipmap.icon_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvTitle = findViewById(R.id.tv_title_middle);
        tvTitle.setText("答疑详细");

        ivUserHead = findViewById(R.id.iv_user_head);
        tvUserName = findViewById(R.id.tv_user_name);
        tvUserInformation = findViewById(R.id.tv_user_information);
        tvQuestionContent = findViewById(R.id.tv_question_content);
        questionNineGridImageView = findViewById(R.id.ngl_images);
        // The adapter must be set before setImagesData is called in getData, because it loads each
        // image and handles thumbnail clicks.
        questionNineGridImageView.setAdapter(questionNineGridAdapter);
        tvDate = findViewById(R.id.tv_data);
        btnReply = findViewById(R.id.btn_reply);

        rcvReply = findViewById(R.id.reply_rcv);
        rcvReply.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is created empty and only filled by setData once a response arrives.
        answerReplyRcvAdapter = new AnswerReplyRcvAdapter();
        rcvReply.setAdapter(answerReplyRcvAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing without releasing keeps the player; resetting isPlay makes the next click take
        // the start branch, which builds a new player from the clip's beginning.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            isPlay = true;
            isFiring = false;
            if (timer != null) {
                // Cancelling the timer stops position updates while the screen is not in the
                // foreground.
                timer.cancel();
                timer = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is only non-null after at least one clip was started.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Shared by the question's grid; each image string may hold several addresses separated by
     * ";", and only the first is shown.
     */
    public NineGridImageViewAdapter<String> questionNineGridAdapter = new NineGridImageViewAdapter<String>() {
        @Override
        protected void onDisplayImage(Context context, ImageView imageView, String s) {
            // For example "a.jpg;b.jpg" loads "a.jpg". split drops trailing empty strings, so only
            // a string made entirely of ";" gives length 0 and falls back to the whole string.
            String[] ss = s.split(";");
            if (ss.length > 0) {
                Glide.with(context)
                        .load(ss[0])
                        .placeholder(R.mipmap.icon_default_image)
                        .into(imageView);
            } else {
                Glide.with(context)
                        .load(s)
                        .placeholder(R.mipmap.icon_default_image)
                        .into(imageView);
            }
        }

        @Override
        protected ImageView generateImageView(Context context) {
            return super.generateImageView(context);
        }

        @Override
        protected void onItemImageClick(Context context, ImageView imageView, int index, List<String> list) {
            // Bounds are collected at click time, when the thumbnails are laid out on screen.
            questionComputeBoundsBackward(list);
            GPreviewActivity.startActivity((Activity) context, questionThumbViewInfoList, index);
        }
    };

    private void questionComputeBoundsBackward(List<String> list) {
        questionThumbViewInfoList.clear();
        // Child i of the grid and entry i of list describe the same image; a child that is null
        // keeps an empty Rect.
        for (int i = 0; i < questionNineGridImageView.getChildCount(); i++) {

            View itemView = questionNineGridImageView.getChildAt(i);
            Rect bounds = new Rect();
            if (itemView != null) {
                itemView.getGlobalVisibleRect(bounds);
            }
            ThumbViewInfo info;
            // The same first-address rule as onDisplayImage, so the preview opens the image that
            // the thumbnail shows.
            String[] ss = list.get(i).split(";");
            if (ss.length > 0) {
                info = new ThumbViewInfo(ss[0]);
            } else {
                info = new ThumbViewInfo(list.get(i));
            }
            info.setBounds(bounds);
            questionThumbViewInfoList.add(info);
        }
    }

    class AnswerReplyRcvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<ThumbViewInfo> answerThumbViewInfoList = new ArrayList<>();
        private List<QuestionAnswerDetailBean.AnswersDTO> answersDTOList = new ArrayList<>();

        /**
         * Replaces the list reference instead of copying it and rebinds all rows.
         */
        void setData(List<QuestionAnswerDetailBean.AnswersDTO> answersDTOList) {
            this.answersDTOList = answersDTOList;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(context, R.layout.answer_reply_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;

            Glide.with(context)
                    .load(answersDTOList.get(position).getUserHeadImageUri())
                    .placeholder(R.mipmap.icon_logo)
                    .into(viewHolder.ivHead);
            // Rows whose userType is "user" show no role tag; any other value shows the teacher
            // tag.
            viewHolder.tvRole.setText(answersDTOList.get(position).getUserType().equals("user") ? "" : "[老师]");
            viewHolder.tvName.setText(answersDTOList.get(position).getUserName());
            viewHolder.tvInformation.setText(answersDTOList.get(position).getCourseName() + "  "
                    + answersDTOList.get(position).getKnowledgeName());
            viewHolder.tvDate.setText(answersDTOList.get(position).getCreateTime());
            if (TextUtils.isEmpty(answersDTOList.get(position).getContent())) {
                viewHolder.tvContent.setVisibility(View.GONE);
            } else {
                viewHolder.tvContent.setVisibility(View.VISIBLE);
                viewHolder.tvContent.setText(answersDTOList.get(position).getContent());
            }
            if (TextUtils.isEmpty(answersDTOList.get(position).getAudioUri())) {
                viewHolder.rlVoice.setVisibility(View.GONE);
            } else {
                viewHolder.rlVoice.setVisibility(View.VISIBLE);
                // duration must already hold an entry for this position. For example 75000 ms is
                // formatted as "01:15".
                viewHolder.tvEndTime.setText(formatTime(duration.get(position)));
            }
            //九宫格
            if (answersDTOList.get(position).getImageUris().size() != 0) {
                List<String> list = new ArrayList<>();
                for (int i = 0; i < answersDTOList.get(position).getImageUris().size(); i++) {
                    list.add(answersDTOList.get(position).getImageUris().get(i).getOriginal());
                }
                viewHolder.ngiImage.setVisibility(View.VISIBLE);
                viewHolder.ngiImage.setImagesData(list);
            } else {
                viewHolder.ngiImage.setVisibility(View.GONE);
            }
            // Only rows other than the last clicked one are reset to the start icon, so the
            // notifyDataSetChanged on a row switch restores the icon of the row that was playing.
            if (currentPos != -1 && currentPos != position) {
                viewHolder.ivStart.setVisibility(View.VISIBLE);
                viewHolder.ivPause.setVisibility(View.GONE);
            }
            // The position is stored on the play area and read back on click to be recorded in
            // tagList.
            viewHolder.rlStartPause.setTag(position);
            // Every row's seek bar drives the one shared player, whatever clip it holds.
            viewHolder.seekBar.setOnSeekBarChangeListener(new seekBarChangeListener());
            viewHolder.rlStartPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentPos = position;
                    int tag = (int) view.getTag();
                    // A click on a row other than the one last started pauses the old clip,
                    // rebinds all rows and resets the state, so the code below starts the new
                    // clip.
                    if (tagList.size() != 0 && tagList.get(0) != position) {
                        mediaPlayer.pause();
                        notifyDataSetChanged();
                        isPlay = true;
                        isFiring = false;
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                    // isPlay true starts the clip; false pauses it. A start after a pause creates
                    // a new player, so playback begins again at zero.
                    if (isPlay) {
                        tagList.clear();
                        tagList.add(tag);
                        // The player of the clip played before is released before it is replaced.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        mediaPlayer = new MediaPlayer();
                        try {
                            mediaPlayer.setDataSource(answersDTOList.get(position).getAudioUri());
                            mediaPlayer.prepare();
                        } catch (IOException e) {
                            // A clip that cannot be prepared is not started; the row stays at rest.
                            e.printStackTrace();
                            // Returning here leaves isPlay true and the icons unchanged, so the
                            // next click tries to start again.
                            return;
                        }
                        //点击了播放按钮
                        isFiring = true;
                        mediaPlayer.start();
                        viewHolder.ivStart.setVisibility(View.GONE);
                        viewHolder.ivPause.setVisibility(View.VISIBLE);
                        // Progress is in milliseconds, the same unit that getCurrentPosition
                        // reports.
                        viewHolder.seekBar.setMax(mediaPlayer.getDuration());
                        timer = new Timer();
                        // The handler binds to the thread running the click, the UI thread, so the
                        // timer's background ticks can update views through it.
                        Handler handler = new Handler();
                        // First tick at once, then every 1000 ms, until the timer is cancelled.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        viewHolder.seekBar.setProgress(mediaPlayer.getCurrentPosition());
                                        viewHolder.tvStartTime.setText(formatTime(mediaPlayer.getCurrentPosition()));
                                    }
                                });
                            }
                        }, 0, 1000);
                        // At the natural end the row returns to the start icon, zero progress and
                        // "00:00", and the next click starts again.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                viewHolder.ivStart.setVisibility(View.VISIBLE);
                                viewHolder.ivPause.setVisibility(View.GONE);
                                isPlay = true;
                                viewHolder.tvStartTime.setText("00:00");
                                viewHolder.seekBar.setProgress(0);
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                            }
                        });
                        // Set only after a successful start, so a failed prepare leaves the row
                        // ready to retry.
                        isPlay = false;
                    } else {
                        // Pause keeps the player, but the next click on this row still takes the
                        // start branch and replaces it.
                        mediaPlayer.pause();
                        viewHolder.ivStart.setVisibility(View.VISIBLE);
                        viewHolder.ivPause.setVisibility(View.GONE);
                        isPlay = true;
                        isFiring = false;
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return answersDTOList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvContent;
            private final TextView tvName;
            private final TextView tvInformation;
            private final TextView tvRole;
            /**
             * Each holder has its own grid adapter, so a click builds preview data from that
             * holder's grid only.
             */
            NineGridImageViewAdapter<String> answerNineGridAdapter = new NineGridImageViewAdapter<String>() {
                @Override
                protected void onDisplayImage(Context context, ImageView imageView, String s) {
                    String[] ss = s.split(";");
                    if (ss.length > 0) {
                        Glide.with(context)
                                .load(ss[0])
                                .placeholder(R.mipmap.icon_default_image)
                                .into(imageView);
                    } else {
                        Glide.with(context)
                                .load(s)
                                .placeholder(R.mipmap.icon_default_image)
                                .into(imageView);
                    }
                }

                @Override
                protected ImageView generateImageView(Context context) {
                    return super.generateImageView(context);
                }

                @Override
                protected void onItemImageClick(Context context, ImageView imageView, int index, List<String> list) {
                    // Fills the adapter-wide answerThumbViewInfoList, which is cleared and rebuilt
                    // on each click.
                    answerComputeBoundsBackward(list);
                    GPreviewActivity.startActivity((Activity) context, answerThumbViewInfoList, index);
                }
            };
            private final ImageView ivHead;
            private final NineGridImageView<String> ngiImage;
            private final ImageView ivStart;
            private final ImageView ivPause;
            private final RelativeLayout rlVoice;
            private final RelativeLayout rlStartPause;
            private final SeekBar seekBar;
            private final TextView tvStartTime;
            private final TextView tvEndTime;
            private final TextView tvDate;

            public ViewHolder(View itemView) {
                super(itemView);
                tvContent = itemView.findViewById(R.id.tv_content);
                tvName = itemView.findViewById(R.id.tv_user_name);
                tvInformation = itemView.findViewById(R.id.tv_information);
                tvRole = itemView.findViewById(R.id.tv_identity);
                ivHead = itemView.findViewById(R.id.iv_head_image);
                ivStart = itemView.findViewById(R.id.iv_start);
                ivPause = itemView.findViewById(R.id.iv_pause);
                rlVoice = itemView.findViewById(R.id.rl_voice);
                rlStartPause = itemView.findViewById(R.id.rl_question_mp3);
                seekBar = itemView.findViewById(R.id.seek_bar);
                tvStartTime = itemView.findViewById(R.id.tv_start_time);
                tvEndTime = itemView.findViewById(R.id.tv_end_time);
                ngiImage = itemView.findViewById(R.id.ngl_images);
                ngiImage.setAdapter(answerNineGridAdapter);
                tvDate = itemView.findViewById(R.id.tv_data);
            }

            /**
             * Same rule as for the question grid: child i matches list entry i, and only the first
             * address of each entry is used.
             */
            void answerComputeBoundsBackward(List<String> list) {
                answerThumbViewInfoList.clear();
                for (int i = 0; i < ngiImage.getChildCount(); i++) {

                    View itemView = ngiImage.getChildAt(i);
                    Rect bounds = new Rect();
                    if (itemView != null) {
                        itemView.getGlobalVisibleRect(bounds);
                    }
                    ThumbViewInfo info;
                    String[] ss = list.get(i).split(";");
                    if (ss.length > 0) {
                        info = new ThumbViewInfo(ss[0]);
                    } else {
                        info = new ThumbViewInfo(list.get(i));
                    }
                    info.setBounds(bounds);
                    answerThumbViewInfoList.add(info);
                }
            }
        }
    }

    /**
     * Only drags by the user seek; the timer's setProgress calls report fromUser false, so they
     * never move the player.
     */
    public class seekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser && mediaPlayer != null) {
                mediaPlayer.seekTo(progress);//跳到指定位置
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * The value is treated as milliseconds and shown as minutes and seconds, such as 5000 giving
     * "00:05"; minutes are those of the hour only.
     */
    private String formatTime(int time) {
        Date date = new Date(time);
        SimpleDateFormat f = new SimpleDateFormat("mm:ss");
        return f.format(date);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The keyboard check runs only on a finger-down event, and HideKeyBoardUtil decides
        // whether the focused view should hide it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (HideKeyBoardUtil.isShouldHideKeyboard(v, ev)) {
                HideKeyBoardUtil.hideKeyboard(v.getWindowToken(),context);
            }
        }
        // The event is always passed on, so hiding the keyboard never stops the touch from
        // reaching the views.
        return super.dispatchTouchEvent(ev);
    }
}
