/*
 * Shows the items of one voice packet, each either text or recorded audio, and lets the user add,
 * edit, delete, reorder and play them. The packet id arrives in the launching intent and keys
 * every request. onResume reloads the list through getData each time the screen comes back, so
 * changes made in the add or edit screens appear on return. getData either shows the list in a new
 * adapter or shows the empty placeholder. A reorder goes to the server and then reloads quietly,
 * while a delete removes the row locally once the server reports success.
 */
package com.galvovo.teacher.im.view.voicePacket;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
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
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.MsgHintDialog;
import com.galvovo.teacher.im.utils.ToastUtil;
import com.galvovo.teacher.im.view.voicePacket.bean.VoicePacketDetailListBean;
import com.galvovo.teacher.im.view.workBench.fastReply.AddOrUpdateTextActivity;
import com.galvovo.teacher.im.view.workBench.fastReply.AddOrUpdateVoiceActivity;

import java.util.List;

/**
 * 语音包 编辑内容
 */
public class EditVoicePacketContentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Packet whose items are listed; 0 when the intent lacks the extra, and that 0 is then used in
     * requests.
     */
    private int voicePacketId;
    /**
     * Replaced by a new adapter on every successful load that has items.
     */
    private VoicePacketDetailListAdapter listAdapter;
    /**
     * Placeholder shown instead of the list when the packet has no items.
     */
    private RelativeLayout rlNoData;
    private RecyclerView rcv;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_voice_packet_content);
        // Read here rather than in initData because onResume, which runs after this, needs it for
        // the first load.
        voicePacketId = getIntent().getIntExtra("voicePacketId", 0);

        findViewById(R.id.ib_more_right).setVisibility(View.GONE);
        ImageButton imgbtnBackLeft = findViewById(R.id.ib_back_left);
        TextView tvTitleMiddle = findViewById(R.id.tv_title_middle);
        tvTitleMiddle.setText("语音包详情");
        imgbtnBackLeft.setImageResource(R.mipmap.icon_back);
        imgbtnBackLeft.setOnClickListener(this);
        findViewById(R.id.btn_add_txt).setOnClickListener(this);
        findViewById(R.id.btn_add_voice).setOnClickListener(this);
        rlNoData = findViewById(R.id.rl_no_data);

        rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in initData refreshes the list after the add or edit screens
        // finish.
        getData(true, voicePacketId);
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
            case R.id.btn_add_txt:
                // Same debounce as the other buttons, so a double tap does not open two add
                // screens.
                if (!FastClickUtil.isFastClick()) return;
                Intent intent = new Intent(context, AddOrUpdateTextActivity.class);
                intent.putExtra("type", 3);//添加
                intent.putExtra("voicePacketId", voicePacketId);
                startActivity(intent);
                break;

            case R.id.btn_add_voice:
                if (!FastClickUtil.isFastClick()) return;
                Intent intent2 = new Intent(context, AddOrUpdateVoiceActivity.class);
                intent2.putExtra("type", 5);//添加
                intent2.putExtra("voicePacketId", voicePacketId);
                startActivity(intent2);

                break;
            default:
                break;
        }
    }


    /**
     * isShow controls only the loading dialog, so reloads started from another request can skip
     * it.
     */
    private void getData(boolean isShow, int voicePacketId) {
        if (isShow) LoadingDialogUtil.show(context, "正在加载...");
        new NetGet() {

            @Override
            protected String url() {
                // The id is appended to the endpoint string; for id 12 the URL is the
                // getVoicePacketDetail value followed by "12".
                return NetPortConfig.getVoicePacketDetail + voicePacketId;
            }

            @Override
            protected void response(String content) {
                // Dismissed before parsing so the dialog closes whether the result is a list, an
                // empty state or an error.
                if (isShow) LoadingDialogUtil.dismiss(context);
                VoicePacketDetailListBean bean = JSON.parseObject(content, VoicePacketDetailListBean.class);
                // Code 0 means success; any other code shows the server message and leaves the
                // current view unchanged.
                if (bean.getCode() == 0) {
                    // An empty item list hides the RecyclerView and shows the placeholder; a
                    // non-empty one does the reverse.
                    if (bean.getVoicePackageDetail().size() != 0) {
                        rcv.setVisibility(View.VISIBLE);
                        rlNoData.setVisibility(View.GONE);
                        listAdapter = new VoicePacketDetailListAdapter(bean.getVoicePackageDetail());
                        rcv.setAdapter(listAdapter);
                    } else {
                        rcv.setVisibility(View.GONE);
                        rlNoData.setVisibility(View.VISIBLE);
                    }
                } else ToastUtil.showShortToast(context, bean.getMsg());
            }
        }.setContext(context);
    }

    /***
     * 调整语音包明细顺序
     */
    private void updateVoicePacketDetailSort(int voicePackageId, int detailId, int action) {
        // Blocks further taps until the server answers, since the reload that follows depends on
        // the new order.
        LoadingDialogUtil.show(context, "正在处理...");
        new NetGet() {

            @Override
            protected String url() {
                // The base URL ends expecting the packet id; for packet 7, item 30 and action 1
                // the tail reads "7&voicePackageDetailId=30&action=1".
                return NetPortConfig.updateVoicePacketDetailSort + voicePackageId + "&voicePackageDetailId=" + detailId
                        + "&action=" + action;
            }

            @Override
            protected void response(String content) {
                LoadingDialogUtil.dismiss(context);
                JSONObject jsonObject = JSON.parseObject(content);
                // On failure the message is wrapped in dashes and the list is left as it was.
                if (jsonObject.getInteger("code") != 0) {
                    ToastUtil.showShortToast(context, "-" + jsonObject.getString("msg") + "-");
                } else {
                    // Reloads without a second loading dialog, because this request already showed
                    // and closed its own.
                    getData(false, voicePacketId);
                }
            }
        }.setContext(context);
    }

    /**
     * Inner class so its handlers can use the activity's context, startActivity and
     * updateVoicePacketDetailSort.
     */
    class VoicePacketDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<VoicePacketDetailListBean.VoicePackageDetailDTO> detailDTOList;

        public VoicePacketDetailListAdapter(List<VoicePacketDetailListBean.VoicePackageDetailDTO> detailDTOList) {
            this.detailDTOList = detailDTOList;

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.voice_packet_detail_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            // Safe cast because onCreateViewHolder only creates this ViewHolder type.
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tvTitle.setText(detailDTOList.get(position).getTitle());

            // Type 1 is a text item whose content is the text; any other type is treated as audio
            // whose content is passed to the player as its path.
            if (detailDTOList.get(position).getType() == 1) {
                viewHolder.llVoice.setVisibility(View.GONE);
                viewHolder.tvContent.setVisibility(View.VISIBLE);

                viewHolder.tvContent.setText(detailDTOList.get(position).getContent());


            } else {
                viewHolder.tvContent.setVisibility(View.GONE);
                viewHolder.llVoice.setVisibility(View.VISIBLE);
                // Seconds followed by an apostrophe, so 15 shows as "15'".
                viewHolder.tvVoiceTime.setText(detailDTOList.get(position).getSecond() + "'");
            }


            viewHolder.btnCompile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!FastClickUtil.isFastClick()) return;
                    Intent intent = null;
                    // Both editors get type 4, the packet and item ids and the title; text items
                    // pass content as "content", audio items as "voicePacketDetailUrl".
                    if (detailDTOList.get(position).getType() == 1) {

                        intent = new Intent(context, AddOrUpdateTextActivity.class);
                        intent.putExtra("type", 4);//编辑
                        intent.putExtra("voicePacketId", detailDTOList.get(position).getVoicePackageId());
                        intent.putExtra("voicePacketDetailId", detailDTOList.get(position).getVoicePackageDetailId());
                        intent.putExtra("title", detailDTOList.get(position).getTitle());
                        intent.putExtra("content", detailDTOList.get(position).getContent());

                    } else {
                        intent = new Intent(context, AddOrUpdateVoiceActivity.class);
                        intent.putExtra("type", 4);//编辑
                        intent.putExtra("title", detailDTOList.get(position).getTitle());
                        intent.putExtra("voicePacketId", detailDTOList.get(position).getVoicePackageId());
                        intent.putExtra("voicePacketDetailId", detailDTOList.get(position).getVoicePackageDetailId());
                        intent.putExtra("voicePacketDetailUrl", detailDTOList.get(position).getContent());
                    }

                    startActivity(intent);
                }
            });

            viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (!FastClickUtil.isFastClick()) return;

                    // Deletion runs only after the user confirms in this dialog.
                    final MsgHintDialog dialog = new MsgHintDialog(context, "确定删除吗?", "确定", "取消");
                    dialog.setClicklistener(new MsgHintDialog.DiaologManagerClickListener() {
                        @Override
                        public void Confirm() {

                            new NetGet() {

                                @Override
                                protected String url() {
                                    // The position captured at bind time picks which item is
                                    // deleted.
                                    return NetPortConfig.deleteVoicePacketDetail + detailDTOList.get(position).getVoicePackageDetailId();
                                }

                                @Override
                                protected void response(String content) {
                                    JSONObject jsonObject = JSON.parseObject(content);

                                    if ((int) jsonObject.get("code") == 0) {
                                        // The row is removed locally instead of reloading, keeping
                                        // the list in step with the server without another
                                        // request.
                                        detailDTOList.remove(position);
                                        notifyItemRemoved(position);
                                        // Rebinds the rows after the removed one so their handlers
                                        // capture their new, shifted positions.
                                        notifyItemRangeChanged(position, getItemCount());
                                        ToastUtil.showShortToast(context, "已删除");
                                    } else {
                                        ToastUtil.showShortToast(context, (String) jsonObject.get("msg"));
                                    }
                                }
                            }.setContext(context);

                            // Closed as soon as the request object is built, without waiting for
                            // the response.
                            dialog.dismiss();
                        }

                        @Override
                        public void Cancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();


                }
            });

            viewHolder.btnItemUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!FastClickUtil.isFastClick()) return;

                    // The first row cannot move up, so no request is sent.
                    if (position == 0) {
                        ToastUtil.showShortToast(context, "已在第一位");
                        return;
                    }
                    // Action 1 asks the server to move the item up; the list is then reloaded
                    // rather than reordered locally.
                    updateVoicePacketDetailSort(detailDTOList.get(position).getVoicePackageId(), detailDTOList.get(position).getVoicePackageDetailId(), 1);
                }
            });

            viewHolder.btnItemDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!FastClickUtil.isFastClick()) return;

                    // The last row cannot move down; with 5 items that is position 4.
                    if (position == getItemCount() - 1) {
                        ToastUtil.showShortToast(context, "已在最后一位");
                        return;
                    }
                    // Action -1 asks the server to move the item down.
                    updateVoicePacketDetailSort(detailDTOList.get(position).getVoicePackageId(), detailDTOList.get(position).getVoicePackageDetailId(), -1);
                }
            });
            viewHolder.rlVoicePlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!FastClickUtil.isFastClick()) return;
                    // The animated drawable is set first so the cast below always gets an
                    // AnimationDrawable.
                    viewHolder.ivVoiceFrame.setImageResource(R.drawable.play_voice_message);
                    final AnimationDrawable mAnimationDrawable = (AnimationDrawable) viewHolder.ivVoiceFrame.getDrawable();
                    // The player is shared across all rows, so a tap while any audio plays only
                    // stops playback and resets this row's icon instead of starting this row.
                    if (AudioPlayer.getInstance().isPlaying()) {
                        AudioPlayer.getInstance().stopPlay();
                        mAnimationDrawable.stop();
                        // Restores the static icon after the animation is stopped.
                        viewHolder.ivVoiceFrame.setImageResource(R.drawable.voice_msg_playing_3);
                    } else {
                        mAnimationDrawable.start();
                        // The animation stops with the playback.
                        AudioPlayer.getInstance().startPlay(detailDTOList.get(position).getContent(), new AudioPlayer.Callback() {
                            @Override
                            public void onCompletion(Boolean success, String audioPath) {
                                mAnimationDrawable.stop();
                                viewHolder.ivVoiceFrame.setImageResource(R.drawable.voice_msg_playing_3);
                            }
                        });
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Counts the list the adapter was built with, which delete shrinks in place.
            return detailDTOList.size();
        }


        /**
         * Holds the views of one row so binding does not repeat the lookups.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvTitle;
            private final TextView tvContent;
            private final Button btnCompile;
            private final Button btnDelete;
            private final Button btnItemUp;
            private final Button btnItemDown;
            private final LinearLayout llVoice;
            private final TextView tvVoiceTime;
            private final RelativeLayout rlVoicePlay;
            private final ImageView ivVoiceFrame;

            /**
             * Looks up every child view once, when the row is inflated.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tv_title);
                tvContent = itemView.findViewById(R.id.tv_content);
                btnCompile = itemView.findViewById(R.id.btn_compile);
                btnDelete = itemView.findViewById(R.id.btn_delete);
                btnItemUp = itemView.findViewById(R.id.btn_item_up);
                btnItemDown = itemView.findViewById(R.id.btn_item_down);
                llVoice = itemView.findViewById(R.id.ll_voice_layout);
                tvVoiceTime = itemView.findViewById(R.id.tv_voice_time);
                rlVoicePlay = itemView.findViewById(R.id.rl_voice);
                ivVoiceFrame = itemView.findViewById(R.id.iv_voice_frame);
            }
        }


    }


}
