package com.brilavio.util.misc;

import java.util.Hashtable;

/**
 * This class manages all of the ThreadedQueueManager objects in the JVM. Users
 * of this class should request a ThreadedQueueManager by its name.
 */
public class ThreadedQueueManagerFactory {
	/**
	 * These are well-known names and suggested sizes. The factory applies none of them itself. A
	 * pool size of 1 puts every object of that manager on one queue.
	 */
	public static final String TIMER_THREAD_QUEUE = "Timer";
	public static final int TIMER_INIT_POOLSIZE = 1;
	public static final String CM_THREAD_QUEUE = "CM Thread Queue";
	public static final int CM_INIT_POOLSIZE = 50;
	/* static data members */
	private static Object g_factoryLock = new Object();
	/**
	 * Holds one manager per name for the whole JVM.
	 */
	private static Hashtable m_instances = new Hashtable();

	/**
	 * retrieves a ThreadedQueueManager from the factory.
	 * 
	 * @param name
	 *                   name of the ThreadedQueueManager to retrieve. Note: Users of
	 *                   this class should use the static fields defined in this
	 *                   class as the name data member for supporting the request of
	 *                   the well-known names of ThreadedQueueManagers.
	 * @return ThreadedQueueManager - may return NULL if createThreadedQueueManager
	 *         has not been called with the name parameter.
	 * @see createThreadedQueueManager(String name)
	 */
	public static ThreadedQueueManager getThreadedQueueManager(String name) {
		ThreadedQueueManager toReturn = null;
		// Reads under the same lock as createThreadedQueueManager, so a manager is seen only after
		// it has been fully built and stored.
		synchronized (g_factoryLock) {
			toReturn = (ThreadedQueueManager) m_instances.get(name);
		}
		return toReturn;
	}

	/**
	 * create or retrieve an existing ThreadedQueueManager
	 * 
	 * @param name
	 *                   the identifier of the ThreadedQueueManager to be created
	 * @param poolsize the number of ThreadedQueues to be managed by a newly
	 * created ThreadedQueueManager
	 * 
	 * @return ThreadedQueueManager never returns null.
	 */
	public static ThreadedQueueManager createThreadedQueueManager(String name,
			int poolsize) {
		ThreadedQueueManager toReturn = null;
		synchronized (g_factoryLock) {
			// Lookup and creation sit in one lock, so concurrent callers with one name get one
			// instance. When the name already exists, poolsize is ignored.
			toReturn = (ThreadedQueueManager) m_instances.get(name);
			if (toReturn == null) {
				toReturn = new ThreadedQueueManager(poolsize, name);
				m_instances.put(name, toReturn);
			}
		}
		return toReturn;
	}
}
