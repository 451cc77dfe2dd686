/*
 * Reads one log file line by line, decodes each line with the codec a subclass supplies, and hands
 * the records to the callback when run. The file path is fixed at construction, and a fresh codec
 * is made on each run. A missing or unreadable file, or a read error, still gives the callback a
 * list that may be empty or partial but is never null.
 */
package jp.co.draratro.smarttrainer.btrainer.running.service.loader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.service.codec.RecordCodec;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

/**
 * {@if jp}
 * {@link RecordLoader}はログファイルから記録データをロードするRunnableインターフェースを提供する。
 * {@end}
 * {@if en}
 * {@link RecordLoader} provides a Runnable interface to load the recorded data from a log file.
 * {@end}
 *
 * @param <T>
 *            {@if jp}ロードされるデータの型{@end}
 *            {@if en}The type of the data to be loaded{@end}
 */
public abstract class RecordLoader<T> implements Runnable {
    private LoadCallback<T> callback;
    private File dataFile;

    /**
     * getFileName is called from this superclass constructor before subclass fields are set, so
     * implementations must not depend on instance state; each loader here returns a constant.
     */
    public RecordLoader(final File folder, final LoadCallback<T> callback) {
        this.callback = callback;
        dataFile = new File(folder, getFileName());
    }

    private boolean isReadable(final File f) {
        return f.exists() && f.isFile() && f.canRead();
    }

    protected abstract String getFileName();

    protected abstract RecordCodec<T> createCodec();

    @Override
    public void run() {
        List<T> records = new ArrayList<T>();

        if (isReadable(dataFile)) {
            BufferedReader fileReader = null;
            try {
                fileReader = new BufferedReader(new InputStreamReader(
                        new FileInputStream(dataFile), Charset.forName("UTF-8")));
                final RecordCodec<T> codec = createCodec();

                records = new ArrayList<T>();
                String line;
                while ((line = fileReader.readLine()) != null) {
                    final T record = codec.parse(line);
                    // Lines the codec rejects, such as ones with a wrong field count or a bad
                    // number, come back null and are skipped, so one damaged line does not end the
                    // load.
                    if (record != null) {
                        records.add(record);
                    }
                }
            } catch (final FileNotFoundException e) {
                Logger2.logException(e);
            } catch (final IOException e) {
                Logger2.logException(e);
            } finally {
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (final IOException e) {
                        Logger2.logException(e);
                    }
                }
            }
        }
        if (callback != null) {
            callback.onLoaded(records);
        }
    }

}
