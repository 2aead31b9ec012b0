/*
 * Exercises PerfEventCollector, a sliding-window event tally, by feeding it pairs of end time and
 * elapsed time through update and checking the count, total and average that getEventStatistics
 * reports for a query range. Each test builds one collector with a 60-unit window and 5-unit
 * granularity and replays a fixed sequence, so every assertion depends on all the updates before
 * it. The expected numbers show old events dropping out as later ones arrive, updates older than
 * the window being ignored, and late updates inside the window still counting.
 */
package com.brilavio.util.misc;

import test.framework.Test;
import test.framework.TestCase;
import test.framework.TestSuite;

public class PerfEventCollectorTest extends TestCase
{
    public PerfEventCollectorTest(String name)
    {
        super(name);
    }
    
    /**
     * Uses small absolute times, with the collector created at 1000, so every slot boundary can be
     * traced by hand.
     */
    public void testPerfEventCollector()
    {
        final int maxPeriod = 60;
        final int granularity = 5;
        
        long now = 1000;
        
        PerfEventCollector stats = new PerfEventCollector(maxPeriod, granularity, now);
        
        // One event of 5 at 1001 gives count 1, total 5 and average 5/1 = 5 for the range
        // 1000..1010.
        stats.update(1001, 5);
        
        PerfStats result = stats.getEventStatistics(1000, 1010);
        assertEquals(1, result.getCount());
        assertEquals(5, result.getTotalTime());
        assertEquals(5, result.getAverageTime());
        
        // An event at exactly 1010 must still fall inside a query ending at 1010: count 2, total
        // 5+15 = 20, average 10.
        stats.update(1010, 15);
        
        result = stats.getEventStatistics(1000, 1010);
        assertEquals(2, result.getCount());
        assertEquals(20, result.getTotalTime());
        assertEquals(10, result.getAverageTime());
        
        // Widening the query to 500..1050 must not change the result, since no events lie outside
        // 1000..1010.
        result = stats.getEventStatistics(500, 1050);
        assertEquals(2, result.getCount());
        assertEquals(20, result.getTotalTime());
        assertEquals(10, result.getAverageTime());
        
        // At 1065 the 60-unit window has moved past the 1001 event, so only the events at 1010 and
        // 1065 remain: 15+15 = 30, average 15.
        stats.update(1065, 15);
        
        result = stats.getEventStatistics(1000, 1100);
        assertEquals(2, result.getCount());
        assertEquals(30, result.getTotalTime());
        assertEquals(15, result.getAverageTime());
        
        // A jump to 2000 is far past the window, so every earlier event is expected to be gone and
        // only this 4 counts.
        stats.update(2000, 4);
       
        result = stats.getEventStatistics(1000, 2100);
        assertEquals(1, result.getCount());
        assertEquals(4, result.getTotalTime());
    
        // Fills one event per 5-unit slot from 2005 to 2055; each step adds one to the count while
        // the average stays 4.
        for(int i = 1; i < 12; ++i)
        {
            stats.update(2000+(5*i), 4);
            result = stats.getEventStatistics(1000, 2100);
            assertEquals(i + 1, result.getCount());
            assertEquals(4, result.getAverageTime());
        }
        
        // With 2060 the window spans 60 units, so the 2000 event drops out and the count stays at
        // 12, not 13.
        stats.update(2060, 4);
        
        result = stats.getEventStatistics(1000, 2100);
        assertEquals(12, result.getCount());
        assertEquals(4, result.getAverageTime());
        
        // The same happens at 2065: twelve events of 4 give a total of 48.
        stats.update(2065, 4);
        
        result = stats.getEventStatistics(1000, 2100);
        assertEquals(12, result.getCount());
        assertEquals(4, result.getAverageTime());
        assertEquals(48, result.getTotalTime());
        
        // A late event at 2035 lands in a slot still inside the window, so it is added beside the
        // one already there: 13 events, total 52.
        stats.update(2035, 4);
        
        result = stats.getEventStatistics(1000, 2100);
        assertEquals(13, result.getCount());
        assertEquals(4, result.getAverageTime());
        assertEquals(52, result.getTotalTime());
        
        // Jumping 20 units to 2085 discards several slots at once, leaving 10 events.
        stats.update(2085, 4);
        
        result = stats.getEventStatistics(1000, 2100);
        assertEquals(10, result.getCount());
        assertEquals(4, result.getAverageTime());
        
        // 2000 is now older than the window, so this update is expected to be ignored and the
        // count stays 10.
        stats.update(2000, 4);
        
        result = stats.getEventStatistics(1000, 2100);
        assertEquals(10, result.getCount());
        assertEquals(4, result.getAverageTime());
        
        // 2025 also falls outside the window, so the count still stays 10.
        stats.update(2025, 4);
        
        result = stats.getEventStatistics(1000, 2100);
        assertEquals(10, result.getCount());
        assertEquals(4, result.getAverageTime());
        
        // 2030 is inside the window, so this one is counted: 11.
        stats.update(2030, 4);
        
        result = stats.getEventStatistics(1000, 2100);
        assertEquals(11, result.getCount());
        assertEquals(4, result.getAverageTime());
        
        // A longer event shifts the average: total 11*4 + 28 = 72 over 12 events gives 72/12 = 6.
        stats.update(2050, 28);
        
        result = stats.getEventStatistics(1000, 2100);
        assertEquals(12, result.getCount());
        assertEquals(6, result.getAverageTime());
    }

    /**
     * Replays the same sequence offset by the current clock, checking that the collector gives the
     * same figures with large real timestamps as with small ones.
     */
    public void testCurrentTime()
    {
        final int maxPeriod = 60;    // 60 ms
        final int granularity = 5;   // 5 ms
        
        long now = System.currentTimeMillis();
        
        PerfEventCollector stats = new PerfEventCollector(maxPeriod, granularity, now);
        
        stats.update(now + 1001, 5);
        
        PerfStats result = stats.getEventStatistics(now + 1000, now + 1010);
        assertEquals(1, result.getCount());
        assertEquals(5, result.getTotalTime());
        assertEquals(5, result.getAverageTime());
        
        stats.update(now + 1010, 15);
        
        result = stats.getEventStatistics(now + 1000, now + 1010);
        assertEquals(2, result.getCount());
        assertEquals(20, result.getTotalTime());
        assertEquals(10, result.getAverageTime());
        
        result = stats.getEventStatistics(now + 500, now + 1050);
        assertEquals(2, result.getCount());
        assertEquals(20, result.getTotalTime());
        assertEquals(10, result.getAverageTime());
        
        stats.update(now + 1065, 15);
        
        result = stats.getEventStatistics(now + 1000, now + 1100);
        assertEquals(2, result.getCount());
        assertEquals(30, result.getTotalTime());
        assertEquals(15, result.getAverageTime());
        
        stats.update(now + 2000, 4);
       
        result = stats.getEventStatistics(now + 1000, now + 2100);
        assertEquals(1, result.getCount());
        assertEquals(4, result.getTotalTime());
    
        for(int i = 1; i < 12; ++i)
        {
            stats.update(now + 2000 + (5*i), 4);
            result = stats.getEventStatistics(now + 1000, now + 2100);
            assertEquals(i + 1, result.getCount());
            assertEquals(4, result.getAverageTime());
        }
        
        stats.update(now + 2060, 4);
        
        result = stats.getEventStatistics(now + 1000, now + 2100);
        assertEquals(12, result.getCount());
        assertEquals(4, result.getAverageTime());
        
        stats.update(now + 2065, 4);
        
        result = stats.getEventStatistics(now + 1000, now + 2100);
        assertEquals(12, result.getCount());
        assertEquals(4, result.getAverageTime());
        assertEquals(48, result.getTotalTime());
        
        stats.update(now + 2035, 4);
        
        result = stats.getEventStatistics(now + 1000, now + 2100);
        assertEquals(13, result.getCount());
        assertEquals(4, result.getAverageTime());
        assertEquals(52, result.getTotalTime());
        
        stats.update(now + 2085, 4);
        
        result = stats.getEventStatistics(now + 1000, now + 2100);
        assertEquals(10, result.getCount());
        assertEquals(4, result.getAverageTime());
        
        stats.update(now + 2000, 4);
        
        result = stats.getEventStatistics(now + 1000, now + 2100);
        assertEquals(10, result.getCount());
        assertEquals(4, result.getAverageTime());
        
        stats.update(now + 2025, 4);
        
        result = stats.getEventStatistics(now + 1000, now + 2100);
        assertEquals(10, result.getCount());
        assertEquals(4, result.getAverageTime());
        
        stats.update(now + 2030, 4);
        
        result = stats.getEventStatistics(now + 1000, now + 2100);
        assertEquals(11, result.getCount());
        assertEquals(4, result.getAverageTime());
        
        stats.update(now + 2050, 28);
        
        result = stats.getEventStatistics(now + 1000, now + 2100);
        assertEquals(12, result.getCount());
        assertEquals(6, result.getAverageTime());
    }

    /**
     * Registers each test under the name of its method, passed to the constructor.
     */
    public static Test suite()
    {
        TestSuite theSuite = new TestSuite();
        
        theSuite.addTest(new PerfEventCollectorTest("testPerfEventCollector"));
        theSuite.addTest(new PerfEventCollectorTest("testCurrentTime"));
        
        return theSuite;
    }
}
