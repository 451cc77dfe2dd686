/*
 * Routes taps on list rows to the owning fragment, first storing the tapped position as its
 * current selection. In edit mode the row goes to the delete confirmation. Otherwise it is played
 * and flagged as the playing row, and then the list redraws.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.voice;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles taps on the voice stamp list: asks for deletion in edit mode, plays otherwise.<br>
 *
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final VoiceStampListFragment fragment;
    ItemClickListener(VoiceStampListFragment owner) {
        fragment = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            View view, int position, long id) {
        if (fragment.isEditMode()) {
            // The index is stored before the dialog opens because the Yes handler reads
            // mCurrentSelectIndex to pick the record to delete.
            fragment.mCurrentSelectIndex = position;
            fragment.showConfirmDialog(fragment.mCurrentSelectIndex);
        } else {
            fragment.mCurrentSelectIndex = position;
            fragment.play(fragment.mCurrentSelectIndex);
            fragment.mListAdapter.setPlayingIndex(fragment.mCurrentSelectIndex);
            fragment.mListAdapter.notifyDataSetChanged();
        }
    }
}
