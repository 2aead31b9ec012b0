package com.brilavio.util.platform.common;

import java.net.InetAddress;

public class UuidGeneratorImpl implements UuidGenerator {
	/**
	 * Static, so ids made by separate instances within the same millisecond still differ by the
	 * counter.
	 */
	private static final java.util.concurrent.atomic.AtomicLong mCount = new java.util.concurrent.atomic.AtomicLong();

	public UuidGeneratorImpl() {
		// do nothing
	}
	
	/**
	 * generates a UUID from
	 * <ol>
	 * <li> IP address
	 * <li> System Time in milliseconds
	 * </ol> 
	 * Returns an empty string if the local address cannot be obtained.
	 */
	public String generateUuid() {
		String uuid = "";
		try {
			// Any exception here leaves uuid empty instead of propagating to the caller.
			uuid = InetAddress.getLocalHost().getHostAddress() + "-" + System.currentTimeMillis() + "-" + mCount.incrementAndGet(); 
		} catch (Exception e) {
			// do nothing
		}
		return uuid;
	}

}
