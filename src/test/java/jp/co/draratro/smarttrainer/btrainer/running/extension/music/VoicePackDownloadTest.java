package jp.co.draratro.smarttrainer.btrainer.running.extension.music;

import android.app.Application;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.co.draratro.smarttrainer.btrainer.running.auth.VoiceContentController;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.ServerJobsTest;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;
import jp.co.draratro.smarttrainer.platform.sync.ServerUrls;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A plan package's voice pack, fetched from the service stand-in as the package download screen
 * asks for it, is installed where the plan's workouts find their voices.
 */
@RunWith(RobolectricTestRunner.class)
public class VoicePackDownloadTest {

    @Rule
    public final FreshInstall install = new FreshInstall();

    @BeforeClass
    public static void startStandIn() throws Exception {
        ServerJobsTest.startStandIn();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** A pack: its zip, holding the files given as name and text (voices are named without a dot). */
    public static byte[] zip(String... namesAndTexts) throws Exception {
        // The arguments are read in pairs: even indexes are entry names and odd indexes their
        // texts. For example, ("v_common_go", "voice") gives one entry holding the five UTF-8
        // bytes "voice". An odd count would make namesAndTexts[i + 1] run past the end.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the ZipOutputStream writes the archive's central directory; the bytes are
        // complete only after the try block ends.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes("UTF-8"));
            }
        }
        return bytes.toByteArray();
    }

    public static void put(String object, byte[] body) throws Exception {
        // The object name is appended directly to the base URL, so "WOPP00010003EN/WUCD" becomes a
        // path below it.
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerUrls.getAlgebraUrl() + object).openConnection();
        connection.setRequestMethod("PUT");
        // setDoOutput(true) is required before getOutputStream can carry the PUT body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        // Reading the response code makes HttpURLConnection finish the request and wait for the
        // reply, so the object is stored before the caller goes on.
        connection.getResponseCode();
    }

    @Test
    public void aPackagesVoicePackIsFetchedAndInstalled() throws Exception {
        ServerJobsTest.useServer();
        FreshInstall.guestProfile();
        // the pack of plan package WOPP0001-0003 in English: its workout's voices and the common ones
        put("WOPP00010003EN", new byte[1]);
        // The package archive holds a JSON file listing "v_wop01_start" as content, together with
        // a file of that name.
        put("WOPP00010003EN/WOPP00010003", zip("WOPP0001-0003-WOP01.json", "{\"Contents\":[\"v_wop01_start\"]}",
                "v_wop01_start", "voice"));
        put("WOPP00010003EN/WUCD", zip("v_common_go", "voice"));
        VoiceContentController packs = new VoiceContentController();
        packs.init(app);
        // Before the download the controller must not report the workout's voices, or the later
        // assertion would prove nothing.
        assertFalse(packs.hasVoiceContents(Locale.ENGLISH, "WOPP0001-0003", "WOP01"));

        packs.downloadVoiceContents(app, Locale.US, "WOPP0001-0003");
        // serve keeps the app's work running until the condition holds; the assertion below fails
        // if it gave up first.
        FreshInstall.serve(() -> packs.hasVoiceContents(Locale.US, "WOPP0001-0003", "WOP01"));
        assertTrue(packs.hasVoiceContents(Locale.US, "WOPP0001-0003", "WOP01"));
        packs.release(app);
    }
}
