/*
 * An image view that shows the trainer's battery as one of four icons: setBatteryStatus maps
 * Empty, Low and Middle to their own drawables and every other level to the full icon.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.device;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.util.BatteryLevel;

/**
 * バッテリーステータスアイコン
 */
public class BatteryStatusIcon extends ImageView {

    public BatteryStatusIcon(Context context) {
        super(context);
    }

    public BatteryStatusIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BatteryStatusIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the icon of the trainer's battery level. The trainer has one model, so its code
     * chooses nothing.
     */
    public void setBatteryStatus(int modelCode, BatteryLevel level) {
        // A null level makes this enum switch throw a NullPointerException before any icon is set.
        switch (level) {
            case Empty:
                setImageResource(R.drawable.img_icon_battery_empty);
                break;
            case Low:
                setImageResource(R.drawable.img_icon_battery_low);
                break;
            case Middle:
                setImageResource(R.drawable.img_icon_battery_middle);
                break;
            // Any level that is not Empty, Low or Middle, the full one included, lands here and
            // shows the full icon.
            default:
                setImageResource(R.drawable.img_icon_battery_full);
                break;
        }
    }
}
