/*
 * Checks that WindowCallbackWrapper passes every Window.Callback call through unchanged. A dynamic
 * proxy that records method names serves as the wrapped callback. A touch must run the pre
 * listener, then the delegate, then the post listener, in that order. Every other interface method
 * must reach the delegate exactly once, fire no listener, and hand back its boolean result.
 */
package com.obrevex.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.Window;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WindowCallbackWrapperTest {

    @Test
    public void passesEveryCallOnAndShowsTouchesToPreBeforeAndPostAfter() throws Exception {
        List<String> seen = new ArrayList<>();
        Window.Callback wrapped = (Window.Callback) Proxy.newProxyInstance(
                Window.Callback.class.getClassLoader(), new Class<?>[] {Window.Callback.class},
                (proxy, method, args) -> {
                    seen.add(method.getName());
                    // Returning true from boolean methods shows whether the wrapper hands back the
                    // delegate's result rather than a value of its own; all other methods get
                    // null.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        WindowCallbackWrapper wrapper = new WindowCallbackWrapper(wrapped);
        wrapper.setPreTouchListener(e -> seen.add("pre"));
        wrapper.setPostTouchListener(e -> seen.add("post"));

        assertTrue(wrapper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertEquals(List.of("pre", "dispatchTouchEvent", "post"), seen);

        for (Method method : Window.Callback.class.getMethods()) {
            if (method.getName().equals("dispatchTouchEvent")) continue;
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Each parameter gets 0, false or null by its type, which is enough for the call
                // to be forwarded, since the proxy never reads its arguments.
                args[i] = types[i] == int.class ? 0 : types[i] == boolean.class ? false : null;
            }
            seen.clear();
            Object result = method.invoke(wrapper, args);
            // The list must hold only the method's own name, which shows that no listener fired
            // and that the call was neither doubled nor dropped.
            assertEquals(method.toString(), List.of(method.getName()), seen);
            if (method.getReturnType() == boolean.class) assertEquals(method.toString(), true, result);
        }
    }
}
