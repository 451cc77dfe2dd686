/*
 * Adds the user icon to the voice stamp sync and passes every other data type to the superclass;
 * the icon is stored as a Comment whose text holds an encoded bitmap. An icon with version 0 is
 * handed to the superclass as a dirty source through a UserIconCodec. An icon with a nonzero
 * version is pushed directly by uploadIcon, whose IconUploadCallback records the new usn.
 * Downloads read the metadata, fetch the bytes with fetchIconStream, decode them to a Bitmap and
 * re-encode them with BitmapCodec, and pendingIcon is shared by findDirtySource, uploadIcon and
 * purgeRecord.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ActivePlanStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.HeightRecordDao;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.data.Comment;
import jp.co.draratro.smarttrainer.btrainer.running.json.DataKeys;
import jp.co.draratro.smarttrainer.btrainer.running.json.DataType;
import jp.co.draratro.smarttrainer.btrainer.running.json.UserIconCodec;
import jp.co.draratro.smarttrainer.platform.log.MeasurementLogWriter;
import jp.co.draratro.smarttrainer.platform.store.file.FileRecord;
import jp.co.draratro.smarttrainer.platform.sync.SyncError;
import jp.co.draratro.smarttrainer.platform.sync.error.SyncException;
import jp.co.draratro.smarttrainer.platform.util.BitmapCodec;

public class UserIconSync extends VoiceStampSyncer {


    /**
     * While this is non-null, findDirtySource skips the icon entirely. purgeRecord resets it, and
     * so does uploadIcon on a retryable error.
     */
    private Comment pendingIcon = null;

    /**
     * Package-private so that IconUploadCallback can reach it through its owner field.
     */
    HeightRecordDao iconStore;

    /**
     * Source of the user id set on icons created by addRecord.
     */
    private ActivePlanStore userSettings2;

    public UserIconSync(Context context) {
        super(context);
        userSettings2 = ManagerProvider.getActivePlanStore(context);
        this.iconStore = ManagerProvider.getHeightRecordDao(context);

    }

    @Override
    protected boolean updateRecord(String path, long usn, boolean serverRequest) {
        DataType type = DataKeys.keyToType(path);
        if (type == DataType.USER_ICON) {
            Comment target = iconStore.getIcon();
            target.setVersion(usn);
            target.setDirty(false);
            boolean result = iconStore.saveIcon(target);
            return result;
        } else {
            return super.updateRecord(path, usn, serverRequest);
        }
    }

    /**
     * Returns true when the push needs no retry and false only after ObjectModified, once
     * purgeRecord has refreshed the local usn, which makes the loop in findDirtySource reload and
     * resend. RepositoryModified throws ERR_SYNC_NEEDED, and any other non-OK status throws its
     * mapped SyncError.
     */
    private boolean uploadIcon(Comment icon) throws com.draratro.csx.protocol.SyncException, IOException,
            InterruptedException, ExecutionException, SyncException, JSONException {
        UserIconCodec codec = new UserIconCodec();
        codec.writeTo(icon);
        com.draratro.csx.protocol.UpdateRequest request = new com.draratro.csx.protocol.UpdateRequest();
        request.withContentType(com.draratro.csx.protocol.ContentLevel.MetaAndData);
        request.withSynchronizable(codec);
        com.draratro.csx.protocol.FilesSyncService handler =
                (com.draratro.csx.protocol.FilesSyncService) com.draratro.csx.protocol.SyncServiceRegistry.getInstance().getService("files");

        com.draratro.csx.protocol.UpdateResponse result = (com.draratro.csx.protocol.UpdateResponse) handler.updateAsync(
                request,
                new IconUploadCallback(this), null).get();
        switch (result.getExecuteStatus().getStatusCode()) {
        case PathNotFound:
        case InvalidReqParam:
        case InvalidReqBody:
        case InvalidRequest:
        case MethodNotAllowed:
            // These request errors return true, so the loop in findDirtySource stops instead of
            // sending the same icon again.
            return true;
        case RepositoryModified:
            throw new SyncException(SyncError.ERR_SYNC_NEEDED);
        case ObjectModified:
            // Pulls the server usn into the stored icon and clears pendingIcon before the caller
            // retries.
            purgeRecord(codec.getPath());
            return false;
        default:
            SyncError error = SyncError.fromErrorCode(result.getExecuteStatus());
            if (error != SyncError.OK) {
                if (SyncError.isRetryable(result.getExecuteStatus())) {
                    // Clearing pendingIcon before throwing lets a later findDirtySource pass pick
                    // the icon up again.
                    pendingIcon = null;
                }
                throw new SyncException(error);
            } else {
                return true;
            }
        }
    }

    /**
     * Get the contents of a file.
     * 
     * @param path
     *            The path identifier for the requested file.
     * @return A file record that encapsulates the contents of a file.
     * @throws InterruptedException
     *             The running thread was stopped.
     * @throws ExecutionException
     *             An error occurred while executing the request.
     * @throws SyncException
     *             The request did not complete successfully.
     */
    private FileRecord fetchIconStream(String path) throws InterruptedException, ExecutionException,
            SyncException {
        // This record goes to IconDownloadCallback, whose buildRequest hands it to the files
        // service as the target of the download, so it holds the content when it is returned.
        FileRecord result = new FileRecord();
        result.withPath(path);

        com.draratro.csx.protocol.GetRequest request = new com.draratro.csx.protocol.GetRequest();
        // The storage path doubles as the request id, and only the data part is asked for.
        request.withId(path);
        request.withContentType(com.draratro.csx.protocol.ContentKind.Data);

        com.draratro.csx.protocol.FilesSyncService handler =
                (com.draratro.csx.protocol.FilesSyncService) com.draratro.csx.protocol.SyncServiceRegistry.getInstance().getService("files");
        com.draratro.csx.protocol.GetResponse response = (com.draratro.csx.protocol.GetResponse) handler.getAsync(
                request,
                new IconDownloadCallback(this, result), null).get();

        // The status is checked only after the blocking get(), so any non-OK result throws instead
        // of returning a partly filled record.
        SyncError error = SyncError.fromErrorCode(response.getExecuteStatus());
        if (error != SyncError.OK) {
            throw new SyncException(error);
        }

        return result;
    }

    @Override
    protected com.draratro.csx.storage.client.object.ObjectStatusView findRecord(String path) throws IOException, JSONException {
        DataType keyType = DataKeys.keyToType(path);
        // Returns a codec filled from the stored icon, or null when no icon is stored.
        if (keyType == DataType.USER_ICON) {
            Comment entry = iconStore.getIcon();
            if (entry == null) {
                return null;
            } else {
                UserIconCodec codec = new UserIconCodec();
                codec.writeTo(entry);
                return codec;
            }
        }
        return super.findRecord(path);
    }

    @Override
    protected com.draratro.csx.storage.client.object.ObjectStatusView findDirtySource() throws com.draratro.csx.protocol.SyncException,
            IOException, InterruptedException, ExecutionException, SyncException, JSONException {
        // An icon already taken in this pass is not checked again until pendingIcon is reset.
        if (pendingIcon != null) {
            return super.findDirtySource();
        }
        pendingIcon = iconStore.getIcon();

        if (pendingIcon != null && pendingIcon.isDirty()) {
            // Only a version-0 icon is returned for the superclass flow to create, which matches
            // the single case getVersion counts.
            if (pendingIcon.getVersion() == 0) {
                UserIconCodec codec = new UserIconCodec();
                codec.writeTo(pendingIcon);
                return codec;
            } else {
                // an icon already on the server is updated directly, retrying with the latest local copy on conflict
                boolean uploaded;
                do {
                    uploaded = uploadIcon(pendingIcon);
                    if (!uploaded) {

                        // The loop ends only when uploadIcon returns true or throws, and every
                        // false follows an ObjectModified handled by purgeRecord.
                        pendingIcon = iconStore.getIcon();
                    }
                } while (!uploaded);
            }
        }
        // After a direct upload, or for a missing or clean icon, the result is whatever the
        // superclass offers next.
        return super.findDirtySource();
    }

    @Override
    protected boolean mergeRecord(com.draratro.csx.storage.client.object.ObjectOptions object) throws IOException, InterruptedException,
            ExecutionException, SyncException, JSONException {
        DataType type = DataKeys.keyToType(object.getPath());
        if (type == DataType.USER_ICON) {
            UserIconCodec codec = new UserIconCodec();
            // Only metadata is decoded here; the bitmap bytes are fetched separately below.
            Comment retrieved = codec.readFrom((FileRecord) object);

            Comment target = iconStore.getIcon();
            // Without a local icon the object is handled as a new record.
            if (target == null) {
                return addRecord(object);
            }
            target.setVersion(retrieved.getVersion());

            if (retrieved.isDeleted()) {}

            // The same label is written before the fetch and after the stream is opened, which
            // brackets the download time in the measurement log.
            MeasurementLogWriter.writeTimeStampEntry(object.getPath(), "downloadICON");

            FileRecord result = fetchIconStream(object.getPath());
            InputStream is = result.getReadable().openInput();

            MeasurementLogWriter.writeTimeStampEntry(object.getPath(), "downloadICON");

            Bitmap bmp;
            // The stream is closed in finally, so it is released even if decoding throws.
            try {
                bmp = BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }

            // The bitmap is re-encoded as text and saved on the local Comment, which carries the
            // server version set above.
            target.setText(BitmapCodec.encodeBitmap(bmp));
            return iconStore.saveIcon(target);
        }
        return super.mergeRecord(object);
    }

    @Override
    protected boolean purgeRecord(String path) throws InterruptedException, ExecutionException,
            SyncException {

        DataType type = DataKeys.keyToType(path);
        if (type == DataType.USER_ICON) {
            // Takes the server usn for the path, clears pendingIcon so findDirtySource reads the
            // icon again, and stores the usn through updateIconUsn.
            long localUsn = super.fetchUsn(path, getRequestName());
            pendingIcon = null;
            return iconStore.updateIconUsn(localUsn);
        } else {
            return super.purgeRecord(path);
        }
    }

    @Override
    public boolean hasRecord(String key) {
        if (DataKeys.keyToType(key) == DataType.USER_ICON) {
            // Every user icon key counts as present, whether or not an icon is stored.
            return true;
        } else {
            return super.hasRecord(key);
        }
    }

    @Override
    public int getVersion() {

        int count = super.getVersion();

        Comment target = iconStore.getIcon();

        // Counts only a dirty icon with version 0, because icons with a version are pushed inside
        // findDirtySource. For example, 2 from the superclass plus a new icon gives 3, while an
        // edited icon with version 5 leaves 2.
        if (target != null && target.isDirty() && target.getVersion() == 0) {
            count++;
        }
        return count;
    }

    @Override
    protected boolean addRecord(com.draratro.csx.storage.client.object.ObjectOptions option) throws IOException, InterruptedException,
            ExecutionException, SyncException, JSONException {
        // Deleted objects and unknown keys return true and nothing is stored.
        if (option.isDeleted() || !DataKeys.isKnownKey(option.getPath())) {
            return true;
        }
        DataType type = DataKeys.keyToType(option.getPath());
        if (type == DataType.USER_ICON) {
            UserIconCodec codec = new UserIconCodec();
            Comment entry = codec.readFrom((FileRecord) option);
            // The new Comment takes the plan store's user id, then its text is filled from the
            // downloaded bitmap exactly as in mergeRecord before it is saved.
            entry.setUserId(userSettings2.getUserId());
            FileRecord result = fetchIconStream(option.getPath());
            InputStream is = result.getReadable().openInput();
            Bitmap bmp;
            try {
                bmp = BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
            entry.setText(BitmapCodec.encodeBitmap(bmp));
            return iconStore.saveIcon(entry);
        } else {
            return super.addRecord(option);
        }
    }
}
