/*
 * Shows the signed-in user's display name and ID from the UserInfo singleton and handles two
 * buttons through one shared click listener, the fragment itself. Logout goes through
 * TUIUtils.logout. Its success callback clears auto-login, stops MemorandumService, opens
 * LoginActivity and finishes the host activity, while an error only shows a toast. The About
 * button opens AboutActivity, and the remaining lifecycle hooks are empty.
 */
package com.galvovo.teacher.im.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.BaseFragment;
import com.galvovo.teacher.im.base.MemorandumService;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.utils.ActivityManagerUtil;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.RoundImageView;
import com.galvovo.teacher.im.utils.TUIUtils;
import com.galvovo.teacher.im.utils.ToastUtil;
import com.galvovo.teacher.im.view.LoginActivity;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected void initView(View contentView) {
        RoundImageView ivHead = contentView.findViewById(R.id.iv_head);
        TextView tvName = contentView.findViewById(R.id.tv_name);
        TextView tvId = contentView.findViewById(R.id.tv_id);
        Button btnAbout = contentView.findViewById(R.id.btn_about);
        Button btnLogout = contentView.findViewById(R.id.btn_logout);
        // Both buttons use this fragment as their listener, and onClick tells them apart by view
        // id.
        btnLogout.setOnClickListener(this);
        btnAbout.setOnClickListener(this);
        tvName.setText(UserInfo.getInstance().getDisplayName());
        tvId.setText("ID:" + UserInfo.getInstance().getName());
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.mine_fragment, container, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:
                // Each branch drops taps for which FastClickUtil.isFastClick returns false.
                if (!FastClickUtil.isFastClick()) {
                    return;
                }
                TUIUtils.logout(new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        // The auto-login flag is cleared and the service stopped before
                        // LoginActivity starts, and the host activity is finished last through
                        // ActivityManagerUtil.
                        UserInfo.getInstance().setAutoLogin(false);
                        mContext.stopService(new Intent(mContext, MemorandumService.class));
                        startActivity(new Intent(mContext, LoginActivity.class));
                        ActivityManagerUtil.finishActivity(getActivity());
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // Shows the error as code-desc; for example, code 7 with desc busy becomes
                        // 7-busy. No local state is changed on this path.
                        ToastUtil.showShortToast(mContext, code + "-" + desc);
                    }
                }) ;
                break;
            case R.id.btn_about:
                if (!FastClickUtil.isFastClick()) {
                    return;
                }
                startActivity(new Intent(mContext, AboutActivity.class));
                break;
        }

    }

    @Override
    protected void initVariables(Bundle bundle) {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void saveInstanceStateView(Bundle savedInstanceState) {

    }
}
