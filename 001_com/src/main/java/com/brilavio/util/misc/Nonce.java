/*
 * The first call seeds a shared counter with the current time in seconds, made non-negative; each
 * later call returns the counter incremented.
 */
package com.brilavio.util.misc;

import java.util.Calendar;

public class Nonce {
	private static int m_nonce = 0;
	public static String getNonce() {
		if (m_nonce == 0) {
			// Better make them unique for this run.
			long now;
			now = Calendar.getInstance().getTime().getTime();
			m_nonce = (int)(now / 1000);
			if (m_nonce < 0) {
				m_nonce *= -1;
			}
		} else {
			++m_nonce;
		}
		return String.valueOf(m_nonce);
	}
}
