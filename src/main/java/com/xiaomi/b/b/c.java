/*
 * Stores an owner and a target, then hands both to a static method once run.
 */
package com.xiaomi.b.b;

class c implements Runnable {

    final b b_3;
    final com.xiaomi.b.a.b a;

    c(b owner, com.xiaomi.b.a.b target) {
        this.b_3 = owner;
        this.a = target;
    }

    @Override
    public void run() {
        b.access$2200(this.b_3, this.a);
    }
}
