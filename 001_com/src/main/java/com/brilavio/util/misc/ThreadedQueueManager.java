package com.brilavio.util.misc;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class is responsible for managing the assignment of QueueTask that are
 * sent to a SINGLE ThreadedQueue for processing and serialization. The
 * ThreadedQueueManager is NOT responsible for broadcasting a message to all
 * Objects. The assumption is that the caller will manage the collection of
 * objects that need to be notified. This class assists in managing the pool of
 * threads where the serialized work is processed.
 */
public class ThreadedQueueManager extends Thread {
	/**
	 * maxRunCount value meaning a scheduled task is run without limit
	 */
	public static final int RUN_SCHEDULED_TASK_INDEFINITELY = 0;

	/* this data member holds a hashtable that maps
	 * Objects to the ObjectQueueHolder (and so the ThreadedQueue)
	 * assigned to them by the ThreadedQueueManager
	 */
	private Hashtable m_queueAssignmentMap = new Hashtable();

	/* this data member will be an array of all assigned ThreadedQueues
	 * to this ThreadedQueueManager
	 */
	private QueueHolder[] m_queues = null;

	private volatile int m_nextAssignedQueue = 0;
	/* static data members */
	private static Object g_initSyncObj = new Object();
	private static ThreadedQueueManager g_instance = null;
	/**
	 * since this class runs a thread that checks the scheduled tasks
	 * held by ObjectQueueHolders, we need to be able to stop this thread
	 */
	private boolean m_shutdown = false;
	/**
	 * Lock used only to pace the scheduler thread: run() waits on it for up to a second between
	 * passes, and shutdown() notifies it so the thread wakes early.
	 */
	private Object m_scheduledTaskLock = new Object();
	/**
	 * every second we'll check to see if any tasks should be thrown on to
	 * ThreadedQueues
	 */
	private static final int SCHEDULE_TASK_WAIT_TIME = 1000;

	/**
	 * this method finds or creates a new ObjectQueueHolder and assigns it
	 * the least-crowded ThreadedQueue for processing the QueueTask that is
	 * sent via a call to addTask
	 * 
	 * @param obj
	 *                   the Object that is assigned the next available
	 *                   ThreadedQueue
	 * @return a new or existing ObjectQueueHolder that has been assigned
	 *         a least-crowded ThreadedQueue
	 */
	private synchronized ObjectQueueHolder getObjectQueueHolder(Object obj) {
		// The lookup and the insert happen under the manager's monitor, so two threads adding the
		// first task for the same object get the same holder and the same queue.
		ObjectQueueHolder toReturn = (ObjectQueueHolder) m_queueAssignmentMap
				.get(obj);
		if (toReturn == null) {
			toReturn = assignObjectQueueHolder(obj);
			m_queueAssignmentMap.put(obj, toReturn);
		}
		return toReturn;
	}

	/**
	 * This method removes the occurrence of an Object from being managed
	 * by the ThreadedQueueManager. Note: THE SPECIFIC ThreadedQueue that
	 * was managing the QueueTask List for the Object is not destroyed, but
	 * is made available for assignment to another Object. Note: This also
	 * removes all scheduled tasks associated with the ObjectQueueHolder
	 * being removed from the ThreadedQueueManager.
	 * 
	 * @param obj
	 *                   the Object that is to be removed from the
	 *                   ThreadedQueueManager
	 */
	public void removeObject(Object obj) {
		// Only an object that was still in the map decrements its queue's count, so a second
		// remove of the same object leaves the count alone. Its scheduled tasks stop because the
		// scheduler only walks holders in the map.
		ObjectQueueHolder oqh = (ObjectQueueHolder) m_queueAssignmentMap
				.remove(obj);
		if (oqh != null) {
			oqh.getQueueHolder().decrementUseCount();
		}
	}

	/**
	 * removes a scheduled task from being run on the ObjectQueueHolder
	 * identified by the ID objectID
	 * 
	 * @param objectID
	 *                   the ID of the ObjectQueueHolder that the scheduled task
	 *                   was originally added to
	 * @param taskName
	 *                   the name of the Task to remove
	 */
	public void removeScheduledTask(Object objectID, String taskName) {
		// Looking up an object that is not yet known assigns it a queue as a side effect.
		ObjectQueueHolder oqh = getObjectQueueHolder(objectID);
		oqh.removeScheduledTask(taskName);
	}

	/**
	 * adds a scheduled task to a specific ObjectQueueHolder
	 * 
	 * @param objectID
	 *                   the ID of the ObjectQueueHolder that the scheduled task
	 *                   should be added to
	 * @param taskName
	 *                   a NAME that uniquely identifies the task
	 * @param task
	 *                   the QueueTask that will be added to the associated
	 *                   ThreadedQueue of the ObjectQueueHolder for execution
	 * @param howOftenMillis
	 *                   how often the task should be run (in milliseconds)
	 * @param runNow
	 *                   true if the task should be run immediately (when
	 *                   addScheduledTask is called) or false if it should run
	 *                   only after the period of time that may have elapsed for
	 *                   howOftenMillis.
	 * @param maxRunCount
	 *                   the maximum number of times that the task should be run 
	 *                   before it is removed from the ObjectQueueHolder
	 * @exception Exception
	 *                        thrown if an error occurs when processing this 
	 *                        operation such as the maxRunCount cannot be less
	 *                        than 0
	 */
	public void addScheduledTask(Object objectID, String taskName,
			QueueTask task, long howOftenMillis, boolean runNow,
			int maxRunCount) throws Exception {
		// Zero is RUN_SCHEDULED_TASK_INDEFINITELY, so only negative counts are rejected. The check
		// comes before the holder lookup, so a rejected call assigns no queue.
		if (maxRunCount < 0) {
			throw new Exception(
					"The maxRunCount cannot be less than 0, count = "
							+ maxRunCount + ", task name is: " + taskName);
		}
		ScheduledTaskHolder sth = new ScheduledTaskHolder(task,
				howOftenMillis, runNow, maxRunCount, taskName);
		ObjectQueueHolder oqh = getObjectQueueHolder(objectID);
		oqh.addScheduledTask(sth);
	}

	/**
	 * protected constructor, this class should only be created by the
	 * ThreadedQueueManagerFactory static class
	 * 
	 * @param numQueues
	 *                   the number of ThreadedQueues that this ThreadedQueueManager
	 *                   is to manage and assign out to ObjectQueueHolders
	 * @param queueName
	 *                   the name of the ThreadedQueueManger
	 */
	protected ThreadedQueueManager(int numQueues, String queueName) {
		// With numQueues of 0 the array is empty and the first assignment fails on m_queues[0].
		m_queues = new QueueHolder[numQueues];
		for (int i = 0; i < numQueues; i++) {
			m_queues[i] = new QueueHolder(queueName + "-" + i);
		}
		this.setName(queueName + "-" + "scheduledTasksThread");
		// As a daemon, the scheduler thread does not keep the JVM alive. It starts here, so
		// scheduled tasks are checked as soon as the manager exists.
		this.setDaemon(true);
		this.start();
	}

	/**
	 * 
	 * @param obj Object that will be associated with the
	 * ThreadedQueue that is assigned from the ThreadedQueueManager.
	 * @return ObjectQueueHolder holding a ThreadedQueue, already forked into a
	 * separate thread.
	 */
	private synchronized ObjectQueueHolder assignObjectQueueHolder(Object obj) {
		// An unused first queue is taken at once. Otherwise the strict "<" keeps the lowest index
		// on ties. For example, counts {2,1,1} pick queue 1.
		QueueHolder qh = m_queues[0];
		// if the first queue has any users, find least-crowded queue
		//
		if (qh.getUseCount() != 0) {
			for (int i = 1; i < m_queues.length; i++) {
				if (m_queues[i].getUseCount() < qh.getUseCount())
					qh = m_queues[i];
			}
		}
		// Balanced by decrementUseCount in removeObject.
		qh.incrementUseCount();
		return new ObjectQueueHolder(qh, obj);
	}

	/**
	 * Adds a QueueTask to the list of tasks to be executed for a particular
	 * Object. The initial call to this method assigns the Object a
	 * ThreadedQueue, and all its tasks stay on that same ThreadedQueue and are
	 * serialized. The Object's assignment is kept until it is explicitly
	 * removed from the ThreadedQueueManager through a call to
	 * removeObject(Object).
	 * 
	 * @param obj Object that has been assigned a ThreadedQueue
	 * @param task the QueueTask to be placed at the tail of the task list
	 */
	public void addTask(Object obj, QueueTask task) {
		// Every task for the same object lands on the same queue, so they run in the order added.
		ObjectQueueHolder oqh = getObjectQueueHolder(obj);
		ThreadedQueue m_assignedQueue = oqh.getQueueHolder().getQueue();
		m_assignedQueue.addTail(task);
	}

	public void run() {
		// Each pass starts after a wait of up to SCHEDULE_TASK_WAIT_TIME. An interrupt only starts
		// the pass early. After shutdown the current pass finishes before the loop ends.
		while (!m_shutdown) {
			synchronized (m_scheduledTaskLock) {
				try {
					m_scheduledTaskLock.wait(SCHEDULE_TASK_WAIT_TIME);
				} catch (InterruptedException ie) {}
			}
			// Iterating a clone lets objects be added or removed during the pass. A holder removed
			// after the clone still gets this one pass.
			Hashtable clonedMap = (Hashtable) m_queueAssignmentMap.clone();
			Enumeration enum_ = clonedMap.keys();
			while (enum_.hasMoreElements()) {
				ObjectQueueHolder oqh = (ObjectQueueHolder) clonedMap
						.get(enum_.nextElement());
				oqh.runScheduledTasks(System.currentTimeMillis());
			}
		}
	}

	public void shutdown() {
		synchronized (m_scheduledTaskLock) {
			m_shutdown = true;
			m_scheduledTaskLock.notify();
		}
	}

	// inner class
	class ScheduledTaskHolder {
		/**
		 * A value of 0 means a runNow task is due on the first pass, because now - 0 exceeds any
		 * sane interval.
		 */
		private long m_lastRun = 0;
		private long m_howOften = 0;
		private QueueTask m_task = null;
		private int m_maxRunCount = 0;
		private int m_numberOfRuns = 0;
		private String m_taskName = null;

		public QueueTask getTask() {
			return m_task;
		}

		/**
		 * needsToRun raises m_numberOfRuns by one at a time and the holder is dropped once it
		 * reaches the limit, so an equality test is enough.
		 */
		public boolean reachedMaxRunCount() {
			if (m_maxRunCount != RUN_SCHEDULED_TASK_INDEFINITELY
					&& m_numberOfRuns == m_maxRunCount)
				return true;
			else
				return false;
		}

		public ScheduledTaskHolder(QueueTask task, long howOftenMillis,
				boolean runNow, int maxRunCount, String taskName) {
			m_task = task;
			m_howOften = howOftenMillis;
			m_maxRunCount = maxRunCount;
			m_taskName = taskName;
			if (!runNow) {
				m_lastRun = System.currentTimeMillis();
			}
		}

		public String getTaskName() {
			return m_taskName;
		}

		/**
		 * Runs are counted when queued, not when executed. Checks only happen once per scheduler
		 * pass, so the interval is rounded up. For example, 1500 ms runs roughly every two
		 * seconds.
		 */
		public boolean needsToRun(long now) {
			if (now - m_lastRun > m_howOften) {
				m_numberOfRuns += 1;
				m_lastRun = now;
				return true;
			} else
				return false;
		}
	}

	// inner class
	class ObjectQueueHolder {
		private Object m_assignedObject = null;
		private QueueHolder m_queueHolder = null;
		private Hashtable m_scheduledTasks = new Hashtable();

		public Object getAssignedObject() {
			return m_assignedObject;
		}

		public void removeScheduledTask(String taskName) {
			m_scheduledTasks.remove(taskName);
		}

		public void addScheduledTask(ScheduledTaskHolder scheduledTask) {
			// A task with an existing name replaces the old one, and its run count starts over.
			m_scheduledTasks.put(scheduledTask.getTaskName(), scheduledTask);
		}

		public ObjectQueueHolder(QueueHolder queueHolder, Object assignedObject) {
			m_queueHolder = queueHolder;
			m_assignedObject = assignedObject;
		}

		public QueueHolder getQueueHolder() {
			return m_queueHolder;
		}

		public void runScheduledTasks(long now) {
			// Iterating a clone lets a task remove itself when it reaches its limit without
			// disturbing the enumeration.
			Hashtable cloned = (Hashtable) m_scheduledTasks.clone();
			Enumeration enum_ = cloned.keys();
			while (enum_.hasMoreElements()) {
				ScheduledTaskHolder sth = (ScheduledTaskHolder) cloned
						.get(enum_.nextElement());
				if (sth.needsToRun(now)) {
					// Scheduled tasks share the object's queue, so they are serialized with tasks
					// from addTask.
					m_queueHolder.getQueue().addTail(sth.getTask());
					// remove if we've reached the maxRunCount
					if (sth.reachedMaxRunCount()) {
						this.removeScheduledTask(sth.getTaskName());
					}
				}
			}
		}
	}

	// inner class
	class QueueHolder {
		private ThreadedQueue m_queue = null;
		private int m_useCount = 0;

		public int incrementUseCount() {
			return ++m_useCount;
		}

		/**
		 * Each queue gets its own daemon thread. shutdown() stops only the scheduler thread, not
		 * these.
		 */
		public QueueHolder(String queueName) {
			m_queue = new ThreadedQueue();
			Thread t = new Thread(m_queue, queueName);
			t.setDaemon(true);
			t.start();
		}

		public int decrementUseCount() {
			return --m_useCount;
		}

		public ThreadedQueue getQueue() {
			return m_queue;
		}

		public int getUseCount() {
			return m_useCount;
		}
	}
}
