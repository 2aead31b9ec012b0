/*
 * Holds a named time span in milliseconds. The one-argument constructor sets start and end to now,
 * so getElapsedTime is 0 until end() is called; start() moves the start to now.
 */
package com.brilavio.util.misc;

public class PerfEvent {
    private long start_, end_;
    String name_;
    public void end() {end_ = System.currentTimeMillis();}
    
    public PerfEvent (String name) {
        name_ = name;
        long t = System.currentTimeMillis();
        start_ = t;    
        end_ = t;
    }
    public PerfEvent (String name, long begin, long end) {
        name_ = name;
        start_ = begin;
        end_ = end;
    }
    
    public long getElapsedTime() { return end_ - start_;}
    public long getEndTime() {return end_;}
    public void start() {start_ = System.currentTimeMillis();}
    public String getName() {return name_;}
}
