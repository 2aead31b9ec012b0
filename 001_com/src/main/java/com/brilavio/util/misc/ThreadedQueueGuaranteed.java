package com.brilavio.util.misc;

import java.util.Vector;

/**
 * A queue implementation that maintains a thread to process the queue. Tasks
 * are stored in a vector and run in the order they were added. This queue
 * guarantees the items will be processed: a task is only removed after it
 * executed without an exception.
 */
public class ThreadedQueueGuaranteed implements Runnable {

	private Vector m_queue = new Vector();
	private boolean m_shutdown = false;
	private boolean m_finishBeforeShutdown = false;
	private boolean m_suspended = false;

	/**
	 * A task is removed only after execute returns normally. A task that throws stays at the head
	 * and is retried at once, so later tasks wait until it succeeds or the queue is suspended.
	 */
	private void runTasks() {
		while (m_queue.size() > 0 && !m_suspended) {
			QueueTaskGuaranteed task = peekHead();
			if (task != null) {
				try {
					task.execute();
					// removeElement drops the first element equal to the task. If the same task is
					// queued twice, the later copy remains.
					removeTask(task);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Suspend the thread so that it can be worked with thread safely.
	 */
	public synchronized void suspend() {
		m_suspended = true;
	}

	/**
	 * Returns the task at the head of the queue without removing it, thread
	 * safely.
	 * 
	 * @return The task that is at the head of the queue.
	 */
	private synchronized QueueTaskGuaranteed peekHead() {
		QueueTaskGuaranteed rtn = null;
		if (m_queue.size() > 0) {
			// The task stays queued here; only removeTask takes it out, after it succeeds.
			rtn = (QueueTaskGuaranteed) m_queue.elementAt(0);
		}
		return rtn;
	}

	/**
	 * Ensures that the new task is added to the end of the queue and that the
	 * thread is notified.
	 * 
	 * @param task
	 *            Task to add to the queue.
	 */
	public synchronized void addTail(QueueTaskGuaranteed task) {
		m_queue.addElement(task);
		notifyAll();
	}

	private synchronized void removeTask(QueueTaskGuaranteed task) {
		m_queue.removeElement(task);
	}

	/**
	 * Make a queue that just gets shutdown.
	 * 
	 * Pending tasks are not run after shutdown.
	 */
	public ThreadedQueueGuaranteed() {
		m_finishBeforeShutdown = false;
	}

	/**
	 * Create the threaded queue which will shutdown depending on
	 * finishBeforeShutdown.
	 * 
	 * @param finishBeforeShutdown
	 *            True if we WANT tasks to be completed.
	 */
	public ThreadedQueueGuaranteed(boolean finishBeforeShutdown) {
		m_finishBeforeShutdown = finishBeforeShutdown;
	}

	/**
	 * Removes the task at the head of the queue, thread safely.
	 * 
	 * @return The task that is at the head of the queue.
	 */
	private synchronized QueueTaskGuaranteed removeHead() {
		QueueTaskGuaranteed rtn = null;
		if (m_queue.size() > 0) {
			rtn = (QueueTaskGuaranteed) m_queue.elementAt(0);
			m_queue.removeElementAt(0);
		}
		return rtn;
	}

	/**
	 * Allow the queue to continue running tasks.
	 */
	public synchronized void resume() {
		m_suspended = false;
	}

	/**
	 * Indicate if there are any more tasks.
	 */
	public synchronized boolean hasMoreElements() {
		return !m_queue.isEmpty();
	}

	/**
	 * Size of the queue.
	 */
	public synchronized int size() {
		return m_queue.size();
	}

	/**
	 * The thread method, this calls the task method for all the tasks in the
	 * queue.
	 */
	public void run() {
		while (!m_shutdown) {
			synchronized (this) {
				// Waits only while the queue is empty. A failing task keeps the queue non-empty,
				// so the loop keeps retrying it instead of waiting.
				if (m_queue.size() == 0) {
					try {
						wait();
					} catch (InterruptedException e) {
					}
				}
			}
			if (!m_suspended) {
				runTasks();
			}
		}
		// After shutdown, remaining tasks run only if the queue was built to finish them and is
		// not suspended. A task that keeps throwing then prevents run from returning.
		if (!m_suspended && m_finishBeforeShutdown) {
			runTasks();
		}
	}

	/**
	 * Notifies the thread and indicates that the class should shutdown.
	 */
	public synchronized void shutdown() {
		// run reads this flag only at the top of its loop, so the current pass over the queue
		// completes first.
		m_shutdown = true;
		notify();
	}
}
