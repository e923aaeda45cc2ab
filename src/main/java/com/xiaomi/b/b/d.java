/*
 * Stores an owner and a target, then hands both to a static method once run.
 */
package com.xiaomi.b.b;

class d implements Runnable {

    final b b_3;
    final com.xiaomi.b.a.c a;

    d(b owner, com.xiaomi.b.a.c target) {
        this.b_3 = owner;
        this.a = target;
    }

    @Override
    public void run() {
        b.access$2300(this.b_3, this.a);
    }
}
