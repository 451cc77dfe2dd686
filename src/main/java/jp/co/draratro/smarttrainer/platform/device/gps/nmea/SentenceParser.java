/*
 * Chooses the sentence class by the raw text's prefix. It checks GGA first, then the five RMC
 * tags, then EHR, the WorkoutPrefix tag and MMP, and falls back to OtherSentence. All parsing
 * happens in the chosen constructor.
 */
package jp.co.draratro.smarttrainer.platform.device.gps.nmea;

public class SentenceParser {
    public Sentence createSentence(String raw) {
        // These are prefix tests, so '$GPGGAX' still maps to GgaSentence, whose field-zero check
        // then rejects it. A null raw string throws.
        return raw.startsWith(NmeaType.GPGGA.getTag()) ? new GgaSentence(raw)
                : raw.startsWith(NmeaType.GPRMC.getTag()) ? new RmcSentence(raw, NmeaType.GPRMC)
                : raw.startsWith(NmeaType.GLRMC.getTag()) ? new RmcSentence(raw, NmeaType.GLRMC)
                : raw.startsWith(NmeaType.QZRMC.getTag()) ? new RmcSentence(raw, NmeaType.QZRMC)
                : raw.startsWith(NmeaType.GNRMC.getTag()) ? new RmcSentence(raw, NmeaType.GNRMC)
                : raw.startsWith(NmeaType.PSRMC.getTag()) ? new RmcSentence(raw, NmeaType.PSRMC)
                : raw.startsWith(EhrSentenceType.PSNYEHR.getTag()) ? new EhrSentence(raw)
                : raw.startsWith(WorkoutPrefix.PSNYWOL.getTag()) ? new WorkoutMessage(raw)
                : raw.startsWith(MmpType.PSNYMMP.getTag()) ? new MmpSentence(raw)
                : new OtherSentence(raw);
    }
}
