package jp.co.draratro.smarttrainer.platform.device;

/**
 * Requests the transport disconnect first, then reports owner.state through onStopped if a listener is set.
 */
class RefreshRunnable implements Runnable
{
	final BaseDevice owner;
	
	RefreshRunnable(BaseDevice o)
	{
		owner = o;
	}

    @Override
    public void run()
    {
    	owner.disconnectTransport();
    	
		if (owner.listener != null) {
			owner.listener.onStopped(owner.state);
		}
    }
}
