/*
 * Opens an authorization URI in a browser: on the "GetAuthURI" action it reads the "uri" extra and
 * starts a browsable VIEW activity, but only when the scheme is http or https.
 */
package jp.co.draratro.smarttrainer.btrainer.running.extension.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class JogServerBroadcastReciever extends BroadcastReceiver {
    public JogServerBroadcastReciever() {
    }

    @Override
    public void onReceive (Context context, Intent intent) {
        if (intent.getAction().equals("GetAuthURI")) {
            Uri uri = Uri.parse(intent.getStringExtra("uri"));
            if(uri != null && isWebUri(uri)){
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.addCategory(Intent.CATEGORY_BROWSABLE);
                // NEW_TASK is needed because the context handed to a receiver is not an activity.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            }
        }

    }

    private static boolean isWebUri(Uri uri) {
        String scheme = uri.getScheme();
        // A URI with no scheme yields null, which matches neither string, so it is rejected.
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }
}
