package com.brilavio.util.misc;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is a performance event recorder. Used in conjunction with PerfEvent
 * It is used the following way. Create a PerfEvent object for your event
 * and use 'record' to store it with the PerfMonInstance. Eventually you can
 * call the 'getStatistics' method to get the stats for a period of time.
 */
public class PerfMonInstance
{
    private int maxPeriod_ = 24 * 60 * 60 * 1000; //in milliseconds that default to one day
    private int granularity_ = 60 * 1000; //in milliseconds that default to one minute
    private Hashtable eventStatistics_ = new Hashtable();
    
    /**
     * Replaces the table, so all statistics gathered under the old period and granularity are
     * discarded.
     */
    public void initialize(int maxPeriod, int granularity)
    {
        maxPeriod_ = maxPeriod;
        granularity_ = granularity;
        eventStatistics_ = new Hashtable();
    }
    
    public int getPeriod()
    {
        return maxPeriod_;
    }

    
    /**
     * Returns null, not empty stats, for a name never recorded.
     */
    public PerfStats getStatistics(String name, long start, long end)
    {
        PerfEventCollector stats = (PerfEventCollector)eventStatistics_.get(name);
        
        if(stats == null)
        {
            return null;
        }
        else
        {
            return stats.getEventStatistics(start, end);
        }
    }
    
    /**
     * Names come in Hashtable enumeration order, not the order they were first recorded.
     */
    public String[] getEventNames()
    {
        Enumeration enumeration = eventStatistics_.keys();
        
        Vector nameVec = new Vector();
        
        while(enumeration.hasMoreElements())
            nameVec.addElement(enumeration.nextElement());
        
        String names[] = new String[nameVec.size()];
        nameVec.copyInto(names);
        
        return names;
    }
    
    public int getGranularity()
    {
        return granularity_;
    }
    
    public void record(PerfEvent event)
    {
        String name = event.getName();
        
        PerfEventCollector stats = (PerfEventCollector)eventStatistics_.get(name);
        
        if(stats == null)
        {
            // A new collector starts at the first event's end time, so each name's window begins
            // with its own first event.
            stats = new PerfEventCollector(maxPeriod_, granularity_, event.getEndTime());
            
            eventStatistics_.put(name, stats);
        }
        
        // Events are filed by end time, and the elapsed time is the value summed.
        stats.update(event.getEndTime(), event.getElapsedTime());
    }
}
