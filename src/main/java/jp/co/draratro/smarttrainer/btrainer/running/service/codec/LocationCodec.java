/*
 * Converts GPS points to three-field CSV lines "timestamp,latitude,longitude" and back;
 * RecordCodec joins the fields on write and splits them on read. For example, a point (1000, 35.5,
 * 139.25) becomes "1000,35.5,139.25".
 */
package jp.co.draratro.smarttrainer.btrainer.running.service.codec;

import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * CSV serializer/deserializer for {@if jp}トレーニング中のGPS位置座標情報（タイムスタンプと緯度経度の組み合わせ）{@end}
 * {@if en}serializer for workout log location {@end}
 */
public class LocationCodec extends RecordCodec<GpsPoint> {

    /* (非 Javadoc)
     * @see jp.co.draratro.smarttrainer.btrainer.running.service.codec.RecordCodec#fieldCount()
     */
    @Override
    protected int fieldCount() {
        // タイムスタンプと緯度経度の組み合わせを出力する
        return 3;
    }

    /* (非 Javadoc)
     * @see jp.co.draratro.smarttrainer.btrainer.running.service.codec.RecordCodec#fromFields(java.lang.String[])
     */
    @Override
    protected GpsPoint fromFields(String[] fields) {
        try {
            // インデックス順にタイムスタンプと、緯度経度を取得/保持。
            return new GpsPoint(Long.parseLong(fields[0]), Double.parseDouble(fields[1]),
                    Double.parseDouble(fields[2]));
        } catch (final NumberFormatException e) {
            Logger2.logException(e);
            // Returning null makes RecordLoader.run skip this line, so the rest of the file still
            // loads.
            return null;
        }
    }

    /* (非 Javadoc)
     * @see jp.co.draratro.smarttrainer.btrainer.running.service.codec.RecordCodec#toFields(java.lang.Object)
     */
    @Override
    protected String[] toFields(GpsPoint value) {
        final String[] fields = new String[fieldCount()];
        // タイムスタンプと緯度経度の組み合わせを出力する
        fields[0] = Long.toString(value.getTimestamp());
        // Double.toString never writes a comma. Its output, including exponent forms such as
        // "1.0E-5", parses back to the same value with Double.parseDouble, so coordinates survive
        // the round trip unchanged.
        fields[1] = Double.toString(value.getLatitude());
        fields[2] = Double.toString(value.getLongitude());
        return fields;
    }
}
