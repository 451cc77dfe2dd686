/*
 * Loads cover art for one content by reading its jacket file locally. Only when that yields
 * nothing does it ask the lookup client, whose CoverArtCallback then sends the notification.
 */
package jp.co.draratro.smarttrainer.platform.music;

import jp.co.draratro.smarttrainer.platform.musiclib.metadata.TextQuery;

/**
 * <p>カバーアートを取得するタスク。</p>
 */
class CoverArtTask implements Runnable {
    final MusicContent content;
    final ContentLoader contentLoader;

    CoverArtTask(ContentLoader contentLoader, MusicContent content) {
        this.contentLoader = contentLoader;
        this.content = content;
    }

    @Override
    public void run() {
        // Null content produces no notification at all, so listeners receive no result for it.
        if (content != null) {
            CoverArtCallback callback = new CoverArtCallback(this);
            // The jacket path is read as a local file path.
            String jacketPath = content.getJacketPath();
            byte[] data = null;
            /*
             * ジャケットパスに指定されたファイルをまず読み込み、
             * 読めなければ検索を要求する
             */
            data = contentLoader.readFile(jacketPath);
            // A zero-length file counts as missing and also falls back to the album lookup.
            if (data != null && data.length > 0) {
                contentLoader.notifyData(DataType.COVER_ART, data, content,
                        contentLoader.loadedCount++, contentLoader.contents.size());                
            } else {
                contentLoader.loader.lookupAlbum(
                        new TextQuery(content.getTitle(), content.getAlbum(), content.getArtist()),
                        callback);
            }
            
        }
    }
}
