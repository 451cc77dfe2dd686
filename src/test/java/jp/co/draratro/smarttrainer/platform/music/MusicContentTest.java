/*
 * Round-trips a TwelveToneData through an Android Parcel under Robolectric. It checks that every
 * value of its ScoreParams analysis and its pitch sequence come back from CREATOR unchanged.
 */
package jp.co.draratro.smarttrainer.platform.music;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicContentTest {

    @Test
    public void analysisSurvivesAParcel() {
        TwelveToneData content = new TwelveToneData();
        content.setTitle("Run");
        // Each of the seven values differs from the others, so two fields written or read in
        // swapped order would fail an assertion below.
        content.setAnalysis(new ScoreParams(150.0, 91, 240, 20, 36, 32000, 57600));
        content.setPitchSequence("a.mp3");

        Parcel parcel = Parcel.obtain();
        content.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at its end; without rewinding to 0, CREATOR would
        // read past the written data.
        parcel.setDataPosition(0);
        TwelveToneData copy = TwelveToneData.CREATOR.createFromParcel(parcel);

        ScoreParams analysis = copy.getAnalysis();
        assertEquals(150.0, analysis.getBpm(), 0);
        assertEquals(91, analysis.getTotalBar());
        assertEquals(240, analysis.getStartPos());
        assertEquals(20, analysis.getSabiStartBar());
        assertEquals(36, analysis.getSabiEndBar());
        assertEquals(32000, analysis.getSabiStartPos());
        assertEquals(57600, analysis.getSabiEndPos());
        assertEquals("a.mp3", copy.getPitchSequence());
    }
}
