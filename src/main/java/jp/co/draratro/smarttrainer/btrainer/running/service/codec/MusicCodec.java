package jp.co.draratro.smarttrainer.btrainer.running.service.codec;

import android.util.Base64;

import java.nio.charset.Charset;

import jp.co.draratro.smarttrainer.btrainer.running.data.MusicTrack;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * CSV serializer/deserializer for {@if jp}トレーニング中の音楽情報（ID/タイトル/アルバム/アーティスト/レーティングの組み合わせ）{@end}
 * {@if en}serializer for workout log music track {@end}
 */
public class MusicCodec extends RecordCodec<MusicTrack> {

    /**
     * Base64 output never contains a comma, so free-text tags survive the comma split. NO_WRAP
     * keeps the record on one line. Null and empty both become "", which split keeps as an empty
     * middle field.
     */
    private String encodeBase64(final String field) {
        return (field != null && field.length() > 0) ?
                Base64.encodeToString(field.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP) : "";
    }

    /**
     * Null or empty input, or input that decodes to no bytes, comes back as "". A track saved with
     * no title therefore reads back with an empty title.
     */
    private String decodeBase64(final String field) {
        if (field != null) {
            final byte[] decodedBytes = Base64.decode(field, Base64.NO_WRAP);
            if (decodedBytes != null && decodedBytes.length > 0) {
                return new String(decodedBytes, Charset.forName("UTF-8"));
            }
        }
        return "";
    }

    /* (非 Javadoc)
     * @see jp.co.draratro.smarttrainer.btrainer.running.service.codec.RecordCodec#fieldCount()
     */
    @Override
    protected int fieldCount() {
        // ID/タイトル/アルバム/アーティスト/レーティングの組み合わせを出力する。
        return 5;
    }

    /* (非 Javadoc)
     * @see jp.co.draratro.smarttrainer.btrainer.running.service.codec.RecordCodec#fromFields(java.lang.String[])
     */
    @Override
    protected MusicTrack fromFields(String[] fields) {
        // The order is timestamp, title, album, artist, BPM. BPM is last and always numeric,
        // so split never drops empty tag fields before it.
        try {
            final MusicTrack track = new MusicTrack();
            track.setTimestamp(Long.parseLong(fields[0]));
            track.setTitle(decodeBase64(fields[1]));
            track.setAlbum(decodeBase64(fields[2]));
            track.setArtist(decodeBase64(fields[3]));
            track.setBpm(Integer.parseInt(fields[4]));
            return track;
        } catch (final NumberFormatException e) {
            // A non-numeric timestamp or BPM is logged and returns null, so that track line
            // is skipped.
            Logger2.logException(e);
            return null;
        }
    }

    /* (非 Javadoc)
     * @see jp.co.draratro.smarttrainer.btrainer.running.service.codec.RecordCodec#toFields(java.lang.Object)
     */
    @Override
    protected String[] toFields(final MusicTrack value) {
        final String[] fields = new String[fieldCount()];

        final String title = encodeBase64(value.getTitle());
        final String album = encodeBase64(value.getAlbum());
        final String artist = encodeBase64(value.getArtist());
        final String rating = Integer.toString(value.getBpm());

        // ID/タイトル/アルバム/アーティスト/レーティングの組み合わせを出力する。文字列はBase64で格納する。
        fields[0] = Long.toString(value.getTimestamp());
        fields[1] = title;
        fields[2] = album;
        fields[3] = artist;
        fields[4] = rating;

        return fields;
    }

}
