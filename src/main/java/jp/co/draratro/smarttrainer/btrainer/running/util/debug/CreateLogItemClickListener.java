/*
 * Passes the tapped list row's map to the owning activity's loadSelectedFile.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util.debug;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class CreateLogItemClickListener implements AdapterView.OnItemClickListener {
    final DebugCreateLogActivity activity;
    CreateLogItemClickListener (DebugCreateLogActivity activity) { this.activity = activity; }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unchecked cast: the adapter must supply Map<String, String> rows, or the mismatch shows
        // up only when entries are read.
        Map<String, String> item = (Map<String, String>)parent.getItemAtPosition(position);

        activity.loadSelectedFile(item);
    }
}
