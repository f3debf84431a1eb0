package com.galvovo.teacher.im.view.conversationList;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.bean.ConversationBean;
import com.galvovo.teacher.im.bean.GroupMsgCountBean;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tuicore.TUICore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The conversation list: the group sorts are the list's groups and the teacher's chat groups their
 * children. A tap on a chat group opens its chat; a long press offers mark, pin and read.
 */
public class ExpandableListViewAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private List<ConversationBean.GroupSortSearchDTO> dataSource = new ArrayList<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private OnLongClickListener onLongClickListener;

    public interface OnLongClickListener {
        void onReadClick(boolean isRead, String groupAccount);

        void onTopClick(boolean isTop, String groupAccount);

        void onMarkClick(int mark, String groupAccount);
    }

    public ExpandableListViewAdapter(Context context) {
        this.context = context;
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    public void setDataSource(List<ConversationBean.GroupSortSearchDTO> dataSource) {
        this.dataSource = dataSource;
        notifyDataSetChanged();
    }

    /**
     * The unread message count of each group, shown beside the groups that are not read.
     */
    public void setConversationList(List<GroupMsgCountBean.DataDTO> conversationList) {
        counts.clear();
        for (GroupMsgCountBean.DataDTO dto : conversationList) {
            counts.put(dto.getGroupAccount(), dto.getCount());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return dataSource.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return dataSource.get(groupPosition).getGroupList().size();
    }

    @Override
    public ConversationBean.GroupSortSearchDTO getGroup(int groupPosition) {
        return dataSource.get(groupPosition);
    }

    @Override
    public ConversationBean.GroupListDTO getChild(int groupPosition, int childPosition) {
        return dataSource.get(groupPosition).getGroupList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_conversation_sort, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_sort_title)).setText(getGroup(groupPosition).getTitle());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_conversation_group, parent, false);
        }
        ConversationBean.GroupListDTO group = getChild(groupPosition, childPosition);
        TextView tvUnread = convertView.findViewById(R.id.tv_unread);
        ImageView ivMark = convertView.findViewById(R.id.iv_mark);
        ((TextView) convertView.findViewById(R.id.tv_group_name)).setText(group.getGroupName());
        ivMark.setVisibility(group.getMark() == 1 ? View.VISIBLE : View.GONE);
        convertView.setBackgroundResource(group.isTop() ? R.color.colorTop : R.color.colorWhite);
        // An unread group with no count (marked unread by hand) shows an empty badge.
        Integer count = counts.get(group.getGroupAccount());
        tvUnread.setVisibility(group.isRead() ? View.GONE : View.VISIBLE);
        tvUnread.setText(count == null || count == 0 ? "" : String.valueOf(count));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("chatType", V2TIMConversation.V2TIM_GROUP);
                bundle.putString("chatId", group.getGroupAccount());
                bundle.putString("groupName", group.getGroupName());
                TUICore.startActivity("ChatActivity", bundle);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu(group);
                return true;
            }
        });
        return convertView;
    }

    private void showMenu(ConversationBean.GroupListDTO group) {
        String[] items = {group.getMark() == 1 ? "取消标记" : "标记",
                group.isTop() ? "取消置顶" : "置顶",
                group.isRead() ? "标为未读" : "标为已读"};
        new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    onLongClickListener.onMarkClick(group.getMark(), group.getGroupAccount());
                } else if (which == 1) {
                    onLongClickListener.onTopClick(group.isTop(), group.getGroupAccount());
                } else {
                    onLongClickListener.onReadClick(group.isRead(), group.getGroupAccount());
                }
            }
        }).show();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
