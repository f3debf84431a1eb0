/*
 * Runnable that keeps a b_2 and a c_2 and, when run, hands both to b_2.access$7500.
 */
package com.xiaomi.b.b;

class d implements Runnable {
    final b_2 b;
    final com.xiaomi.b.a.c_2 a;

    d(b_2 connection, com.xiaomi.b.a.c_2 packet) {
        this.b = connection;
        this.a = packet;
    }

    @Override // java.lang.Runnable
    public void run() {
        b_2.access$7500(this.b, this.a);
    }
}
