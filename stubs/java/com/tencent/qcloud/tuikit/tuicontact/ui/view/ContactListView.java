/*
 * Stand-in for the contact kit's ContactListView: a list of users to tick. Ticking tells the
 * select listener; a tap also tells the item listener when one is set.
 */
package com.tencent.qcloud.tuikit.tuicontact.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean;
import com.tencent.qcloud.tuikit.tuicontact.presenter.ContactPresenter;

import java.util.ArrayList;
import java.util.List;

public class ContactListView extends RecyclerView {

    public static class DataSource {
        public static final int FRIEND_LIST = 1;
        public static final int GROUP_MEMBER_LIST = 5;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ContactItemBean bean);
    }

    public interface OnSelectChangedListener {
        void onSelectChanged(ContactItemBean bean, boolean checked);
    }

    private final List<ContactItemBean> items = new ArrayList<>();
    private ContactPresenter presenter;
    private String groupId;
    private OnItemClickListener onItemClickListener;
    private OnSelectChangedListener onSelectChangedListener;

    public ContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                CheckBox row = new CheckBox(parent.getContext());
                row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                row.setPadding(0, 24, 0, 24);
                return new ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                CheckBox row = (CheckBox) holder.itemView;
                ContactItemBean bean = items.get(position);
                row.setOnCheckedChangeListener(null);
                row.setText(bean.getNickName());
                row.setChecked(bean.isSelected());
                row.setOnCheckedChangeListener((button, checked) -> {
                    int index = holder.getBindingAdapterPosition();
                    items.get(index).setSelected(checked);
                    if (onSelectChangedListener != null) {
                        onSelectChangedListener.onSelectChanged(items.get(index), checked);
                    }
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(index, items.get(index));
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }

    public void setPresenter(ContactPresenter presenter) {
        this.presenter = presenter;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void loadDataSource(int dataSource) {
        presenter.loadDataSource(dataSource, groupId);
    }

    public void setDataSource(List<ContactItemBean> list) {
        items.clear();
        items.addAll(list);
        getAdapter().notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnSelectChangeListener(OnSelectChangedListener onSelectChangedListener) {
        this.onSelectChangedListener = onSelectChangedListener;
    }
}
