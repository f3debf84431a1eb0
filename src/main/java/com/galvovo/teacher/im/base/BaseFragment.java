/*
 * Abstract fragment base that builds its view once and reuses it. onCreateView calls the subclass
 * hooks createView, initVariables, saveInstanceStateView, initView and loadData in that order, but
 * only while no view is cached; later calls return the same View.
 */
package com.galvovo.teacher.im.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    private View contentView;
    public Context mContext;

    public abstract View createView(LayoutInflater layoutInflater, ViewGroup viewGroup);

    protected abstract void initVariables(Bundle bundle);

    protected abstract void initView(View view);

    protected abstract void loadData();

    protected abstract void saveInstanceStateView(Bundle bundle);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The null check keeps setup and loadData from running again when the framework asks for
        // the view a second time, so the cached view keeps its state.
        if (this.contentView == null) {
            this.contentView = createView(layoutInflater, viewGroup);
            // mContext stays null until the first onCreateView.
            this.mContext = getActivity();
            initVariables(getArguments());
            saveInstanceStateView(bundle);
            initView(this.contentView);
            loadData();
        }
        return this.contentView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
