package com.umeng.analytics.pro;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the outside analytics library's class aq (not its code): it holds the handler that
 * its caller hands in and passes calls to it as the tasks aq$1, aq$2 and aq$3, which one worker
 * thread runs in order.
 */
public class aq {

    /** The handler that the tasks call. */
    public interface Handler {
        void a(Object value);

        void a();

        void b();
    }

    private final Handler handler;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public aq(Handler handler) {
        this.handler = handler;
    }

    static Handler a(aq owner) {
        return owner.handler;
    }

    public void c(Object value) {
        worker.execute(new aq$1(this, value));
    }

    public void d() {
        worker.execute(new aq$2(this));
    }

    public void e() {
        worker.execute(new aq$3(this));
    }
}
