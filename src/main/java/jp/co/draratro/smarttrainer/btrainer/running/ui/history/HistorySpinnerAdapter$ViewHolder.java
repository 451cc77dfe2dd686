package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a row's child views via setTag() so they are not looked up again.
 */
class HistorySpinnerAdapter$ViewHolder {

    ImageView imageView;

    TextView textView;

    CheckBox checkBox;
}
