/* Stand-in for com.github.barteksc:android-pdf-viewer: told the page shown and the page count. */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
