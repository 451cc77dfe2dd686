/*
 * Flattens a run log into key-value items: a first "device" item, then one item per entry, keyed
 * by its label, with the value time_code.
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.runlog;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.analytics.KeyValue;

public class RunLogExporter {

    private final RunLog log;

    public RunLogExporter(RunLog log) {
        this.log = log;
    }

    public List<KeyValue> buildItems() {
        // A null log yields null instead of an empty list.
        if (log == null) {
            return null;
        }
        List<KeyValue> items = new ArrayList<KeyValue>();
        String deviceId = log.getDate();
        KeyValue item = new KeyValue();
        item.setKey("device");
        item.setValue(deviceId);
        items.add(item);

        // Entries keep the log's order, and an entry with time 120 and code 3 gives the value
        // "120_3".
        for (RunLogEntry entry : log) {
            item = new KeyValue();
            item.setKey(entry.getLabel());
            item.setValue(entry.getTime() + "_" + entry.getCode());
            items.add(item);
        }
        return items;
    }
}
