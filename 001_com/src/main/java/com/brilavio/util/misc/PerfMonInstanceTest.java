/*
 * Checks that PerfMonInstance keeps separate windowed statistics per event name. Events are built
 * from explicit start and end times, and each record goes to the collector for its name, which is
 * created the first time that name is seen, at that event's end time. Recording a second name with
 * the same timings must reproduce the same figures and leave the first name's figures untouched.
 */
package com.brilavio.util.misc;

import test.framework.Test;
import test.framework.TestCase;
import test.framework.TestSuite;

public class PerfMonInstanceTest extends TestCase
{
    public PerfMonInstanceTest(String name)
    {
        super(name);
    }
    
    public void testEventStatistics()
    {
        final int maxPeriod = 60;
        final int granularity = 5;
        
        PerfMonInstance pmon = new PerfMonInstance();
        
        // Must come before the first record, since each collector is created with the period and
        // granularity in force at that moment.
        pmon.initialize(maxPeriod, granularity);
        
        // Start 996 and end 1001 give an elapsed time of 5, counted at end time 1001.
        PerfEvent event = new PerfEvent("test", 996, 1001);
        pmon.record(event);
        
        PerfStats result = pmon.getStatistics("test", 1000, 1010);
        assertEquals(1, result.getCount());
        assertEquals(5, result.getTotalTime());
        assertEquals(5, result.getAverageTime());
        
        event = new PerfEvent("test", 995, 1010);
        pmon.record(event);
        
        result = pmon.getStatistics("test", 1000, 1010);
        assertEquals(2, result.getCount());
        assertEquals(20, result.getTotalTime());
        assertEquals(10, result.getAverageTime());

        result = pmon.getStatistics("test", 500, 1050);
        assertEquals(2, result.getCount());
        assertEquals(20, result.getTotalTime());
        assertEquals(10, result.getAverageTime());
        
        // Ends at 1065, so the window has moved past the first event and only the two 15-unit
        // events remain: total 30.
        event = new PerfEvent("test", 1050, 1065);
        pmon.record(event);
        
        result = pmon.getStatistics("test", 1000, 1100);
        assertEquals(2, result.getCount());
        assertEquals(30, result.getTotalTime());
        assertEquals(15, result.getAverageTime());
        
        event = new PerfEvent("test2", 996, 1001);
        pmon.record(event);
        
        result = pmon.getStatistics("test2", 1000, 1010);
        assertEquals(1, result.getCount());
        assertEquals(5, result.getTotalTime());
        assertEquals(5, result.getAverageTime());
        
        event = new PerfEvent("test2", 995, 1010);
        pmon.record(event);
        
        result = pmon.getStatistics("test2", 1000, 1010);
        assertEquals(2, result.getCount());
        assertEquals(20, result.getTotalTime());
        assertEquals(10, result.getAverageTime());

        result = pmon.getStatistics("test2", 500, 1050);
        assertEquals(2, result.getCount());
        assertEquals(20, result.getTotalTime());
        assertEquals(10, result.getAverageTime());
        
        event = new PerfEvent("test2", 1050, 1065);
        pmon.record(event);
        
        result = pmon.getStatistics("test2", 1000, 1100);
        assertEquals(2, result.getCount());
        assertEquals(30, result.getTotalTime());
        assertEquals(15, result.getAverageTime());

        // Rechecks the first name after the second was recorded, showing that the two collectors
        // share no state.
        result = pmon.getStatistics("test", 1000, 1100);
        assertEquals(2, result.getCount());
        assertEquals(30, result.getTotalTime());
        assertEquals(15, result.getAverageTime());
    }

    public static Test suite()
    {
        TestSuite theSuite = new TestSuite();
        
        theSuite.addTest(new PerfMonInstanceTest("testEventStatistics"));
        
        return theSuite;
    }
}
