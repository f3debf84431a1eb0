package com.galvovo.teacher.im.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.bean.GroupMsgCountBean;
import com.galvovo.teacher.im.bean.GroupTypeListBean;
import com.galvovo.teacher.im.bean.UpdateConversationList;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.SpinnerAdapter;
import com.galvovo.teacher.im.utils.ToastUtil;
import com.galvovo.teacher.im.view.conversationList.GroupConversationFragment;
import com.galvovo.teacher.im.view.mine.MineFragment;
import com.galvovo.teacher.im.view.questionAnswer.QuestionAnswerFragment;
import com.galvovo.teacher.im.view.workBench.WorkFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The main screen: the tabs, and the group type that the tabs' requests are made for.
 */
public class MainActivity extends BaseActivity {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<GroupTypeListBean.GroupTypeListDTO> groupTypes = new ArrayList<>();
    private TabLayout tabLayout;
    private Spinner spinner;
    private SpinnerAdapter spinnerAdapter;
    private int chosenGroupType = -1;
    private GroupConversationFragment conversationFragment;
    private QuestionAnswerFragment questionAnswerFragment;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        tabLayout = findViewById(R.id.tab_main);
        conversationFragment = addTab("会话", new GroupConversationFragment());
        addTab("工作台", new WorkFragment());
        questionAnswerFragment = addTab("答疑", new QuestionAnswerFragment());
        addTab("我的", new MineFragment());
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        showFragment(0);

        spinner = findViewById(R.id.spinner_group_type);
        spinnerAdapter = new SpinnerAdapter(groupTypes, context);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                chooseGroupType(groupTypes.get(position).getType());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /** When the system recreates the screen, the tab's fragment that the fragment manager restored under its title is used. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T addTab(String title, T fragment) {
        Fragment restored = getSupportFragmentManager().findFragmentByTag(title);
        if (restored != null) {
            fragment = (T) restored;
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment, title).hide(fragment).commit();
        }
        fragments.add(fragment);
        tabLayout.addTab(tabLayout.newTab().setText(title), false);
        return fragment;
    }

    private void showFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == index) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commit();
        tabLayout.selectTab(tabLayout.getTabAt(index));
    }

    @Override
    protected void initData() {
        new NetGet() {
            @Override
            protected String url() {
                return NetPortConfig.getGroupType;
            }

            @Override
            protected void response(String body) {
                GroupTypeListBean bean = JSON.parseObject(body, GroupTypeListBean.class);
                if (bean.getCode() != 0) {
                    ToastUtil.showShortToast(context, bean.getMsg());
                    return;
                }
                groupTypes.clear();
                groupTypes.addAll(bean.getGroupTypeList());
                spinnerAdapter.notifyDataSetChanged();
                int selected = 0;
                for (int i = 0; i < groupTypes.size(); i++) {
                    if (groupTypes.get(i).getType() == UserInfo.getInstance().getGroupType()) {
                        selected = i;
                    }
                }
                if (!groupTypes.isEmpty()) {
                    spinner.setSelection(selected);
                    chooseGroupType(groupTypes.get(selected).getType());
                }
            }
        }.setContext(context);
    }

    /**
     * Every group-typed request reads the choice from UserInfo. The spinner reports the
     * selection made after loading once more, which changes nothing.
     */
    private void chooseGroupType(int groupType) {
        if (groupType == chosenGroupType) {
            return;
        }
        chosenGroupType = groupType;
        UserInfo.getInstance().setGroupType(groupType);
        EventBus.getDefault().postSticky(new UpdateConversationList());
        if (!questionAnswerFragment.isHidden()) {
            questionAnswerFragment.onHiddenChanged(false);
        }
        new NetGet() {
            @Override
            protected String url() {
                return NetPortConfig.answerQuestionCount + groupType;
            }

            @Override
            protected void response(String body) {
                JSONObject counts = JSON.parseObject(body);
                if (counts.getIntValue("code") == 0) {
                    questionAnswerFragment.setCount(counts.getIntValue("runCount"), counts.getIntValue("normalCount"),
                            counts.getIntValue("inspectorCount"));
                }
            }
        }.setContext(context);
    }

    /** The unread counts of the chosen group type's groups; fetched whenever the conversation list is. */
    public void loadMessageCounts() {
        new NetGet() {
            @Override
            protected String url() {
                return NetPortConfig.getGroupSortMsgCount + UserInfo.getInstance().getGroupType();
            }

            @Override
            protected void response(String body) {
                GroupMsgCountBean bean = JSON.parseObject(body, GroupMsgCountBean.class);
                if (bean.getCode() == 0) {
                    conversationFragment.setGroupListData(bean.getData());
                }
            }
        }.setContext(context);
    }
}
