/*
 * Runs ReplicaManager syncs of the shared properties service between two in-memory replicas. One
 * replica uploads a changed property, and a second, empty one pulls it down. Property serves the
 * sync library as both the object's metadata and its content. Replica is both the sync context and
 * the operation that picks what to upload. sync() resets the manager singleton and binds it to the
 * given replica before each run, so each call works on that one replica.
 */
package com.draratro.csx.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.draratro.csx.EnclaveConnection;
import com.draratro.csx.errorcode.ErrorCode;
import com.draratro.csx.protocol.SyncServiceRegistry;
import com.draratro.csx.repository.ObjectErrorCode;
import com.draratro.csx.repository.SyncContext;
import com.draratro.csx.repository.SyncOperation;
import com.draratro.csx.storage.client.object.ContentSource;
import com.draratro.csx.storage.client.object.ObjectContentInfo;
import com.draratro.csx.storage.client.object.ObjectOptions;
import com.draratro.csx.storage.client.object.ObjectRenameBuilder;
import com.draratro.csx.storage.client.object.ObjectStatusView;
import com.draratro.csx.storage.client.object.OutputStreamSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReplicaManagerTest {
    private EnclaveConnection enclave;

    /** One property, in the shape of the app's property records. */
    static class Property implements ObjectRenameBuilder, ObjectContentInfo, OutputStreamSource, ContentSource {
        /**
         * dirty marks a property waiting for upload, and usn is the server version it was last
         * given. Each with* setter writes into this object and returns it, so the library fills a
         * Property in place.
         */
        boolean deleted, dirty;
        long usn;
        String id, key;
        ByteArrayOutputStream data = new ByteArrayOutputStream();

        public boolean isDeleted() { return deleted; }
        public long getUsn() { return usn; }
        public String getPath() { return id; }
        public ObjectOptions withUsn(long usn) { this.usn = usn; return this; }
        public ObjectOptions withPath(String id) { this.id = id; return this; }
        public ObjectOptions withDeleted(boolean deleted) { this.deleted = deleted; return this; }
        public ObjectRenameBuilder withKey(String key) { this.key = key; return this; }
        public OutputStreamSource getSource() { return this; }
        public String getKey() { return key; }
        public ContentSource getContent() { return this; }
        /**
         * The buffer is emptied before each write, so downloaded content replaces the old data
         * instead of being appended to it.
         */
        public OutputStream openOutput() { data.reset(); return data; }
        public long length() { return data.size(); }
        public InputStream openInput() { return new ByteArrayInputStream(data.toByteArray()); }
    }

    /** A replica that keeps its properties in memory and offers the changed ones for upload. */
    static class Replica implements SyncContext, SyncOperation {
        /**
         * LinkedHashMap keeps insertion order, so execute() offers dirty properties in the order
         * they were added.
         */
        final Map<String, Property> properties = new LinkedHashMap<>();
        long lastUsn;
        Property changed;

        /**
         * updateVersion only ever raises lastUsn. A lower usn leaves it unchanged.
         */
        public long updateVersion(long usn) { lastUsn = Math.max(lastUsn, usn); return lastUsn; }
        /**
         * A new Property is handed out for each incoming object. execute(options) then stores it
         * by its path, replacing any property with the same id.
         */
        public ObjectOptions getOptions() { return new Property(); }
        public boolean check(ObjectOptions options) { return true; }
        public long getLastVersion() { return lastUsn; }
        /**
         * syncVersion moves only one step at a time. From 0, usn 1 is taken, but usn 3 leaves
         * lastUsn at 0.
         */
        public long syncVersion(long usn) { if (lastUsn + 1 == usn) lastUsn = usn; return lastUsn; }
        public boolean execute(ObjectOptions options) { properties.put(options.getPath(), (Property) options); return true; }

        /**
         * Picks the first dirty property and keeps it in changed, for getStatus and applyUsn to
         * use. Returning false tells the worker nothing is left to upload.
         */
        public boolean execute() {
            changed = null;
            for (Property property : properties.values()) {
                if (property.dirty) {
                    changed = property;
                    break;
                }
            }
            return changed != null;
        }
        /**
         * Stores the usn the server gave and clears dirty, so the next execute() moves past this
         * property. It needs execute() to have just returned true, or changed is null.
         */
        public boolean applyUsn(long usn) { changed.dirty = false; changed.usn = usn; return true; }
        public boolean handleError(ObjectErrorCode error) { return false; }
        public SyncContext getContext() { return this; }
        public ObjectStatusView getStatus() { return changed; }
        public boolean isDone() { return true; }
    }

    @Before
    public void connect() throws Exception {
        enclave = new EnclaveConnection();
    }

    @After
    public void disconnect() {
        // Shutting the singleton down leaves no sync running when the server stops.
        ReplicaManager.shutdown();
        enclave.server.stop();
    }

    /** Binds the replica to the shared properties and runs one sync of it to its end. */
    private static SyncResult sync(Replica replica) throws Exception {
        ReplicaManager manager = ReplicaManager.getInstance();
        // The same instance is kept across shutdown and configured again. The factory ignores the
        // contexts it is given and returns this replica.
        ReplicaManager.shutdown();
        manager.setOperationFactory(contexts -> replica);
        manager.bind(SyncServiceRegistry.getInstance().getService("properties.shared"), replica, null);
        // start returns a future, and get() blocks until the sync has run to its end.
        return manager.createWorker(new SyncContext[] { replica }).start(false, null, null).get();
    }

    @Test
    public void aChangedPropertyIsUploadedAndPulledByAnotherReplica() throws Exception {
        Replica phone = new Replica();
        Property weight = new Property();
        weight.id = "weight";
        weight.key = "body";
        weight.dirty = true;
        // openOutput empties the buffer, and the property's JSON content is then written into it.
        weight.openOutput().write("{\"kg\":60}".getBytes("UTF-8"));
        phone.properties.put(weight.id, weight);
        assertEquals(ErrorCode.Success, sync(phone).getStatus());
        assertFalse(weight.dirty);
        // This is the first upload to a fresh server, so the property comes back clean with usn 1.
        assertEquals(1, weight.usn);

        Replica tablet = new Replica();
        // The tablet has no dirty properties, so nothing is uploaded and the sync only pulls.
        assertEquals(ErrorCode.Success, sync(tablet).getStatus());
        Property pulled = tablet.properties.get("weight");
        assertEquals("body", pulled.key);
        assertEquals(1, pulled.usn);
        assertEquals("{\"kg\":60}", pulled.data.toString("UTF-8"));
        // The tablet's last version follows the pulled usn, 1.
        assertEquals(1, tablet.lastUsn);
    }
}
