package jp.co.draratro.smarttrainer.platform.device.transfer;

/**
 * Listener of stream source changes (e.g. when new data has been read or the stream has ended).
 */
public interface SourceListener {
    /**
     * Called when the stream source has been opened.
     *
     * @param item
     *            the item being sent
     */
    public void onOpened(DataItem item);

    /**
     * Called when a chunk of data has been read.
     *
     * @param data
     *            the bytes read
     * @param item
     *            the item being sent
     */
    public void onData(byte[] data, DataItem item);

    /**
     * Called when the data stream of an item has ended or there is no item.
     *
     * @param item
     *            the item whose data has been sent over the stream
     */
    public void onEnd(DataItem item);

    /**
     * Called when the data stream has closed.
     *
     * @param item
     *            the item whose data has been sent
     */
    public void onClosed(DataItem item);
}
