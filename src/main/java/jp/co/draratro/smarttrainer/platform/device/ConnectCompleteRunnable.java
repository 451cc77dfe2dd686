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
    	// The address is set after the name, and it marks the device paired, so the listener sees
    	// both.
    	owner.state.setName(identifier);
    	owner.state.setDeviceAddress(macAddress);
        
		// Without a listener, only the state changes.
		if (owner.listener != null) {
			owner.listener.onResumed(owner.state);
		}
    }
}
