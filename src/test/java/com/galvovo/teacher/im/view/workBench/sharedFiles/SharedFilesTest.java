/*
 * Tests the shared-files list and upload screens against the stub backend. The cases are an upload
 * followed by listing, searching, viewing and deleting; a pick mode that downloads a file and
 * returns its path as a result; paging on both screens with a reset to page 1 on return; names
 * holding & and +; and errors that close the upload dialog and empty both lists. A pick is
 * simulated as the system picker would answer. The test writes the file to the cache, builds a uri
 * for it and delivers that uri as the result of the picker intent the screen started.
 */
package com.galvovo.teacher.im.view.workBench.sharedFiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvovo.teacher.im.AppTest;
import com.galvovo.teacher.im.R;
import com.galvovo.teacher.im.base.TeacherApplication;
import com.galvovo.teacher.im.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Api;
import stubserver.Backend;
import stubserver.SharedFileApi;

public class SharedFilesTest extends AppTest {

    /** The names the list shows, top down. */
    private static List<String> rows(Activity activity, int id) {
        // Only laid-out children are read, so the names are those of rows on screen, not of every
        // adapter item.
        RecyclerView rcv = activity.findViewById(id);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rcv.getChildCount(); i++) {
            names.add(((TextView) rcv.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private static View button(Activity activity, int row, int id) {
        // row is an index among laid-out children, not an adapter position.
        return ((RecyclerView) activity.findViewById(R.id.rcv)).getChildAt(row).findViewById(id);
    }

    /** Picks a file of that name and content through the system picker, as a user does. */
    private static void pick(AddSharedFileActivity add, String name, byte[] data) throws Exception {
        // Both storage permissions are granted before the tap on btn_select_file, so the test does
        // not depend on a permission prompt.
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(add.findViewById(R.id.btn_select_file));
        // The picker was started for a result, and its intent is needed to deliver the answer.
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The file goes into a "picked" folder under the cache dir, keeping its name, which the
        // screen reads back.
        File picked = new File(add.getCacheDir(), "picked/" + name);
        picked.getParentFile().mkdirs();
        Files.write(picked.toPath(), data);
        Uri document = FileUtils.getUriFormPath(add, picked.getPath());
        // The chosen uri comes back with RESULT_OK, as a picker answers a pick.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(document));
        // The upload screen shows the picked file's name.
        assertEquals(name, text(add, R.id.tv_file_name));
    }

    @Test
    public void aFileIsUploadedListedSearchedViewedAndDeleted() throws Exception {
        signIn();
        SharedFilesActivity files = start(SharedFilesActivity.class, new Intent());
        waitFor("the list", () -> rows(files, R.id.rcv).size() == 2);
        // The stub starts with two files, each shown with the "[笔]" prefix.
        assertEquals(List.of("[笔]2027笔试大纲.pdf", "[笔]申论范文.txt"), rows(files, R.id.rcv));
        click(files.findViewById(R.id.tv_title_right));
        AddSharedFileActivity add = start(AddSharedFileActivity.class, shadowOf(files).getNextStartedActivity());

        // The handout bytes are kept so that the download further down can be compared with them
        // byte for byte.
        byte[] handout = SharedFileApi.pdf("Handout", 1);
        pick(add, "讲义.pdf", handout);
        click(add.findViewById(R.id.btn_upload));
        waitFor("the upload", () -> "已添加".equals(lastToast()));
        // After the upload, the upload screen's own list reloads to three files, the new one
        // first.
        waitFor("the list of the upload screen", () -> rows(add, R.id.rcv_file).size() == 3);
        assertEquals("[笔]讲义.pdf", rows(add, R.id.rcv_file).get(0));

        SharedFilesActivity again = start(SharedFilesActivity.class, new Intent());
        waitFor("the list", () -> rows(again, R.id.rcv).size() == 3);
        assertEquals("[笔]讲义.pdf", rows(again, R.id.rcv).get(0));
        EditText search = again.findViewById(R.id.edit_search);
        search.setText("讲义");
        // The search runs on the IME search action, not on typing.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the search", () -> rows(again, R.id.rcv).size() == 1);

        click(button(again, 0, R.id.btn_check));
        // the picker's intent is still recorded as started: wait for the viewer's after it
        waitFor("the viewer", () -> Intent.ACTION_VIEW.equals(shadowOf(again.getApplication()).peekNextStartedActivity().getAction()));
        Intent view = shadowOf(again.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // Viewing downloads the file into TeacherApplication.filePath under its own name,
        // identical to what was uploaded.
        assertArrayEquals(handout, Files.readAllBytes(new File(TeacherApplication.filePath + "讲义.pdf").toPath()));

        click(button(again, 0, R.id.btn_delete));
        // The delete is confirmed through tv_confirm of the latest dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        waitFor("the deletion", () -> "已删除".equals(lastToast()));
        assertNull(Backend.api().sharedFiles.find("讲义.pdf"));
        // After the deletion the searched list shows nothing.
        assertEquals(List.of(), rows(again, R.id.rcv));
    }

    @Test
    public void pickModeDownloadsTheFileAndAnswersWithItsPath() throws Exception {
        signIn();
        // as the chat's "more" panel and group send start it
        SharedFilesActivity files = start(SharedFilesActivity.class, new Intent().putExtra("type", true));
        waitFor("the list", () -> rows(files, R.id.rcv).size() == 2);
        // In pick mode the title-bar right button and the row delete buttons are hidden.
        assertEquals(View.GONE, files.findViewById(R.id.tv_title_right).getVisibility());
        assertEquals(View.GONE, button(files, 0, R.id.btn_delete).getVisibility());
        click(button(files, 0, R.id.btn_send));
        waitFor("the answer", files::isFinishing);
        // The answer carries result code 103 and the local path in the "filePath" extra.
        assertEquals(103, shadowOf(files).getResultCode());
        String path = shadowOf(files).getResultIntent().getStringExtra("filePath");
        assertEquals(TeacherApplication.filePath + "2027笔试大纲.pdf", path);
        // The downloaded file matches the bytes the stub stores under "files/share/".
        assertArrayEquals(Backend.api().core.files.get("files/share/2027笔试大纲.pdf"), Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void theNextPageLoadsOnScrollAndAReturnShowsTheFirstAgain() throws Exception {
        signIn();
        // 25 added files plus the two initial ones make 27, more than one page of 20.
        for (int i = 1; i <= 25; i++) {
            Backend.api().sharedFiles.add(1, "资料" + i + ".pdf", "https://" + Backend.HOST + "/files/none");
        }
        ActivityController<SharedFilesActivity> controller = Robolectric.buildActivity(SharedFilesActivity.class, new Intent()).setup();
        RecyclerView rcv = controller.get().findViewById(R.id.rcv);
        waitFor("page 1", () -> rcv.getAdapter().getItemCount() == 20);
        rcv.scrollBy(0, 100000);
        // 27 files and the footer
        waitFor("page 2", () -> rcv.getAdapter().getItemCount() == 28);
        // Pausing and resuming reloads from page 1.
        controller.pause().resume();
        waitFor("page 1 again", () -> rcv.getAdapter().getItemCount() == 20);

        AddSharedFileActivity add = start(AddSharedFileActivity.class, new Intent());
        RecyclerView addList = add.findViewById(R.id.rcv_file);
        // The upload screen's list pages the same way: 20 items, then 27 plus a footer.
        waitFor("page 1 of the upload screen", () -> addList.getAdapter().getItemCount() == 20);
        addList.scrollBy(0, 100000);
        waitFor("page 2 of the upload screen", () -> addList.getAdapter().getItemCount() == 28);
    }

    @Test
    public void aNameWithAmpersandAndPlusIsKeptAndFound() throws Exception {
        signIn();
        AddSharedFileActivity add = start(AddSharedFileActivity.class, new Intent());
        // The name holds & and +, which must reach the backend unchanged.
        pick(add, "Q&A+1.txt", "问答".getBytes(StandardCharsets.UTF_8));
        click(add.findViewById(R.id.btn_upload));
        waitFor("the upload", () -> "已添加".equals(lastToast()));
        assertNotNull(Backend.api().sharedFiles.find("Q&A+1.txt"));

        SharedFilesActivity files = start(SharedFilesActivity.class, new Intent());
        EditText search = files.findViewById(R.id.edit_search);
        search.setText("A+1");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching for "A+1" must find exactly that file.
        waitFor("the search", () -> rows(files, R.id.rcv).equals(List.of("[笔]Q&A+1.txt")));
    }

    @Test
    public void errorsCloseTheUploadDialogAndEmptyTheLists() throws Exception {
        signIn();
        SharedFilesActivity files = start(SharedFilesActivity.class, new Intent());
        AddSharedFileActivity add = start(AddSharedFileActivity.class, new Intent());
        // Both screens are open at once, each showing the two initial files.
        waitFor("both lists", () -> rows(files, R.id.rcv).size() == 2 && rows(add, R.id.rcv_file).size() == 2);
        // From here uploads are refused with a message.
        Backend.api().route(Api.ADMIN + "shareFileAdd", r -> Map.of("code", 1, "msg", "文件已存在"));
        pick(add, "讲义.pdf", SharedFileApi.pdf("Handout", 1));
        click(add.findViewById(R.id.btn_upload));
        waitFor("the refusal", () -> "文件已存在".equals(lastToast()));
        // The refusal closes the upload dialog as well as showing the toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Backend.api().route(Api.ADMIN + "shareList", r -> Map.of("code", 1, "msg", "服务繁忙"));
        // onRefresh reloads the upload screen's list, which is now refused too.
        add.onRefresh();
        waitFor("the upload screen's error", () -> "服务繁忙".equals(lastToast()));
        ((EditText) files.findViewById(R.id.edit_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The wait lets the list screen's search fail as well before both lists are read.
        settle(1000);
        assertEquals(List.of(), rows(add, R.id.rcv_file));
        // After their failed loads both lists show no rows.
        assertEquals(List.of(), rows(files, R.id.rcv));
    }
}
