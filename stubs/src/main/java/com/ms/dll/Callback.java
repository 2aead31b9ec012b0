// Stand-in for com.ms.dll.Callback (Microsoft VM J/Direct): base class of Java methods Win32 calls back.
package com.ms.dll;

public abstract class Callback {
}
