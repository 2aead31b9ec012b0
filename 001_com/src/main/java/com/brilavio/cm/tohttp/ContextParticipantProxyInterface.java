/*
 * Declares the calls a context participant proxy answers: pending, accepted and canceled changes,
 * context termination and ping. Each call can throw ContextManagerException.
 */
package com.brilavio.cm.tohttp;

public interface ContextParticipantProxyInterface {
  String ContextChangesPending(int participantCoupon, String[] names) throws ContextManagerException;
  void ContextChangesAccepted(int participantCoupon) throws ContextManagerException;
  void ContextChangesCanceled(int participantCoupon) throws ContextManagerException;
  void CommonContextTerminated() throws ContextManagerException;
  void Ping() throws ContextManagerException;
}
