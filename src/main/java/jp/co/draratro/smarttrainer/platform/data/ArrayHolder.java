/*
 * Holds one array that subclasses read and replace; setItems keeps the given reference without
 * copying it.
 */
package jp.co.draratro.smarttrainer.platform.data;

public class ArrayHolder<T> {
	protected void setItems(T[] items) {
		this.items = items;
	}

	protected T[] getItems() {
		return items;
	}

	private T[] items;
}
