package com.umeng.analytics.pro;

/**
 * Stand-in for the outside analytics library's task type (not its code): a task is a Runnable
 * whose work is the abstract a().
 */
public abstract class bz implements Runnable {

    public abstract void a();

    @Override
    public void run() {
        a();
    }
}
