package com.brilavio.util.misc;

/*
 * Collects performance events, keeping track of the number
 * of events in each interval, and the total elapsed time for 
 * the events in each interval
 * 
 * The internal structure is a set of buckets covering 
 * fixed intervals of time, called granules. The number of
 * buckets is maxPeriod divided by the granularity.
 *
 * We keep track of the time when we got the last event, and which
 * bucket that corresponds to. We clear out old counts when we 
 * have to.  
 *
 * If a request for statistics is made for a time outside the 
 * maxPeriod, we return null.
 */
public class PerfEventCollector {
	
	// Time at the last update
	private long lastTime_;
	
	// Index of the bucket holding the latest update
	private int lastIndex_;
	
	// how many granules we hold
	private int numBuckets_;
	
	// in milliseconds.
	private int granularity_;
	
	
	// Sum of elapsed time for events per bucket.
	private long[] times_;
	
	// Number of events per bucket
	private int[] counts_;
	
	/**
	 * Integer division: a maxPeriod of 60000 with a granularity of 1000 gives 60 buckets. The
	 * granularity must be positive and no larger than maxPeriod, or the bucket count is zero and
	 * indexFor divides by it.
	 */
	public PerfEventCollector(int maxPeriod, int granularity, long millis) {
		// maxPeriod is in milliseconds, as is granularity
		numBuckets_ = maxPeriod / granularity;
		granularity_ = granularity;
		counts_ = new int[numBuckets_];
		times_ = new long[numBuckets_];
		// lastTime_ counts granules, not milliseconds: 12345 ms at a granularity of 1000 is
		// granule 12.
		lastTime_ = millis / granularity_;
        // Start with empty buckets; index 0 corresponds to the current time
		clearAll(); 
	}
	
	public synchronized void update(long millis, long elapsedTime) {
	    // Time of a particular invocation
	    long nowTime = millis / granularity_;
	
		// Every bucket is stale. lastTime_ is left alone, and indexFor then places nowTime
		// relative to it.
		if(nowTime - lastTime_ >= numBuckets_) {
		    // Clear out the whole counts_ array and lastIndex_.
		    // This case happens if there has been inactivity
		    // for the length of time or more.
		    clearAll();
		}
		if(lastTime_ - nowTime >= numBuckets_) {
		    // Events come are too far in the past to count, 
		    // unless we were to change the bucket granularity
		    // to make room for it
		    return;
		}
	        	
        int newIndex = lastIndex_;
        // Assume its in the same bucket as last time. overwritten if not
		if(nowTime != lastTime_) {
		    // Not in the same bucket
			newIndex = indexFor(nowTime);
		    // Only a newer granule advances lastIndex_ and lastTime_. An older event still inside
		    // the window lands in its own earlier bucket.
		    if( nowTime > lastTime_) {
		        // new one is newer than the last one, so clean
		        // out the intervening slots
		        // Special handling for wrapping around end of buckets array
		        int firstEndIndex = newIndex;
		        int secondStartIndex = newIndex + 1;
		        // Wrap case: with 5 buckets, lastIndex_ 3 and newIndex 1, slot 4 is cleared, then
		        // slots 0 to 1.
		        if(newIndex < lastIndex_) {
		            firstEndIndex = counts_.length - 1;
		            secondStartIndex = 0;
		        }
			    for(int i = lastIndex_ + 1; i <= firstEndIndex; i++) {
			        counts_[i] = 0;
	    		    times_[i]=0L;
	            }
			    for(int i = secondStartIndex; i <= newIndex; i++) {
			        counts_[i] = 0;
	    		    times_[i]=0L;
	            }
				lastIndex_ = newIndex;
				lastTime_ = nowTime;
		    } 
		} 
		counts_[newIndex]++;
		times_[newIndex]+=elapsedTime;
		
	}
	
	/**
	 * Maps a granule to its slot. The subtracted term lastTime_ - numBuckets_ keeps the numerator
	 * positive for times inside the window. With 10 buckets, lastIndex_ 7 and lastTime_ 100: time
	 * 103 gives (7+103-90)%10 = 0, and time 98 gives 5.
	 */
	private int indexFor(long indexTime) {
		int index = 0;
		// Find the index in the circular array, where lastIndex
		// corresponds to lastTime
		if(indexTime == lastTime_) {
			index = lastIndex_;
		} else if (indexTime <= lastTime_ - numBuckets_) {
			// Too far in the past to remember - return
			// an arbitrary number that we'll throw away anyway
			index = lastIndex_ + 1;
			if (index >= numBuckets_) { 
				index = 0; // wrap around 
			}
		} else {
			// Need to do a modulus calculation
			index = (int)(lastIndex_ + indexTime - (lastTime_ - numBuckets_)) % numBuckets_;  
		}
		return index;
	}
	
	// When called from outside update, remember that it might
	// need to be synchronized, since it modifies lastIndex_ and counts_
	public void clearAll() {
		// Changes both arrays
		lastIndex_ = 0;
		for(int i = 0; i < counts_.length; i++){ // ignore synchronization..
			counts_[i] = 0;
			times_[i] = 0L;
		}
	}

	/**
	 * Sums counts and elapsed times over the granules from start to end inclusive, clamped to the
	 * window ending at lastTime_. Returns null if end < start or the range misses the window. The
	 * result carries the unclamped start and end.
	 */
	public PerfStats getEventStatistics(long start, long end) {
		if(end < start) return null;

		long startTime = start / granularity_;
		long endTime = end / granularity_;
		// If the request was for a time that we have discarded
		// already, just return - we can't do anything about it,
		// and we don't want to return garbage data back
		// Same problem if too far in the future (haven't seen data yet)
		if(startTime > lastTime_ || endTime < (lastTime_ - numBuckets_)) {
			return null;
		}
		
		// Clamp the range to the buckets we hold.
		// The previous test ensures this doesn't go too far in the past
		
		if(endTime > lastTime_) endTime = lastTime_;
		// This is the oldest granule still held: with lastTime_ 100 and 10 buckets, that is
		// granule 91.
		if(startTime < lastTime_ - numBuckets_ + 1) startTime = lastTime_ - numBuckets_ + 1;
		
		int startIndex = indexFor(startTime);
		int endIndex = indexFor(endTime);
		int total = 0;
		long time = 0L;

		// Special handling for wrapping around end of buckets array
        int firstEndIndex = endIndex;
        int secondStartIndex = endIndex + 1;
        // The range wraps past the end of the arrays, so it is summed from startIndex to the last
        // slot, then from 0 to endIndex.
        if(endIndex < startIndex) {
            firstEndIndex = counts_.length - 1;
            secondStartIndex = 0;
        }
	    for(int i = startIndex; i <= firstEndIndex; i++) {
	        total += counts_[i];
	        time += times_[i];
        }
	    for(int i = secondStartIndex; i <= endIndex; i++) {
	        total += counts_[i];
	        time += times_[i];
        }
		
		PerfStats result = new PerfStats(start, end, total, time);
		return result;
	}

}
