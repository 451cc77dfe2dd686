/*
 * Debounces integer samples: it keeps the last three and adopts a new value only once all three
 * agree. Otherwise it keeps returning the last agreed value.
 */
package jp.co.draratro.smarttrainer.platform.device.protocol;

public class StableFilter
{

    private int[] values;
    private int stableValue;

    public StableFilter(int size, int initialValue)
    {
        values = new int[] { initialValue, initialValue, initialValue };
        stableValue = initialValue;
    }

    private boolean isStable()
    {
        int sample = values[0];
        for (int i = 1; i < values.length; ++i)
        {
            if (sample != values[i])
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Starting from 0, adding 5 twice returns 0 and then 0. A third 5 fills the window and returns
     * 5, and a single 7 after that still returns 5.
     */
    public int addSample(int value)
    {
        for (int i = 0; i < values.length - 1; ++i)
        {
            values[i] = values[i + 1];
        }
        values[values.length - 1] = value;
        if (isStable())
        {
            stableValue = value;
        }
        return stableValue;
    }

}
