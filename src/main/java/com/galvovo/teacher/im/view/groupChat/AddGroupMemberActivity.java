/*
 * Lets the user pick teachers and add them to a group chat. One GET request, built from the
 * groupAccount intent extra and keyWord, fills teacherList and the shared searchList, then creates
 * the adapter. The adapter keeps no list of its own and reads searchList in every method, so
 * getSearchLocal filters the screen by rebuilding searchList and notifying the adapter. The
 * checked flag is stored on the teacher objects themselves, and both lists hold those same
 * objects. The add button joins the checked accounts of the rows currently shown into one request,
 * and the screen closes when the server reports success.
 */
package com.galvovo.teacher.im.view.groupChat;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import com.galvovo.teacher.im.bean.TeacherListBean;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.HideKeyBoardUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.RoundImageView;
import com.galvovo.teacher.im.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AddGroupMemberActivity extends BaseActivity {
    private RecyclerView rcv;
    /**
     * Full list from the successful response and the source that every local filter copies from;
     * it stays null when the server returns an empty list.
     */
    private List<TeacherListBean.TeacherListDTO> teacherList;
    private EditText etSearch;
    /**
     * Appended as the nickName query parameter of the list request; the search action overwrites
     * it with the box text, but the search itself then only filters locally.
     */
    private String keyWord = "";
    /**
     * Shown in place of rcv whenever the response or a local filter yields no teachers.
     */
    private RelativeLayout rlNoData;
    /**
     * 记录搜索的数据
     */
    private List<TeacherListBean.TeacherListDTO> searchList = new ArrayList<>();
    /**
     * Stays null until a response with a non-empty list arrives; getSearchLocal and select-all
     * return early while it is null, and adding shows that nobody is chosen.
     */
    private AddGroupMemberRcvAdapter addGroupMemberRcvAdapter;
    /**
     * 是否已经全选
     */
    private boolean isAllChecked = false;

    @Override
    protected void initData() {
        // getData is reached only from here, and this first load always shows the loading dialog.
        getData(true);
    }

    private void getData(boolean isShow) {
        if (isShow) {
            LoadingDialogUtil.show(context, "正在加载...");
        }
        new NetGet() {
            @NonNull
            @Override
            protected String url() {
                // The group account is concatenated directly after the base path, and keyWord is
                // added as nickName exactly as it stands.
                return NetPortConfig.getTeacherList +
                        getIntent().getStringExtra("groupAccount") +
                        "&nickName=" + keyWord;
            }

            @Override
            protected void response(String response) {
                // The dialog is dismissed only when this call opened it, so each show is paired
                // with one dismiss.
                if (isShow) {
                    LoadingDialogUtil.dismiss(context);
                }
                TeacherListBean teacherListBean = JSON.parseObject(response, TeacherListBean.class);
                if (teacherListBean.getCode() == 0) {
                    // For an empty list, teacherList and the adapter both stay null, which leaves
                    // filtering, select-all and add inert while the no-data view is shown.
                    if (teacherListBean.getTeacherList().size() != 0) {
                        rcv.setVisibility(View.VISIBLE);
                        rlNoData.setVisibility(View.GONE);
                        teacherList = teacherListBean.getTeacherList();
                        // searchList starts as the whole list, so the first bind shows every
                        // teacher. It holds references to the same objects as teacherList, so
                        // checking a row also marks that teacher in teacherList.
                        searchList.addAll(teacherList);
                        // The adapter is created only after searchList is filled, because it reads
                        // that list directly.
                        addGroupMemberRcvAdapter = new AddGroupMemberRcvAdapter();
                        rcv.setAdapter(addGroupMemberRcvAdapter);
                    } else {
                        rcv.setVisibility(View.GONE);
                        rlNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On a nonzero code the views are left as they were and only the server
                    // message is shown.
                    ToastUtil.showShortToast(context, teacherListBean.getMsg());
                }
            }
        }.setContext(context);

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_group_member);
        findViewById(R.id.ib_more_right).setVisibility(View.GONE);
        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        ibBackLeft.setImageResource(R.mipmap.icon_back);
        ibBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvFunction = findViewById(R.id.tv_title_right);
        tvFunction.setText("全选");
        tvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label and the flag track the last button press, not the actual row states.
                // Before a non-empty list has arrived there is nothing to select.
                if (addGroupMemberRcvAdapter == null) {
                    return;
                }
                if (isAllChecked) {
                    //代表已经全部选上
                    addGroupMemberRcvAdapter.setCancelAllChecked();
                    isAllChecked = false;
                    tvFunction.setText("全选");
                } else {
                    addGroupMemberRcvAdapter.setAllChecked();
                    isAllChecked = true;
                    tvFunction.setText("反选");
                }
            }
        });
        TextView tvAdd = findViewById(R.id.tv_add);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAllChecked returns "" exactly when no row currently in searchList is checked;
                // with no list yet nothing is checked either.
                if (addGroupMemberRcvAdapter == null || addGroupMemberRcvAdapter.getAllChecked().isEmpty()) {
                    ToastUtil.showShortToast(context, "还未选择成员");
                } else {
                    addTeacherMember();
                }
            }
        });
        ((TextView) findViewById(R.id.tv_title_middle)).setText("添加群成员");
        rlNoData = findViewById(R.id.rl_no_data);
        RelativeLayout rlSearch = findViewById(R.id.rl_search);
        LinearLayout llSearch = findViewById(R.id.ll_search);
        rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(context));
        /**
         * etSearch事件监听开始
         */
        etSearch = findViewById(R.id.edit_search);
        // Focusing the box hides llSearch; losing focus hides the soft keyboard using the decor
        // view's window token.
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    llSearch.setVisibility(View.GONE);
                } else {
                    //将软件盘强制隐藏
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled, and returning false lets the
                // default editor-action handling run as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //点了搜索
                    keyWord = etSearch.getText().toString();
                    // An empty search hides the keyboard and brings llSearch back; the filter call
                    // below then restores the full list.
                    if (TextUtils.isEmpty(keyWord)) {
                        //将软件盘强制隐藏
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        llSearch.setVisibility(View.VISIBLE);
                    }
                    getSearchLocal(keyWord);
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
                // Filtering runs on every edit, so the list follows the text as it is typed, not
                // only when search is pressed.
                getSearchLocal(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        /**
         * etSearch事件监听结束
         */
    }

    /**
     * Sends all checked accounts in one request. tvAdd calls this only after confirming that the
     * adapter exists and at least one shown row is checked.
     */
    private void addTeacherMember() {
        LoadingDialogUtil.show(context, "正在添加...");
        new NetGet() {
            @NonNull
            @Override
            protected String url() {
                // getAllChecked is evaluated again here, so the request carries the rows checked
                // when the URL is built, trailing comma included; type is fixed at 1.
                return NetPortConfig.addOrDeleteTeacher +
                        getIntent().getStringExtra("groupAccount") +
                        "&memberAccounts=" + addGroupMemberRcvAdapter.getAllChecked() +
                        "&type=1";
            }

            @Override
            protected void response(String response) {
                LoadingDialogUtil.dismiss(context);
                JSONObject jsonObject = JSON.parseObject(response);
                // Success closes the screen. On failure the screen stays open with the selections
                // intact, so the user can press add again.
                if ((Integer) jsonObject.get("code") == 0) {
                    ToastUtil.showShortToast(context, "已添加");
                    finish();
                } else {
                    ToastUtil.showShortToast(context, jsonObject.getString("msg"));
                }
            }
        }.setContext(context);
    }

    /**
     * Works entirely on the outer searchList, so any change getSearchLocal or select-all makes to
     * that list or its flags shows up after notifyDataSetChanged.
     */
    class AddGroupMemberRcvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(context, R.layout.update_group_member_or_crew_layout, null));
        }

        /**
         * Marks only the rows currently in searchList, so teachers hidden by a filter keep their
         * previous state.
         */
        public void setAllChecked() {
            for (int i = 0; i < getItemCount(); i++) {
                searchList.get(i).setChecked(true);
            }
            notifyDataSetChanged();
        }

        public void setCancelAllChecked() {
            for (int i = 0; i < getItemCount(); i++) {
                searchList.get(i).setChecked(false);
            }
            notifyDataSetChanged();
        }

        /**
         * Joins the accounts of checked shown rows, each followed by a comma. For example, rows
         * with accounts a1 (checked), b2 (unchecked) and c3 (checked) give "a1,c3,". The result is
         * "" when nothing shown is checked.
         */
        public String getAllChecked() {
            String result = "";
            for (int i = 0; i < getItemCount(); i++) {
                if (searchList.get(i).isChecked()) {
                    result += searchList.get(i).getTencentAccount() + ",";
                }
            }
            return result;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Holders are reused, so the icon is always reset from the teacher's flag rather than
            // left from a previous row.
            if (searchList.get(position).isChecked()) {
                viewHolder.ivChecked.setImageResource(R.mipmap.icon_checkbox_checked);
            } else {
                viewHolder.ivChecked.setImageResource(R.mipmap.icon_checkbox_nochecked);
            }
            Glide.with(context)
                    .load("")
                    .placeholder(R.mipmap.icon_logo)
                    .into(viewHolder.ivHead);
            viewHolder.tvTeacherName.setText(searchList.get(position).getDisplayName());
            // The divider is hidden only under the last row; it is set explicitly for other rows
            // because a recycled holder may have had it hidden.
            if (position == getItemCount() - 1) {
                viewHolder.viewLine.setVisibility(View.GONE);
            } else {
                viewHolder.viewLine.setVisibility(View.VISIBLE);
            }
            // The listener captures the bind-time position and redraws only this row's icon,
            // without notifying the adapter. Filtering rebinds every row through
            // notifyDataSetChanged, which installs fresh listeners with the new positions.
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

        class ViewHolder extends RecyclerView.ViewHolder {

            private final LinearLayout llItem;
            private final ImageView ivChecked;
            private final RoundImageView ivHead;
            private final TextView tvTeacherName;
            private final View viewLine;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                llItem = itemView.findViewById(R.id.ll_item);
                ivChecked = itemView.findViewById(R.id.iv_checked);
                ivHead = itemView.findViewById(R.id.iv_head);
                tvTeacherName = itemView.findViewById(R.id.tv_teacher_name);
                viewLine = itemView.findViewById(R.id.view_line);
            }
        }
    }

    /**
     * 按名称在本地筛选教师
     *
     * @param key 关键词
     */
    private void getSearchLocal(String key) {
        // 尚未加载到教师列表时无可筛选的数据
        if (teacherList == null || addGroupMemberRcvAdapter == null) {
            return;
        }
        // The list is rebuilt from teacherList each time, so a shorter key typed after a longer
        // one still searches the full list.
        searchList.clear();
        if (TextUtils.isEmpty(key)) {
            searchList.addAll(teacherList);
        } else {
            for (int i = 0; i < teacherList.size(); i++) {
                // String.contains is case-sensitive: for the key "ab", the name "xabc" matches but
                // "xAbc" does not.
                if (teacherList.get(i).getDisplayName().contains(key)) {
                    searchList.add(teacherList.get(i));
                }
            }
        }
        if (searchList.size() != 0) {
            rcv.setVisibility(View.VISIBLE);
            rlNoData.setVisibility(View.GONE);
        } else {
            rcv.setVisibility(View.GONE);
            rlNoData.setVisibility(View.VISIBLE);
        }
        // Needed even when the result is empty, so rows from the previous search are not left
        // bound.
        addGroupMemberRcvAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN, HideKeyBoardUtil is asked whether the focused view's keyboard
        // should go. The event is then always passed to super, so normal touch handling continues.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (HideKeyBoardUtil.isShouldHideKeyboard(v, ev)) {
                HideKeyBoardUtil.hideKeyboard(v.getWindowToken(), context);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
