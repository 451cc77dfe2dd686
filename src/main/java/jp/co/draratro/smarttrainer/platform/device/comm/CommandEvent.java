package jp.co.draratro.smarttrainer.platform.device.comm;

/**
 * One file or command of a transfer: its position, its name, its announced size and its data type
 * (34 and 35 logs, 48 and 49 voice).
 */
public class CommandEvent {
    private final int id;
    private final String text;
    private final int capacity;
    private final int type;

    public CommandEvent(int id, String text, int capacity, int type) {
        this.id = id;
        this.text = text;
        this.capacity = capacity;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getType() {
        return type;
    }
}
