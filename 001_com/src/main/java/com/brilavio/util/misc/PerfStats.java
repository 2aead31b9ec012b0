/*
 * Immutable summary of one query range: its start and end, how many events fell in it, and their
 * summed time.
 */
package com.brilavio.util.misc;

public class PerfStats
{
    private long start_;
    private long end_;
    private int count_;
    private long time_;
    
    public long getPeriod()
    {
        return end_ - start_;
    }
    
    public long getEnd()
    {
        return end_;
    }
    
    public PerfStats(long start, long end, int count, long time)
    {
        start_ = start;
        end_ = end;
        count_ = count;
        time_ = time;
    }
    
    public long getStart()
    {
        return start_;
    }
    
    /**
     * Integer division truncates, so a total of 7 over 2 events gives 3; with no events it returns
     * 0.
     */
    public long getAverageTime()
    {
        if(count_ != 0)
            return time_/count_;
        else
            return 0;
    }
    
    public long getTotalTime()
    {
        return time_;
    }
    
    public int getCount()
    {
        return count_;
    }
}
