/*
 * Exercises sign-in, account lookups and account deletion against the local server that
 * EnclaveConnection starts, all through the UserClient that the sync factory hands out. Each test
 * gets a fresh connection and a freshly created JogServerCommunicationService. Afterwards the
 * client is logged out and the server stopped, so no session carries over to the next test.
 * Deletion is driven the app's way: the manager asks for a service start, and the test passes each
 * queued intent to the service itself.
 */
package com.draratro.csx.enclave.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.draratro.csx.EnclaveConnection;

import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.draratro.smarttrainer.btrainer.running.extension.server.JogServerCommunicationManager;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.JogServerCommunicationService;
import jp.co.draratro.smarttrainer.platform.analytics.LoginProvider;
import jp.co.draratro.smarttrainer.platform.analytics.UserClient;
import jp.co.draratro.smarttrainer.platform.sync.SyncError;
import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The enclave's sign-in and account calls, through the user client that the app's tasks take. */
@RunWith(RobolectricTestRunner.class)
public class EnclaveSignInTest {
    private EnclaveConnection enclave;
    private Service service;
    private UserClient user;

    @Before
    public void connect() throws Exception {
        // The connection has to come first. It sets the server root property and initializes the
        // enclave system and client that both the service and the user client build on.
        enclave = new EnclaveConnection();
        // The server service connects the enclave as it starts, as in the app.
        service = Robolectric.buildService(JogServerCommunicationService.class).create().get();
        // The client is fetched only after the service has been created, so it sees whatever the
        // service set up as it started.
        user = SyncFactoryProvider.getFactory().getUserClient();
    }

    @After
    public void disconnect() {
        // Logging out before the server stops keeps a signed-in session from reaching the next
        // test, which builds its own connection.
        user.logout();
        enclave.server.stop();
    }

    private boolean signedIn() {
        // isSignedIn returns only an error code and reports the answer through a one-element
        // array. Any code other than OK fails the test here instead of being read as signed out.
        boolean[] signedIn = new boolean[1];
        assertEquals(SyncError.OK, user.isSignedIn(signedIn));
        return signedIn[0];
    }

    @Test
    public void anAccountSignedInThroughThePageIsDeletedByTheApp() throws Exception {
        String[] page = new String[1];
        assertEquals(SyncError.OK, user.createSignInUrl(LoginProvider.SEN, "app://signed-in", page));
        HttpURLConnection connection = (HttpURLConnection) new URL(page[0]).openConnection();
        // Redirects are not followed, so the Location header can be read. It holds the app's
        // callback URL with the code the page issued.
        connection.setInstanceFollowRedirects(false);
        String redirect = connection.getHeaderField("Location");
        assertTrue(redirect, redirect.startsWith("app://signed-in/sen?code="));
        // The whole redirect is passed as the callback, so signIn extracts the code from it.
        assertEquals(SyncError.OK, user.signIn("sen", redirect, new String[1]));
        assertTrue(signedIn());
        String[] ngid = new String[1];
        assertEquals(SyncError.OK, user.fetchNgid(ngid));
        String[] serial = new String[1];
        assertEquals(SyncError.OK, user.fetchUserSerial(serial));
        // On a fresh server this is the first account, so its serial is "1".
        assertEquals("1", serial[0]);

        // deleteUser only queues a service start, and Robolectric records started services without
        // running them. The loop hands each queued intent to onStartCommand until the queue is
        // empty.
        new JogServerCommunicationManager().deleteUser(RuntimeEnvironment.getApplication());
        Intent started;
        while ((started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.onStartCommand(started, 0, 1);
        }
        // Deletion completes in the background. The loop checks every 20 ms for up to 250 tries,
        // about five seconds, and stops as soon as the client reports signed out.
        for (int i = 0; i < 250 && signedIn(); i++) {
            Thread.sleep(20);
        }
        assertFalse(signedIn());
        // With the account gone, the serial lookup must fail with some code other than OK.
        assertNotEquals(SyncError.OK, user.fetchUserSerial(serial));
    }

    @Test
    public void refusesACodeThatThePageDidNotGive() {
        // A code the page never gave must be refused, and the client stays signed out. With no
        // session, deleteUser fails as well.
        assertNotEquals(SyncError.OK, user.signIn("sen", "app://signed-in?code=forged", new String[1]));
        assertFalse(signedIn());
        assertNotEquals(SyncError.OK, user.deleteUser());
    }

    @Test
    public void aSerialAskedOfAServerOutOfReachReportsTheNetwork() {
        // Stopping the server before the call makes the connection fail. The client must report
        // this as ERR_NETWORK, not as some other failure.
        enclave.server.stop();
        assertEquals(SyncError.ERR_NETWORK, user.fetchUserSerial(new String[1]));
    }
}
