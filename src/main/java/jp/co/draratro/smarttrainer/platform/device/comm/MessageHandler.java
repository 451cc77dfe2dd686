package jp.co.draratro.smarttrainer.platform.device.comm;

/**
 * Callback interface; four lifecycle methods take no arguments, the rest take one value.
 */
public interface MessageHandler {
    void onStart2();
    void onStop2();
    void onPause2();
    void onResume2();
    void onCommand(CommandSink commandSink);
    void onText(String text);
    void onLabel(String type);
    void onNotice(String number);
    void onWarning(String string);
}
