// Stand-in for com.ms.wfc.app.Application (Microsoft WFC). Off Windows there is no Win32 message
// queue, so doEvents has no messages to dispatch.
package com.ms.wfc.app;

public final class Application {

    private Application() {
    }

    public static void doEvents() {
    }
}
