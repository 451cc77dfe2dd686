/*
 * Holds the Context given at construction and lets subclasses send broadcasts through it.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import android.content.Context;
import android.content.Intent;

public class BaseManager {

    protected Context context;

    public BaseManager(Context context) {
        this.context = context;
    }

    protected void sendBroadcast(Intent intent) {
        context.sendBroadcast(intent);
    }

}
