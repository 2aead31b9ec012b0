// Stand-in for com.ms.wfc.core.IResourceManager (Microsoft WFC).
package com.ms.wfc.core;

public interface IResourceManager {
    Object getObject(String name);
}
