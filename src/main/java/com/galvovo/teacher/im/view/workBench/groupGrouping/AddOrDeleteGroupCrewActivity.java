/*
 * Lists the groups of one group sort and lets the user check several of them, then adds them to or
 * removes them from the sort with one request. The "type" extra picks the mode: "add" sends type 1
 * to both endpoints, and any other value sends 2. initData fetches the list once, keeps it in
 * groupList and copies it into searchList, which is what the adapter shows; typing then filters
 * searchList locally by name without a new request. The checked flag lives on the list items, and
 * both lists hold the same objects, so select-all works on searchList while the submit reads
 * groupList. A successful add or remove closes the screen.
 */
package com.galvovo.teacher.im.view.workBench.groupGrouping;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.bumptech.glide.Glide;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.bean.GroupCrewBean;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.RoundImageView;
import com.galvovo.teacher.im.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AddOrDeleteGroupCrewActivity extends BaseActivity {

    /**
     * "add" selects add mode; any other value selects remove mode for the labels, the messages and
     * both request URLs.
     */
    private String type;
    /**
     * Id of the group sort being changed, read from the intent; it is 0 when the extra is absent.
     */
    private int groupSortId;
    /**
     * True after the title action last checked every visible item; it decides whether the next tap
     * checks all or inverts.
     */
    private boolean isAllChecked = false;
    private EditText etSearch;
    private RelativeLayout rlNoData;
    private RecyclerView rcv;
    private AddOrDeleteGroupCrewAdapter groupCrewAdapter;
    /**
     * Sent with the list request. The list is fetched once from initData while this is still
     * empty; the search action later stores the typed text here but only filters locally.
     */
    private String keyword = "";
    /**
     * Full list from the server; it stays null until a non-empty response arrives.
     */
    private List<GroupCrewBean.GroupListDTO> groupList;
    /**
     * Items the adapter shows: all of groupList, or the subset whose names match the search text.
     */
    private List<GroupCrewBean.GroupListDTO> searchList = new ArrayList<>();

    @Override
    protected void initData() {
        getData(true);
    }

    /**
     * isShow controls the loading dialog at both ends: it is shown before the request and
     * dismissed in the response only when isShow is true.
     */
    private void getData(boolean isShow) {
        if (isShow) {
            LoadingDialogUtil.show(context, "正在加载...");
        }
        new NetGet() {

            @Override
            protected String url() {
                // For example, groupSortId 7 in add mode with no keyword gives a URL ending in
                // "7&type=1&keyword=".
                return NetPortConfig.getAddOrDeleteGroupCrewList + groupSortId + "&type=" + (type.equals("add") ? 1 : 2) + "&keyword=" + keyword;
            }

            @Override
            protected void response(String content) {
                if (isShow) {
                    LoadingDialogUtil.dismiss(context);
                }
                GroupCrewBean bean = JSON.parseObject(content, GroupCrewBean.class);
                // Code 0 means success; any other code shows the server's message and leaves the
                // view as it is.
                if (bean.getCode() == 0) {
                    // An empty list leaves groupList and the adapter null, so select-all, submit
                    // and search all return early.
                    if (bean.getGroupList().size() != 0) {
                        rcv.setVisibility(View.VISIBLE);
                        rlNoData.setVisibility(View.GONE);
                        groupList = bean.getGroupList();
                        searchList.addAll(groupList);
                        // The adapter is created only here, after searchList has been filled,
                        // because it reads searchList directly.
                        groupCrewAdapter = new AddOrDeleteGroupCrewAdapter();
                        rcv.setAdapter(groupCrewAdapter);
                    } else {
                        rcv.setVisibility(View.GONE);
                        rlNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.showShortToast(context, bean.getMsg());
                }
            }
        }.setContext(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_or_delete_group_crew);
        groupSortId = getIntent().getIntExtra("groupSortId", 0);
        // A member tile of the group sort passes no type, which counts as remove like any value
        // other than "add".
        type = getIntent().hasExtra("type") ? getIntent().getStringExtra("type") : "remove";
        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        findViewById(R.id.ib_more_right).setVisibility(View.GONE);
        TextView tvTitleMiddle = findViewById(R.id.tv_title_middle);
        TextView tvTitleRight = findViewById(R.id.tv_title_right);
        TextView tvAddOrDelete = findViewById(R.id.tv_add_or_delete);
        LinearLayout llSearch = findViewById(R.id.ll_search);
        etSearch = findViewById(R.id.edit_search);
        rlNoData = findViewById(R.id.rl_no_data);
        rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(context));
        ibBackLeft.setImageResource(R.mipmap.icon_back);
        tvAddOrDelete.setText(type.equals("add") ? "添加" : "移除");
        tvTitleMiddle.setText(type.equals("add") ? "添加群" : "移除群");
        tvTitleRight.setText("全选");
        ibBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAllChecked tracks which label is shown. The first tap checks every visible
                // item; the next tap inverts each visible item's state. Until a non-empty list
                // has arrived there is no adapter and nothing to check.
                if (groupCrewAdapter == null) {
                    return;
                }
                if (isAllChecked) {
                    groupCrewAdapter.setCancelAllChecked();
                    isAllChecked = false;
                    tvTitleRight.setText("全选");
                } else {
                    groupCrewAdapter.setAllChecked();
                    isAllChecked = true;
                    tvTitleRight.setText("反选");
                }
            }
        });
        tvAddOrDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string is passed when nothing is checked. Until a non-empty list has
                // arrived there is no adapter and nothing to add or remove.
                if (groupCrewAdapter == null) {
                    return;
                }
                addOrDeleteGroupCrew(groupCrewAdapter.getAllChecked());
            }
        });

        // Focusing the field hides llSearch; losing focus closes the soft keyboard.
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    llSearch.setVisibility(View.GONE);
                } else {
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard's search action, an empty query closes the keyboard and shows
                // llSearch again. Returning false leaves the default handling of the action in
                // place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = etSearch.getText().toString();
                    if (TextUtils.isEmpty(keyword)) {
                        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        llSearch.setVisibility(View.VISIBLE);
                    }
                    getSearchLocal(keyword);
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The list is filtered again on each change of the text, so results update without
                // pressing search.
                getSearchLocal(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 添加或移除群
     */
    private void addOrDeleteGroupCrew(String groupAccount) {
        // The message matches the mode, and the dialog is dismissed when the response arrives.
        LoadingDialogUtil.show(context, type.equals("add") ? "正在添加..." : "正在移除");
        new NetGet() {

            @Override
            protected String url() {
                // groupAccount comes from getAllChecked, so the accounts are already comma-joined
                // and partly encoded.
                return NetPortConfig.groupSortUpdate + groupSortId + "&type=" + (type.equals("add") ? 1 : 2) + "&groupAccounts=" + groupAccount;
            }

            @Override
            protected void response(String content) {
                LoadingDialogUtil.dismiss(context);
                JSONObject object = JSON.parseObject(content);
                // The code is cast to int. On success a mode-specific toast is shown and the
                // screen closes; otherwise the server's message is shown and the checks stay.
                if ((int) object.get("code") == 0) {
                    ToastUtil.showShortToast(context, type.equals("add") ? "已添加" : "已删除");
                    finish();
                } else {
                    ToastUtil.showShortToast(context, object.getString("msg"));
                }
            }
        }.setContext(context);
    }

    /**
     * 搜索本地
     */
    private void getSearchLocal(String keyword) {
        // nothing loaded yet (or the server returned an empty list)
        if (groupList == null || groupCrewAdapter == null) {
            return;
        }
        searchList.clear();
        // An empty keyword restores the full list.
        if (TextUtils.isEmpty(keyword)) {
            searchList.addAll(groupList);
        } else {
            for (int i = 0; i < groupList.size(); i++) {
                // A case-sensitive substring match: the keyword "math" matches "math club" but not
                // "Math club".
                if (groupList.get(i).getName().contains(keyword)) {
                    searchList.add(groupList.get(i));
                }
            }
        }
        // If no name matches, the list is swapped for the no-data view, though groupList keeps all
        // items.
        if (searchList.size() != 0) {
            rcv.setVisibility(View.VISIBLE);
            rlNoData.setVisibility(View.GONE);
        } else {
            rcv.setVisibility(View.GONE);
            rlNoData.setVisibility(View.VISIBLE);
        }
        // Rebinding is needed because searchList was refilled in place; the adapter holds no copy
        // of its own.
        groupCrewAdapter.notifyDataSetChanged();
    }

    /**
     * The rows are built from searchList, the enclosing activity's field, so any change to that
     * list must be followed by a notify call.
     */
    class AddOrDeleteGroupCrewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(
                View.inflate(context, R.layout.update_group_member_or_crew_layout, null));
        }

        /**
         * getItemCount is searchList's size, so only visible items are checked; items hidden by a
         * search keep their state.
         */
        public void setAllChecked() {
            for (int i = 0; i < getItemCount(); i++) {
                searchList.get(i).setChecked(true);
            }
            notifyDataSetChanged();
        }

        /**
         * Each visible item is flipped rather than cleared: if A is checked and B is not,
         * afterwards A is unchecked and B is checked.
         */
        public void setCancelAllChecked() {
            for (int i = 0; i < getItemCount(); i++) {
                if (searchList.get(i).isChecked()) {
                    searchList.get(i).setChecked(false);
                } else {
                    searchList.get(i).setChecked(true);
                }
            }
            notifyDataSetChanged();
        }

        public String getAllChecked() {
            // Accounts are comma-joined with a trailing comma. '@' and '#' are percent-encoded
            // because the value goes straight into a URL, where '#' would start a fragment.
            // Example: "a@b" and "c#d" give "a%40b,c%23d,". Every loaded item is read, so items
            // checked and then hidden by a search are sent too.
            String groupAccounts = "";
            for (int i = 0; i < groupList.size(); i++) {
                if (groupList.get(i).isChecked()) {
                    groupAccounts += groupList.get(i).getGroupAccount().replace("@", "%40")
                        .replace("#", "%23") + ",";
                }
            }
            return groupAccounts;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // The icon is set from the item's flag on every bind, because recycled rows keep the
            // previous item's icon.
            if (searchList.get(position).isChecked()) {
                viewHolder.ivChecked.setImageResource(R.mipmap.icon_checkbox_checked);
            } else {
                viewHolder.ivChecked.setImageResource(R.mipmap.icon_checkbox_nochecked);
            }
            Glide.with(context).load(searchList.get(position).getFaceUrl()).placeholder(R.mipmap.icon_logo)
                .into(viewHolder.ivHead);
            viewHolder.tvName.setText(searchList.get(position).getName());
            // The divider is hidden under the last row only.
            if (position == getItemCount() - 1) {
                viewHolder.viewLine.setVisibility(View.GONE);
            } else {
                viewHolder.viewLine.setVisibility(View.VISIBLE);
            }
            // A tap flips the item's flag and sets the icon directly, with no notify call; the
            // selection is read later by getAllChecked.
            viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchList.get(position).isChecked()) {
                        searchList.get(position).setChecked(false);
                        viewHolder.ivChecked.setImageResource(R.mipmap.icon_checkbox_nochecked);
                    } else {
                        searchList.get(position).setChecked(true);
                        viewHolder.ivChecked.setImageResource(R.mipmap.icon_checkbox_checked);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return searchList.size();
        }

        /**
         * Caches the row's views so binding avoids repeated findViewById calls.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout llItem;
            private final ImageView ivChecked;
            private final RoundImageView ivHead;
            private final TextView tvName;
            private final View viewLine;

            public ViewHolder(View itemView) {
                super(itemView);
                llItem = itemView.findViewById(R.id.ll_item);
                ivChecked = itemView.findViewById(R.id.iv_checked);
                ivHead = itemView.findViewById(R.id.iv_head);
                tvName = itemView.findViewById(R.id.tv_teacher_name);
                viewLine = itemView.findViewById(R.id.view_line);
            }
        }

    }
}
