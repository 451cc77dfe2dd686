package jp.co.draratro.smarttrainer.btrainer.running.ui.voice;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for voice stamp list items.<br>
 *
 */
class ViewHolder {

    /** The image view. */
    ImageView imageView;
    
    /** The text title. */
    TextView textTitle;
    
    /** The delete view. */
    ImageView deleteView;
}
