/*
 * Shows the group conversations for the account and group type held in UserInfo as an
 * ExpandableListView with every group expanded, loaded from a group search endpoint and filtered
 * by a keyword. Every load goes through getDataSearchData. Loads are started by typing, the
 * keyboard's search action, pull-to-refresh, a sticky UpdateConversationList event, and the server
 * response to each adapter action. Marking, pinning and read/clear actions from the adapter each
 * send one request and then reload the whole list. The last idle scroll position is kept in two
 * fields and reapplied after each successful load, so the list does not jump back to the top on
 * reload.
 */
package com.galvovo.teacher.im.view.conversationList;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseFragment;
import com.galvovo.teacher.im.bean.ConversationBean;
import com.galvovo.teacher.im.bean.GroupMsgCountBean;
import com.galvovo.teacher.im.bean.UpdateConversationList;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.net.NetPostMap;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.LogUtils;
import com.galvovo.teacher.im.utils.ToastUtil;
import com.galvovo.teacher.im.utils.VerticalSwipeRefreshLayout;
import com.galvovo.teacher.im.view.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupConversationFragment extends BaseFragment {

    private VerticalSwipeRefreshLayout refreshLayout;
    private RelativeLayout rlNoData;
    private ExpandableListView listView;
    private ExpandableListViewAdapter expandableListViewAdapter;
    /**
     * Set only by the keyboard search action; typing and pull-to-refresh pass their own keyword to
     * getDataSearchData instead of reading this field.
     */
    private String keyword = "";
    /**
     * Flat list position of the first visible row, recorded when scrolling stops and restored in
     * getDataSearchData's response.
     */
    private int scrolledPosition = 0;
    /**
     * Pixel offset of that first visible row from the list top, paired with scrolledPosition for
     * setSelectionFromTop.
     */
    private int scrolledTop = 0;
    private int positionSize = 0;
    private int posIndex = 0;

    @Override
    protected void initVariables(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View view) {
        RelativeLayout rlSearch = view.findViewById(R.id.rl_search);
        RelativeLayout rlView = view.findViewById(R.id.rl_view);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        rlNoData = view.findViewById(R.id.rl_no_data);
        EditText etSearch = view.findViewById(R.id.edit_search);
        LinearLayout llSearch = view.findViewById(R.id.ll_search);
        // Tapping outside the search box empties it and drops focus. Emptying the text fires
        // onTextChanged, which reloads the unfiltered list without the loading dialog.
        rlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
                etSearch.clearFocus();
            }
        });
        rlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.requestFocus();
            }
        });
        // The search hint layout hides while the box has focus. On losing focus only the keyboard
        // is hidden, so the hint reappears only through the empty-keyword search path below.
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    llSearch.setVisibility(View.GONE);
                } else {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  //隐藏输入法
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty search closes the keyboard and shows the hint again, but still reloads
                // with the dialog, which lists all groups. Returning false lets the default editor
                // action handling run too.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = etSearch.getText().toString();
                    if (TextUtils.isEmpty(keyword)) {
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                        llSearch.setVisibility(View.VISIBLE);
                    }
                    getDataSearchData(keyword, true);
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
                // Each keystroke reloads with the current text and no loading dialog, so the
                // result always follows the box contents even before the search key is pressed.
                getDataSearchData(s.toString(), false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //一进来别刷新
        refreshLayout.setRefreshing(false);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always reloads with an empty keyword, not the text in the search
                // box. The spinner is stopped in the response callback.
                getDataSearchData("", false);
            }
        });


        listView = view.findViewById(R.id.expandable_listview);
        // A null group indicator removes the default expand arrow. All groups are expanded after
        // each load anyway.
        listView.setGroupIndicator(null);
        expandableListViewAdapter = new ExpandableListViewAdapter(mContext);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    try {
                        scrolledPosition = view.getFirstVisiblePosition();
                        // getChildAt(0) is null when the list has no rows. The resulting exception
                        // is caught and logged, leaving the previous saved position in place.
                        scrolledTop = view.getChildAt(0).getTop();
                    } catch (Exception e) {
                        LogUtils.e("ListViewOnScroll", e.toString());
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The adapter reports the item's current state, and each handler toggles it. For example,
        // onTopClick with isTop true cancels the pin.
        expandableListViewAdapter.setOnLongClickListener(new ExpandableListViewAdapter.OnLongClickListener() {
            @Override
            public void onReadClick(boolean isRead, String groupAccount) {
                setGroupMsgRead(isRead, groupAccount);
            }

            @Override
            public void onTopClick(boolean isTop, String groupAccount) {
                setPinTop(isTop, groupAccount);
            }

            @Override
            public void onMarkClick(int mark, String groupAccount) {
                setGroupMark(mark, groupAccount);
            }
        });
        //长按CHILD位置的监听事件
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Converts the flat row index into a packed position so group rows and child rows
                // can be told apart.
                long packedPosition = listView.getExpandableListPosition(position);
                int groupPosition;
                switch (ExpandableListView.getPackedPositionType(packedPosition)) {
                    case ExpandableListView.PACKED_POSITION_TYPE_CHILD:
                        groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
                        int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
                        break;
                    case ExpandableListView.PACKED_POSITION_TYPE_GROUP:
                        groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
                        break;
                    case ExpandableListView.PACKED_POSITION_TYPE_NULL:
                        return true;
                }
                // The long press is consumed in every case, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.group_fragment, container, false);
    }

    @Override
    protected void loadData() {
        // Registered once mContext is set, and unregistered only in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void saveInstanceStateView(Bundle outState) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setGroupListData(List<GroupMsgCountBean.DataDTO> data) {
        if (expandableListViewAdapter == null) {
            return;
        }
        // A null adapter means initView has not run yet. Both that case and an empty list leave
        // the adapter's conversation list unchanged.
        if (data.size() == 0) {
            return;
        }
        expandableListViewAdapter.setConversationList(data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in loadData, so events stop reaching the fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky subscription, so an UpdateConversationList posted before this fragment registered in
     * loadData is still delivered. Each delivery reloads the full list with an empty keyword and
     * shows the loading dialog.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateConversationList updateConversationList) {
        getDataSearchData("", true);
    }

    /**
     * 搜索（重新获取接口数据）
     */
    private void getDataSearchData(String keyword, boolean isShow) {
        // The dialog shown here is dismissed in the response only when isShow is true, keeping
        // show and dismiss paired for each call.
        if (isShow) {
            LoadingDialogUtil.show(mContext, "正在加载...");
        }
        ((MainActivity) mContext).loadMessageCounts();
        new NetGet() {
            @Override
            protected String url() {
                // The keyword is appended to the query string as given, with no encoding applied
                // here.
                return NetPortConfig.getGroupSortSearch + UserInfo.getInstance().getTencentAccount() + "&groupType=" + UserInfo.getInstance().getGroupType() + "&keyword=" + keyword;
            }

            @Override
            protected void response(String json) {
                // Stops the pull-to-refresh spinner whichever path started the load.
                if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
                if (isShow) {
                    LoadingDialogUtil.dismiss(mContext);
                }
                // A code of 0 means success. Any other code only shows the server message and
                // leaves the list as it was.
                ConversationBean bean = JSON.parseObject(json, ConversationBean.class);
                if (bean.getCode() == 0) {
                    if (bean.getGroupSortSearch().size() > 0) {
                        rlNoData.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        expandableListViewAdapter.setDataSource(bean.getGroupSortSearch());
                        // Setting the adapter again after changing its data resets the list, which
                        // collapses groups and returns to the top. The expansion loop and
                        // setSelectionFromTop below restore both.
                        listView.setAdapter(expandableListViewAdapter);
                        // Groups are expanded before restoring the scroll position, because flat
                        // positions count children only of expanded groups. For example, with two
                        // groups of three children each, flat position 5 is the second group's
                        // first child only when the first group is expanded.
                        for (int i = 0; i < bean.getGroupSortSearch().size(); i++) {
                            listView.expandGroup(i);
                        }
                        listView.setSelectionFromTop(scrolledPosition, scrolledTop);
                    } else {
                        // A successful response with no groups swaps the list for the no-data
                        // view.
                        listView.setVisibility(View.GONE);
                        rlNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.showShortToast(mContext, bean.getMsg());
                }

            }
        }.setContext(mContext);
    }

    private void setGroupMark(int mark, String groupAccount) {
        // A mark of 1 is treated as already marked and cancelled. Any other value sets mark=1.
        // Both paths show the server message and reload with the dialog.
        if (mark == 1) {
            new NetGet() {
                @Override
                protected String url() {
                    // Only '@' and '#' are percent-encoded in the group account. For example,
                    // "a@b#c" becomes "a%40b%23c".
                    return NetPortConfig.cancelGroupMark + groupAccount.replace("@", "%40").replace("#", "%23");
                }

                @Override
                protected void response(String json) {
                    if (json == null) return;
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    ToastUtil.showShortToast(mContext, jsonObject.getString("msg"));
                    getDataSearchData("", true);
                }
            }.setContext(mContext);
        } else {
            new NetGet() {
                @Override
                protected String url() {
                    return NetPortConfig.setGroupMark + groupAccount.replace("@", "%40").replace("#", "%23") + "&mark=1";
                }

                @Override
                protected void response(String json) {
                    if (json == null) return;
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    ToastUtil.showShortToast(mContext, jsonObject.getString("msg"));
                    getDataSearchData("", true);
                }
            }.setContext(mContext);
        }
    }

    /**
     * isTop true cancels the pin and false sets it. After a non-null response the server message
     * is shown and the list reloads.
     */
    private void setPinTop(boolean isTop, String groupAccount) {
        if (isTop) {
            new NetGet() {
                @Override
                protected String url() {
                    return NetPortConfig.cancelGroupTop + groupAccount.replace("@", "%40").replace("#", "%23");
                }

                @Override
                protected void response(String json) {
                    if (json == null) return;
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    ToastUtil.showShortToast(mContext, jsonObject.getString("msg"));
                    getDataSearchData("", true);
                }
            }.setContext(mContext);
        } else {
            new NetGet() {
                @Override
                protected String url() {
                    return NetPortConfig.setGroupTop + groupAccount.replace("@", "%40").replace("#", "%23");
                }

                @Override
                protected void response(String json) {
                    if (json == null) return;
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    ToastUtil.showShortToast(mContext, jsonObject.getString("msg"));
                    getDataSearchData("", true);
                }
            }.setContext(mContext);
        }
    }

    /**
     * isRead true posts the group account to the unread-update endpoint as a form body. false
     * sends a GET to the clear endpoint with the account encoded in the URL.
     */
    private void setGroupMsgRead(boolean isRead, String groupAccount) {
        if (isRead) {
            // Unlike NetGet, this request takes its context from the overridden setContext()
            // method rather than a setContext(mContext) call.
            new NetPostMap() {
                @Override
                protected Map<String, String> body() {
                    Map<String, String> map = new HashMap<>();
                    map.put("groupAccount", groupAccount);
                    return map;
                }

                @Override
                protected String url() {
                    return NetPortConfig.updateGroupUnread;
                }

                @Override
                protected void initData(String json) {
                    LoadingDialogUtil.dismiss(mContext);
                    // json is null when the request failed; the list stays as it is.
                    if (json == null) {
                        return;
                    }
                    JSONObject response = JSON.parseObject(json);
                    if (response.getInteger("code") != 0) {
                        ToastUtil.showShortToast(mContext, response.getString("msg"));
                    }
                    // The list reloads whether or not the code was 0, so it reflects the server
                    // state either way.
                    getDataSearchData("", true);
                }

                @Override
                protected Context setContext() {
                    return mContext;
                }
            };
        } else {
            new NetGet() {
                @Override
                protected String url() {
                    return NetPortConfig.clearGroupMsg + groupAccount.replace("@", "%40").replace("#", "%23");
                }

                @Override
                protected void response(String json) {
                    // Both branches dismiss the loading dialog in their response before the reload
                    // shows it again.
                    LoadingDialogUtil.dismiss(mContext);
                    JSONObject response = JSON.parseObject(json);
                    if (response.getInteger("code") != 0) {
                        ToastUtil.showShortToast(mContext, response.getString("msg"));
                    }
                    getDataSearchData("", true);
                }
            }.setContext(mContext);
        }
    }
}
