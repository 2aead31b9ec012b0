/*
 * Wraps a ParticipantActiveXThread built from the participant interface and forwards each context
 * manager callback to it, turning any CMAException into a ContextManagerException that keeps the
 * exception's name and message. The callback methods are synchronized, so one instance runs one
 * callback at a time; dispose shuts the thread down and clears the field.
 */
package com.brilavio.cm.tohttp;

import com.brilavio.cm.core.ContextParticipantInterface;
import com.brilavio.util.exceptions.CMAException;

public class StdContextParticipant {

	private ParticipantActiveXThread m_activeXThread;

	public StdContextParticipant(ContextParticipantInterface icp) {
		m_activeXThread = new ParticipantActiveXThread( icp );
	}

	public void dispose () {
		m_activeXThread.shutdown (  );
		// From here on the field is null, so no callback may be made on this object afterwards.
		m_activeXThread = null;
	}

	synchronized public String contextChangesPending( int contextCoupon, String[] reason )
	    throws ContextManagerException
	{
		try {
			// The decision string comes straight from the thread, and the reason array is handed
			// on unchanged.
			String decision = m_activeXThread.contextChangesPending( contextCoupon, reason );
			return decision;
		}
		catch (CMAException ex) {
			throw new ContextManagerException(ex.getName(), ex.getMessage());
		}
	}

	synchronized public void contextChangesAccepted( int contextCoupon ) throws ContextManagerException {
		try {
			m_activeXThread.contextChangesAccepted( contextCoupon );
		}
		catch (CMAException ex) {
			throw new ContextManagerException(ex.getName(), ex.getMessage());
		}
	}

	synchronized public void contextChangesCanceled( int contextCoupon ) throws ContextManagerException {
		try {
			m_activeXThread.contextChangesCanceled( contextCoupon );
		}
		catch (CMAException ex) {
			throw new ContextManagerException(ex.getName(), ex.getMessage());
		}
	}

	synchronized public void commonContextTerminated() throws ContextManagerException {
		try {
			m_activeXThread.commonContextTerminated(  );
		}
		catch ( CMAException ex ) {
			throw new ContextManagerException(ex.getName(), ex.getMessage());
		}
	}

	synchronized public void ping() throws ContextManagerException {
		try {
			m_activeXThread.ping(  );
		}
		catch ( CMAException ex ) {
			throw new ContextManagerException(ex.getName(), ex.getMessage());
		}
	}
 }
