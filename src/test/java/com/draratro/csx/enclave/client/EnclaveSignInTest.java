package com.draratro.csx.enclave.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.draratro.csx.EnclaveConnection;
import com.draratro.csx.enclave.EnclaveStatus;
import com.draratro.csx.enclave.EnclaveSystem;
import com.draratro.csx.enclave.client.account.information.IAccountInformationNg;
import com.draratro.csx.enclave.client.user.authentication.IUserAuthenticationNg;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnclaveSignInTest {
    private EnclaveConnection enclave;
    private IUserAuthenticationNg auth;

    @Before
    public void connect() throws Exception {
        enclave = new EnclaveConnection();
        auth = enclave.client.getApi(IUserAuthenticationNg.class);
    }

    @After
    public void disconnect() {
        auth.signOut(new JSONObject[1]);
        enclave.server.stop();
    }

    private boolean signedIn() {
        boolean[] signedIn = new boolean[1];
        assertEquals(0, auth.isSignedIn(signedIn, new JSONObject[1]));
        return signedIn[0];
    }

    @Test
    public void signsInThroughTheSignInPageAndOut() throws Exception {
        assertEquals(EnclaveStatus.INITIALIZED, EnclaveSystem.getStatus());
        JSONObject[] page = new JSONObject[1];
        assertEquals(0, auth.createSignInUrl("sen", "app://signed-in", new String[1], page));
        HttpURLConnection connection = (HttpURLConnection) new URL(page[0].getString("url")).openConnection();
        connection.setInstanceFollowRedirects(false);
        String redirect = connection.getHeaderField("Location");
        assertTrue(redirect, redirect.startsWith("app://signed-in?code="));

        assertEquals(0, auth.signIn(100, "sen", redirect, new JSONObject[1]));
        assertTrue(signedIn());
        JSONObject[] account = new JSONObject[1];
        assertEquals(0, enclave.client.getApi(IAccountInformationNg.class).fetchAccountInfo(account, new JSONObject[1]));
        JSONObject[] user = new JSONObject[1];
        assertEquals(0, enclave.client.execServerApi("/user", "GET", null, user));
        assertEquals(user[0].getString("ngid"), account[0].getString("ngid"));
        JSONObject[] serial = new JSONObject[1];
        assertEquals(0, enclave.client.execServerApi("/user/serial", "GET", new JSONObject(), serial));
        assertEquals(user[0].getString("user_serial"), serial[0].getString("user_serial"));

        assertEquals(0, auth.signOut(new JSONObject[1]));
        assertFalse(signedIn());
        enclave.client.getApi(IAccountInformationNg.class).fetchAccountInfo(account, new JSONObject[1]);
        assertFalse(account[0].has("ngid"));
        assertTrue(account[0].has("serial"));
        assertNotEquals(0, enclave.client.execServerApi("/user/serial", "GET", null, serial));
    }

    @Test
    public void refusesACodeThatThePageDidNotGive() {
        JSONObject[] error = new JSONObject[1];
        assertNotEquals(0, auth.signIn(100, "sen", "app://signed-in?code=forged", error));
        assertEquals("0x0021", error[0].optString("error_code"));
        assertFalse(signedIn());
        JSONObject[] deleteError = new JSONObject[1];
        assertNotEquals(0, auth.deleteUser(deleteError));
    }
}
