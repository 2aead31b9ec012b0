// Stand-in for com.ms.wfc.core.EventHandler (Microsoft WFC): a delegate to the public method
// target.methodName(Object sender, Event e), which must exist.
package com.ms.wfc.core;

import java.lang.reflect.Method;

public class EventHandler {

    private final Object target;
    private final Method method;

    public EventHandler(Object target, String methodName) {
        this.target = target;
        try {
            this.method = target.getClass().getMethod(methodName, Object.class, Event.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(methodName + ": " + e);
        }
    }
}
