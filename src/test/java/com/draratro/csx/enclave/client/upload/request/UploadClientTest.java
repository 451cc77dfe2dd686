package com.draratro.csx.enclave.client.upload.request;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.draratro.csx.EnclaveConnection;
import com.draratro.csx.app.action.SwitchState;
import com.draratro.csx.enclave.client.upload.request.item.SettingItem;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Scanner;

import jp.co.draratro.smarttrainer.platform.sync.ServerUrls;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        assertEquals(0, client.setDeviceInfo(device));
    }

    @After
    public void disconnect() {
        client.disableUpload();
        enclave.server.stop();
    }

    private static SettingItem item(String key, String value) {
        SettingItem item = new SettingItem();
        item.setId(key);
        item.setResult(value);
        return item;
    }

    /** The action logs that the service holds, or null when it has none. */
    private static JSONArray uploaded() throws Exception {
        HttpURLConnection folder = (HttpURLConnection) new URL(ServerUrls.getBaseUrl() + "actionlogs").openConnection();
        if (folder.getResponseCode() == 404) {
            return null;
        }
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

    @Test
    public void settingItemsAreLoggedAndUploadedOnceUploadIsOn() throws Exception {
        client.disableUpload();
        assertEquals(0, client.sendSettingItems(Arrays.asList(item("Gender", "Female"), item("DateOfBirth", "19900101"))));
        assertEquals(null, uploaded());

        assertEquals(0, client.enableUpload());
        JSONArray logs = uploaded();
        assertEquals(1, logs.length());
        JSONObject log = logs.getJSONObject(0);
        assertEquals(1006, log.getInt("actionTypeId"));
        assertEquals("SMASH", log.getString("serviceId"));
        assertEquals("Anonymous", log.getString("uidType"));
        assertEquals(1, log.getJSONObject("serviceInfo").getInt("isAppSync"));
        JSONObject content = log.getJSONArray("contents").getJSONObject(1);
        assertEquals(1004, content.getInt("typeId"));
        assertEquals("DateOfBirth", content.getJSONObject("info").getString("id"));
        assertEquals("19900101", content.getJSONObject("info").getString("result"));
    }

    @Test
    public void invalidEventsAreRefusedAndNothingIsUploaded() throws Exception {
        assertEquals(0, client.enableUpload());
        char[] tooLong = new char[129];
        Arrays.fill(tooLong, 'k');
        assertEquals(201392389, client.sendSettingItems(Collections.singletonList(item(new String(tooLong), "v"))));
        assertEquals(201392389, client.sendSettingItems(Collections.<SettingItem>emptyList()));
        assertEquals(201392389, client.sendScreenEvent(null, null, " ", null, 0L));
        assertEquals(201392389, client.sendScreenEvent("home", null, " ", null, -1L));
        assertEquals(null, uploaded());
        assertEquals(0, client.sendScreenEvent("home", null, " ", null, 0L));
        JSONObject log = uploaded().getJSONObject(0);
        assertEquals(1005, log.getInt("actionTypeId"));
        assertEquals("home", log.getJSONObject("action").getString("current"));
    }
}
