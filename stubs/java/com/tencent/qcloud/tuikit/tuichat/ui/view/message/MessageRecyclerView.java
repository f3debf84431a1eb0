/*
 * Stand-in for the chat kit's message list: text, image, file and sound messages, each with its
 * sender's avatar and name, the signed-in user's on the right. Row 0 is a header (all earlier
 * messages are loaded), so message i is at position i + 1. A long press on a message offers copy
 * (text) and delete.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvovo.teacher.im.R;
import com.tencent.imsdk.v2.LocalChatServer;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.ui.interfaces.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageRecyclerView extends RecyclerView {
    private static final int HEADER = 0;
    private static final int MESSAGE = 1;

    private final List<TUIMessageBean> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    private OnItemClickListener onItemClickListener;
    private int avatarResId;
    private int avatarRadius;
    private Drawable leftBubble;
    private Drawable rightBubble;
    private int selectedPosition = -1;

    public MessageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setStackFromEnd(true);
        setLayoutManager(layoutManager);
        setAdapter(adapter);
    }

    public void setMessages(List<TUIMessageBean> list) {
        messages.clear();
        messages.addAll(list);
        adapter.notifyDataSetChanged();
        scrollToEnd();
    }

    public void addMessage(TUIMessageBean message) {
        messages.add(message);
        adapter.notifyItemInserted(messages.size());
        scrollToEnd();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** The menu of message number index (its position less the header). */
    public void showItemPopMenu(int index, TUIMessageBean message, View view) {
        PopupMenu menu = new PopupMenu(getContext(), view);
        if (message.getMsgType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            menu.getMenu().add(0, 1, 0, R.string.tui_copy);
        }
        menu.getMenu().add(0, 2, 0, R.string.tui_delete);
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 1) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, message.getV2TIMMessage().getTextElem().getText()));
            } else {
                LocalChatServer.get().delete(message.getV2TIMMessage());
                messages.remove(index);
                adapter.notifyItemRemoved(index + 1);
            }
            return true;
        });
        menu.show();
    }

    /** Marks the message at this position as the selected one. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        adapter.notifyDataSetChanged();
    }

    public void setAvatar(int resId) {
        avatarResId = resId;
        adapter.notifyDataSetChanged();
    }

    /** Rounds the avatars' corners by this many dp. */
    public void setAvatarRadius(int radius) {
        avatarRadius = radius;
        adapter.notifyDataSetChanged();
    }

    public void setLeftBubble(Drawable bubble) {
        leftBubble = bubble;
        adapter.notifyDataSetChanged();
    }

    public void setRightBubble(Drawable bubble) {
        rightBubble = bubble;
        adapter.notifyDataSetChanged();
    }

    public void scrollToEnd() {
        scrollToPosition(adapter.getItemCount() - 1);
    }

    /** The chat's header grows as its tips load; the newest message stays in view. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h < oldh) {
            scrollToEnd();
        }
    }

    private class MessageAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return messages.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? HEADER : MESSAGE;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == HEADER) {
                return new ViewHolder(inflater.inflate(R.layout.tui_message_header, parent, false)) {
                };
            }
            return new MessageHolder(inflater.inflate(R.layout.tui_message_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            if (position == 0) {
                return;
            }
            MessageHolder holder = (MessageHolder) viewHolder;
            V2TIMMessage v2 = messages.get(position - 1).getV2TIMMessage();
            boolean self = v2.getSender().equals(TUILogin.getLoginUser());
            ImageView avatar = self ? holder.rightAvatar : holder.leftAvatar;
            holder.leftAvatar.setVisibility(self ? View.INVISIBLE : View.VISIBLE);
            holder.rightAvatar.setVisibility(self ? View.VISIBLE : View.INVISIBLE);
            avatar.setImageResource(avatarResId);
            float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, avatarRadius, getResources().getDisplayMetrics());
            avatar.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            avatar.setClipToOutline(true);
            holder.content.setGravity(self ? Gravity.END : Gravity.START);
            holder.sender.setText(v2.getNickName());
            Drawable bubble = self ? rightBubble : leftBubble;
            holder.bubble.setBackground(bubble == null ? null : bubble.getConstantState().newDrawable());
            holder.bubble.setSelected(position == selectedPosition);
            boolean image = v2.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE;
            holder.image.setVisibility(image ? View.VISIBLE : View.GONE);
            holder.text.setVisibility(image ? View.GONE : View.VISIBLE);
            if (image) {
                Glide.with(holder.image).load(v2.getPath()).into(holder.image);
            } else if (v2.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_FILE) {
                holder.text.setText(getResources().getString(R.string.tui_file_message, new File(v2.getPath()).getName()));
            } else if (v2.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND) {
                holder.text.setText(getResources().getString(R.string.tui_sound_message, v2.getDuration() / 1000));
            } else {
                holder.text.setText(v2.getTextElem().getText());
            }
            avatar.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onUserIconClick(v, holder.getBindingAdapterPosition(), messageAt(holder));
                }
            });
            avatar.setOnLongClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onUserIconLongClick(v, holder.getBindingAdapterPosition(), messageAt(holder));
                }
                return true;
            });
            holder.bubble.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onMessageClick(v, holder.getBindingAdapterPosition(), messageAt(holder));
                }
            });
            holder.bubble.setOnLongClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onMessageLongClick(v, holder.getBindingAdapterPosition(), messageAt(holder));
                }
                return true;
            });
        }

        private TUIMessageBean messageAt(ViewHolder holder) {
            return messages.get(holder.getBindingAdapterPosition() - 1);
        }
    }

    private static class MessageHolder extends ViewHolder {
        final ImageView leftAvatar;
        final ImageView rightAvatar;
        final LinearLayout content;
        final TextView sender;
        final View bubble;
        final TextView text;
        final ImageView image;

        MessageHolder(View itemView) {
            super(itemView);
            leftAvatar = itemView.findViewById(R.id.msg_avatar_left);
            rightAvatar = itemView.findViewById(R.id.msg_avatar_right);
            content = itemView.findViewById(R.id.msg_content);
            sender = itemView.findViewById(R.id.msg_sender);
            bubble = itemView.findViewById(R.id.msg_bubble);
            text = itemView.findViewById(R.id.msg_text);
            image = itemView.findViewById(R.id.msg_image);
        }
    }
}
