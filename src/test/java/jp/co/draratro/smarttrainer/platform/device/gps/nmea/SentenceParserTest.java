/*
 * Checks SentenceParser on NMEA sentences whose checksums the helper below computes. The cases are
 * a GGA fix in the southern and western hemispheres, a PSNYEHR heart-rate sentence and a copy of
 * it altered after its checksum was made, an RMC's speed and course, and a GGA cut short that
 * still carries a correct checksum. createSentence returns typed sentences whose isValid tells
 * whether each was accepted.
 */
package jp.co.draratro.smarttrainer.platform.device.gps.nmea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SentenceParserTest {

    /**
     * Builds a sentence whose checksum matches: the XOR of every character of the body, between
     * '$' and '*', written as two uppercase hex digits; for example body "AB" gives 0x41 ^ 0x42 =
     * 0x03, so "$AB*03".
     */
    private static String sentence(String body) {
        int checksum = 0;
        for (char c : body.toCharArray()) {
            checksum ^= c;
        }
        return "$" + body + String.format("*%02X", checksum);
    }

    @Test
    public void southAndWestReadNegativeAndABrokenChecksumIsDropped() {
        SentenceParser parser = new SentenceParser();
        GgaSentence gga = (GgaSentence) parser.createSentence(
                sentence("GPGGA,120000.00,3339.1234,S,07030.0000,W,1,08,0.9,520.0,M,,M,,"));
        assertTrue(gga.isValid());
        // 3339.1234 is read as degrees then minutes: 33 + 39.1234 / 60, made negative by S.
        assertEquals(-(33 + 39.1234 / 60), gga.getLatitude(), 1e-9);
        // 07030.0000 W is 70 degrees 30 minutes, 70 + 30 / 60 = 70.5, made negative by W.
        assertEquals(-70.5, gga.getLongitude(), 1e-9);
        assertEquals(520.0, gga.getAltitude(), 0);

        EhrSentence ehr = (EhrSentence) parser.createSentence(sentence("PSNYEHR,120000,1,152,0,1,2,3,0.5"));
        assertEquals(152, ehr.getHeartRate());
        // The digit is changed after the checksum was computed; '2' and '3' differ in one bit, so
        // the XOR no longer matches the "*hh" the string carries.
        String broken = sentence("PSNYEHR,120000,1,152,0,1,2,3,0.5").replace(",152,", ",153,");
        assertFalse(parser.createSentence(broken).isValid());
    }

    @Test
    public void rmcGivesItsSpeedAndItsCourse() {
        RmcSentence rmc = (RmcSentence) new SentenceParser().createSentence(
                sentence("GPRMC,120000.000,A,3540.8720,N,13946.0260,E,6.2,45.0,171226,,,A"));
        assertTrue(rmc.isValid());
        assertEquals(6.2, rmc.getSpeed(), 1e-6);
        assertEquals(45.0, rmc.getBearing(), 0);
    }

    @Test
    public void aShortSentenceWithAGoodChecksumIsDropped() {
        SentenceParser parser = new SentenceParser();
        // The checksum is right but the sentence stops after the latitude, so it is refused for
        // its missing fields alone; the VTG below shows a complete sentence passing.
        assertFalse(parser.createSentence(sentence("GPGGA,120000.00,3339.1234,S")).isValid());
        assertTrue(parser.createSentence(sentence("GPVTG,45.0,T,,M,6.2,N,11.5,K")).isValid());
    }
}
