/*
 * An extension sentence type whose tag is "$" plus the constant name, giving "$PSSCR".
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.device.nmea;

import jp.co.draratro.smarttrainer.platform.device.gps.nmea.TypeTag;

/**
 * 拡張NMEAメッセージの種類を定義。
 * 
 */
public enum SentenceType implements TypeTag {
    PSSCR;
    
    @Override
    public String getTag() {
        return "$" + this.name();
    }
}
