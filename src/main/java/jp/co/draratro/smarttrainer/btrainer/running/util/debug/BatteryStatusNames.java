/*
 * Maps battery status codes 0, 1, 2 and 255 to display labels in an integer-keyed sparse table;
 * get returns null for any other code.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.util.SparseArray;

class BatteryStatusNames extends SparseArray<String>
{

    final DebugDeviceInfoActivity activity;

    BatteryStatusNames(DebugDeviceInfoActivity debugdeviceinfoactivity)
    {
        super();
        activity = debugdeviceinfoactivity;
        put(0, "\u975E\u5145\u96FB\u4E2D");
        put(1, "\u5145\u96FB\u4E2D");
        put(2, "\u6E80\u5145\u96FB");
        put(255, "\u7570\u5E38");
    }
}
