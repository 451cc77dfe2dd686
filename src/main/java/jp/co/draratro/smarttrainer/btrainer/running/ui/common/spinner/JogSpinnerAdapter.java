/*
 * Adapts a list of JogSpinnerItem to a spinner. The closed view always shows the item at
 * mCurrentPosition. Each drop-down row shows its own item, using the selected icon for the current
 * position and the normal icon otherwise, and hides the icon when that drawable is null.
 * setItemArray fills the list from a string array plus optional icon arrays.
 * setCurrentCheckPosition decides which item is current, and a JogSpinnerListener, if set,
 * receives taps on drop-down rows.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.spinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;

public class JogSpinnerAdapter extends ArrayAdapter<JogSpinnerItem> {

    /**
     * Receives the position of the drop-down row that was tapped.
     */
    public interface JogSpinnerListener {
        public void onSpinnerItemSelected(int selectedPosition);
    }

    /**
     * Stored as the closed view's tag so a reused convertView skips findViewById.
     */
    static class ViewHolder {
        ImageView imageView;
        TextView textView;
    }

    // 選択時のアイコン
    Bitmap mBmpDistanceChecked;
    Bitmap mBmpTimeChecked;
    Bitmap mBmpCalorieChecked;
    Bitmap mBmpStepChecked;
    Bitmap mBmpPaceChecked;
    Bitmap mBmpHeartRateChecked;

    // 未選択時のアイコン
    Bitmap mBmpDistanceUnchecked;
    Bitmap mBmpTimeUnchecked;
    Bitmap mBmpCalorieUnchecked;
    Bitmap mBmpStepUnchecked;
    Bitmap mBmpPaceUnchecked;
    Bitmap mBmpHeartRateUnchecked;

    /**
     * Loaded from assets in init and applied to the text in both closed and drop-down views.
     */
    Typeface mTypeface;

    // 現在選択しているポジション
    int mCurrentPosition;
    /**
     * Overwritten with the icon's left margin each time a drop-down row is built.
     */
    int mDefalutMarginLeft = 0;

    /**
     * Optional. While it is null, drop-down rows are built without a click listener.
     */
    JogSpinnerListener mListener;

    /**
     * 初期化
     *
     * @param context
     */
    private void init(Context context) {
        // 選択時のアイコン読み込み
        mBmpDistanceChecked = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.img_icon_distance_color);
        mBmpTimeChecked = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_icon_time_color);
        mBmpCalorieChecked = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_icon_calorie_color);
        mBmpStepChecked = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_icon_step_color);
        mBmpPaceChecked = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_icon_pace_color);
        mBmpHeartRateChecked = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.img_icon_heartrate_color);

        // 未選択時のアイコン読み込み
        mBmpDistanceUnchecked = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.img_icon_distance_black);
        mBmpTimeUnchecked = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_icon_time_black);
        mBmpCalorieUnchecked = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_icon_calorie_black);
        mBmpStepUnchecked = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_icon_step_black);
        mBmpPaceUnchecked = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_icon_pace_black);
        mBmpHeartRateUnchecked = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.img_icon_heartrate_black);

        mTypeface = Typeface.createFromAsset(this.getContext().getAssets(), "typeface/SST-Roman.ttf");
    }

    /**
     * Every constructor forwards to ArrayAdapter and then runs init to load the icon bitmaps and
     * the typeface.
     */
    public JogSpinnerAdapter(Context context, int resource) {
        super(context, resource);
        init(context);
    }

    public JogSpinnerAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
        init(context);
    }

    public JogSpinnerAdapter(Context context, int resource, int textViewResourceId, JogSpinnerItem[] objects) {
        super(context, resource, textViewResourceId, objects);
        init(context);
    }

    public JogSpinnerAdapter(Context context, int resource, int textViewResourceId, List<JogSpinnerItem> objects) {
        super(context, resource, textViewResourceId, objects);
        init(context);
    }

    public JogSpinnerAdapter(Context context, int resource, JogSpinnerItem[] objects) {
        super(context, resource, objects);
        init(context);
    }

    public JogSpinnerAdapter(Context context, int resource, List<JogSpinnerItem> objects) {
        super(context, resource, objects);
        init(context);
    }

    /**
     * Overridable layout for drop-down rows. A replacement must contain imageView and textView
     * ids, with the icon inside a LinearLayout because of the cast below.
     */
    protected int getDropDownLayout() {
        return R.layout.spinner_dropdown_common;
    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {
        // ドロップダウンメニューView取得
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call and convertView is ignored, so each row's click
        // listener always carries that row's own position.
        convertView = layoutInflater.inflate(getDropDownLayout(), null);

        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
        TextView textView = (TextView) convertView.findViewById(R.id.textView);
        final TextView finalTextView = (TextView) convertView.findViewById(R.id.textView);
        if (mTypeface != null) {
            finalTextView.setTypeface(mTypeface);
        }
        finalTextView.setPaintFlags(finalTextView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        // The cast requires the icon's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        mDefalutMarginLeft = params.leftMargin;

        if (mListener != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read again at click time, so clearing the listener after the
                    // row was built stops the callback.
                    if (mListener != null) {
                        mListener.onSpinnerItemSelected(position);
                    }
                }
            });
        }

        JogSpinnerItem item = getItem(position);
        textView.setText(item.getName());
        // Only the icon differs between current and other rows, since both set colour c5. For
        // example, with mCurrentPosition 2, row 2 gets its selected drawable and rows 0 and 1 get
        // their normal drawable. A null drawable hides the icon.
        if (mCurrentPosition == position) {
            finalTextView.setTextColor(getContext().getResources().getColor(R.color.c5));
            Drawable drawable = item.getDrawableSelected();
            if (drawable != null) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            imageView.setImageDrawable(drawable);
        } else {
            finalTextView.setTextColor(getContext().getResources().getColor(R.color.c5));
            Drawable drawable = item.getDrawableNormal();
            if (drawable != null) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            imageView.setImageDrawable(drawable);
        }
        return convertView;
    }

    /**
     * Overridable layout for the closed spinner view. It may omit imageView or textView, because
     * both are null-checked below.
     */
    protected int getSpinnerLayout() {
        return R.layout.spinner_common;
    }

    /*
     * (非 Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Viewホルダーの組み立て
        ViewHolder viewHolder;
        // A new view gets its holder built and tagged, and a reused view gets its holder back from
        // the tag.
        if (convertView == null) {
            // 部品を取得する
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(getSpinnerLayout(), null);
            viewHolder = new ViewHolder();

            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
            if (viewHolder.textView != null) {
                viewHolder.textView.setTypeface(mTypeface);
                viewHolder.textView.setPaintFlags(viewHolder.textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 表示データをレイアウトに割り当てる
        JogSpinnerItem item = getItem(mCurrentPosition);

        if (viewHolder.imageView != null) {
            if (mCurrentPosition == position) {
                Drawable drawable = item.getDrawableSelected();
                if (drawable != null) {
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imageView.setVisibility(View.GONE);
                }
                viewHolder.imageView.setImageDrawable(drawable);
            } else {
                Drawable drawable = item.getDrawableNormal();
                if (drawable != null) {
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imageView.setVisibility(View.GONE);
                }
                viewHolder.imageView.setImageDrawable(drawable);
            }
        }
        if (viewHolder.textView != null) {
            viewHolder.textView.setText(item.getName());
            viewHolder.textView.setTextColor(getContext().getResources().getColor(R.color.c5));
        }

        return convertView;
    }

    /**
     * 選択しているポジションを設定する
     *
     * @param position
     */
    public void setCurrentCheckPosition(int position) {
        // Only the field changes, with no notifyDataSetChanged here, so views show the new
        // position the next time they are built.
        mCurrentPosition = position;
    }

    /**
     * スピナーの項目を設定する
     *
     * @param array
     * @param selectedIconsResId
     * @param normalIconsResId
     */
    public void setItemArray(int array, int selectedIconsResId, int normalIconsResId) {
        // Resolves the string-array resource and hands it to the String[] overload.
        setItemArray(getContext().getResources().getStringArray(array), selectedIconsResId, normalIconsResId);
    }

    /**
     * スピナーの項目を設定する
     *
     * @param array
     * @param selectedIconsResId
     * @param normalIconsResId
     */
    public void setItemArray(String[] array, int selectedIconsResId, int normalIconsResId) {

        // Items are appended, never replaced. selectedIconsResId supplies the selected icons and
        // normalIconsResId the normal ones, matched to the strings by index. An id of 0 means no
        // icons, and when selectedIconsResId is given, normalIconsResId must be given too.
        TypedArray selectedIcons = null;
        // Resource ids are positive, so 0 skips loading that icon array.
        if (selectedIconsResId > 0) {
            selectedIcons = getContext().getResources().obtainTypedArray(selectedIconsResId);
        }

        TypedArray normalIcons = null;
        if (normalIconsResId > 0) {
            normalIcons = getContext().getResources().obtainTypedArray(normalIconsResId);
        }

        for (int index = 0; index < array.length; index++) {
            // Icons are taken at the same index as the string. For strings {"A", "B"}, item 1 gets
            // selectedIcons[1] and normalIcons[1].
            if (selectedIcons != null) {
                add(new JogSpinnerItem(array[index], selectedIcons.getDrawable(index), normalIcons.getDrawable(index)));
            } else {
                if (array != null) {
                    add(new JogSpinnerItem(array[index], null, null));
                }
            }
        }
        // TypedArrays are returned for reuse once every drawable has been taken out of them.
        if (selectedIcons != null) {
            selectedIcons.recycle();
        }
        if (normalIcons != null) {
            normalIcons.recycle();
        }
    }

    /**
     * アイテム選択時のリスナを設定する
     *
     * @param listener
     */
    public void setJogSpinnerListener(JogSpinnerListener listener) {
        // The listener is attached only to drop-down rows built after this call, because
        // getDropDownView checks mListener when it creates each row.
        mListener = listener;
    }
}
