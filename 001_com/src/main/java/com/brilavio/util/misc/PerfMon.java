/*
 * Static entry point that hides one lazily created PerfMonInstance behind a process-wide on/off
 * switch. While monitoring is off, newEvent hands back a shared dummy event, record discards
 * events, getStatistics returns all-zero stats and getEventNames an empty array, so callers need
 * no checks of their own. initialize, getPeriod and getGranularity reach the instance whatever the
 * switch says.
 */
package com.brilavio.util.misc;

public class PerfMon
{
    private static PerfMonInstance instance_;
    private static boolean on_;
    /**
     * Shared by every caller while monitoring is off, so no new event is allocated.
     */
    private static PerfEvent dummyEvent_ = new PerfEvent("dummy", 0, 0);
    /**
     * All zeros, so its average comes out as 0 rather than a division by zero.
     */
    private static PerfStats dummyStats_ = new PerfStats(0, 0, 0, 0);
    
    public static void initialize(int maxPeriod, int granularity)
    {
        PerfMonInstance perfMon = getPerfMon();
        perfMon.initialize(maxPeriod, granularity);
    }
    
    public static int getPeriod()
    {
        PerfMonInstance perfMon = getPerfMon();
        return perfMon.getPeriod();
    }
    
    public static boolean isMonitoring()
    {
        return on_;
    }
    
    private PerfMon()
    {
    }
        
    public static PerfEvent newEvent(String name)
    {
        if(on_)
            return new PerfEvent(name);
        else
            return dummyEvent_;
    }
    
    public static PerfEvent newEvent(String name, long start, long end)
    {
        if(on_)
            return new PerfEvent(name, start, end);
        else
            return dummyEvent_;
    }
    
    public static PerfStats getStatistics(String name, long start, long end)
    {
        if(on_)
        {
            PerfMonInstance perfMon = getPerfMon();
        
            // Returns null when no event of that name has been recorded since the last initialize.
            return perfMon.getStatistics(name, start, end);
        }
        else
            return dummyStats_;
    }
    
    public static String[] getEventNames()
    {
        if(on_)
        {
            PerfMonInstance perfMon = getPerfMon();
  
            return perfMon.getEventNames();
        }
        else
            return new String[0];
    }
    
    /**
     * Creates the instance on first use; until initialize is called its period is one day and its
     * granularity one minute.
     */
    private static PerfMonInstance getPerfMon()
    {
        if(instance_ == null )
            instance_ = new PerfMonInstance();
        
        return instance_;
    }
    
    public static int getGranularity()
    {
        PerfMonInstance perfMon = getPerfMon();
        return perfMon.getGranularity();
    }
    
    public static void setMonitoring(boolean on)
    {
        on_ = on;
    }
    
    public static void record(PerfEvent event)
    {
        if(on_)
        {
            PerfMonInstance perfMon = getPerfMon();
            perfMon.record(event);
        }
    }
}
