package jp.co.draratro.smarttrainer.platform.device;

/**
 * Requests the transport disconnect first, then reports owner.state through onInfoUpdated if a listener is set.
 */
class ReleaseRunnable implements Runnable
{
	final BaseDevice owner;
	
	ReleaseRunnable(BaseDevice o)
	{
		owner = o;
	}

    @Override
    public void run()
    {
    	owner.disconnectTransport();
    	
		if (owner.listener != null) {
			owner.listener.onInfoUpdated(owner.state);
		}
    }
}
