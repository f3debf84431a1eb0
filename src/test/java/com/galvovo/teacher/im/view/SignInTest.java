/*
 * Drives the sign-in screen against the backend: a good sign-in, local and backend refusals, a
 * failed chat sign-in, the privacy dialog and an expired token. openLogin gets past the privacy
 * dialog, and fill types the credentials and taps sign-in. Each test then checks toasts, started
 * activities and the stored UserInfo.
 */
package com.galvovo.teacher.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.galvovo.teacher.im.AppTest;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.MemorandumService;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.utils.PrivacyDialog;
import com.tencent.qcloud.tuicore.TUILogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.Api;
import stubserver.Backend;

public class SignInTest extends AppTest {

    /**
     * The privacy dialog shows only until it is agreed to, so it is tapped away only when it is
     * the latest dialog and still showing.
     */
    private LoginActivity openLogin() {
        LoginActivity activity = start(LoginActivity.class, new Intent());
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy instanceof PrivacyDialog && privacy.isShowing()) {
            click(privacy.findViewById(R.id.tv_ok));
        }
        return activity;
    }

    private void fill(LoginActivity activity, String name, String password, boolean agree) {
        ((EditText) activity.findViewById(R.id.edit_user_name)).setText(name);
        ((EditText) activity.findViewById(R.id.edit_password)).setText(password);
        // The tests pass agree as true at most once per activity, so the agreement mark is clicked
        // once.
        if (agree) {
            click(activity.findViewById(R.id.iv_checked));
        }
        click(activity.findViewById(R.id.btn_login));
    }

    @Test
    public void signInOpensTheMainScreenAndStartsReminders() {
        LoginActivity activity = openLogin();
        fill(activity, USER, PASSWORD, true);
        waitFor("main screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Sign-in must start the reminder service as well as the main screen.
        assertEquals(MemorandumService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(TUILogin.isUserLogined());
        assertEquals("teacher_1001", UserInfo.getInstance().getTencentAccount());
        assertEquals("张老师", UserInfo.getInstance().getDisplayName());
        assertFalse(UserInfo.getInstance().getToken().isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFieldsUntickedAgreementAndWrongPasswordAreRefused() {
        LoginActivity activity = openLogin();
        fill(activity, USER, "", false);
        // Refusals made on the device show their toast at once, so they need no wait. The wrong
        // password needs the backend's reply, so that one is awaited.
        assertEquals(activity.getString(R.string.name_pas_not_null), lastToast());
        fill(activity, USER, PASSWORD, false);
        assertEquals(activity.getString(R.string.checked_privacy), lastToast());
        fill(activity, USER, "wrong", true);
        waitFor("the backend's message", () -> "密码错误".equals(lastToast()));
        // A refused sign-in starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFailedChatSignInClosesTheLoadingDialog() {
        // The usersig route returns an empty signature, so the chat login fails after the backend
        // sign-in has succeeded.
        Backend.api().open(Api.PLUGIN + "tencentCloud/get_usersig", r -> Map.of("msg", "success", "usersig", ""));
        LoginActivity activity = openLogin();
        fill(activity, USER, PASSWORD, true);
        waitFor("the chat sign-in's error", () -> lastToast() != null && lastToast().startsWith("登陆失败"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void privacyDialogShowsUntilAgreed() {
        start(LoginActivity.class, new Intent());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        // Clearing the record of dialogs means a null below shows that the second start opened
        // none. The agreement itself survives between starts.
        ShadowDialog.reset();
        start(LoginActivity.class, new Intent());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anExpiredTokenSendsTheTeacherBackToSignIn() throws Exception {
        signIn();
        // A token the backend does not accept makes the main screen send the teacher back with the
        // Remote extra set.
        UserInfo.getInstance().setToken("expired");
        MainActivity main = start(MainActivity.class, new Intent());
        waitFor("sign-in screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("Remote", false));
        LoginActivity login = start(LoginActivity.class, intent);
        // Started with that intent, the sign-in screen shows a dialog that has a tv_content view.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.tv_content) != null));
    }
}
