/*
 * Checks that action logs built by the app reach the server's action log store, and only once the
 * app's session has started. Setup builds an UploadClient on the connection's enclave client,
 * gives it device info, then disables upload so logs are held. Tests log through ServerBridge and
 * pass the queued service intents to JogServerCommunicationService by hand. They then read back
 * what the server stored over plain HTTP, polling because uploads run in the background. The last
 * test drives UploadClient directly to check which events it refuses.
 */
package com.draratro.csx.enclave.client.upload.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.draratro.csx.EnclaveConnection;
import com.draratro.csx.app.action.SwitchState;
import com.draratro.csx.enclave.client.upload.request.item.SettingItem;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Scanner;

import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.JogServerCommunicationService;
import jp.co.draratro.smarttrainer.platform.sync.ServerUrls;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadClientTest {
    private EnclaveConnection enclave;
    private UploadClient client;

    @Before
    public void connect() throws Exception {
        enclave = new EnclaveConnection();
        // Built as the app's EnclaveLogger builds it for each event.
        client = new UploadClient(enclave.client);
        DeviceInfo device = new DeviceInfo();
        device.setRequest(SwitchState.ON);
        device.setSoftware("jp.co.draratro.smarttrainer.btrainer.running");
        device.setSoftwareVersion("1.0");
        // setDeviceInfo returns 0 when it accepts the info, the same success code the send calls
        // return below.
        assertEquals(0, client.setDeviceInfo(device));
        // As in a new process: logs are held until the app starts its session.
        client.disableUpload();
    }

    @After
    public void disconnect() {
        // Upload is disabled before the server stops, so no upload runs on against a server that
        // is gone.
        client.disableUpload();
        enclave.server.stop();
    }

    /**
     * Builds one entry for sendSettingItems: the key becomes the item's id and the value its
     * result.
     */
    private static SettingItem item(String key, String value) {
        SettingItem item = new SettingItem();
        item.setId(key);
        item.setResult(value);
        return item;
    }

    /** The action logs that the service holds, or null when it has none. */
    private static JSONArray uploaded() throws Exception {
        // The server answers 404 when it holds no logs, which becomes null. An assertion on null
        // therefore means nothing was uploaded at all.
        HttpURLConnection folder = (HttpURLConnection) new URL(ServerUrls.getBaseUrl() + "actionlogs").openConnection();
        if (folder.getResponseCode() == 404) {
            return null;
        }
        // The \A delimiter makes Scanner return the whole body as one token. The listing is a JSON
        // array of post names. Each post is itself a JSON array of logs, and they are flattened
        // here in post order.
        JSONArray names = new JSONArray(new Scanner(folder.getInputStream()).useDelimiter("\\A").next());
        JSONArray logs = new JSONArray();
        for (int i = 0; i < names.length(); i++) {
            URL post = new URL(ServerUrls.getBaseUrl() + "actionlogs/" + names.getString(i));
            JSONArray batch = new JSONArray(new Scanner(post.openStream()).useDelimiter("\\A").next());
            for (int j = 0; j < batch.length(); j++) {
                logs.put(batch.get(j));
            }
        }
        return logs;
    }

    /** Hands what the manager started to the app's server service, as Android would. */
    private static void deliver(Service service) {
        Intent started;
        // Each started-service intent Robolectric recorded is passed to onStartCommand, with start
        // id 1 each time, until none are left.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.onStartCommand(started, 0, 1);
        }
    }

    /** The uploaded log of the action type whose info has the id, once it has come. */
    private static JSONObject awaitUploaded(int actionTypeId, String id) throws Exception {
        // Polls up to 250 times with 20 ms pauses, about five seconds. A log matches when its
        // actionTypeId equals the one asked for and its JSON text contains the id as a quoted
        // string anywhere. For example, "Gender" is found inside a profile log's contents.
        for (int i = 0; i < 250; i++) {
            JSONArray logs = uploaded();
            for (int j = 0; logs != null && j < logs.length(); j++) {
                JSONObject log = logs.getJSONObject(j);
                if (log.getInt("actionTypeId") == actionTypeId && log.toString().contains("\"" + id + "\"")) {
                    return log;
                }
            }
            Thread.sleep(20);
        }
        // On timeout the message lists everything uploaded so far, which tells a wrong type or id
        // apart from nothing arriving.
        throw new AssertionError("uploaded: " + uploaded());
    }

    @Test
    public void theAppsScreenAndProfileLogsAreUploadedOnceItsSessionStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Service service = Robolectric.buildService(JogServerCommunicationService.class).create().get();
        // As the history screen and the profile editor log, before the splash screen starts the session.
        ServerBridge logs = new ServerBridge();
        logs.sendActionLog(app, "WorkoutHistoryActivity_ListView");
        RunningSession profile = new RunningSession();
        profile.setGender(1);
        profile.setBirthday(19900101L);
        logs.sendUserProfile(app, profile);
        deliver(service);
        // The 200 ms pause gives any background upload time to run, so null here shows the logs
        // were held rather than merely late.
        Thread.sleep(200);
        assertEquals(null, uploaded());

        // Starting the session releases the held logs. The intents it queues must be delivered
        // again before anything reaches the server.
        logs.start(app);
        deliver(service);
        JSONObject screen = awaitUploaded(1005, "WorkoutHistoryActivity_ListView");
        assertEquals("WorkoutHistoryActivity_ListView", screen.getJSONObject("action").getString("current"));
        // The profile log has action type 1006 and is found by the "Gender" id in its contents.
        JSONObject log = awaitUploaded(1006, "Gender");
        assertEquals("SMASH", log.getString("serviceId"));
        assertEquals("Anonymous", log.getString("uidType"));
        // In the contents, index 1 is the gender entry: type id 1004, and result "Male" for gender
        // 1. Index 0 holds the birthday as its digits.
        JSONObject content = log.getJSONArray("contents").getJSONObject(1);
        assertEquals(1004, content.getInt("typeId"));
        assertEquals("Male", content.getJSONObject("info").getString("result"));
        assertEquals("19900101", log.getJSONArray("contents").getJSONObject(0).getJSONObject("info").getString("result"));
    }

    @Test
    public void aFinishedRunIsLoggedWithEachFigureInItsField() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Service service = Robolectric.buildService(JogServerCommunicationService.class).create().get();
        ServerBridge logs = new ServerBridge();
        // Here the session starts before anything is logged, so the run log is sent without being
        // held.
        logs.start(app);
        deliver(service);
        // As the phone-alone screen logs a finished run of a package's plan.
        WorkoutSummary run = new WorkoutSummary();
        run.setWorkoutPlanPackageId("WOPP0002-0001");
        run.setWorkoutPlanId("WOP0002");
        run.setWorkoutId("WO01");
        run.setOriginalStartTime(1700000000000L);
        run.setOriginalElapsedTime(1800000L);
        run.setOriginalDistance(5000);
        run.setTotalCalorie(320);
        logs.sendExecutedTraining(app, null, false, run);
        deliver(service);
        // The run log comes under action type 1004 and is found by its plan id. Each figure set on
        // the summary must then appear under its own field name.
        String log = awaitUploaded(1004, "WOP0002").toString();
        assertTrue(log, log.contains("\"packageId\":\"WOPP0002-0001\"") && log.contains("\"planId\":\"WOP0002\""));
        assertTrue(log, log.contains("\"distance\":5000") && log.contains("\"calorieConsumption\":320"));
        assertTrue(log, log.contains("\"startTime\":1700000000000") && log.contains("\"duration\":1800000"));
    }

    @Test
    public void invalidEventsAreRefusedAndNothingIsUploaded() throws Exception {
        // Upload is enabled first, so a refused event cannot be blamed on logs being held.
        assertEquals(0, client.enableUpload());
        // A key of 129 characters is refused with the same code as the other invalid calls below.
        char[] tooLong = new char[129];
        Arrays.fill(tooLong, 'k');
        assertEquals(201392389, client.sendSettingItems(Collections.singletonList(item(new String(tooLong), "v"))));
        // An empty list of items is refused too.
        assertEquals(201392389, client.sendSettingItems(Collections.<SettingItem>emptyList()));
        // A null screen name is refused, and so is a time of -1, while 0 is accepted further down.
        assertEquals(201392389, client.sendScreenEvent(null, null, " ", null, 0L));
        assertEquals(201392389, client.sendScreenEvent("home", null, " ", null, -1L));
        // None of the refused events reached the server.
        assertEquals(null, uploaded());
        // The result is read right after the call, without polling, so this check relies on the
        // event being stored by the time sendScreenEvent returns.
        assertEquals(0, client.sendScreenEvent("home", null, " ", null, 0L));
        JSONObject log = uploaded().getJSONObject(0);
        assertEquals(1005, log.getInt("actionTypeId"));
        assertEquals("home", log.getJSONObject("action").getString("current"));
    }
}
