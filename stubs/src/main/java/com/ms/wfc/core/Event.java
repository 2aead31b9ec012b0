// Stand-in for com.ms.wfc.core.Event (Microsoft WFC): the argument of an event handler.
package com.ms.wfc.core;

public class Event {
}
