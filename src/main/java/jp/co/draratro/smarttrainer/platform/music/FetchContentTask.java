/*
 * Runnable that asks the ContentLoader's lookup client for one content's track data, passing a
 * FetchCallback for the reply; null content is skipped without any notification.
 */
package jp.co.draratro.smarttrainer.platform.music;

import jp.co.draratro.smarttrainer.platform.musiclib.metadata.TextQuery;

/**
 * <p>コンテントのデータを取得するタスク。</p>
 */
class FetchContentTask implements Runnable {
    final MusicContent content;
    final ContentLoader contentLoader;

    FetchContentTask(ContentLoader contentLoader, MusicContent content) {
        this.contentLoader = contentLoader;
        this.content = content;
    }

    @Override
    public void run() {
        if (content != null) {
            FetchCallback callback = new FetchCallback(this);
            contentLoader.loader.lookupTrack(new TextQuery(content.getTitle(), content.getAlbum(), content.getArtist()), callback);
        }
    }
}
