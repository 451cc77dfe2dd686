/*
 * Collects tone data under the object's lock. add reports the new count, and drain hands back a
 * copy of everything collected so far and then empties the buffer.
 */
package jp.co.draratro.smarttrainer.platform.device.tempo;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.music.TwelveToneData;

public class TwelveToneBuffer {
    private int capacity;
    private List<TwelveToneData> items;

    public TwelveToneBuffer(int size) {
        // The size only sets the initial capacity; add never rejects items beyond it.
        this.capacity = size;
        this.items = new ArrayList(this.capacity);
    }

    public synchronized int add(TwelveToneData data) {
        items.add(data);
        return items.size();
    }

    public synchronized List<TwelveToneData> drain() {
        if (this.items.size() > 0) {
            List<TwelveToneData> buffer = new ArrayList(this.items.size());
            buffer.addAll(this.items);
            this.items.clear();
            return buffer;
        }
        // Returns null, not an empty list, when nothing is waiting.
        return null;
    }
}
