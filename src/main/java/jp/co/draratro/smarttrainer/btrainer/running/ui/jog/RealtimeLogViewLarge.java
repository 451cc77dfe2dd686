/*
 * Large variant of the log view that draws the value with digit bitmaps, colors the unit text per
 * metric, and can swap the metric icon for a speaking animation. The parent constructor calls the
 * overridden getLayoutId, so the large layout is already inflated when initialize runs and its
 * lookups find views in it. setLogType runs the parent setup first and then changes the icon, unit
 * visibility, label and color on top of it. showSpeechingIcon and hideSpeechingIcon toggle between
 * the icon and the animation, and showTargetAchievedLayout switches the view to a finished state.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunStats;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogLogType.Type;
import jp.co.draratro.smarttrainer.btrainer.running.util.UnitConverter;

public class RealtimeLogViewLarge extends RealtimeLogView {

    /**
     * This field hides the parent's mImageView: the parent's setLogType still uses the view found
     * by imageViewLog, while this class uses imageViewTargetType.
     */
    ImageView mImageView;
    SpeechingAnimationView mSpeechingIcon;
    /**
     * Shadow copy of the value text; it gets the same glyph map as the value view.
     */
    LargeLogBitmapTextView mTextViewShadow;

    /**
     * Created in initialize, so it is bound to the Looper of the thread that builds the view.
     */
    Handler mHandler;

    public RealtimeLogViewLarge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public RealtimeLogViewLarge(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public RealtimeLogViewLarge(Context context) {
        super(context);
        initialize();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_realtime_log_large;
    }

    /**
     * Reverses showSpeechingIcon: it restores the metric icon, hides the animation and stops its
     * progress.
     */
    public void hideSpeechingIcon() {
        mImageView.setVisibility(View.VISIBLE);
        mSpeechingIcon.setVisibility(View.INVISIBLE);
        mSpeechingIcon.stopProgress();
    }

    public void initialize() {
        mImageView = (ImageView) findViewById(R.id.imageViewTargetType);
        mSpeechingIcon = (SpeechingAnimationView) findViewById(R.id.animeViewSpeeching);
        mTextViewShadow = (LargeLogBitmapTextView) findViewById(R.id.textViewLogValueShadow);
        // The glyph map is built only when the layout's value view is a bitmap text view, and
        // mTextViewShadow is then used without a null check. Each supported character maps to one
        // decoded drawable, and the same map instance is passed to both views.
        if (mTextViewValue instanceof LargeLogBitmapTextView) {
            LargeLogBitmapTextView text = (LargeLogBitmapTextView) mTextViewValue;
            HashMap<Character, Bitmap> map = new HashMap<Character, Bitmap>();
            map.put('0', BitmapFactory.decodeResource(getResources(), R.drawable.img_number_do_0));
            map.put('1', BitmapFactory.decodeResource(getResources(), R.drawable.img_number_do_1));
            map.put('2', BitmapFactory.decodeResource(getResources(), R.drawable.img_number_do_2));
            map.put('3', BitmapFactory.decodeResource(getResources(), R.drawable.img_number_do_3));
            map.put('4', BitmapFactory.decodeResource(getResources(), R.drawable.img_number_do_4));
            map.put('5', BitmapFactory.decodeResource(getResources(), R.drawable.img_number_do_5));
            map.put('6', BitmapFactory.decodeResource(getResources(), R.drawable.img_number_do_6));
            map.put('7', BitmapFactory.decodeResource(getResources(), R.drawable.img_number_do_7));
            map.put('8', BitmapFactory.decodeResource(getResources(), R.drawable.img_number_do_8));
            map.put('9', BitmapFactory.decodeResource(getResources(), R.drawable.img_number_do_9));
            map.put(':', BitmapFactory.decodeResource(getResources(), R.drawable.img_number_do_colon));
            map.put('.', BitmapFactory.decodeResource(getResources(), R.drawable.img_number_do_dot));
            map.put(',', BitmapFactory.decodeResource(getResources(), R.drawable.img_number_do_dot_1));
            map.put('\"', BitmapFactory.decodeResource(getResources(), R.drawable.img_number_do_double_quotes));
            map.put('\'', BitmapFactory.decodeResource(getResources(), R.drawable.img_number_do_single_quotes));
            map.put('-', BitmapFactory.decodeResource(getResources(), R.drawable.img_number_do_hyphen));

            text.initialize(map);
            mTextViewShadow.initialize(map);
        }

        mHandler = new Handler();
    }

    @Override
    public void setLogType(LogType value) {
        // The parent call must come first: it stores the type and hides the unit for several
        // types, and the cases below then override the icon, visibility and label. Example: for
        // CALORIE the parent hides the unit, and this method shows it again with the calories
        // label.
        super.setLogType(value);

        // Without the target-type icon view, the parent setup stays as it is and no colors are
        // applied.
        if (mImageView == null) {
            return;
        }

        switch (value) {
            // TIME keeps the unit hidden from the parent setup; only its color is set here.
            case TIME:
                mImageView.setImageResource(R.drawable.img_icon_time_color);
                mTextViewUnit.setTextColor(JogLogType.getBaseColor700(getContext(), Type.Time));
                break;
            case DISTANCE:
                mImageView.setImageResource(R.drawable.img_icon_distance_color);
                mTextViewUnit.setTextColor(JogLogType.getBaseColor700(getContext(), Type.Distance));
                break;
            case CALORIE:
                mImageView.setImageResource(R.drawable.img_icon_calorie_color);
                mTextViewUnit.setVisibility(View.VISIBLE);
                mTextViewUnit.setText(UnitConverter.getCaloriesLabel(getContext()));
                mTextViewUnit.setTextColor(JogLogType.getBaseColor700(getContext(), Type.Calorie));
                break;
            case HEARTRATE:
                mImageView.setImageResource(R.drawable.img_icon_heartrate_color);
                // "--" replaces the parent's single hyphen as the empty value; the glyph map has a
                // bitmap for '-'.
                mTextViewValue.setText("--");
                mTextViewUnit.setVisibility(View.VISIBLE);
                mTextViewUnit.setText(UnitConverter.getHeartRateLabel(getContext()));
                mTextViewUnit.setTextColor(JogLogType.getBaseColor700(getContext(), Type.HeartRate));
                break;
            case AVG_PACE:
            case CUR_PACE:
                mImageView.setImageResource(R.drawable.img_icon_pace_color);
                mTextViewValue.setText("--");
                mTextViewUnit.setVisibility(View.VISIBLE);
                // The pace unit is "/" plus the length label, which replaces the parent's "min/"
                // label.
                mTextViewUnit.setText("/" + UnitConverter.getLengthUnitLabel(getContext()));
                mTextViewUnit.setTextColor(JogLogType.getBaseColor700(getContext(), Type.Pace));
                break;
            case MAX_PACE:
                mImageView.setImageResource(R.drawable.img_icon_pace_color);
                mTextViewUnit.setVisibility(View.VISIBLE);
                mTextViewUnit.setText("/" + UnitConverter.getLengthUnitLabel(getContext()));
                mTextViewUnit.setTextColor(JogLogType.getBaseColor700(getContext(), Type.Pace));
                break;
            case STEPS:
                mImageView.setImageResource(R.drawable.img_icon_step_color);
                mTextViewValue.setText("--");
                mTextViewUnit.setVisibility(View.VISIBLE);
                mTextViewUnit.setText(UnitConverter.getStepLabel(getContext()));
                mTextViewUnit.setTextColor(JogLogType.getBaseColor700(getContext(), Type.Step));
                break;
            // COUNTDOWN_TIME gets no large styling and keeps the parent's setup.
            default:
                break;
        }
    }

    @Override
    public void setRealtimeLog(RunStats log) {
        // Delegates unchanged, so all value formats come from the parent.
        super.setRealtimeLog(log);
    }

    /**
     * Hides the icon with INVISIBLE rather than GONE, so it keeps its layout space while the
     * animation runs.
     */
    public void showSpeechingIcon() {
        mImageView.setVisibility(View.INVISIBLE);
        mSpeechingIcon.setVisibility(View.VISIBLE);
        mSpeechingIcon.startProgress();
    }

    public void showTargetAchievedLayout() {
        // Full opacity and the c5 unit color mark the achieved state.
        mTextViewValue.setAlpha(1.0f);
        mTextViewUnit.setTextColor(getResources().getColor(R.color.c5));
        // Looks up the same id that initialize stored in mImageView, then replaces its icon with
        // the workout-done image.
        ImageView ivTargetType = (ImageView) findViewById(R.id.imageViewTargetType);
        ivTargetType.setImageResource(R.drawable.img_icon_workout_done);
    }
}
