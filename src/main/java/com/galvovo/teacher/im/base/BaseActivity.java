/*
 * Base class for the app's screens. onCreate stores the activity as context, passes it to
 * ActivityManagerUtil.addActivity, then calls initView before initData, so a subclass builds its
 * views before loading data into them. onResume calls addActivity again, and onDestroy calls
 * removeActivity.
 */
package com.galvovo.teacher.im.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galvovo.teacher.im.utils.ActivityManagerUtil;

public abstract class BaseActivity extends AppCompatActivity {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityManagerUtil.addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityManagerUtil.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagerUtil.removeActivity(this);
    }

    protected abstract void initView();

    protected abstract void initData();
}
