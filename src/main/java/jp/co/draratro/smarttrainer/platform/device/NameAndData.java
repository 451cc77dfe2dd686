/*
 * Final pair of a name and its bytes carried in a message obj; the array is kept as given, not
 * copied.
 */
package jp.co.draratro.smarttrainer.platform.device;

final class NameAndData
{
	private final String name;
	private final byte[] data;
	
	public NameAndData(String n, byte[] d)
	{
		name = n;
		data = d;
	}

	public String getName()
	{
		return name;
	}

	public byte[] getData()
	{
		return data;
	}
}
