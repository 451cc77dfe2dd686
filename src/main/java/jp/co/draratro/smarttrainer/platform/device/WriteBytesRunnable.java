/*
 * When run, hands its byte array to owner.onBytes; the array is kept as given, not copied.
 */
package jp.co.draratro.smarttrainer.platform.device;

class WriteBytesRunnable implements Runnable
{
	final BaseDevice owner;
	final byte[] data;
	
	WriteBytesRunnable(BaseDevice o, byte[] d)
	{
		owner = o;
		data = d;
	}

    @Override
    public void run()
    {
        owner.onBytes(data);
    }
}
