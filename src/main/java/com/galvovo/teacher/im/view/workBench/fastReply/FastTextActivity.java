/*
 * Shows the user's text quick replies in a list, fetched from the server with the search keyword
 * and filtered locally as the search box changes. Two lists work together: quickReplyList keeps
 * the last server result, while searchList holds exactly the rows the adapter binds, so each view
 * refresh rebuilds searchList and then notifies the adapter. When started with the boolean extra
 * "type" set to true, rows offer only a send button that hands the chosen content back to the
 * caller with result code 101; otherwise rows offer edit, delete and move up or down, and the
 * title bar offers adding. The list is fetched again on every resume and after a reorder, while a
 * delete edits both lists in place.
 */
package com.galvovo.teacher.im.view.workBench.fastReply;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.bean.FastTextBean;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.HideKeyBoardUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.MsgHintDialog;
import com.galvovo.teacher.im.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FastTextActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rcv;
    private FastTextReplyAdapter fastTextReplyAdapter;
    /**
     * Last server result used as the source for local filtering. It stays null until a successful
     * response carries at least one row, and a later empty result leaves the previous value in
     * place.
     */
    private List<FastTextBean.QuickReplyListDTO> quickReplyList;
    private EditText etSearch;
    private String keyWord = "";
    private RelativeLayout rlNoData;
    /**
     * True when the screen is opened to pick a reply to send; it is read once from the "type"
     * extra and defaults to false.
     */
    private boolean pickToSend;
    /**
     * Rows currently shown; adapter positions index straight into this list, so it must be changed
     * only together with a notify call.
     */
    private List<FastTextBean.QuickReplyListDTO> searchList = new ArrayList<>();

    /**
     * Fetching here rather than only at creation means returning from the add or edit screen shows
     * the server's updated list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData(true);
    }

    /**
     * isShow controls both showing and dismissing the loading dialog, so the two stay paired; the
     * callers shown always pass true.
     */
    private void getData(boolean isShow) {
        if (isShow) {
            LoadingDialogUtil.show(context, "正在加载...");
        }
        // The anonymous NetGet supplies the request URL and handles the raw response body as a
        // string.
        new NetGet() {
            @Override
            protected String url() {

                // keyWord follows the text in the search box, and is an empty string until
                // something is typed or submitted.
                return NetPortConfig.getTextQuickReplyList +
                        UserInfo.getInstance().getGroupType()
                        + "&keyword=" + Uri.encode(keyWord);
            }

            @Override
            protected void response(String content) {
                // The visible list is cleared, and its rows with it, before the response code is
                // checked. On success it is refilled with the whole server result, which replaces
                // any local filter.
                searchList.clear();
                fastTextReplyAdapter.notifyDataSetChanged();
                if (isShow) {
                    LoadingDialogUtil.dismiss(context);
                }
                FastTextBean bean = JSON.parseObject(content, FastTextBean.class);
                // A code of 0 means success; any other code only shows the server message, leaving
                // the list empty because it was cleared above.
                if (bean.getCode() == 0) {
                    // A successful but empty result swaps the recycler for the no-data layout
                    // instead of showing a blank list.
                    if (bean.getQuickReplyList().size() != 0) {
                        rlNoData.setVisibility(View.GONE);
                        rcv.setVisibility(View.VISIBLE);
                        quickReplyList = bean.getQuickReplyList();
                        searchList.addAll(quickReplyList);
                        fastTextReplyAdapter.notifyDataSetChanged();
                    } else {
                        rlNoData.setVisibility(View.VISIBLE);
                        rcv.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.showShortToast(context, bean.getMsg());
                }
            }

        }.setContext(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_fast_text);
        Intent intent = getIntent();
        // The same "type" extra name carries an int when this activity opens the add or edit
        // screen, but here it is read as a boolean.
        pickToSend = intent.getBooleanExtra("type", false);
        findViewById(R.id.ib_more_right).setVisibility(View.GONE);
        ImageButton ibBackLeft = findViewById(R.id.ib_back_left);
        TextView tvTitleMiddle = findViewById(R.id.tv_title_middle);
        TextView tvTitleRight = findViewById(R.id.tv_title_right);
        RelativeLayout rlSearch = findViewById(R.id.rl_search);
        rlNoData = findViewById(R.id.rl_no_data);
        LinearLayout llSearch = findViewById(R.id.ll_search);
        rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(context));
        fastTextReplyAdapter = new FastTextReplyAdapter();
        rcv.setAdapter(fastTextReplyAdapter);

        etSearch = findViewById(R.id.edit_search);

        tvTitleMiddle.setText(R.string.tv_txt_fast);
        // Adding new replies is offered only outside pick mode.
        tvTitleRight.setVisibility(pickToSend ? View.GONE : View.VISIBLE);
        tvTitleRight.setText("新增");
        tvTitleRight.setOnClickListener(this);
        ibBackLeft.setImageResource(R.mipmap.icon_back);
        ibBackLeft.setOnClickListener(this);
        rlSearch.setOnClickListener(this);
        //搜索框获得焦点时隐藏提示，失去焦点时收起键盘
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // The ll_search layout is hidden while the box has focus and is shown again
                    // only by a search action with empty text.
                    llSearch.setVisibility(View.GONE);
                } else {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });
        //点击键盘搜索按钮
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard search action is handled. Returning false leaves the editor's
                // default handling in place. An empty keyword also hides the keyboard and restores
                // ll_search, and getSearchLocal then shows the full list.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyWord = etSearch.getText().toString();
                    if (TextUtils.isEmpty(keyWord)) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        llSearch.setVisibility(View.VISIBLE);
                    }
                    getSearchLocal(keyWord);

                }
                return false;
            }
        });

        //监听输入框的内容变化
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every keystroke, so the list follows the text without a network call,
                // and the next reload asks for what the box shows.
                keyWord = charSequence.toString();
                // An empty string here, such as after clearing the box, restores the whole list
                // through getSearchLocal.
                getSearchLocal(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * 实现本地搜索
     */
    private void getSearchLocal(String keyWord) {
        // The list is rebuilt from scratch on each call, so results never pile up across
        // keystrokes. With nothing loaded yet the view is simply emptied.
        searchList.clear();
        if (quickReplyList == null) {
            fastTextReplyAdapter.notifyDataSetChanged();
            return;
        }
        if (TextUtils.isEmpty(keyWord)) {
            searchList.addAll(quickReplyList);
        } else {
            for (int i = 0; i < quickReplyList.size(); i++) {
                // Matching is a case-sensitive substring test on content or title. For keyword
                // "hi", a row titled "Hello" with content "this" matches through its content,
                // while "Hello" alone would not.
                if (quickReplyList.get(i).getContent().contains(keyWord) ||
                        quickReplyList.get(i).getTitle().contains(keyWord)) {
                    searchList.add(quickReplyList.get(i));
                }
            }
        }
        fastTextReplyAdapter.notifyDataSetChanged();
    }

    /**
     * Nothing is loaded here; the first fetch happens in onResume.
     */
    @Override
    protected void initData() {
    }

    /**
     * Asks the server to move one reply. The up button sends action 1 and the down button sends
     * -1, along with the reply id and the user's group type. On success the whole list is fetched
     * again so the new order comes from the server.
     */
    private void itemChangePos(int id, int type, int action) {
        LoadingDialogUtil.show(context, "正在处理...");
        new NetGet() {
            @Override
            protected String url() {
                return NetPortConfig.updateTxtQuickReplySort + id + "&type=" + type + "&action=" + action;
            }

            @Override
            protected void response(String content) {
                LoadingDialogUtil.dismiss(context);
                JSONObject object = JSON.parseObject(content);
                if (object.getInteger("code") == 0) {
                    getData(true);
                } else {
                    // The server message is shown wrapped in dashes.
                    ToastUtil.showShortToast(context, "-" + object.getString("msg") + "-");
                }
            }
        }.setContext(context);

    }

    /**
     * Shows a confirmation dialog before deleting. position is the row's index in searchList at
     * the time the row was bound, and it is used to remove the same entry locally once the server
     * agrees.
     */
    private void deleteReplyText(int replyId, int position) {
        MsgHintDialog dialog = new MsgHintDialog(context, "确定删除吗?", "确定", "取消");
        dialog.setClicklistener(new MsgHintDialog.DiaologManagerClickListener() {
            @Override
            public void Confirm() {
                new NetGet() {
                    @Override
                    protected String url() {
                        return NetPortConfig.deleteTextQuickReply + replyId;
                    }

                    @Override
                    protected void response(String content) {
                        JSONObject object = JSON.parseObject(content);
                        if ((int) object.get("code") == 0) {
                            // The row leaves both lists here. The list is not reloaded from the
                            // server after a delete, unlike after a reorder.
                            quickReplyList.remove(searchList.remove(position));
                            // notifyItemRemoved animates the removal. The range change then
                            // rebinds the rows after it so their click listeners capture their
                            // shifted positions; otherwise a later tap would use the old index.
                            fastTextReplyAdapter.notifyItemRemoved(position);
                            fastTextReplyAdapter.notifyItemRangeChanged(position, fastTextReplyAdapter.getItemCount());
                            ToastUtil.showShortToast(context, "已删除");
                        } else {
                            ToastUtil.showShortToast(context, (String) object.get("msg"));
                        }
                    }
                }.setContext(context);
                // The dialog closes as soon as the request is created, without waiting for its
                // response.
                dialog.dismiss();

            }

            @Override
            public void Cancel() {
                dialog.dismiss();
            }


        });
        dialog.show();
    }


    @Override
    public void onClick(View view) {
        // The search area only requests focus for the box; the focus listener then hides
        // ll_search. The add screen gets type 1, while editing a row sends type 2 with the reply's
        // id, title and content.
        switch (view.getId()) {
            case R.id.ib_back_left:
                finish();
                break;
            case R.id.rl_search:
                etSearch.requestFocus();
                break;
            case R.id.tv_title_right:
                Intent intent = new Intent(context, AddOrUpdateTextActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
        }
    }

    /**
     * On each finger-down, HideKeyBoardUtil decides from the focused view and the touch whether to
     * hide the keyboard. The event is still passed on, so the touched view receives it as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (HideKeyBoardUtil.isShouldHideKeyboard(v, ev)) {
                HideKeyBoardUtil.hideKeyboard(v.getWindowToken(), context);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Binds rows from searchList, not quickReplyList, so a filter or a local delete shows up as
     * soon as the adapter is notified.
     */
    class FastTextReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row layout's own layout parameters on its root are
            // not applied by the parent.
            return new ViewHolder(View.inflate(context, R.layout.fast_text_reply_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // A type of 1 gets the "[笔]" prefix, and any other type value gets "[面]".
            viewHolder.tvTitle.setText((searchList.get(position).getType() == 1 ? "[笔]" : "[面]") + searchList.get(position).getTitle());
            viewHolder.tvContent.setText(searchList.get(position).getContent());
            // Both branches set all five buttons, because a recycled row view would otherwise keep
            // the visibility from its earlier binding.
            if (pickToSend) {
                viewHolder.btnCompile.setVisibility(View.GONE);
                viewHolder.btnDelete.setVisibility(View.GONE);
                viewHolder.btnItemUp.setVisibility(View.GONE);
                viewHolder.btnItemDown.setVisibility(View.GONE);
                viewHolder.btnSend.setVisibility(View.VISIBLE);
            } else {
                viewHolder.btnCompile.setVisibility(View.VISIBLE);
                viewHolder.btnDelete.setVisibility(View.VISIBLE);
                viewHolder.btnItemUp.setVisibility(View.VISIBLE);
                viewHolder.btnItemDown.setVisibility(View.VISIBLE);
                viewHolder.btnSend.setVisibility(View.GONE);
            }

            viewHolder.btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When FastClickUtil.isFastClick() returns false the tap is ignored; the same
                    // guard opens every row button handler.
                    if (!FastClickUtil.isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("content", searchList.get(position).getContent());

                    // The caller receives result code 101 with the reply text under "content", and
                    // finishing returns control to it.
                    setResult(101, intent);
                    finish();
                }
            });
            viewHolder.btnCompile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!FastClickUtil.isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent(context, AddOrUpdateTextActivity.class);
                    // Type 2 opens the shared add-or-edit screen in edit mode, prefilled with this
                    // row's id, title and content.
                    intent.putExtra("type", 2);
                    intent.putExtra("replyId", searchList.get(position).getTextQuickReplyId());
                    intent.putExtra("title", searchList.get(position).getTitle());
                    intent.putExtra("content", searchList.get(position).getContent());
                    startActivity(intent);
                }
            });
            viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!FastClickUtil.isFastClick()) {
                        return;
                    }
                    deleteReplyText(searchList.get(position).getTextQuickReplyId(), position);
                }
            });
            viewHolder.btnItemUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!FastClickUtil.isFastClick()) {
                        return;
                    }
                    // The position is within the shown list, so while a filter is active the top
                    // filtered row counts as first even if it is not first on the server.
                    if (position == 0) {
                        ToastUtil.showShortToast(context, "已在第一位");
                    } else {
                        itemChangePos(searchList.get(position).getTextQuickReplyId(), UserInfo.getInstance().getGroupType(), 1);
                    }
                }
            });
            viewHolder.btnItemDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!FastClickUtil.isFastClick()) {
                        return;
                    }
                    // The last shown row cannot move down. The check compares against the current
                    // item count, which is the size of searchList.
                    if (position == getItemCount() - 1) {
                        ToastUtil.showShortToast(context, "已在最后一位");
                    } else {
                        itemChangePos(searchList.get(position).getTextQuickReplyId(), UserInfo.getInstance().getGroupType(), -1);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows searchList, so it changes with every filter or delete.
            return searchList.size();
        }

        /**
         * Holds the row's views, looked up once when the row is inflated, so binding does not
         * search the layout again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvTitle;
            private final TextView tvContent;
            private final Button btnCompile;
            private final Button btnSend;
            private final Button btnDelete;
            private final Button btnItemUp;
            private final Button btnItemDown;

            public ViewHolder(View view) {
                super(view);
                tvTitle = view.findViewById(R.id.tv_question_title);
                tvContent = view.findViewById(R.id.tv_question_content);
                btnCompile = view.findViewById(R.id.btn_compile);
                btnSend = view.findViewById(R.id.btn_send);
                btnDelete = view.findViewById(R.id.btn_delete);
                btnItemUp = view.findViewById(R.id.btn_item_up);
                btnItemDown = view.findViewById(R.id.btn_item_down);
            }
        }
    }

}
