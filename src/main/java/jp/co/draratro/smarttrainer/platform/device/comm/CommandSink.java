/*
 * Declares a sink that resets, acknowledges or sends command events, sends payloads, and takes
 * three integer settings.
 */
package jp.co.draratro.smarttrainer.platform.device.comm;

public interface CommandSink {
    void reset();
    void acknowledge(CommandEvent commandEvent);
    void send(CommandEvent commandEvent);
    void setMode(int buzzerCount);
    void setLevel(int delay);
    void setTimeout(int transparent);
    void sendPayload(Payload payload);
}
