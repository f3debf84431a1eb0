/*
 * Base class for the app's Robolectric tests. Before each test it reseeds the in-JVM backend and
 * clears the app's static singletons, then offers helpers that the tests chain together. A typical
 * test calls signIn to store a session as the sign-in screen would, start to bring an activity to
 * the resumed and focused state, and click or confirm to act. It then calls waitFor or settle to
 * run the main looper while real network threads answer. The looper's clock moves only through
 * these helpers, so the app's timers and click throttle advance only when a test calls them.
 */
package com.galvovo.teacher.im;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovo.teacher.im.bean.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.Api;
import stubserver.Backend;

/**
 * Base of the app's tests: the backend stand-in runs in this JVM and is seeded afresh for each test;
 * the app's own static state is cleared as a new process would have it.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    /**
     * The seeded teacher's credentials, used by signIn and by the sign-in tests.
     */
    public static final String USER = "t1001";
    public static final String PASSWORD = "teach123";

    @Before
    public void freshState() throws Exception {
        Backend.reset();
        // Setting these static references to null undoes what an earlier test left in them, so
        // each class starts from the unset field a new process would have. The activity list and
        // FileProvider's cache are emptied below for the same reason.
        clearStatic("com.galvovo.teacher.im.bean.UserInfo", "instance");
        clearStatic("org.greenrobot.eventbus.EventBus", "defaultInstance");
        clearStatic("com.tencent.qcloud.tuicore.TUILogin", "loginUser");
        clearStatic("com.tencent.imsdk.v2.LocalChatServer", "instance");
        ((List<?>) staticField("com.galvovo.teacher.im.utils.ActivityManagerUtil", "activities").get(null)).clear();
        // FileProvider keeps the roots of the first test's app directories
        ((Map<?, ?>) staticField("androidx.core.content.FileProvider", "sCache").get(null)).clear();
    }

    /**
     * Looks a field up by class name and makes it accessible even if it is private. If the class
     * or field is absent it throws, which fails the test in its setup.
     */
    private static Field staticField(String className, String name) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void clearStatic(String className, String name) throws Exception {
        staticField(className, name).set(null, null);
    }

    /** Runs the main looper, moving its clock on, until the condition holds or 20 s have passed. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The 20 s limit is real time, not looper time. Each round moves the looper clock 100 ms
        // and then sleeps 20 ms so that network threads can answer, so a condition that never
        // holds costs about 20 s of wall clock and moves the looper much further.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop; expectRows catches it to
                // report the actual rows.
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the main looper run for the given time of its clock, with real time for the network. */
    public static void settle(long millis) {
        // Counts in steps of 100, so the time rounds up to whole steps: settle(250) runs three
        // rounds of 100 ms looper time, each followed by 10 ms of real sleep.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Signs the seeded teacher in through the backend and stores what LoginActivity stores, with
     * group type 1 chosen as the main screen does.
     */
    public static void signIn() throws Exception {
        // Calls the backend's login route directly rather than going through the sign-in screen,
        // so tests that only need a session skip the UI.
        String url = "https://" + Backend.HOST + "/nursery/admin/teacherLogin?username=" + USER + "&password=" + PASSWORD;
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // If the reply has no employee object, getJSONObject yields null and the next line
            // throws a NullPointerException.
            com.alibaba.fastjson.JSONObject employee = com.alibaba.fastjson.JSON.parseObject(response.body().string())
                    .getJSONObject("employee");
            UserInfo user = UserInfo.getInstance();
            user.setName(USER);
            user.setPassword(PASSWORD);
            user.setToken(employee.getString("token"));
            user.setEmployeeId(employee.getIntValue("employeeId"));
            user.setDisplayName(employee.getString("displayName"));
            user.setTencentAccount(employee.getString("tencentAccount"));
            user.setAdminType(employee.getIntValue("type"));
            user.setReceiveOption(employee.getBooleanValue("globalDisturb"));
            user.setLoginAgree(true);
            user.setGroupType(1);
        }
        // Logs the chat SDK in with the stored chat account; a login error fails the test through
        // the callback.
        com.tencent.qcloud.tuicore.TUILogin.login(null, 0, UserInfo.getInstance().getTencentAccount(), "sig",
                new com.tencent.qcloud.tuicore.interfaces.TUICallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        fail(errorMessage);
                    }
                });
        // One round of the main looper lets anything the login posted there run before the test
        // goes on.
        settle(100);
    }

    /** Starts an activity as the app starts it: shown, resumed and with the window focus. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives create, start, post-create, resume and visible, and the window focus
        // completes a real start. settle then gives the activity's first requests 100 ms of looper
        // time.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
        settle(100);
        return controller.get();
    }

    public static void click(View view) {
        // Resets the click throttle first, so a test can click the same view, or another one,
        // straight away without the click being dropped.
        allowClick();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** FastClickUtil lets one click through per half second of the looper's clock. */
    private static void allowClick() {
        try {
            // With the last click set to -1000, any looper time from 0 on is at least 1000 ms
            // after it, more than the half second required.
            staticField("com.galvovo.teacher.im.utils.FastClickUtil", "lastClickTime").setLong(null, -1000);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Answers the latest MsgHintDialog with its confirm button. */
    public static void confirm() {
        // Throws a NullPointerException if no dialog has been shown or if the latest one has no
        // confirm view.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
    }

    /** Lays a list out on a tall area, so that all its rows are bound; returns how many are. */
    public static int layOut(RecyclerView rcv) {
        // A measure spec of 0 is UNSPECIFIED with size 0. The fixed 1000 by 4000 layout then
        // decides which rows are bound, and only bound rows count as children.
        rcv.measure(0, 0);
        rcv.layout(0, 0, 1000, 4000);
        return rcv.getChildCount();
    }

    /** Each of the laid-out row's buttons shows its label whole: on one line, inside the button and the row. */
    public static void assertLabelsFit(View row, int... ids) {
        for (int id : ids) {
            TextView button = row.findViewById(id);
            Layout label = button.getLayout();
            // The content width is the width minus the total left and right padding, so a 200-wide
            // button with 20 on each side must fit its label in 160. The last check keeps the
            // button's right edge inside its parent.
            assertTrue(button.getText() + " is cut", label.getLineCount() == 1
                    && label.getLineWidth(0) <= button.getWidth() - button.getTotalPaddingLeft() - button.getTotalPaddingRight()
                    && label.getHeight() <= button.getHeight() - button.getTotalPaddingTop() - button.getTotalPaddingBottom()
                    && button.getRight() <= ((View) button.getParent()).getWidth());
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Runs the main looper, moving its clock on, for the given real time: for a reply that, rightly
     * handled, changes nothing that a test could wait for.
     */
    public static void settleFor(long realMillis) {
        long end = System.currentTimeMillis() + realMillis;
        // realMillis must stay below 20 s, because waitFor fails once its own real-time limit
        // passes first.
        waitFor("the time to pass", () -> System.currentTimeMillis() > end);
    }

    /** Wraps a route of the backend stand-in so that the pages it is asked for are kept. */
    public static List<Integer> pagesAsked(String path) {
        // Copy-on-write, because the route may run on a server thread while the test reads the
        // list.
        List<Integer> pages = new CopyOnWriteArrayList<>();
        // The current handler is fetched before the route is replaced, so the wrapper delegates to
        // it and not to itself.
        Api.Route route = Backend.api().routeOf(path);
        Backend.api().route(path, r -> {
            pages.add(r.i("pageIndex"));
            return route.handle(r);
        });
        return pages;
    }
}
