/*
 * Signs the user in through a two-step network chain, login request, then user-signature request,
 * then TUILogin, and opens MainActivity when all three succeed. Saved credentials and the
 * agreement flag are read from the UserInfo singleton into the form. On success the server's
 * employee data is written back to that same singleton. The "Remote" and "LOGOUT" intent extras
 * clear the stored user id and signature and explain why. A privacy dialog must be confirmed on
 * first install. The isChecked field mirrors the agreement checkbox, and login refuses to start
 * while it is false.
 */
package com.galvovo.teacher.im.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.MemorandumService;
import com.galvovo.teacher.im.base.Overall;
import com.galvovo.teacher.im.base.TeacherApplication;
import com.galvovo.teacher.im.bean.LoginBean;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.net.NetGet;
import com.galvovo.teacher.im.net.NetPortConfig;
import com.galvovo.teacher.im.utils.ActivityManagerUtil;
import com.galvovo.teacher.im.utils.DialogUtil;
import com.galvovo.teacher.im.utils.FastClickUtil;
import com.galvovo.teacher.im.utils.HideKeyBoardUtil;
import com.galvovo.teacher.im.utils.LoadingDialogUtil;
import com.galvovo.teacher.im.utils.PrivacyDialog;
import com.galvovo.teacher.im.utils.SPUtil;
import com.galvovo.teacher.im.utils.ToastUtil;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the activity itself so that dialogs, toasts and the anonymous NetGet callbacks can
     * reach it without qualified this.
     */
    private Context context = this;
    private EditText etName;
    private EditText etPassword;
    private ImageView ivDeleteName;
    private ImageView ivDeletePass;
    private ImageView ivChecked;
    /**
     * Agreement checkbox state. initView seeds it from UserInfo, the tv_text and iv_checked taps
     * toggle it, and the login button checks it.
     */
    private boolean isChecked = false;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and up, paints both system bars white and ORs in the light-bar flags so
        // their icons turn dark. OR-ing keeps whatever visibility flags the decor view already
        // had.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorWhite));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorWhite));
            int flag = getWindow().getDecorView().getSystemUiVisibility();
            flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            flag |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }
        userInfo = UserInfo.getInstance();
        // With the "Remote" extra, the stored user id and signature are cleared before a dialog
        // says the identity has expired, so no stale signature outlives this screen.
        boolean isRemote = getIntent().getBooleanExtra("Remote", false);
        if (isRemote) {
            userInfo.setUserId("");
            userInfo.setUserSig("");
            DialogUtil dialog = new DialogUtil(context, "", "身份信息已过期，请重新登录。", true);
            dialog.setClicklistener(new DialogUtil.DiaologManagerClickListener() {
                @Override
                public void tvYes() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        // "LOGOUT" clears the same two fields with a message about a login on another device. If
        // both extras are true, two dialogs are shown one over the other.
        boolean isLogout = getIntent().getBooleanExtra("LOGOUT", false);
        if (isLogout) {
            userInfo.setUserId("");
            userInfo.setUserSig("");
            DialogUtil dialog = new DialogUtil(context, "您的账号在其他设备上登录", "您的账号在其他设备上登录。如果这不是你得操作，您的密码已经泄露，请及时修改。", true);
            dialog.setClicklistener(new DialogUtil.DiaologManagerClickListener() {
                @Override
                public void tvYes() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        ActivityManagerUtil.addActivity(this);
        setContentView(R.layout.activity_login);
        initView();
        // The key defaults to true when absent, so the privacy dialog appears on every start until
        // its confirm button stores false.
        SPUtil spUtil = new SPUtil("otherInfo");
        boolean newInstall = (Boolean) spUtil.getSharedPreference("newInstall", true);
        if (newInstall) {
            showPrivacy();
        }
    }

    /**
     * The dialog cannot be dismissed by touch or back. Cancel ends the whole process with
     * System.exit(0), so the app stays usable only after confirming, which persists
     * newInstall=false and closes the dialog.
     */
    private void showPrivacy() {
        PrivacyDialog dialog = new PrivacyDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnCancelClick(new PrivacyDialog.OnCancleListener() {
            @Override
            public void onCancel() {
                System.exit(0); //正常退出App
            }
        });
        dialog.setOnConfirmClick(new PrivacyDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                new SPUtil("otherInfo").put("newInstall", false);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initView() {
        // This local shadows the field of the same name; the if/else below copies it into the
        // field and picks the matching checkbox image.
        boolean isChecked = userInfo.isLoginAgree();
        String name = userInfo.getName();
        String password = userInfo.getPassword();
        etName = findViewById(R.id.edit_user_name);
        etPassword = findViewById(R.id.edit_password);
        etName.setText(name);
        etPassword.setText(password);
        ivDeleteName = findViewById(R.id.iv_delete_name);
        ivDeleteName.setOnClickListener(this);
        ivDeletePass = findViewById(R.id.iv_delete_pass);
        ivDeletePass.setOnClickListener(this);
        ivChecked = findViewById(R.id.iv_checked);
        ivChecked.setOnClickListener(this);
        TextView tvText = findViewById(R.id.tv_text);
        tvText.setOnClickListener(this);
        TextView tvUser = findViewById(R.id.tv_user);
        tvUser.setOnClickListener(this);
        TextView tvPrivacy = findViewById(R.id.tv_privacy);
        tvPrivacy.setOnClickListener(this);
        Button btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);

        if (isChecked) {
            this.isChecked = true;
            ivChecked.setImageResource(R.mipmap.icon_checked);
        } else {
            this.isChecked = false;
            ivChecked.setImageResource(R.mipmap.icon_nocheck);
        }


        // The watchers are attached only after setText above, so they never saw the restored text.
        // That is why the clear icons' starting visibility is set by hand just below.
        etName.addTextChangedListener(new NameTextWatcher());
        etPassword.addTextChangedListener(new PasswordTextWatcher());

        if (TextUtils.isEmpty(name))
            ivDeleteName.setVisibility(View.GONE);
        else
            ivDeleteName.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(password))
            ivDeletePass.setVisibility(View.GONE);
        else
            ivDeletePass.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityManagerUtil.addActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Login continues only when FastClickUtil.isFastClick() returns true; any other
                // tap is ignored here without feedback.
                if (!FastClickUtil.isFastClick()) {
                    return;
                }
                String userName = etName.getText().toString();
                String password = etPassword.getText().toString();
                // Validation order: first both fields non-empty, then the agreement box. Each
                // failure shows its own toast and no request is sent.
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                    ToastUtil.showShortToast(context, getResources().getString(R.string.name_pas_not_null));
                    return;
                }
                if (!isChecked) {
                    ToastUtil.showShortToast(context, getResources().getString(R.string.checked_privacy));

                    return;
                }
                // The loading dialog opened here is dismissed on every failure branch in response
                // and getUserSig. On full success the activity finishes instead.
                LoadingDialogUtil.show(context, getResources().getString(R.string.tip_msg_login));
                new NetGet() {
                    @Override
                    protected String url() {
                        // Both values are escaped with Uri.encode so spaces or ampersands cannot
                        // break the query; for example "a b&c" becomes "a%20b%26c".
                        return NetPortConfig.login + Uri.encode(userName) + "&password=" + Uri.encode(password);
                    }

                    @Override
                    protected void response(String content) {
                        // Code 0 means success. The typed credentials and the employee fields are
                        // saved to UserInfo, then the chain moves on to getUserSig with the
                        // Tencent account. Any other code closes the loading dialog and shows the
                        // server's msg.
                        LoginBean bean = JSON.parseObject(content, LoginBean.class);
                        if (bean.getCode() == 0) {
                            userInfo.setName(userName);
                            userInfo.setPassword(password);
                            userInfo.setToken(bean.getEmployee().getToken());
                            userInfo.setEmployeeId(bean.getEmployee().getEmployeeId());
                            userInfo.setDisplayName(bean.getEmployee().getDisplayName());
                            userInfo.setTencentAccount(bean.getEmployee().getTencentAccount());
                            // Marking agreement true means the checkbox starts checked on the next
                            // visit to this screen.
                            userInfo.setLoginAgree(true);
                            userInfo.setAdminType(bean.getEmployee().getType());
                            userInfo.setReceiveOption(bean.getEmployee().isGlobalDisturb());
                            getUserSig(bean.getEmployee().getTencentAccount());
                        } else {
                            LoadingDialogUtil.dismiss(context);
                            ToastUtil.showShortToast(context, bean.getMsg());
                        }
                    }
                }.setContext(context);
                break;
            case R.id.tv_text:
            case R.id.iv_checked:
                // tv_text and iv_checked share this branch, so tapping either the text or the box
                // flips the flag and its image together.
                if (isChecked) {
                    this.isChecked = false;
                    ivChecked.setImageResource(R.mipmap.icon_nocheck);
                } else {
                    this.isChecked = true;
                    ivChecked.setImageResource(R.mipmap.icon_checked);
                }
                break;
            case R.id.iv_delete_name:
                // Clearing the field fires the watcher, which then hides this clear icon.
                etName.setText("");
                break;
            case R.id.iv_delete_pass:
                etPassword.setText("");
                break;
            case R.id.tv_user:
                Intent agreementIntent = new Intent();
                agreementIntent.setAction(Intent.ACTION_VIEW);
                agreementIntent.setData(Overall.consumerAgreement);
                startActivity(agreementIntent);
                break;
            case R.id.tv_privacy:
                Intent privacyIntent = new Intent();
                privacyIntent.setAction(Intent.ACTION_VIEW);
                privacyIntent.setData(Overall.privacy);
                startActivity(privacyIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Second step of login. It fetches a user signature for the given account and, when the
     * reply's "msg" is "success", stores account and signature and signs in to TUILogin with them.
     * Any other msg closes the loading dialog and shows a connection error toast.
     */
    private void getUserSig(String account) {
        new NetGet() {

            @Override
            protected String url() {
                return NetPortConfig.getUserSig + account;
            }

            @Override
            protected void response(String content) {
                JSONObject object = JSON.parseObject(content);
                if (object.getString("msg").equals("success")) {
                    String userSig = object.getString("usersig");
                    // These are the same two fields that the "Remote" and "LOGOUT" paths in
                    // onCreate blank out.
                    userInfo.setUserId(account);
                    userInfo.setUserSig(userSig);
                    TUILogin.login(TeacherApplication.context, Overall.tencentAppId, account, userSig, new TUICallback() {
                        @Override
                        public void onSuccess() {
                            // Marks the user for auto login, starts MemorandumService, opens
                            // MainActivity and finishes this activity so back does not return to
                            // the form.
                            UserInfo.getInstance().setAutoLogin(true);
                            context.startService(new Intent(context, MemorandumService.class));
                            startActivity(new Intent(context, MainActivity.class));
                            finish();
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            // Posted to the UI thread before the dialog and toast are touched; the
                            // toast carries TUILogin's error code and message.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialogUtil.dismiss(context);
                                    ToastUtil.showShortToast(context, "登陆失败，errCode:" + errorCode + ",errInfo:" + errorMessage);
                                }
                            });
                        }
                    });
                } else {
                    LoadingDialogUtil.dismiss(context);
                    ToastUtil.showShortToast(context, "连接错误!");
                }
            }
        }.setContext(context);
    }

    // Back key sends the app to the home screen instead of closing the login page
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so this activity is never finished by back; it just
        // moves behind the home screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, asks HideKeyBoardUtil whether the touch warrants hiding the keyboard
        // for the focused view. The event is dispatched normally either way.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (HideKeyBoardUtil.isShouldHideKeyboard(v, ev)) {
                HideKeyBoardUtil.hideKeyboard(v.getWindowToken(), context);
            }
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only afterTextChanged does work. It shows the name clear icon while the field holds text and
     * hides it when empty, including after the clear icon itself empties it.
     */
    private class NameTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                ivDeleteName.setVisibility(View.GONE);
            } else {
                ivDeleteName.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same rule as NameTextWatcher, applied to the password field and its clear icon.
     */
    private class PasswordTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                ivDeletePass.setVisibility(View.GONE);
            } else {
                ivDeletePass.setVisibility(View.VISIBLE);
            }
        }
    }
}
