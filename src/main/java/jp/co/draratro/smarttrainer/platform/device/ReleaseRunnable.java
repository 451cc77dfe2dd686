package jp.co.draratro.smarttrainer.platform.device;

/**
 * Restarts sync first, then reports owner.state through onInfoUpdated if a listener is set.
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
    	owner.startSync();
    	
		if (owner.listener != null) {
			owner.listener.onInfoUpdated(owner.state);
		}
    }
}
