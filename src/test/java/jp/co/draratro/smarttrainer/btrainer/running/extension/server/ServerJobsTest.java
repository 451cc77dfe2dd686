package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.SecureRandomSpi;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import com.draratro.csx.enclave.EnclaveStatus;
import com.draratro.csx.enclave.EnclaveSystem;
import com.draratro.csx.enclave.client.EnclaveClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SessionStore;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.progress.asics.AxPackageProgressActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.asics.SelectWorkoutPlanPackageWebViewActivity;
import jp.co.draratro.smarttrainer.btrainer.running.auth.AccountManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.CurrentWorkoutService;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.auth.LoginType;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ResultManager;
import jp.co.draratro.smarttrainer.btrainer.running.auth.SyncManager;
import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.SyncState;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.sonet.SonetUploadService;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutCodeType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.launch.FreshInstall;
import jp.co.draratro.smarttrainer.btrainer.running.extension.music.JogMusicPlayerService;
import jp.co.draratro.smarttrainer.platform.analytics.UserClient;
import jp.co.draratro.smarttrainer.platform.base.handler.WeakHandler;
import jp.co.draratro.smarttrainer.platform.sync.SyncError;
import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;
import jp.co.draratro.smarttrainer.btrainer.running.util.StorageManager;
import jp.co.draratro.smarttrainer.platform.sync.ServerUrls;
import standin.ServiceStandIn;

/**
 * The server jobs from the app's managers, against the service stand-in on a loopback port: the
 * app's services run as Robolectric services, and what the managers start is handed to them.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    @Rule
    public final FreshInstall install = new FreshInstall();
    private static ServiceStandIn server;
    private Application app;
    private final List<Service> services = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();

    /** One stand-in for all the tests of the process, set as the app's server before the app starts. */
    @BeforeClass
    public static synchronized void startStandIn() throws Exception {
        if (server == null) {
            server = ServiceStandIn.start(0);
        }
        System.setProperty("btrainer.server", server.getRoot());
    }

    /** The enclave keeps one address for the process, whichever test started it first, so it is pointed here again. */
    public static void useServer() throws Exception {
        if (!EnclaveSystem.getStatus().equals(EnclaveStatus.UNINITIALIZED)) {
            EnclaveClient.create("6").init(new JSONObject()
                    .put("CSX_NG_SERVER_URL", ServerUrls.getBaseUrl())
                    .put("DISTRIBUTION_URL", ServerUrls.getAlgebraUrl())
                    .put("DISTRIBUTION_CACHE_DIR", StorageManager.getDownloadPath()), null);
        }
    }

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        useServer();
        services.add(FreshInstall.service(JogServerCommunicationService.class));
        services.add(FreshInstall.service(SyncService.class));
        services.add(FreshInstall.service(JogMusicPlayerService.class));
        // The guest profile, as the launcher's splash screen prepares it.
        FreshInstall.guestProfile();
    }

    /** Hands what was started to the services and runs the loopers until a message with the id comes. */
    private Message await(int id) throws Exception {
        Message[] found = new Message[1];
        awaitThat(() -> {
            for (Message message : messages) {
                if (message.what == id) {
                    found[0] = message;
                }
            }
            return found[0] != null;
        }, "message " + id);
        return found[0];
    }

    private void awaitThat(Callable<Boolean> condition, String what) throws Exception {
        for (int i = 0; i < 1500; i++) {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                // Robolectric lists a bind (no action) among the started services too.
                for (Service service : services) {
                    if ((started.getAction() != null || service.onBind(started) == null)
                            && service.getClass().getName().equals(started.getComponent().getClassName())) {
                        service.onStartCommand(started, 0, 1);
                    }
                }
            }
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        List<Integer> ids = new ArrayList<>();
        for (Message message : messages) {
            ids.add(message.what);
        }
        throw new AssertionError("no " + what + "; messages " + ids);
    }

    private <T> WeakHandler<T> recorder(T owner) {
        return new WeakHandler<T>(owner, Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                Message copy = new Message();
                copy.copyFrom(message);
                messages.add(copy);
            }
        };
    }

    /** Signs in as the sign-in screen does: the page that the service asks for, then its redirect. */
    private AccountManager signIn() throws Exception {
        AccountManager accounts = new AccountManager(app);
        accounts.setHandler(recorder(this));
        accounts.init(app);
        accounts.signInWith(app, LoginType.SEN, "jogapp://websso");
        String page = (String) await(102).obj;
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        connection.setInstanceFollowRedirects(false);
        Uri redirect = Uri.parse(connection.getHeaderField("Location"));
        accounts.linkAccount(app, redirect.getPath(), redirect.getQuery());
        assertEquals((long) (Long) await(100).obj, accounts.getUserId());
        return accounts;
    }

    /** An account that the service no longer knows: the next background sync asks the user to sign in again. */
    @Test
    public void aSyncThatTheServiceRefusesAsksToSignInAgain() throws Exception {
        signInUploading();
        get(server.getRoot() + "api1.service.example/user", "DELETE", serverToken());

        // The sync that each start asks for.
        app.sendBroadcast(new Intent("jp.co.draratro.smarttrainer.btrainer.running.extension.server.SyncService.SYNC"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String signInAgain = app.getString(R.string.id_txt_sync_err_need_sign_in);
        awaitThat(() -> {
            for (android.app.Notification shown : shadowOf(notifications).getAllNotifications()) {
                if (signInAgain.equals(shadowOf(shown).getContentText())) {
                    return true;
                }
            }
            return false;
        }, "sign-in notification");
    }

    /** Signs in with automatic upload on, as the upload settings leave it. */
    private AccountManager signInUploading() throws Exception {
        services.add(FreshInstall.service(SonetUploadService.class));
        AccountManager accounts = signIn();
        UserSettings settings = new UserSettings();
        settings.init(app);
        settings.setAutoUpload(true);
        return accounts;
    }

    /** A token of the test's own for the user that the app signs in as. */
    private static String serverToken() throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(server.getRoot()
                + "api1.service.example/signin/sen?redirect_uri=test").openConnection();
        page.setInstanceFollowRedirects(false);
        String code = page.getHeaderField("Location").split("code=")[1];
        return new JSONObject(get(server.getRoot() + "api1.service.example/token?code=" + code, "POST", null))
                .getString("access_token");
    }

    public static String get(String url, String method, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        } catch (FileNotFoundException nothingThere) {
            return "";
        }
    }

    @Test
    public void runsAreUploadedAndReadBackFromTheServer() throws Exception {
        AccountManager accounts = signInUploading();
        // The partner's token, as its sign-in gives it.
        String token = serverToken();
        new CurrentWorkoutService(app).setSonetToken(token);
        // A So-net plan's run, saved as the running service saves it.
        saveRun(accounts, WorkoutCodeType.SONET.toString());

        String log = server.getRoot() + "www.so-net.ne.jp/training/sonetore/rest/1.0/stb/log";
        awaitThat(() -> get(log, "GET", null).startsWith("[\""), "upload");
        String uploaded = get(log + "/" + new JSONArray(get(log, "GET", null)).getString(0), "GET", null);
        assertTrue(uploaded, uploaded.contains("2000"));
    }

    @Test
    public void signsInKeepsTheTokenAndSignsOut() throws Exception {
        AccountManager accounts = signIn();
        long userId = accounts.getUserId();

        assertEquals(userId, accounts.getUserId());
        RunningSession session = ManagerProvider.getHeightRecordDao(app).getSession(userId);
        UserClient client = SyncFactoryProvider.getFactory().getUserClient();
        boolean[] signedIn = new boolean[1];
        assertEquals(SyncError.OK, client.isSignedIn(signedIn));
        assertTrue(signedIn[0]);
        String[] ngid = new String[1];
        assertEquals(SyncError.OK, client.fetchNgid(ngid));
        assertEquals(ngid[0], session.getLoginId());

        accounts.signOut(app);
        await(101);
        assertEquals(SyncError.OK, client.isSignedIn(signedIn));
        assertFalse(signedIn[0]);
        assertEquals(accounts.getGuestUserId(), accounts.getUserId());
        accounts.release(app);
    }

    /**
     * The notice alarm starts the notice download; the loader's random wait is let pass with a
     * random source that draws zero, and the notices that the service holds reach the notice list.
     */
    @Test
    public void noticesAreFetchedForTheNoticeScreens() throws Exception {
        signIn();
        // Signed in and living in Japan, as sign-in and setup leave the settings.
        ManagerProvider.getSettingsStore(app).setGuestDataState(SyncState.SIGN_IN);
        ManagerProvider.getSettingsStore(app).setLivingCountryCode("JP");
        String algebra = ServerUrls.getAlgebraUrl();
        send(algebra + "NOTICE-HEADER-JP/NOTICE-HEADER", "PUT", null, "{\"Notifications\":[{\"ID\":\"N1\",\"type\":\"Information\","
                + "\"version\":2,\"distribution\":{\"begin\":0,\"end\":2147483647}},{\"ID\":\"N2\",\"type\":\"Sale\","
                + "\"distribution\":{\"begin\":0,\"end\":1000}}]}");
        send(algebra + "N1/NOTICE-BODY", "PUT", null, "{\"bodies\":[{\"lang\":\"en\",\"title\":\"New plans\",\"html\":\"<p>Hi</p>\"}]}");
        // A sale that ended long ago is fetched too, but not listed.
        send(algebra + "N2/NOTICE-BODY", "PUT", null, "{\"bodies\":[{\"lang\":\"en\",\"title\":\"Old sale\",\"url\":\"http://sale\"}]}");

        Security.insertProviderAt(new ZeroRandom(), 1);
        try {
            Intent start = FreshInstall.startedBy(JogServerCommunicationService.class,
                    new Intent("ActionNoticeAlarm"));
            services.get(0).onStartCommand(start, 0, 1);
            ResultManager notices = new ResultManager();
            notices.init(app);
            // Once all are kept, the user is told of the new ones.
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            awaitThat(() -> !shadowOf(notifications).getAllNotifications().isEmpty(), "notice notification");
            assertEquals(1, notices.getNotices("en").size());
            assertEquals("New plans", notices.getNotices("en").get(0).getTitle());
        } finally {
            Security.removeProvider("ZeroRandom");
        }
    }

    /**
     * At each start the splash screen asks for the linked services' token status: an expired
     * partner token is kept as expired for the next start's dialog, and refreshed on the service.
     */
    @Test
    public void expiredPartnerTokensAreKeptAndRefreshed() throws Exception {
        AccountManager accounts = signIn();
        // The service marks the user's So-net link as expired (status 2).
        String shared = server.getRoot() + "api1.service.example/api/1/properties/shared";
        send(shared, "POST", serverToken(), "{\"id\":\"sonet\",\"key\":\"dataie-status\","
                + "\"properties\":{\"status\":2,\"provider_name\":\"sonet\"}}");

        accounts.checkTokenStatus(app);
        await(105);
        assertTrue(accounts.isTokenExpired());
        String link = get(shared + "/sonet", "GET", serverToken());
        assertEquals(link, 0, new JSONObject(link).getJSONObject("properties").getInt("status"));
    }

    /** A plan package of the site, one plan of one 3 km workout. */
    private static final String PLAN_PACKAGE = "{\"WorkoutPlanPackageID\":\"WOPP0002-0000\","
            + "\"WorkoutType\":\"Pace\",\"DistanceUnitType\":\"meter\",\"Title\":\"3 km\",\"WorkoutPlans\":"
            + "[{\"WorkoutPlanID\":\"WOP01\",\"Title\":\"WOP01\",\"Workouts\":[{\"WorkoutID\":\"WO01\","
            + "\"Title\":\"Easy\",\"TargetType\":\"Distance\",\"TargetValue\":3,\"TargetPaces\":[420,360],"
            + "\"PaceMargins\":[10,10],\"VoicesBeforeStarting\":[\"BT-05\"],\"VoicesWhenStarting\":[\"ST-05\"],"
            + "\"VoicesWhenCanceled\":[\"CT-05\"],\"VoicesWhenCompleted\":[\"FT-05\"]}]}]}";

    /**
     * On the plan-package site the user signs in and picks a package: its plan and its voice pack
     * are fetched from the site, kept in the plan store, and the package's progress screen opens.
     */
    @Test
    public void aPlanPackageIsFetchedFromTheSiteAndKept() throws Exception {
        signIn();
        String site = server.getRoot() + "smash.myasics.com/";
        send(site + "plans/WOPP0002-0000", "PUT", null, PLAN_PACKAGE);
        ByteArrayOutputStream voices = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(voices)) {
            zip.putNextEntry(new ZipEntry("BT-05-en"));
            zip.write(new byte[64]);
        }
        HttpURLConnection upload = (HttpURLConnection) new URL(site + "sound/MYASICS_VOICE.zip").openConnection();
        upload.setRequestMethod("PUT");
        upload.setDoOutput(true);
        upload.getOutputStream().write(voices.toByteArray());
        assertEquals(201, upload.getResponseCode());

        SelectWorkoutPlanPackageWebViewActivity screen = Robolectric.buildActivity(
                SelectWorkoutPlanPackageWebViewActivity.class).setup().get();
        WebView page = screen.findViewById(R.id.webView);
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.shouldOverrideUrlLoading(page, "smashsession://signin?access_token=" + serverToken());
        client.shouldOverrideUrlLoading(page, "smashtrainingsession://smash.myasics.com/plans/WOPP0002-0000");
        screen.onPositiveButtonClick("TAG_DOWNLOAD_CONFIRMATION");
        awaitThat(() -> shadowOf(screen).peekNextStartedActivity() != null, "progress screen");
        assertEquals(AxPackageProgressActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        SessionStore plans = ManagerProvider.getSessionStore(app);
        assertEquals("WOP01", plans.getPlanItems("en", "WOPP0002-0000").get(0).getPlanId());
        assertTrue(plans.reloadPlanFiles(Locale.ENGLISH, "WOPP0002-0000"));
    }

    /** With the phone's storage out, a package picked on the site cannot be kept: the screen says so. */
    @Test
    public void aPlanPackageWithoutStorageIsReportedNotKept() throws Exception {
        signIn();
        send(server.getRoot() + "smash.myasics.com/plans/WOPP0002-0000", "PUT", null, PLAN_PACKAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // the plan store, which the app makes once, as an app started without storage makes it
        ReflectionHelpers.setStaticField(ManagerProvider.class, "sessionStore", null);

        SelectWorkoutPlanPackageWebViewActivity screen = Robolectric.buildActivity(
                SelectWorkoutPlanPackageWebViewActivity.class).setup().get();
        WebView page = screen.findViewById(R.id.webView);
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.shouldOverrideUrlLoading(page, "smashsession://signin?access_token=" + serverToken());
        client.shouldOverrideUrlLoading(page, "smashtrainingsession://smash.myasics.com/plans/WOPP0002-0000");
        screen.onPositiveButtonClick("TAG_DOWNLOAD_CONFIRMATION");
        awaitThat(() -> screen.getFragmentManager().findFragmentByTag("TAG_SERVER_ERROR") != null, "error dialog");
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    /**
     * A run saved while signed in is synced to the service; edited there, as on another phone,
     * the next sync reads the change back into the run on this phone.
     */
    @Test
    public void aSyncedRunIsReadBackFromTheService() throws Exception {
        AccountManager accounts = signInUploading();
        saveRun(accounts, WorkoutCodeType.FREE.toString());

        String sessions = server.getRoot() + "api1.service.example/api/1/sessions";
        awaitThat(() -> get(sessions, "GET", serverToken()).contains("\"comment\""), "synced run");
        JSONObject synced = new JSONObject(get(sessions, "GET", serverToken())).getJSONArray("items").getJSONObject(0);
        synced.getJSONObject("properties").put("comment", "Rainy");
        send(sessions + "/" + synced.getString("id"), "PUT", serverToken(), synced.toString());

        // The sync that the sync dialog starts.
        SyncManager sync = new SyncManager();
        sync.init(app);
        sync.startSync(app);
        awaitThat(() -> "Rainy".equals(ManagerProvider.getResultStore2(app).getWorkoutResultByKey(synced.getString("id"))
                .getComment()), "run read back");
    }

    /** A 2 km run of the plan package given, saved as the running service saves it. */
    private void saveRun(AccountManager accounts, String packageId) {
        WorkoutDetail run = new WorkoutDetail();
        WorkoutSummary summary = run.getWorkoutSummary();
        summary.setStartTimestamp(1700000000000L);
        summary.setEndTimestamp(1700000600000L);
        summary.setElapsedTime(600000L);
        summary.setTotalDistance(2000.0);
        summary.setWorkoutPlanPackageId(packageId);
        summary.setWorkoutPlanId("plan");
        summary.setWorkoutId("workout");
        summary.setEventName("");
        summary.setComment("");
        List<GpsPoint> track = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            track.add(new GpsPoint(i * 1000L, 35.0 + i * 0.001, 139.0));
        }
        run.setGpsList(track);
        assertTrue(ManagerProvider.getResultStore2(app).saveWorkoutResult(accounts.getUserId(), run));
    }

    private static void send(String url, String method, String token, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        assertTrue(connection.getResponseCode() < 300);
    }

    /** A random source that draws only zero bytes. */
    public static final class ZeroRandom extends Provider {
        public ZeroRandom() {
            super("ZeroRandom", "1", "zero bytes");
            putService(new Service(this, "SecureRandom", "Zero", Zero.class.getName(), null, null));
        }
    }

    public static final class Zero extends SecureRandomSpi {
        @Override
        protected void engineSetSeed(byte[] seed) {
        }

        @Override
        protected void engineNextBytes(byte[] bytes) {
            Arrays.fill(bytes, (byte) 0);
        }

        @Override
        protected byte[] engineGenerateSeed(int count) {
            return new byte[count];
        }
    }
}
