/*
 * Runnable that captures an a_2 instance and an int and, when run, passes both to a_2.access$8400,
 * so that call can be posted for later execution.
 */
package com.tencent.liteav.videoproducer.capture.b;

final class b_2 implements Runnable {

    private final a_2 a;

    private final int b;

    private b_2(a_2 camera2Capture, int i) {
        this.a = camera2Capture;
        this.b = i;
    }

    public static Runnable a(a_2 camera2Capture, int i) {
        return new b_2(camera2Capture, i);
    }

    @Override // java.lang.Runnable
    public final void run() {
        a_2.access$8400(this.a, this.b);
    }
}
