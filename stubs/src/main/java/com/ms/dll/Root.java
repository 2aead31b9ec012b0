// Stand-in for com.ms.dll.Root (Microsoft VM J/Direct): pins an object so native code can call it.
// Off Windows nothing native can hold it; alloc keeps it reachable and hands back a handle.
package com.ms.dll;

import java.util.Vector;

public final class Root {

    private static final Vector roots = new Vector();

    private Root() {
    }

    public static synchronized int alloc(Object o) {
        roots.addElement(o);
        return roots.size();
    }
}
