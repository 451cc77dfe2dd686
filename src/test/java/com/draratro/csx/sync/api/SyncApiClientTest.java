/*
 * Talks to the local server's data bag and shared property services in two ways: through the app's
 * ServiceSession, and through raw SensorSyncService calls. The first test seeds a partner account
 * with a plain HTTP POST. It reads the account back as a RunningRecord through ProviderInfoCodec,
 * resets its validity and writes it back. The second test checks that the server's refusals of a
 * create or a delta come back as ErrorCode values on the response's execute status.
 */
package com.draratro.csx.sync.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.draratro.csx.EnclaveConnection;
import com.draratro.csx.errorcode.ErrorCode;
import com.draratro.csx.protocol.CreateRequest;
import com.draratro.csx.protocol.CreateResponse;
import com.draratro.csx.protocol.DeltaRequest;
import com.draratro.csx.protocol.DeltaResponse;
import com.draratro.csx.protocol.SensorSyncService;
import com.draratro.csx.protocol.SyncCallback;
import com.draratro.csx.protocol.SyncServiceRegistry;
import com.draratro.csx.storage.client.object.ObjectMetadata;
import com.draratro.csx.storage.client.object.ObjectOptions;
import com.draratro.csx.storage.client.object.ObjectQuery;
import com.draratro.csx.storage.client.object.ObjectWriter;
import com.draratro.csx.storage.client.object.ReadableObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.data.record.RunningRecord;
import jp.co.draratro.smarttrainer.btrainer.running.data.record.ValidityState;
import jp.co.draratro.smarttrainer.btrainer.running.extension.server.JogServerCommunicationService;
import jp.co.draratro.smarttrainer.btrainer.running.json.ProviderInfoCodec;
import jp.co.draratro.smarttrainer.platform.analytics.ServiceSession;
import jp.co.draratro.smarttrainer.platform.store.property.PropertyRecord;
import jp.co.draratro.smarttrainer.platform.sync.ServerUrls;
import jp.co.draratro.smarttrainer.platform.sync.SyncError;
import jp.co.draratro.smarttrainer.platform.sync.SyncFactoryProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncApiClientTest {
    private EnclaveConnection enclave;
    private SensorSyncService bags;

    /** One data bag, in the shape of the app's message records. */
    static class Bag implements ObjectQuery, ObjectMetadata, ObjectWriter, ReadableObject {
        /**
         * withId stores the accrual time and withParentId stores size, so the library's id and
         * parent id land in those two fields. getSize reports the real byte count of data, not the
         * size field.
         */
        boolean deleted;
        long usn;
        String id, session, type;
        Long accrual, size;
        ByteArrayOutputStream data = new ByteArrayOutputStream();

        public boolean isDeleted() { return deleted; }
        public long getUsn() { return usn; }
        public String getPath() { return id; }
        public ObjectOptions withUsn(long usn) { this.usn = usn; return this; }
        public ObjectOptions withPath(String id) { this.id = id; return this; }
        public ObjectOptions withDeleted(boolean deleted) { this.deleted = deleted; return this; }
        public ObjectQuery withId(Long accrual) { this.accrual = accrual; return this; }
        public ObjectQuery withParentId(Long size) { this.size = size; return this; }
        public ObjectQuery withSessionId(String session) { this.session = session; return this; }
        public ObjectWriter getWriter() { return this; }
        public Long getSize() { return (long) data.size(); }
        public String getSessionId() { return session; }
        public Long getAccrualTime() { return accrual; }
        public ReadableObject getReadable() { return this; }
        public ObjectWriter withContentType(String type) { this.type = type; return this; }
        /**
         * The buffer is emptied before each write, so a bag holds only its latest content.
         */
        public OutputStream openOutput() { data.reset(); return data; }
        public String getContentType() { return type; }
        public InputStream openInput() { return new ByteArrayInputStream(data.toByteArray()); }
        public long length() { return data.size(); }
    }

    /** Collects the bags that a delta delivers. */
    static class Collector implements SyncCallback<DeltaResponse> {
        /**
         * buildRequest makes and keeps a new Bag for each object the delta delivers. Every other
         * callback accepts, so the delta goes on for as long as the server sends objects.
         */
        final List<Bag> bags = new ArrayList<>();
        public ObjectOptions buildRequest(DeltaResponse response, Object context) { Bag bag = new Bag(); bags.add(bag); return bag; }
        public boolean onResponse(ObjectOptions request, DeltaResponse response, Object context) { return true; }
        public boolean onResult(ObjectOptions request, DeltaResponse response, Object context) { return true; }
        public boolean shouldContinue(DeltaResponse response, Object context) { return true; }
        public void onSuccess(DeltaResponse response, Object context) { }
        public void onFailure(Throwable throwable, DeltaResponse response, Object context) { }
    }

    @Before
    public void connect() throws Exception {
        enclave = new EnclaveConnection();
        // The registry looks the service up by name, and the cast expects "databags" to be a
        // SensorSyncService.
        bags = (SensorSyncService) SyncServiceRegistry.getInstance().getService("databags");
    }

    @After
    public void disconnect() {
        enclave.server.stop();
    }

    private static Bag bag(String id, String text) throws Exception {
        Bag bag = new Bag();
        bag.id = id;
        bag.session = "session-1";
        // Every bag built here shares the session, accrual time and content type. Only the id and
        // the text vary.
        bag.accrual = 1500000000000L;
        bag.type = "text/plain";
        bag.openOutput().write(text.getBytes("UTF-8"));
        return bag;
    }

    /** The partner accounts that the app's token tasks read, through its sync session. */
    private static List<RunningRecord> accounts(ServiceSession session) throws Exception {
        List<PropertyRecord> records = new ArrayList<>();
        // syncAccounts fills records with one record per account, each built by
        // ProviderInfoCodec::new. readFrom then turns each record into a RunningRecord.
        assertEquals(SyncError.OK, session.syncAccounts(records, ProviderInfoCodec::new));
        List<RunningRecord> accounts = new ArrayList<>();
        for (PropertyRecord record : records) {
            // The cast holds because every record came from the ProviderInfoCodec factory passed
            // above.
            accounts.add(((ProviderInfoCodec) record).readFrom(record));
        }
        return accounts;
    }

    @Test
    public void anInvalidPartnerTokenIsReadAndResetThroughTheAppsSyncSession() throws Exception {
        // A partner account whose token the service found invalid.
        HttpURLConnection post = (HttpURLConnection) new URL(ServerUrls.getBaseUrl() + "api/1/properties/shared").openConnection();
        // The account is POSTed straight to the server's shared properties. Its status of 2 is
        // read back below as ValidityState.INVALID and later shows up as the duration.
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.getOutputStream().write(("{\"id\":\"sonet\",\"key\":\"dataie-status\","
                + "\"properties\":{\"status\":2,\"provider_name\":\"So-net\"}}").getBytes("UTF-8"));
        assertEquals(200, post.getResponseCode());
        // The session that the app's token tasks take from the sync factory, once its server service starts.
        Robolectric.buildService(JogServerCommunicationService.class).create();
        // The session is taken only after the service has been created.
        ServiceSession session = SyncFactoryProvider.getFactory().getServiceSession();

        RunningRecord partner = accounts(session).get(0);
        // The account's id comes back as the summary, its key as the note, and provider_name as
        // the title.
        assertEquals("sonet", partner.getSummary());
        assertEquals("dataie-status", partner.getNote());
        assertEquals("So-net", partner.getTitle());
        assertEquals(ValidityState.INVALID, partner.getValidity());
        // Reset as ThirdPartyTokenStatusTask resets it.
        partner.setValidity(ValidityState.NOT_SET);
        // writeTo copies the changed record into a fresh codec, and refreshAccount sends that
        // codec to the server.
        ProviderInfoCodec update = new ProviderInfoCodec();
        update.writeTo(partner);
        assertEquals(SyncError.OK, session.refreshAccount(update));

        List<RunningRecord> read = accounts(session);
        assertEquals(1, read.size());
        assertEquals(ValidityState.NOT_SET, read.get(0).getValidity());
        // The update replaced the one account rather than adding a second one. getDuration still
        // reports the status of 2.
        assertEquals(2, read.get(0).getDuration());
    }

    @Test
    public void theServiceRefusalsComeBackAsTheirCodes() throws Exception {
        // On an empty service, a create that claims last usn 3 is ahead of the server and gets
        // ExceedServerUsn.
        CreateResponse ahead = (CreateResponse) bags.createAsync(new CreateRequest().withSynchronizableSource(bag("bag-1", "a")).withLastUsn(3L), null, null).get();
        assertEquals(ErrorCode.ExceedServerUsn, ahead.getExecuteStatus().getStatusCode());
        // With last usn 0 the create goes through, so bag-1 now exists on the server.
        bags.createAsync(new CreateRequest().withSynchronizableSource(bag("bag-1", "a")).withLastUsn(0L), null, null).get();
        // Creating bag-1 again with new content is refused as ObjectIdConflict, because that id is
        // already taken.
        CreateResponse twice = (CreateResponse) bags.createAsync(new CreateRequest().withSynchronizableSource(bag("bag-1", "b")).withLastUsn(1L), null, null).get();
        assertEquals(ErrorCode.ObjectIdConflict, twice.getExecuteStatus().getStatusCode());
        // A delta from usn 9 asks for versions past the server's latest and is refused with
        // ExceedServerUsn, like the first create. Collector still receives any objects the delta
        // delivers.
        DeltaResponse future = (DeltaResponse) bags.deltaAsync(new DeltaRequest().withLastUsn(9L), new Collector(), null).get();
        assertEquals(ErrorCode.ExceedServerUsn, future.getExecuteStatus().getStatusCode());
    }
}
