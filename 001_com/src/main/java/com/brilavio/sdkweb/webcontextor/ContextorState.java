/*
 * Models a three-state lifecycle (not running, participating, suspended) as immutable values. Each
 * transition method checks the current state and returns a new ContextorState, or throws
 * InvalidActionException naming the current state when the move is not allowed. Callers must keep
 * the returned object, since the receiver's state is set only by a constructor and never changes.
 */
package com.brilavio.sdkweb.webcontextor;

/*
 *  State of webcontextor
 */
class ContextorState
{
	int getStateEnum()
	{
		return mState;
	}

	String getStateString()
	{
		String result = "Unknown";
		switch (mState) {
			case INOT_RUNNING:	 result = "Not Running";	break;
			case IPARTICIPATING: result = "Participating";	break;
			case ISUSPENDED:	 result = "Suspended";		break;
		}		
		return result;
	}
	
	ContextorState run()
	throws InvalidActionException
	{
		if (INOT_RUNNING != mState)
			throw new InvalidActionException(this.getStateString());
			
		return new ContextorState(IPARTICIPATING);
	}

	ContextorState suspend() throws InvalidActionException {
		if (IPARTICIPATING != mState)
			throw new InvalidActionException(this.getStateString());

		return new ContextorState(ISUSPENDED);
	}

	ContextorState resume() throws InvalidActionException {
		if (ISUSPENDED != mState)
			throw new InvalidActionException(this.getStateString());

		return new ContextorState(IPARTICIPATING);
	}

	/**
	 * Allowed from both participating and suspended; only not running is rejected.
	 */
	ContextorState stop() throws InvalidActionException {
		if (INOT_RUNNING == mState)
			throw new InvalidActionException(this.getStateString());

		return new ContextorState(INOT_RUNNING);
	}

	/*-----------------------------------------------------------------------
	 * Fields of the state
	 *-----------------------------------------------------------------------*/
	// State values
	private static final int
		INOT_RUNNING = 1,
		IPARTICIPATING = 2,
		ISUSPENDED = 3;

	private int mState;

	ContextorState() {
		mState = INOT_RUNNING;
	}
	
	/**
	 * No range check: an unlisted value makes getStateString return Unknown and blocks every
	 * transition except stop.
	 */
	ContextorState(int state) {
		mState = state;
	}
};
