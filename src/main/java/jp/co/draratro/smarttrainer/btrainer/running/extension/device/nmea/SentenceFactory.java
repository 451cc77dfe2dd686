/*
 * Creates sentence objects for log lines. Lines with the $PSSCR and $PSNYWOL prefixes are handled
 * here, and every other line goes to SentenceParser.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.device.nmea;

import jp.co.draratro.smarttrainer.platform.device.gps.nmea.Sentence;
import jp.co.draratro.smarttrainer.platform.device.gps.nmea.SentenceParser;
import jp.co.draratro.smarttrainer.platform.device.gps.nmea.WorkoutPrefix;

/**
 * 拡張NMEAメッセージの解析クラス。
 * 拡張分のメッセージをこのクラスで処理する。
 * それ以外のメッセージの場合、スーパークラスに処理を委譲する。
 * 
 */
public class SentenceFactory extends SentenceParser {

    @Override
    public Sentence createSentence(String raw) {
        // Matching is by prefix, so the tag must begin the line.
        if (raw.startsWith(SentenceType.PSSCR.getTag())) {
            return new ScrSentence(raw);
        }
        else if (raw.startsWith(WorkoutPrefix.PSNYWOL.getTag())) {
            return new WorkoutSentence(raw);
        }
        else {
            return super.createSentence(raw);
        }
    }

}
