/*
 * Lets the user pick target groups from a server list sorted into categories, shown as an
 * expandable list with a checkbox on each category and each group, and hands the picked groups
 * back to the caller. initView reads the caller's earlier picks and wires the search box, and
 * initData starts the first load. Each good response from getDataSearchData replaces
 * selectGroupBean, which the inner adapter reads directly, and checkedItem carries picks across
 * these replacements by name. A category's check follows from its groups after each response and
 * each group click, while a category click pushes its state down to all its groups.
 */
package com.galvovo.teacher.im.view.workBench.groupGroupSend;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.bean.SelectGroupSendBean;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.HideKeyBoardUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter, the search responses and the click handlers all read and change the same
 * selectGroupBean, so any change to its list must be followed by notifyDataSetChanged for the rows
 * to match.
 */
public class SelectGroupActivity extends BaseActivity implements View.OnClickListener {
    private ExpandGroupListViewAdapter groupListViewAdapter;
    private ExpandableListView groupListView;
    private RelativeLayout rlNoData;
    private TextView tvFunction;
    /**
     * Chooses what the next press of tv_function does: false runs setAllChecked and turns the
     * label to 反选, true runs setCancelAllChecked and turns it back to 全选.
     */
    private boolean isAllChecked = false;//是否全选
    /**
     * Starts empty, so the first load sends an empty keyword; only the IME search action writes to
     * it, the text watcher passes its text straight through.
     */
    private String keyword = "";//搜索关键字
    /**
     * Replaced whole by each good response, never edited in place by the network code.
     */
    private SelectGroupSendBean selectGroupBean;
    /**
     * Filled only when 确定 is pressed, with the checked children of the list shown at that moment
     * and then the groups in checkedItem that this list does not show.
     */
    private List<SelectGroupSendBean.GroupListDTO.GroupChildListDTO> returnGroupList = new ArrayList<>();//返回选中群
    /**
     * Selections handed in by the caller, and the checks of each list that a response replaces,
     * matched by name against each new response. So groups chosen before a search hid them stay
     * chosen.
     */
    private List<SelectGroupSendBean.GroupListDTO.GroupChildListDTO> checkedItem = new ArrayList<>();//已选择的群
    private EditText etSearch;

    @Override
    protected void initData() {
        // Only this first load passes isShow as true, so only it shows the loading dialog; the
        // response needs the views that initView finds.
        getDataSearchData(keyword, true);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_search_group);

        // The caller passes its earlier picks under the same key that 确定 writes back, so reopening
        // the screen starts from the last result.
        if (getIntent().getSerializableExtra("checkedItem") != null) {
            checkedItem.addAll((List<SelectGroupSendBean.GroupListDTO.GroupChildListDTO>) getIntent().getSerializableExtra("checkedItem"));
        }

        ImageButton ibBack = findViewById(R.id.ib_back_left);//返回按钮
        ibBack.setImageResource(R.mipmap.icon_back);
        ibBack.setOnClickListener(this);
        rlNoData = findViewById(R.id.rl_no_data);
        tvFunction = findViewById(R.id.tv_function);
        TextView tvSure = findViewById(R.id.tv_title_right);//title确定
        TextView tvTitle = findViewById(R.id.tv_title_middle);//title居中
        RelativeLayout rlSearch = findViewById(R.id.rl_search);//搜索框
        LinearLayout llSearch = findViewById(R.id.ll_search);
        etSearch = findViewById(R.id.edit_search);
        groupListView = findViewById(R.id.expand_group_listview);
        groupListViewAdapter = new ExpandGroupListViewAdapter();
        // An empty list until the first good response, so 全选 and 确定 work on nothing.
        selectGroupBean = new SelectGroupSendBean();
        selectGroupBean.setGroupList(new ArrayList<>());

        tvFunction.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        rlSearch.setOnClickListener(this);

        tvFunction.setText("全选");
        tvSure.setText("确定");
        tvTitle.setText("选择目标群");
        // Focus hides llSearch, and losing focus hides the soft keyboard; rl_search clicks request
        // focus to get here.
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    llSearch.setVisibility(View.GONE);
                } else {
                    //隐藏输入法键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty search hides the keyboard and shows llSearch again, and still sends a
                // request with the empty keyword.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = etSearch.getText().toString();
                    if (TextUtils.isEmpty(keyword)) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        llSearch.setVisibility(View.VISIBLE);
                    }
                    getDataSearchData(keyword, false);
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit, including each typed or deleted character, sends its own request
                // without the loading dialog.
                getDataSearchData(s.toString(), false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The keyword parameter hides the field of the same name, so the URL uses the text passed in,
     * not the field.
     */
    private void getDataSearchData(String keyword, boolean isShow) {
        if (isShow) {
            LoadingDialogUtil.show(context, "正在加载...");
        }
        new NetGet() {

            @Override
            protected String url() {
                // The group type from UserInfo is appended right after the base path, and the
                // keyword is URL-encoded so spaces and non-ASCII text survive the query string.
                return NetPortConfig.searchGroup + UserInfo.getInstance().getGroupType() + "&keyword=" + Uri.encode(keyword);
            }

            @Override
            protected void response(String content) {
                if (isShow) {
                    LoadingDialogUtil.dismiss(context);
                }
                // A null response leaves the list and checkedItem as they were; the dialog has
                // already been dismissed above.
                if (content == null) {
                    return;
                }
                // Each good response replaces selectGroupBean as a whole. The checks made on the
                // previous list are kept in checkedItem first, and the names there are applied
                // again.
                SelectGroupSendBean bean = JSON.parseObject(content, SelectGroupSendBean.class);
                if (bean.getCode() == 0) {
                    keepChecks();
                    selectGroupBean = bean;
                    // An empty result hides the list and shows rlNoData, but selectGroupBean is
                    // still the empty new list, so 全选 and 确定 then see no shown groups.
                    if (selectGroupBean.getGroupList().size() != 0) {
                        groupListView.setVisibility(View.VISIBLE);
                        // Setting the adapter again makes the list read the new selectGroupBean
                        // from the start.
                        groupListView.setAdapter(groupListViewAdapter);
                        rlNoData.setVisibility(View.GONE);
                        if (checkedItem.size() != 0) {

                            // Marks every shown group whose name matches any entry in checkedItem;
                            // this only sets checks to true and never clears one the response
                            // already carries.
                            for (int i = 0; i < checkedItem.size(); i++) {
                                for (int j = 0; j < selectGroupBean.getGroupList().size(); j++) {
                                    for (int k = 0; k < selectGroupBean.getGroupList().get(j).getGroupList().size(); k++) {
                                        if (checkedItem.get(i).getName().equals(selectGroupBean.getGroupList().get(j).getGroupList().get(k).getName())) {
                                            selectGroupBean.getGroupList().get(j).getGroupList().get(k).setChecked(true);
                                        }
                                    }
                                }
                            }
                        }
                        // Each category is expanded, and its check becomes true only if all its
                        // groups are checked: groups [checked, unchecked, checked] stop at the
                        // second and give false, all checked gives true. A category with no groups
                        // keeps the flag it came with.
                        for (int i = 0; i < selectGroupBean.getGroupList().size(); i++) {
                            groupListView.expandGroup(i);
                            for (int j = 0; j < selectGroupBean.getGroupList().get(i).getGroupList().size(); j++) {
                                if (!selectGroupBean.getGroupList().get(i).getGroupList().get(j).isChecked()) {

                                    selectGroupBean.getGroupList().get(i).setChecked(false);
                                    break;
                                } else {
                                    selectGroupBean.getGroupList().get(i).setChecked(true);
                                }
                            }
                        }
                        groupListViewAdapter.notifyDataSetChanged();
                    } else {
                        groupListView.setVisibility(View.GONE);
                        rlNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.showShortToast(context, bean.getMsg());
                }
            }

        }.setContext(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_search:
                etSearch.requestFocus();
                break;
            case R.id.ib_back_left:
                finish();
                break;
            case R.id.tv_function:
                // A new response does not reset isAllChecked or the label, so the next press still
                // follows the last toggle.
                if (isAllChecked) {
                    isAllChecked = false;
                    tvFunction.setText("全选");
                    groupListViewAdapter.setCancelAllChecked();
                } else {
                    isAllChecked = true;
                    tvFunction.setText("反选");
                    groupListViewAdapter.setAllChecked();
                }

                break;
            case R.id.tv_title_right:
                // Only groups in the shown list are looked at here; groups hidden by the current
                // search come from checkedItem below.
                for (int i = 0; i < selectGroupBean.getGroupList().size(); i++) {
                    for (int j = 0; j < selectGroupBean.getGroupList().get(i).getGroupList().size(); j++) {
                        if (selectGroupBean.getGroupList().get(i).getGroupList().get(j).isChecked()) {
                            returnGroupList.add(selectGroupBean.getGroupList().get(i).getGroupList().get(j));
                        }
                    }
                }
                // Groups checked before a search hid them, or handed in by the caller and not
                // shown now, stay chosen.
                keepChecks();
                // The shown checked groups were added to checkedItem by keepChecks as the same
                // objects already in returnGroupList, so contains skips them and each is returned
                // once.
                for (SelectGroupSendBean.GroupListDTO.GroupChildListDTO item : checkedItem) {
                    if (!returnGroupList.contains(item)) {
                        returnGroupList.add(item);
                    }
                }
                Intent intent = getIntent();
                // The list goes back on the intent that started this screen under the key
                // checkedItem, with result code 1000; back by ib_back_left finishes with no result
                // set.
                intent.putExtra("checkedItem", (Serializable) returnGroupList);
                setResult(1000, intent);
                finish();
                break;
        }
    }

    /**
     * Carries the checks of the list now shown into checkedItem, matched by name as the responses
     * match them: a shown group replaces its earlier entry, and stays in only if checked.
     */
    private void keepChecks() {
        for (SelectGroupSendBean.GroupListDTO group : selectGroupBean.getGroupList()) {
            for (SelectGroupSendBean.GroupListDTO.GroupChildListDTO child : group.getGroupList()) {
                // Walking backwards lets remove(i) run without skipping the entry that slides into
                // index i. Example: checkedItem [A, C] with A shown unchecked and B shown checked
                // ends as [C, B].
                for (int i = checkedItem.size() - 1; i >= 0; i--) {
                    if (checkedItem.get(i).getName().equals(child.getName())) {
                        checkedItem.remove(i);
                    }
                }
                if (child.isChecked()) {
                    checkedItem.add(child);
                }
            }
        }
    }

    /**
     * 屏幕触摸点击事件
     *
     * @param ev 参数
     * @return 结果
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger going down is checked, so a tap outside the focused field can close the
        // keyboard before the touch reaches its view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (HideKeyBoardUtil.isShouldHideKeyboard(v, ev)) {
                HideKeyBoardUtil.hideKeyboard(v.getWindowToken(), context);
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the tap.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reads selectGroupBean from the activity on every call instead of holding its own copy, so a
     * replaced bean shows after notifyDataSetChanged or setAdapter.
     */
    class ExpandGroupListViewAdapter extends BaseExpandableListAdapter {

        /**
         * Checks every category and every group of the shown list only; groups that a search hides
         * keep their state in checkedItem.
         */
        public void setAllChecked() {
            for (int i = 0; i < selectGroupBean.getGroupList().size(); i++) {
                selectGroupBean.getGroupList().get(i).setChecked(true);
                for (int j = 0; j < selectGroupBean.getGroupList().get(i).getGroupList().size(); j++) {
                    selectGroupBean.getGroupList().get(i).getGroupList().get(j).setChecked(true);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Flips each group's check rather than clearing it, so after setAllChecked everything ends
         * unchecked, but groups changed by hand in between end the other way round.
         */
        public void setCancelAllChecked() {
            for (int i = 0; i < selectGroupBean.getGroupList().size(); i++) {
                for (int j = 0; j < selectGroupBean.getGroupList().get(i).getGroupList().size(); j++) {
                    if (selectGroupBean.getGroupList().get(i).getGroupList().get(j).isChecked()) {
                        selectGroupBean.getGroupList().get(i).getGroupList().get(j).setChecked(false);
                    } else {
                        selectGroupBean.getGroupList().get(i).getGroupList().get(j).setChecked(true);
                    }
                }
                // A checked category simply turns unchecked. Otherwise the loop does not break, so
                // the category ends with the check of its last group: after the flip, groups
                // [true, false] give false and [false, true] give true.
                if (selectGroupBean.getGroupList().get(i).isChecked()) {
                    selectGroupBean.getGroupList().get(i).setChecked(false);
                } else {
                    for (int j = 0; j < selectGroupBean.getGroupList().get(i).getGroupList().size(); j++) {
                        if (selectGroupBean.getGroupList().get(i).getGroupList().get(j).isChecked()) {
                            selectGroupBean.getGroupList().get(i).setChecked(true);
                        } else {
                            selectGroupBean.getGroupList().get(i).setChecked(false);
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return selectGroupBean.getGroupList().size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return selectGroupBean.getGroupList().get(groupPosition).getGroupList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return selectGroupBean.getGroupList().get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return selectGroupBean.getGroupList().get(groupPosition).getGroupList().get(childPosition);
        }

        /**
         * Ids are the positions themselves, so child ids start again at zero in each category.
         */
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
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A recycled row is reused, so every field below is set again on each call instead of
            // only when inflating.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.select_group_item, null);
            }
            RelativeLayout rlInfo = convertView.findViewById(R.id.rl_info);
            ImageView ivChecked = convertView.findViewById(R.id.iv_checked);
            TextView tvName = convertView.findViewById(R.id.tv_name);
            tvName.setText(selectGroupBean.getGroupList().get(groupPosition).getGroupSortName());
            if (selectGroupBean.getGroupList().get(groupPosition).isChecked()) {
                ivChecked.setImageResource(R.mipmap.icon_checkbox_checked);
            } else {
                ivChecked.setImageResource(R.mipmap.icon_checkbox_nochecked);
            }
            // The listener is set on each bind so it holds the groupPosition this row shows now,
            // not the one it was first inflated for.
            rlInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectGroupBean.getGroupList().get(groupPosition).isChecked()) {
                        ivChecked.setImageResource(R.mipmap.icon_checkbox_nochecked);
                        selectGroupBean.getGroupList().get(groupPosition).setChecked(false);
                        for (int i = 0; i < selectGroupBean.getGroupList().get(groupPosition).getGroupList().size(); i++) {
                            selectGroupBean.getGroupList().get(groupPosition).getGroupList().get(i).setChecked(false);
                        }
                    } else {
                        ivChecked.setImageResource(R.mipmap.icon_checkbox_checked);
                        selectGroupBean.getGroupList().get(groupPosition).setChecked(true);
                        for (int i = 0; i < selectGroupBean.getGroupList().get(groupPosition).getGroupList().size(); i++) {
                            selectGroupBean.getGroupList().get(groupPosition).getGroupList().get(i).setChecked(true);
                        }
                    }
                    // Redraws the child rows, whose checks were just changed without touching
                    // their views.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.select_group_child_item, null);
            }
            RelativeLayout rlInfo = convertView.findViewById(R.id.rl_info);
            ImageView ivChecked = convertView.findViewById(R.id.iv_checked);
            ImageView ivHead = convertView.findViewById(R.id.iv_head);
            TextView tvName = convertView.findViewById(R.id.tv_name);
            if (selectGroupBean.getGroupList().get(groupPosition).getGroupList().get(childPosition).isChecked()) {
                ivChecked.setImageResource(R.mipmap.icon_checkbox_checked);
            } else {
                ivChecked.setImageResource(R.mipmap.icon_checkbox_nochecked);
            }
            // The placeholder shows while the face image loads, and in a recycled row replaces the
            // previous group's image.
            Glide.with(context).load(selectGroupBean.getGroupList().get(groupPosition).getGroupList().get(childPosition).getFaceUrl()).placeholder(R.mipmap.icon_logo).into(ivHead);
            tvName.setText(selectGroupBean.getGroupList().get(groupPosition).getGroupList().get(childPosition).getName());

            rlInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectGroupBean.getGroupList().get(groupPosition).getGroupList().get(childPosition).isChecked()) {
                        ivChecked.setImageResource(R.mipmap.icon_checkbox_nochecked);
                        selectGroupBean.getGroupList().get(groupPosition).getGroupList().get(childPosition).setChecked(false);
                    } else {
                        ivChecked.setImageResource(R.mipmap.icon_checkbox_checked);
                        selectGroupBean.getGroupList().get(groupPosition).getGroupList().get(childPosition).setChecked(true);
                    }
                    // After the toggle, the category's check is worked out again in the same way
                    // as after a response: one unchecked group makes it false, all checked make it
                    // true.
                    for (int i = 0; i < selectGroupBean.getGroupList().get(groupPosition).getGroupList().size(); i++) {

                        if (!selectGroupBean.getGroupList().get(groupPosition).getGroupList().get(i).isChecked()) {

                            selectGroupBean.getGroupList().get(groupPosition).setChecked(false);
                            break;
                        } else {
                            selectGroupBean.getGroupList().get(groupPosition).setChecked(true);
                        }
                    }
                    notifyDataSetChanged();
                }
            });


            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows are not selectable, so the group's check changes only through the rlInfo
            // click listener above.
            return false;
        }
    }


}
