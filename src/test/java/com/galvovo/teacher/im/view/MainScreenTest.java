/*
 * Checks the main and About screens against the in-JVM backend: the group-type spinner, logging
 * out, sending feedback, the policy links and the memorandum reminder popup. Tests that need a
 * session sign in through AppTest first. Each test drives views with click, then waits on the
 * toasts, started activities or backend records that the app changes asynchronously.
 */
package com.galvovo.teacher.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.galvovo.teacher.im.AppTest;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.Overall;
import com.galvovo.teacher.im.base.MemorandumService;
import com.galvovo.teacher.im.bean.UserInfo;
import com.galvovo.teacher.im.view.mine.AboutActivity;
import com.tencent.qcloud.tuicore.TUILogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Map;

import stubserver.Api;
import stubserver.Backend;

public class MainScreenTest extends AppTest {

    @Test
    public void groupTypeIsChosenFromTheBackendsList() throws Exception {
        signIn();
        // A stored type of 2 must come back selected as the second spinner entry, and choosing the
        // first entry must store type 1.
        UserInfo.getInstance().setGroupType(2);
        MainActivity main = start(MainActivity.class, new Intent());
        Spinner spinner = main.findViewById(R.id.spinner_group_type);
        // The spinner's entries arrive from the backend after start, so the count is awaited
        // before the selection is read.
        waitFor("group types", () -> spinner.getCount() == 2);
        assertEquals(1, spinner.getSelectedItemPosition());
        spinner.setSelection(0);
        waitFor("choice stored", () -> UserInfo.getInstance().getGroupType() == 1);
    }

    @Test
    public void logOutStopsRemindersAndReturnsToSignIn() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, new Intent());
        assertEquals("张老师", text(main, R.id.tv_name));
        assertEquals("ID:" + USER, text(main, R.id.tv_id));
        click(main.findViewById(R.id.btn_logout));
        // peek leaves the intent queued, so getNextStartedActivity below can still read it.
        waitFor("sign-in screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Logging out must also stop the reminder service that sign-in started.
        assertEquals(MemorandumService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        assertFalse(TUILogin.isUserLogined());
        assertTrue(main.isFinishing());
    }

    /**
     * Relies on the latest dialog being the one that tv_feedback opened. The text is set straight
     * into et_content before tv_ok is tapped.
     */
    private static void sendFeedback(AboutActivity about, String text) {
        click(about.findViewById(R.id.tv_feedback));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(text);
        click(dialog.findViewById(R.id.tv_ok));
    }

    @Test
    public void feedbackIsSentToTheBackend() throws Exception {
        signIn();
        AboutActivity about = start(AboutActivity.class, new Intent());
        sendFeedback(about, "希望增加夜间模式");
        waitFor("submitted", () -> "提交成功".equals(lastToast()));
        assertEquals("希望增加夜间模式", Backend.api().core.feedback.get(0));
    }

    @Test
    public void refusedOrFailedFeedbackIsNotShownAsSent() throws Exception {
        signIn();
        AboutActivity about = start(AboutActivity.class, new Intent());
        // A nonzero code must make the app show the reply's msg rather than the success toast.
        Backend.api().route(Api.ADMIN + "v1.0/feedback", r -> Map.of("code", 1, "msg", "提交过于频繁"));
        sendFeedback(about, "希望增加夜间模式");
        waitFor("the refusal", () -> "提交过于频繁".equals(lastToast()));
        // A throwing handler makes the request fail. The test then expects the loading dialog to
        // close and the earlier toast to stay the latest, so no success toast appears.
        Backend.api().route(Api.ADMIN + "v1.0/feedback", r -> {
            throw new IOException("disk full");
        });
        sendFeedback(about, "希望增加夜间模式");
        waitFor("the loading dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("提交过于频繁", lastToast());
    }

    @Test
    public void oneTapOpensThePrivacyPolicyOrTheUserAgreement() {
        // No signIn here: the two links need no session.
        AboutActivity about = start(AboutActivity.class, new Intent());
        click(about.findViewById(R.id.tv_privacy));
        assertEquals(Overall.privacy, shadowOf(about).getNextStartedActivity().getData());
        click(about.findViewById(R.id.tv_user));
        assertEquals(Overall.consumerAgreement, shadowOf(about).getNextStartedActivity().getData());
    }

    @Test
    public void aDueMemorandumPopsOnceAndClosingItTellsTheBackend() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, new Intent());
        // The service is built and given its first command directly, with flags 0 and start id 1.
        Robolectric.buildService(MemorandumService.class).create().startCommand(0, 1);
        waitFor("reminder", () -> latestPopup() != null);
        PopupWindow popup = latestPopup();
        assertEquals("给陈同学打电话", ((android.widget.TextView) popup.getContentView().findViewById(R.id.tv_title)).getText().toString());
        // The 210 rounds move the looper clock 21 s, so whatever the service runs in that span has
        // had its chance to pop the same memorandum again.
        settle(21000);
        assertTrue("no second popup for the same memorandum", latestPopup() == popup);
        click(popup.getContentView().findViewById(R.id.tv_close));
        // Closing the popup is reported to the backend, which records the chat account that closed
        // it.
        waitFor("closed", () -> Backend.api().memorandums.find(1).closedBy.contains("teacher_1001"));
        assertFalse(popup.isShowing());
    }

    private static PopupWindow latestPopup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
