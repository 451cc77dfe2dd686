/*
 * Fetches song data and cover art for MusicContent items on one background worker thread and
 * reports each result to registered ContentListeners. start() must run before any load, preload or
 * findContent call, because it creates the executor, the futures list and the contents list.
 * load() and loadCover() queue a FetchContentTask. preloadCover() queues a CoverArtTask, which
 * reads the jacket file first and falls back to an IxdavanClient lookup. Each callback passes
 * loadedCount, post-incremented, as the index and contents.size() as the total. reset() cancels
 * queued fetches, clears that state and replaces the executor.
 */
package jp.co.draratro.smarttrainer.platform.music;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jp.co.draratro.smarttrainer.platform.log.Logger2;
import jp.co.draratro.smarttrainer.platform.musiclib.metadata.FetchError;
import jp.co.draratro.smarttrainer.platform.musiclib.metadata.IxdavanClient;
import jp.co.draratro.smarttrainer.platform.musiclib.metadata.PathQuery;
import jp.co.draratro.smarttrainer.platform.musiclib.metadata.Query;
import jp.co.draratro.smarttrainer.platform.musiclib.metadata.QueryKind;
import jp.co.draratro.smarttrainer.platform.musiclib.metadata.TextQuery;

/**
 * <p>コンテントとカバーアートを取得する</p>
 */
public class ContentLoader {
	/**
	 * The synchronizedList wrapper does not guard iteration, so notifyData and notifyError lock
	 * the list themselves while looping.
	 */
	List<ContentListener> listeners = Collections.synchronizedList(new ArrayList<ContentListener>());
	
	/**
	 * Built once in the constructor and kept across reset(); tasks fall back to its track and
	 * album lookups when local data is missing.
	 */
	IxdavanClient loader = null;
	ExecutorService executor;
    /**
     * Only FetchContentTask futures are kept here, so reset() can cancel those; CoverArtTask
     * submissions are not recorded.
     */
    List<Future> futures;
    List<MusicContent> contents;
    
    /**
     * Notification index; each callback post-increments it, so the first result after start or
     * reset reports 0.
     */
    int loadedCount = 0;
    
    /**
     * コンストラクタで、ローダのオブジェクトのみを作成する
     * @param ctxt
     */
    public ContentLoader(Context ctxt) {
        loader = new IxdavanClient(ctxt);
    }
    
    /**
     * File queries match on each content's path; all other kinds are cast to TextQuery and
     * match on title, artist and album. Returns null when nothing matches. Needs start() to have
     * created contents.
     */
    MusicContent findContent(Query query) {
        MusicContent ret = null;
        if (query.getKind() == QueryKind.File) {
            String uri = ((PathQuery)query).getPath();
            // The first match in list order wins; later duplicates are never returned.
            for (MusicContent content : contents) {
                if (TextUtils.equals(content.getPath(), uri)) {
                    ret = content;
                    break;
                }
            }
        } else {
            String track = ((TextQuery)query).getTrack();
            String artist = ((TextQuery)query).getArtist();
            String album = ((TextQuery)query).getAlbum();
            for (MusicContent content : contents) {
                if (TextUtils.equals(content.getTitle(), track) &&
                        TextUtils.equals(content.getArtist(), artist) && TextUtils.equals(content.getAlbum(), album)) {
                    ret = content;
                    break;
                }
            }
        }
        return ret;
    }
	
	final void notifyData(DataType type, byte[] image, MusicContent content, int index, int total) {
		if (listeners == null || listeners.isEmpty())
			return;
		// Listeners run on the calling thread while this lock is held, so a slow listener delays
		// any other notification.
		synchronized (listeners) {
			for (ContentListener l : listeners) {
				l.onData(type, image, content, index, total);
			}
		}
	}

	void notifyError(FetchError errorCode) {
		if (listeners == null || listeners.isEmpty())
			return;
		synchronized (listeners) {
			for (ContentListener l : listeners) {
				l.onError(errorCode);
			}
		}
	}

	private void initExecutor() {
        // A single worker thread runs queued fetch and cover tasks one at a time, in submission
        // order.
        executor = Executors.newFixedThreadPool(1, new WorkerThreadFactory(this));
        futures = new ArrayList<Future>();
	}
	
	/**
	 * <p>後のデータのロードに備えて初期化動作を行う。</p>
	 */
    public void start() {
    	initExecutor();
        contents = new ArrayList<MusicContent>();
    }
    
    /**
     * <p>指定されたリストの各コンテントに対して {@link #load} を呼ぶ。</p>
     */
    public synchronized void loadAll(List<MusicContent> list) {
        // Holding this object's monitor for the whole loop keeps other synchronized submissions
        // from interleaving with this batch.
        for (MusicContent content : list) 
        	load(content);
    }
    
    /**
     * <p>指定されたリストの各コンテントに対して {@link #preloadCover} を呼ぶ。</p>
     * @param list
     */
    public synchronized void preloadAll(List<MusicContent> list) {
        for (MusicContent content : list)
        	preloadCover(content);
    }
	
    /**
     * 指定の曲のコンテントを新規にロードする
     * @param content
     */
    public synchronized void load(MusicContent content) {
        FetchContentTask task = new FetchContentTask(this, content);
        // Before start() the executor is null and this throws NullPointerException; after stop()
        // the executor rejects the task with RejectedExecutionException.
        Future f = executor.submit(task);
        futures.add(f);
    }

    /**
     * {@link #load} と同じ要求を出す
     * @param content
     */
    public synchronized void loadCover(MusicContent content) {
    	load(content);
    }
    
	/**
     * <p>指定の曲のカバーアートのロードを要求する</p>
     * @param content データを読むMusicContentのインスタンス
     */
    public synchronized void preloadCover(MusicContent content) {
        CoverArtTask task = new CoverArtTask(this, content);
        // The Future is discarded, so reset() does not cancel a queued cover task, and the old
        // executor's shutdown still lets it run.
        executor.submit(task);
    }

    /**
     * 指定されたファイルを読み込み、その内容を返す
     * 読み込めない場合は、nullを返す
     * @param filename
     */
    public byte[] readFile(String filename) {
    	// A null or empty path yields null, the same as an unreadable file, so callers test only
    	// for null or zero length.
    	if (filename == null || filename.isEmpty())
    		return null;
		
    	File file = new File(filename);
    	// Copies in chunks of up to 4096 bytes; a 10000-byte file typically reads 4096, 4096 and
    	// 1808 bytes, then -1 ends the loop.
    	byte[] buf = new byte[4096];
    	BufferedInputStream in = null;
    	byte[] ret = null;
    	try {
    		in = new BufferedInputStream(new FileInputStream(file));
    		ByteArrayOutputStream out = new ByteArrayOutputStream();
    		while (true) {
    			int len = in.read(buf);
    			if (len == -1) {
    				break;
    			}
    			out.write(buf, 0, len);
    		}
    		// ret is set only after the whole file has been copied, so an IOException mid-read
    		// leaves it null.
    		ret = out.toByteArray();
    		out.flush();
    		out.close();
    	} catch (FileNotFoundException e) {
    		Logger2.logException(e);	
    	} catch (IOException e) {
    		Logger2.logException(e);	
    	} finally {
    		if (in != null) {
    			try {
					in.close();
				} catch (IOException e) {
					Logger2.logException(e);
				}
    		}
    	}
		return ret;    	
    }
    
    /**
     * エグゼキュータを終了する
     */
    public void stop() {
		// shutdown() lets queued tasks finish but rejects new ones; the executor is only recreated
		// by reset().
		if (executor != null)
			executor.shutdown();
    }
    
    /**
     * 要求中のタスクをキャンセルし、状態を初期化してエグゼキュータを作り直す
     */
    public synchronized void reset() {
    	// cancel(false) drops fetches still waiting but does not interrupt a running one, whose
    	// callback may still notify listeners.
    	for (Future f : futures) 
    		f.cancel(false);
    	
    	futures.clear();
    	contents.clear();
    	// Clearing contents and zeroing loadedCount restarts both the index and the total reported
    	// with each notification.
    	loadedCount = 0;
    	// The old executor is shut down rather than reused; a task still running finishes there,
    	// while new submissions go to a fresh single-thread pool.
    	executor.shutdown();
    	initExecutor();
    }
    
    /**
     * リスナーを登録する
     * @param l
     */
    public void addListener(ContentListener l) {
    	if (listeners == null) return;
    	if (l == null) return;
    	// Ignores null and already registered listeners, so each listener is notified once per
    	// event.
    	if (listeners.contains(l)) return;
    	listeners.add(l);
    }
    
    public void removeListener(ContentListener l) {
    	if (listeners == null) return;
    	if (l == null) return;
    	// Null and unregistered listeners are ignored.
    	if (listeners.contains(l) == false) return;
    	listeners.remove(l);
    }    
}
