/*
 * Shows the @ list as three swipeable tabs, for today, yesterday and the day before, each backed
 * by its own fragment. initView sets the layout, wires the back button to finish() and sets the
 * title. It then gives the ViewPager2 an adapter and lets a TabLayoutMediator create one labelled
 * tab per page.
 */
package com.galvovo.teacher.im.view.workBench.atList;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseActivity;
import com.galvovo.teacher.im.view.workBench.atList.fragment.AtListBeforeYesterdayFragment;
import com.galvovo.teacher.im.view.workBench.atList.fragment.AtListTodayFragment;
import com.galvovo.teacher.im.view.workBench.atList.fragment.AtListYesterdayFragment;

public class AtListActivity extends BaseActivity {


    @Override
    protected void initView() {
        setContentView(R.layout.activity_at_list);
        ImageView ivBack = findViewById(R.id.ib_back_left);
        ivBack.setImageResource(R.mipmap.icon_back);
        ivBack.setOnClickListener(new View.OnClickListener() {            //头部左边按钮回退事件
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = findViewById(R.id.tv_title_middle);
        tvTitle.setText("@列表");


        TabLayout tablayout = findViewById(R.id.tablayout);
        ViewPager2 viewpager2 = findViewById(R.id.viewpager2);
        viewpager2.setAdapter(new AtListAdapter(this));
        // The mediator labels positions 0 to 2 in the same order that AtListAdapter builds its
        // fragments. Both switches have to change together, or a label will sit over the wrong
        // day's list. attach() needs the adapter already set, which is why setAdapter comes first.
        new TabLayoutMediator(tablayout, viewpager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                switch (position) {
                    case 0:
                        tab.setText("今天");
                        break;
                    case 1:
                        tab.setText("昨天");
                        break;
                    case 2:
                        tab.setText("前天");
                        break;
                }
            }
        }).attach();
    }

    @Override
    protected void initData() {

    }

    /**
     * Builds a new fragment whenever a page asks for one; FragmentStateAdapter keeps or recreates
     * them as pages come and go.
     */
    static class AtListAdapter extends FragmentStateAdapter {

        public AtListAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 1:
                    return new AtListYesterdayFragment();
                case 2:
                    return new AtListBeforeYesterdayFragment();
                // Position 0, and any index other than 1 and 2, gets the today fragment.
                default:
                    return new AtListTodayFragment();
            }
        }

        @Override
        public int getItemCount() {
            // Fixes the page count at three, matching the three day cases in both switches.
            return 3;
        }
    }
}
