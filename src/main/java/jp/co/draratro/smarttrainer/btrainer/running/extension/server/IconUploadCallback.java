/*
 * Update listener that uploadIcon hands to the files service. On success it writes the response
 * usn onto the stored icon, clears the dirty flag and saves it through the owner's iconStore.
 * Failures do nothing here, because uploadIcon reads the response status itself.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import jp.co.draratro.smarttrainer.btrainer.running.data.Comment;

class IconUploadCallback implements com.draratro.csx.protocol.SyncListener<com.draratro.csx.protocol.UpdateResponse> {

    final UserIconSync owner;

    IconUploadCallback(UserIconSync owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(com.draratro.csx.protocol.UpdateResponse response, Object tag) {
        Comment target = owner.iconStore.getIcon();
        target.setVersion(response.getUsn());
        target.setDirty(false);
        owner.iconStore.saveIcon(target);
    }

    @Override
    public void onFailure(Throwable error, com.draratro.csx.protocol.UpdateResponse response, Object tag) {}
}
