// Stand-in for the Mega utils library: hooks the key events of a window
package com.taobao.android.megautils;

import android.view.KeyEvent;
import android.view.Window;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/** While started (b), the listener sees each key event of the window first and may consume it; c stops. */
public class KeyHooker {
    public interface IKeyListener {
        boolean dispatchKeyEvent(KeyEvent event);
    }

    private final Window window;
    private final IKeyListener listener;
    private Window.Callback original;

    public KeyHooker(Window window, IKeyListener listener) {
        this.window = window;
        this.listener = listener;
    }

    /** Starts listening. */
    public void b() {
        if (window == null || original != null) {
            return;
        }
        final Window.Callback base = window.getCallback();
        original = base;
        InvocationHandler handler = (proxy, method, args) -> {
            if ("dispatchKeyEvent".equals(method.getName()) && args != null && args.length == 1
                    && listener.dispatchKeyEvent((KeyEvent) args[0])) {
                return true;
            }
            return base == null ? defaultValue(method.getReturnType()) : method.invoke(base, args);
        };
        window.setCallback((Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
                new Class<?>[]{Window.Callback.class}, handler));
    }

    /** Stops listening and gives the window its callback back. */
    public void c() {
        if (window != null && original != null) {
            window.setCallback(original);
        }
        original = null;
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        }
        if (type.isPrimitive() && type != void.class) {
            return 0;
        }
        return null;
    }
}
