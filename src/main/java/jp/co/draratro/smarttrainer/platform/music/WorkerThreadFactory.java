/*
 * Thread factory for ContentLoader's worker pool; each call wraps the given task in a new Thread
 * with default settings.
 */
package jp.co.draratro.smarttrainer.platform.music;

import java.util.concurrent.ThreadFactory;

class WorkerThreadFactory implements ThreadFactory {
    final ContentLoader contentLoader;

    WorkerThreadFactory(ContentLoader contentLoader) {
        this.contentLoader = contentLoader;
    }

    @Override
    public Thread newThread(Runnable fetchTask) {
        return new Thread(fetchTask);
    }
}
