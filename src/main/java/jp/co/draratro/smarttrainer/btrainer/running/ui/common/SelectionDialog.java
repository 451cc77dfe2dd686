/*
 * Shows a list of strings in a cancelable AlertDialog and reports the tapped item's index,
 * together with the dialog's tag, to a listener. The items and the optional title are written into
 * the arguments bundle by the setters before the dialog is built, and onCreateDialog reads them
 * back from there.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.platform.log.Logger2;

public class SelectionDialog extends JogCommonDialogFragment {
    
    static final String KEY_STRING_LIST = "KEY_STRING_LIST";
    static final String KEY_TITLE = "KEY_TITLE";

    /**
     * interface class
     */
    public interface OnSelectionListener {
        void onReturnSelectedIndex(String dialogTag, int indexNumber);
    }

    ListView mListView;
    
    public SelectionDialog() {
        super();
        // An empty arguments bundle is attached here so that setStringList and setTitle can write
        // into it right after construction; without it they would dereference a null bundle.
        setArguments(new Bundle());
    }
    
    public void action(int which) {
        try {
            // The target fragment is tried first. If the target does not implement the listener,
            // the cast failure is logged and the activity is tried; a null target also falls
            // through to the activity.
            OnSelectionListener listener = (OnSelectionListener) getTargetFragment();
            if (listener != null) {
                listener.onReturnSelectedIndex(getTag(), which);
                return;
            }
        } catch (ClassCastException e) {
            Logger2.logException(e);
        }
        try {
            // If the activity does not implement the listener, the failure is logged rather than
            // thrown. A null activity casts to null and is skipped, so a tap may reach no listener
            // at all.
            OnSelectionListener listener = (OnSelectionListener) getActivity();
            if (listener != null) {
                listener.onReturnSelectedIndex(getTag(), which);
            }
        } catch (ClassCastException e) {
            Logger2.logException(e);
        }
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // set dummy view

        View dummyView = null;
        LayoutInflater inflater = getActivity().getLayoutInflater();
        dummyView = inflater.inflate(R.layout.dialog_select_list, null, false);
        mListView = (ListView) dummyView.findViewById(R.id.listView);
        mListView.setVisibility(View.GONE);

        Bundle bundle = getArguments();

        if (bundle == null) {  
            return null;
        }
        
        String[] items = bundle.getStringArray(KEY_STRING_LIST);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String title = bundle.getString(KEY_TITLE);
        if(title != null) {
            builder.setTitle(title);
        }
        // The index passed on is the position in the items array: tapping the third string reports
        // 2.
        builder.setItems(items, new DialogInterface.OnClickListener() {              
            @Override
            public void onClick(DialogInterface dialog, int which) {
                action(which);
            }
        });

        builder.setCancelable(true);
        return builder.create();
    }
    
    public void setStringList(String[] strings) {
        Bundle bundle = getArguments();
        bundle.putStringArray(KEY_STRING_LIST, strings);
    }

    @Override
    public void setTitle(String title) {
        Bundle bundle = getArguments();
        bundle.putString(KEY_TITLE, title);
    }
}
