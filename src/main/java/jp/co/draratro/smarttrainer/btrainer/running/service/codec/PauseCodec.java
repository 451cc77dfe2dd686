/*
 * Converts pause intervals to two-field lines "start,end" of decimal longs and back. Lines that
 * fail to parse become null, and RecordLoader skips them.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service.codec;

import jp.co.draratro.smarttrainer.btrainer.running.data.PauseRecord;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * 
 * An {@link PauseCodec} is a data serializer/deserializer for workout log pauses,
 * which is used to store/load "pause" files.
 *
 */
public class PauseCodec extends RecordCodec<PauseRecord> {

    @Override
    protected int fieldCount() {
        return 2;
    }

    @Override
    protected PauseRecord fromFields(String[] fields) {
        try {
            final PauseRecord record = new PauseRecord();
            // Both times must parse as longs. A value such as "12.5" or an empty leading field
            // throws NumberFormatException, and the whole record is discarded.
            record.setStartTime(Long.parseLong(fields[0]));
            record.setEndTime(Long.parseLong(fields[1]));
            return record;
        } catch (final NumberFormatException e) {
            Logger2.logException(e);
            return null;
        }
    }

    @Override
    protected String[] toFields(final PauseRecord value) {
        final String[] fields = new String[fieldCount()];

        fields[0] = Long.toString(value.getStartTime());
        fields[1] = Long.toString(value.getEndTime());

        return fields;
    }

}
