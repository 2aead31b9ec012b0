/*
 * Runs the same per-name scenario as the instance test through the static PerfMon facade, offset
 * by the current clock. Because the facade's state is static and shared by the whole process, the
 * test resets it with initialize and turns monitoring on before recording anything. It ends by
 * checking that exactly the two recorded names are reported.
 */
package com.brilavio.util.misc;

import test.framework.Test;
import test.framework.TestCase;
import test.framework.TestSuite;

public class PerfMonTest extends TestCase
{
    public PerfMonTest(String name)
    {
        super(name);
    }
    public void testEventStatistics()
    {
        int maxPeriod = 60;
        int granularity = 5;
        
        long now = System.currentTimeMillis();
        
        // initialize replaces the instance's table of collectors, so names recorded by earlier
        // code do not leak into the name count checked at the end.
        PerfMon.initialize(maxPeriod, granularity);
        // Without this, newEvent returns the dummy event, record does nothing and getStatistics
        // returns all-zero stats, so every count assertion would fail.
        PerfMon.setMonitoring(true);
        
        // Ends at now+1001 with 5 elapsed; the query below starts at now+1000 and so includes it.
        PerfEvent event = PerfMon.newEvent("test", now + 996, now + 1001);
        PerfMon.record(event);
        
        PerfStats result = PerfMon.getStatistics("test", now + 1000, now + 1010);
        assertEquals(1, result.getCount());
        assertEquals(5, result.getTotalTime());
        assertEquals(5, result.getAverageTime());
        
        event = PerfMon.newEvent("test", now + 995, now + 1010);
        PerfMon.record(event);
        
        result = PerfMon.getStatistics("test", now + 1000, now + 1010);
        assertEquals(2, result.getCount());
        assertEquals(20, result.getTotalTime());
        assertEquals(10, result.getAverageTime());

        result = PerfMon.getStatistics("test", now + 500, now + 1050);
        assertEquals(2, result.getCount());
        assertEquals(20, result.getTotalTime());
        assertEquals(10, result.getAverageTime());
        
        event = PerfMon.newEvent("test", now + 1050, now + 1065);
        PerfMon.record(event);
        
        result = PerfMon.getStatistics("test", now + 1000, now + 1100);
        assertEquals(2, result.getCount());
        assertEquals(30, result.getTotalTime());
        assertEquals(15, result.getAverageTime());
        
        event = PerfMon.newEvent("test2", now + 996, now + 1001);
        PerfMon.record(event);
        
        result = PerfMon.getStatistics("test2", now + 1000, now + 1010);
        assertEquals(1, result.getCount());
        assertEquals(5, result.getTotalTime());
        assertEquals(5, result.getAverageTime());
        
        event = PerfMon.newEvent("test2", now + 995, now + 1010);
        PerfMon.record(event);
        
        result = PerfMon.getStatistics("test2", now + 1000, now + 1010);
        assertEquals(2, result.getCount());
        assertEquals(20, result.getTotalTime());
        assertEquals(10, result.getAverageTime());

        result = PerfMon.getStatistics("test2", now + 500, now + 1050);
        assertEquals(2, result.getCount());
        assertEquals(20, result.getTotalTime());
        assertEquals(10, result.getAverageTime());
        
        event = PerfMon.newEvent("test2", now + 1050, now + 1065);
        PerfMon.record(event);
        
        result = PerfMon.getStatistics("test2", now + 1000, now + 1100);
        assertEquals(2, result.getCount());
        assertEquals(30, result.getTotalTime());
        assertEquals(15, result.getAverageTime());

        // Confirms that recording test2 left the test collector at count 2 and total 30.
        result = PerfMon.getStatistics("test", now + 1000, now + 1100);
        assertEquals(2, result.getCount());
        assertEquals(30, result.getTotalTime());
        assertEquals(15, result.getAverageTime());
       
        // The names come from the Hashtable's key enumeration, so the expected positions follow
        // that table's ordering, not the order of recording.
        String names[] = PerfMon.getEventNames();
        assertEquals(2, names.length);
        assert_("test2".equals(names[0]), "test not found in list of event names");
        assert_("test".equals(names[1]), "test2 not found in list of event names");
        
    }
    
    public static Test suite()
    {
        TestSuite theSuite = new TestSuite();
        
        theSuite.addTest(new PerfMonTest("testEventStatistics"));
        
        return theSuite;
    }
}
