package jp.co.draratro.smarttrainer.platform.device;

/**
 * Stores the identity on owner.state, then reports it through onResumed.
 */
class ConnectCompleteRunnable implements Runnable
{
	final BaseDevice owner;
	final String identifier;
	final String macAddress;
	
	ConnectCompleteRunnable(BaseDevice owner, String identifier, String macAddress)
	{
		this.owner = owner;
		this.identifier = identifier;
		this.macAddress = macAddress;
	}

    @Override
    public void run()
    {
    	owner.state.setIdentifier(identifier);
    	owner.state.setMacAddress(macAddress);
    	
    	// Mode 2 is set only after identifier and address, so the listener sees all three.
    	owner.state.setMode(2);
        
		// Without a listener, only the state changes.
		if (owner.listener != null) {
			owner.listener.onResumed(owner.state);
		}
    }
}
