/*
 * Serializable pair of two strings. EnclaveLogger turns each pair into a SettingItem, with the key
 * as its id and the value as its result. Either field may be null, and both can be changed after
 * construction.
 */
package jp.co.draratro.smarttrainer.platform.analytics;

import java.io.Serializable;

public class KeyValue implements Serializable {

    private String key;
    private String value;

    public KeyValue() {
        super();
    }

    public KeyValue(String key_, String value_) {
        key = key_;
        value = value_;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
