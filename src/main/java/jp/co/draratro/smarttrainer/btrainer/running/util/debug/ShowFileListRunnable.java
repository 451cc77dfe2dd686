/*
 * Finishes showing the file list in DebugCreateLogActivity. It closes the progress dialog, shows
 * the status text and the list container, then shows either the file ListView or the no-file
 * message. Which one appears depends on whether an adapter is set on the list, so the adapter must
 * be assigned before this runs.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;

class ShowFileListRunnable implements Runnable {

    final DebugCreateLogActivity activity;
    final TextView statusText;
    final View listContainer;

    ShowFileListRunnable(DebugCreateLogActivity debugCreateLogActivity, TextView textView, View view) {
        activity = debugCreateLogActivity;
        statusText = textView;
        listContainer = view;
    }

    public void run() {
        activity.dissmissProgressDialog();
        statusText.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.VISIBLE);
        ListView listView = (ListView) activity.findViewById(R.id.fileListView);
        // Only a null adapter shows the no-file message; an adapter with zero items still shows an
        // empty list.
        if (listView.getAdapter() != null) {
            listView.setVisibility(View.VISIBLE);
        } else {
            activity.findViewById(R.id.noFileTextView).setVisibility(View.VISIBLE);
        }
    }
}
