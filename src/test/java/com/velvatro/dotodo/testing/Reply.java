package com.velvatro.dotodo.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** The arguments a callback got: pass reply::set as the callback, then await() them. */
public class Reply {

    private volatile Object[] args;

    public void set(Object... args) {
        this.args = args;
    }

    /** Idles the main looper (where AsyncTasks report) until the callback came; returns its arguments. */
    public Object[] await() {
        idleUntil(() -> args != null);
        return args;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(int index) {
        return (T) await()[index];
    }

    /** Idles the main looper until the condition holds; fails after 20 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
