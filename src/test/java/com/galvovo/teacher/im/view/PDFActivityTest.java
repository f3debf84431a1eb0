/*
 * Opens the PDF screen with the URLs of files seeded in the backend. A PDF is shown in place,
 * another file type is handed to another app as a content URI, and a missing URL gives a toast.
 */
package com.galvovo.teacher.im.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galvovo.teacher.im.AppTest;
import com.galvovo.teacher.im.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.Backend;

public class PDFActivityTest extends AppTest {

    private static String url(String name) {
        return Backend.api().sharedFiles.find(name).fileUrl;
    }

    @Test
    public void showsAPdfHandsOtherFilesOnAndRefusesAnEmptyUrl() {
        PDFActivity pdf = start(PDFActivity.class, new Intent().putExtra("pdfUrl", url("结构化面试真题.pdf")));
        waitFor("the document", () -> pdf.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        // The pdf view's text names the file and its first page of three.
        assertEquals("PDFFile.pdf\n第1页 / 共3页", text(pdf, R.id.pdf_view));

        PDFActivity other = start(PDFActivity.class, new Intent().putExtra("pdfUrl", url("申论范文.txt")));
        waitFor("another app", () -> shadowOf(other).peekNextStartedActivity() != null);
        Intent view = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is passed on through a content URI, not a file path.
        assertEquals("content", view.getData().getScheme());

        start(PDFActivity.class, new Intent());
        assertEquals("网址为空", lastToast());
    }

    @Test
    public void aFileNoAppOpensIsToldNotThrown() {
        // With checkActivities on, starting an intent that no activity handles throws. The test
        // therefore checks that the app catches this and shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        start(PDFActivity.class, new Intent().putExtra("pdfUrl", url("申论范文.txt")));
        waitFor("the toast", () -> "未找到可打开此文件的应用".equals(lastToast()));
    }
}
