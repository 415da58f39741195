/*
 * Checks that aq's c, d and e pass their work to the Handler given at construction. The calls must
 * arrive as a(value), a() and b(), in call order, on a thread other than the caller's. A latch
 * counts the three calls so the test waits for the worker thread instead of sleeping.
 */
package com.umeng.analytics.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class AqTasksTest {

    @Test
    public void tasksReachTheHandlerInOrderOffTheCallersThread() throws Exception {
        // These lists are synchronized because the handler writes to them from the worker thread
        // while the test thread reads them after the latch opens.
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        final List<Thread> threads = Collections.synchronizedList(new ArrayList<Thread>());
        final CountDownLatch done = new CountDownLatch(3);
        aq owner = new aq(new aq.Handler() {
            @Override
            public void a(Object value) {
                record("a:" + value);
            }

            @Override
            public void a() {
                record("a");
            }

            @Override
            public void b() {
                record("b");
            }

            private void record(String call) {
                calls.add(call);
                threads.add(Thread.currentThread());
                done.countDown();
            }
        });

        owner.c("event");
        owner.d();
        owner.e();

        // The five-second limit fails the test instead of hanging it if a call never arrives.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("a:event", "a", "b"), calls);
        assertNotSame(Thread.currentThread(), threads.get(0));
    }
}
