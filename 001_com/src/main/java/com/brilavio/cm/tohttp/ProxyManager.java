/*
 * Keeps a registry of proxies keyed by their unique ids, counts how many of them are context
 * participants, and holds one lazily built shared participant proxy. Proxies add and remove
 * themselves through registerProxy and unregisterProxy; once the participant count drops to zero,
 * the shared proxy and every remaining entry are disposed. createParticipantProxy compares the
 * context vault reached by a new proxy with the shared proxy's vault and resets everything if they
 * differ. Every public method locks the manager instance, so the table and the counter change
 * together.
 */
package com.brilavio.cm.tohttp;

import com.brilavio.cm.core.ContextParticipantInterface;
import com.brilavio.util.interfaces.MappingAgentProxyInterface;
import com.brilavio.util.misc.CmUrlParser;

import java.util.Enumeration;
import java.util.Hashtable;

class ProxyManager
{
	private Hashtable m_proxies = new Hashtable();
	/**
	 * Raised only for proxies whose isContextParticipant returns true and lowered only for those
	 * on removal, so other proxies never start the teardown in unregisterProxy.
	 */
	private int m_cpCount = 0; // number of context participants
	/**
	 * Not stored in m_proxies, so shutdown and the teardown loop never reach it through the table.
	 */
	private Proxy m_sharedProxy;

	public synchronized void shutdown()
	{
		Enumeration keys = m_proxies.keys();
		while (keys.hasMoreElements()) {
			String id = (String) keys.nextElement();
			unregisterProxy( id );
		}
	}

	public synchronized ParticipantProxy createParticipantProxy(ContextParticipantInterface icp)
	   		throws ContextManagerException
 	{
		ParticipantProxy participantProxy = new ParticipantProxy( this, icp );

		Proxy sharedProxy = getSharedProxy();
		try {
			// Each getContextManager call performs the registry lookup on first use and caches the
			// result, so these two lines may send HTTP requests.
			String cpProxyCMUrl = participantProxy.getContextManager().getCMUrl( );
			String sharedProxyCMUrl = sharedProxy.getContextManager().getCMUrl( );

			String cpProxyVaultId = CmUrlParser.getVaultId( cpProxyCMUrl );
			String sharedProxyVaultId = CmUrlParser.getVaultId( sharedProxyCMUrl );

			// Vault ids are compared ignoring case; on a mismatch every registered proxy is
			// unregistered and the shared proxy is replaced, so later proxies use the new
			// participant's vault.
			if (!sharedProxyVaultId.equalsIgnoreCase( cpProxyVaultId ) ) {
				// The new context vault is not the same as the shared proxy's vault.
				// Shutdown and reset the Manager	
				shutdown( );
				createSharedProxy( );
			}
		}
		catch( ContextManagerException exc ) {
			// The new proxy is disposed before rethrowing so that its request handler is released;
			// the caller gets no proxy.
			if (participantProxy != null)
				participantProxy.dispose( );
			throw exc;
		}
		return participantProxy;
	}

	public synchronized MappingAgentProxy createMappingAgentProxy( int participantCoupon, String progId,
																   MappingAgentProxyInterface maInterface) 
 	{
		MappingAgentProxy maProxy = new MappingAgentProxy( this, participantCoupon, progId, maInterface );
		return maProxy;
	}

	public synchronized void registerProxy(Proxy proxy, String uniqueId)
	{
		m_proxies.put( uniqueId, proxy );
		if ( proxy.isContextParticipant() )
			m_cpCount++;
	}

	// dispose of the proxy
	public synchronized void unregisterProxy(String uniqueId)
	{
		// remove proxy using unique Id
		Proxy proxy = (Proxy) m_proxies.remove( uniqueId );
		// A proxy that is not a participant is only removed from the table here, never disposed.
		if ( proxy != null && proxy.isContextParticipant() ) {
			m_cpCount--;
			proxy.dispose(  );
			// after last CP is removed, we remove the shared proxy
			if (m_cpCount <= 0) {
				if ( m_sharedProxy != null ) {
					m_sharedProxy.dispose (  );
					m_sharedProxy = null;
				}

				// tidy up any remaining proxies
				Enumeration keys = m_proxies.keys();
				while (keys.hasMoreElements()) {
					String id = (String) keys.nextElement();
					Proxy tempProxy = (Proxy) m_proxies.remove( id );
					tempProxy.dispose(  );
				}
			}
		}
	}

	public synchronized Proxy getProxyByCoupon(int participantCoupon)
	{
		Enumeration e = m_proxies.elements();
		while ( e.hasMoreElements() ) {
			Proxy proxy = (Proxy) e.nextElement();
			// A proxy that never received a coupon still holds -1, so a lookup with -1 can return
			// it; with several matches the table's enumeration order decides.
			if ( participantCoupon == proxy.getParticipantCoupon() )
				return proxy;
		}
		return null;
	}

	public synchronized Proxy getProxyByUniqueId(String uniqueId)
	{
		return (Proxy) m_proxies.get( uniqueId );
	}

	public synchronized Proxy getSharedProxy()
	{
		// Built on first use without a participant interface.
		if (m_sharedProxy == null)
			m_sharedProxy = new ParticipantProxy( this );

		return m_sharedProxy;
	}

	public synchronized void createSharedProxy( )
	{
		if ( m_sharedProxy != null )
			m_sharedProxy.dispose(  );

		m_sharedProxy = new ParticipantProxy( this );
	}
}
