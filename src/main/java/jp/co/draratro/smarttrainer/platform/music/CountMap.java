/*
 * Counts occurrences per integer key on top of SparseIntArray, keeping a running total of all
 * values and the smallest and largest non-zero key seen. Every write goes through the overridden
 * put, so increment and direct puts both update this state.
 */
package jp.co.draratro.smarttrainer.platform.music;

import android.util.SparseIntArray;

/**
 * A SparseIntArray counting occurrences per key,
 * tracking the total and the range of non-zero keys.
 */
public class CountMap extends SparseIntArray {
	private int maxKey = 0;
	/**
	 * Stays at Integer.MAX_VALUE until a non-zero key is put.
	 */
	private int minKey = Integer.MAX_VALUE;
	private int total = 0;
	
	/**
	 * The range only widens; setting a key's count back to 0 leaves it in range.
	 */
	private void updateRange(int key) {
		if (key == 0)
			return;
		if (maxKey < key)
			maxKey = key;
		if (minKey > key)
			minKey = key;
	}
	
	public int getZeroCount() { return get(0); }
	/**
	 * Inclusive on both ends: with counts {120:2, 130:1}, sumRange(120, 130) returns 3.
	 */
	public int sumRange(int start, int end) {
		int sum = 0;
		for (int i = 0; i < size(); i++) {
			int key = keyAt(i);
			if (start <= key && key <= end)
				sum += get(key);
		}
		return sum;
	}
	
	public void increment(int key) {
		put(key, get(key, 0) + 1);
	}

	public int getTotal() {
		return total;
	}

	public int getMaxKey() {
		return maxKey;
	}

	public int getMinKey() {
		return minKey;
	}
	
	@Override
	public void put(int k, int v) {
		updateRange(k);
		int prev = get(k, 0);		
		// With key 5 holding 2 and total 10, put(5, 3) makes the total 11.
		total = total - prev + v;
		super.put(k, v);
	}
}
