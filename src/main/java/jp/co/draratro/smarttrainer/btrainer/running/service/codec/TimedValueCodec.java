/*
 * Converts altitude points to two-field lines "timestamp,altitude" and back. For example, a point
 * at 5000 with altitude 12.5 becomes "5000,12.5". A line with a bad number is logged and yields
 * null, which RecordLoader skips.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service.codec;

import jp.co.draratro.smarttrainer.btrainer.running.data.AltitudePoint;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * CSV serializer/deserializer for {@if jp}トレーニング中の高度情報（タイムスタンプと高度の組み合わせ）{@end}
 * {@if en}serializer for workout log altitude {@end}
 */
public class TimedValueCodec extends RecordCodec<AltitudePoint> {

    /* (非 Javadoc)
     * @see jp.co.draratro.smarttrainer.btrainer.running.service.codec.RecordCodec#fieldCount()
     */
    @Override
    protected int fieldCount() {
        // タイムスタンプと高度の組み合わせを出力する
        return 2;
    }

    /* (非 Javadoc)
     * @see jp.co.draratro.smarttrainer.btrainer.running.service.codec.RecordCodec#fromFields(java.lang.String[])
     */
    @Override
    protected AltitudePoint fromFields(String[] fields) {
        try {
            // タイムスタンプと高度の組み合わせを返す。
            return new AltitudePoint(Long.parseLong(fields[0]), Double.parseDouble(fields[1]));
        } catch (final NumberFormatException e) {
            Logger2.logException(e);
            return null;
        }
    }

    /* (非 Javadoc)
     * @see jp.co.draratro.smarttrainer.btrainer.running.service.codec.RecordCodec#toFields(java.lang.Object)
     */
    @Override
    protected String[] toFields(AltitudePoint value) {
        final String[] fields = new String[fieldCount()];
        // タイムスタンプと高度の組み合わせを出力する
        fields[0] = Long.toString(value.getTimestamp());
        // Long.toString and Double.toString never produce the comma separator, and the double
        // parses back exactly. So split in RecordCodec sees exactly two fields for every point
        // written here.
        fields[1] = Double.toString(value.getAltitude());
        return fields;
    }
}
