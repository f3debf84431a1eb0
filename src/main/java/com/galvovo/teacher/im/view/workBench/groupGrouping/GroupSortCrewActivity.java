/*
 * Shows the members of one group sort in a five-column grid, followed by two tiles that open
 * AddOrDeleteGroupCrewActivity to add or remove members. The group sort id comes from the starting
 * intent in initData. getData replaces groupListDTOS with the server's list and appends two empty
 * entries, so the last two positions are always the add and remove tiles. The list is fetched
 * again in onResume, so changes made on the add or remove screen appear on return.
 */
package com.galvovo.teacher.im.view.workBench.groupGrouping;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.bean.GroupSortCrewBean;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupSortCrewActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rcv;
    private GroupSortCrewAdapter sortCrewAdapter;
    /**
     * Read from the groupSortId intent extra. It is 0 when the extra is absent.
     */
    private int groupSortId;
    /**
     * Replaced by each successful response. Its last two entries carry no member data.
     */
    private List<GroupSortCrewBean.GroupListDTO> groupListDTOS = new ArrayList<>();

    @Override
    protected void initData() {
        groupSortId = getIntent().getIntExtra("groupSortId", 0);
        getData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData(true);
    }

    private void getData(boolean isShow) {
        // Both callers pass true, so the dialog is shown for every load.
        if (isShow)
            LoadingDialogUtil.show(context, "正在加载...");
        new NetGet() {
            @Override
            protected String url() {
                return NetPortConfig.getGroupSortCrew + groupSortId;
            }

            @Override
            protected void response(String content) {
                if (isShow)
                    LoadingDialogUtil.dismiss(context);
                GroupSortCrewBean groupSortCrewBean = JSON.parseObject(content, GroupSortCrewBean.class);
                if (groupSortCrewBean.getCode() == 0) {
                    // The parsed bean's list becomes the adapter's list and has the two
                    // placeholder entries added to it.
                    groupListDTOS = groupSortCrewBean.getGroupList();
                    // two placeholder entries for the add and remove buttons
                    groupListDTOS.add(new GroupSortCrewBean.GroupListDTO());
                    groupListDTOS.add(new GroupSortCrewBean.GroupListDTO());
                    sortCrewAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showShortToast(context, groupSortCrewBean.getMsg());
                }
            }
        }.setContext(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_group_crew);
        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        TextView tvTitleMiddle = findViewById(R.id.tv_title_middle);
        rcv = findViewById(R.id.rcv);
        // Five tiles per row, placeholders included.
        rcv.setLayoutManager(new GridLayoutManager(context, 5));
        sortCrewAdapter = new GroupSortCrewAdapter();
        rcv.setAdapter(sortCrewAdapter);

        ibBackLeft.setImageResource(R.mipmap.icon_back);
        ibBackLeft.setOnClickListener(this);
        tvTitleMiddle.setText("群分组管理");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back_left:
                finish();
                break;
        }
    }

    class GroupSortCrewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(context, R.layout.group_sort_crew_grid_item, null));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Shown again first, since a recycled holder may have been the hidden remove tile.
            viewHolder.ivHead.setVisibility(View.VISIBLE);
            // Example: 3 members give a size of 5. Positions 0 to 2 are members, 3 is the add tile
            // and 4 is the remove tile. With no members the size is 2, so the remove tile is
            // hidden and only the add tile shows.
            if (position == groupListDTOS.size() - 1) {
                if (groupListDTOS.size() == 2) {
                    viewHolder.ivHead.setVisibility(View.GONE);
                    viewHolder.tvName.setText("");
                } else {
                    viewHolder.ivHead.setImageResource(R.mipmap.icon_reduce);
                    viewHolder.tvName.setText("");
                }
            } else if (position == groupListDTOS.size() - 2) {
                viewHolder.ivHead.setImageResource(R.mipmap.icon_add);
                viewHolder.tvName.setText("");
            } else {
                // Member avatars load through Glide, with the app logo shown until the image
                // arrives.
                Glide.with(context).load(groupListDTOS.get(position).getFaceUrl()).placeholder(R.mipmap.icon_logo).into(viewHolder.ivHead);
                viewHolder.tvName.setText(groupListDTOS.get(position).getName());
            }
            // Every tile gets this listener. The add and remove tiles set the type extra, while
            // member tiles open the same screen with only groupSortId. The hidden remove tile
            // cannot be clicked.
            viewHolder.ivHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, AddOrDeleteGroupCrewActivity.class);
                    intent.putExtra("groupSortId", groupSortId);
                    if (position == groupListDTOS.size() - 1) {
                        intent.putExtra("type", "remove");
                    } else if (position == groupListDTOS.size() - 2) {
                        intent.putExtra("type", "add");
                    }
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return groupListDTOS.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final private ImageView ivHead;
            final private TextView tvName;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                ivHead = itemView.findViewById(R.id.iv_head);
                tvName = itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
