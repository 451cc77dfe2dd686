package jp.co.draratro.smarttrainer.btrainer.running.service.codec;

import java.util.ArrayList;
import java.util.List;

/**
 * {@if jp}
 * ログファイルのデータコンテンツエンコーダ/デコーダ{@link RecordCodec}のサブクラスは単一アクティビティのログデータセットを直列化/非直列化する。
 * <P>
 * ログファイルのフォーマットは単なるCSVで、ログファイルの各行には1つの記録コンテンツが含まれる。
 * データコンテンツを含む単一の記録文字列を抽象化するため、フィールド総数 {@link #fieldCount()}に従ってデータコンテンツを文字列配列フィールドに分解する。
 * その後、{@link #fromFields(String[])}メソッドの実装で、一組のフィールドを任意オブジェクトに変換することができる。
 * <P>
 * 単一の記録文字列と任意オブジェクトとの相互変換を実現するため、{@link #toFields(Object)}メソッドの実装で、
 * ログデータセットに含まれる各データコンテンツを個別フィールドに対応付け、文字列配列の型でそれを返す。
 * </P>
 * <P>
 * すなわち、{@link #parse(String)}メソッドは入力した記録文字列を任意オブジェクトに変換する。
 * 同時に、{@link #encodeAll(List)}メソッドでRecordクラスのリストをCSVの{@code String}のリストに変換する。
 * </P>
 * {@end}
 * {@if en}
 * Subclasses of the data content encoder/decoder of the log file, {@link RecordCodec}, perform serialization/deserialization for a workout session's logged dataset.
 * <P>
 * The description format of the log file is simple CSV. Each line of the log file contains a piece of recorded data.
 * A line is split into fields, and it is only decoded when the number of fields matches {@link #fieldCount()}.
 * </P>
 * <P>
 * For conversion between record and object, the method {@link #toFields(Object)} is intended to break the logged data down into small bunch of {@link String}
 * in particular fields, with each of them represented by a possibly-converted equivalent representation of their own. And so
 * </P>
 * <P>
 * the method {@link #parse(String)} is likely to restore the object from the corresponding record field sequence. At the higher level, {@link #encodeAll(List)} helps break down all resident logs into {@link String} lines and store them as a list.
 * </P>
 * {@end}
 * 
 * @param <T>
 *            {@if jp}入力データまたは出力オブジェクトの型{@end}
 *            {@if en}The type of the input data and output object{@end}
 */
public abstract class RecordCodec<T> {

    /**
     * {@if jp}
     * オブジェクトを記録フィールドの文字列配列に分解する
     * {@end}
     * {@if en}
     * Break an object down into the string fields of one record
     * {@end}
     */
    protected abstract String[] toFields(T value);

    /**
     * {@if jp}
     * 分解された記録フィールドからオブジェクトを生成する
     * {@end}
     * {@if en}
     * Build an object from the split fields of a recorded line
     * {@end}
     * 
     * @param fields
     *            {@if jp}記録文字列を分解したフィールド{@end}
     *            {@if en}Fields of the recorded line{@end}
     * @return {@if jp}指定したフィールドに対応するオブジェクト{@end}
     *         {@if en}The corresponding object{@end}
     */
    protected abstract T fromFields(String[] fields);

    /**
     * {@if jp}
     * 記録されたオブジェクトの個数を整数値で返す
     * {@end}
     * {@if en}
     * Give the number of fields for the recorded object
     * {@end}
     * 
     * @return {@if jp}指定したクラスにおける記録フィールドの個数{@end}
     *         {@if en}The number of recorded object fields specified in the class{@end}
     */
    protected abstract int fieldCount();

    /**
     * {@if jp}
     * 記録文字列からオブジェクトを取得する
     * {@end}
     * {@if en}
     * Read out the object from a recorded line
     * {@end}
     * 
     * @param line
     *            {@if jp}記録文字列{@end}
     *            {@if en}the recorded data string{@end}
     * @return {@if jp}指定した記録文字列に対応するオブジェクト{@end}
     *         {@if en}Corresponding object decoded{@end}
     */
    public T parse(final String line) {
        return decode(line);
    }

    private T decode(final String record) {
        // The separator is a literal comma. split drops trailing empty strings, so "1000," yields
        // one field, not two, and fails the count check.
        final String[] fields = record.split(",");
        // If the field count is wrong, fromFields is never called and null is returned. For
        // example, "1,2,3" for a two-field codec returns null. Callers treat null as a line to
        // skip.
        return (fields != null && fields.length == fieldCount()) ? fromFields(fields) : null;
    }

    /**
     * {@if jp}
     * オブジェクトのリストをCSVの文字列リストにエンコードする
     * {@end}
     * {@if en}
     * Make a list of encoded metadata out of a list of objects
     * {@end}
     * 
     * @param records
     *            {@if jp}トレーニング中で取得された記録{@end}
     *            {@if en}Metadata to be encoded{@end}
     * @return {@if jp}指定したオブジェクトのリストにおける記録のレコードリスト{@end}
     *         {@if en}A list of encoded metadata specified in the object list{@end}
     */
    public List<String> encodeAll(final List<T> records) {
        // Null or empty input returns null, not an empty list. Callers must handle that case.
        List<String> result = null;
        if (records != null && !records.isEmpty()) {
            result = new ArrayList<String>(records.size());
            for (final T t : records) {
                result.add(encode(t));
            }
        }
        return result;
    }

    private String encode(final T record) {
        final String[] fields = toFields(record);
        final StringBuilder result = new StringBuilder();
        // Every field except the last is followed by a comma, so {"1000","12.5"} becomes
        // "1000,12.5" with no trailing separator. Fields are joined as they are, so none may
        // contain a comma.
        for (int i = 0, count = fields.length - 1; i < count; i++) {
            result.append(fields[i]);
            result.append(",");
        }
        result.append(fields[fields.length - 1]);
        return result.toString();
    }
}
