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

    /**
     * Idles the main looper until the condition holds; fails after 20 s of waiting for other threads.
     * The app's own work that idle() runs here is not counted: a busy machine stretches it past 20 s.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long waited = 0;
        while (!condition.getAsBoolean()) {
            if (waited > 20000) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            long start = System.currentTimeMillis();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            waited += System.currentTimeMillis() - start;
        }
    }
}
