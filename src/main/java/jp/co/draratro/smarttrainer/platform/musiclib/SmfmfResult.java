package jp.co.draratro.smarttrainer.platform.musiclib;

/**
 * The analysis that SMFMF data holds: the tempo, where the beat starts, and the chorus (sabi) as
 * bars and positions. Positions are in milliseconds; -1 means absent.
 */
public class SmfmfResult {
    double bpm;
    int startPos;
    int sabiStartBar = -1;
    int sabiEndBar = -1;
    int sabiStartPos = -1;
    int sabiEndPos = -1;

    public double getBpm() {
        return bpm;
    }

    public int getStartPos() {
        return startPos;
    }

    public int getSabiStartBar() {
        return sabiStartBar;
    }

    public int getSabiEndBar() {
        return sabiEndBar;
    }

    public int getSabiStartPos() {
        return sabiStartPos;
    }

    public int getSabiEndPos() {
        return sabiEndPos;
    }
}
