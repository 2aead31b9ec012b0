/*
 * Forwards mapping agent callbacks to a MappingAgentActiveXThread built from the given interface,
 * turning any CMAException into a ContextManagerException with the same name and message.
 */
package com.brilavio.cm.tohttp;

import com.brilavio.util.exceptions.CMAException;
import com.brilavio.util.interfaces.MappingAgentProxyInterface;

public class StdMappingAgent {

	private MappingAgentActiveXThread m_activeXThread;

	public StdMappingAgent(MappingAgentProxyInterface ima) {
		m_activeXThread = new MappingAgentActiveXThread( ima );
	}

	public void dispose()
	{
		m_activeXThread.shutdown (  );
		// Once the field is cleared, further calls on this object cannot reach the thread.
		m_activeXThread = null;
	}

	// Methods mirror StdContextParticipant
	synchronized public String contextChangesPending( int maCoupon, int contextCoupon, String[] reason )
			throws ContextManagerException
	{
		try {
			// Unlike the participant version, this call also carries the mapping agent's coupon
			// ahead of the context coupon.
			String decision = m_activeXThread.contextChangesPending( maCoupon, contextCoupon, reason );
			return decision;
		}
		catch( CMAException ex ) {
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
