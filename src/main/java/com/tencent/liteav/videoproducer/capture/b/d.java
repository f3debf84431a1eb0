/*
 * Runnable binding an a_2$4 instance to a CaptureRequest; run forwards both to a_2$4.access$7300.
 * The constructor is private, so the static factory a is the only way to create one.
 */
package com.tencent.liteav.videoproducer.capture.b;

import android.hardware.camera2.CaptureRequest;

final class d implements Runnable {

    private final a_2$4 a;

    private final CaptureRequest b;

    private d(a_2$4 captureCallback, CaptureRequest captureRequest) {
        this.a = captureCallback;
        this.b = captureRequest;
    }

    public static Runnable a(a_2$4 captureCallback, CaptureRequest captureRequest) {
        return new d(captureCallback, captureRequest);
    }

    @Override // java.lang.Runnable
    public final void run() {
        a_2$4.access$7300(this.a, this.b);
    }
}
