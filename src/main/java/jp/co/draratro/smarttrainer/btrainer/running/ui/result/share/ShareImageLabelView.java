/*
 * A label strip for share images that inflates its own layout containing three alternative groups,
 * holding three, two and one value-unit text pairs. setValues picks a group by list size, shows it
 * and hides the other two. It then copies each entry's value and unit strings into the matching
 * text views. A null list leaves the view unchanged.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;

/**
 * シェアで使用する画像のテキスト部分
 */
public class ShareImageLabelView extends LinearLayout {

    /**
     * コンストラクタ
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ShareImageLabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor inflates the layout, so the text views that setValues looks up exist
        // however the view is created.
        init(context);
    }

    /**
     * コンストラクタ
     * @param context
     * @param attrs
     */
    public ShareImageLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * コンストラクタ
     * @param context
     */
    public ShareImageLabelView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初期化
     * @param context
     */
    private void init(Context context) {
        // Passing this as the root attaches the inflated content as children of this LinearLayout,
        // which is why findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.view_share_image_label, this);
    }

    /**
     * テキスト情報のセット
     * @param valueStringList
     */
    public void setValues(List<ShareValueStrings> valueStringList) {
        if(valueStringList != null){
            // Three or more entries use the three-slot group, and only indices 0 to 2 are shown,
            // so a list of four drops its last entry.
            if (3 <= valueStringList.size()) {
                findViewById(R.id.layout3item).setVisibility(View.VISIBLE);
                findViewById(R.id.layout2item).setVisibility(View.GONE);
                findViewById(R.id.layout1item).setVisibility(View.GONE);

                TextView v1 = (TextView) findViewById(R.id.value1);
                TextView u1 = (TextView) findViewById(R.id.unit1);
                if (0 < valueStringList.size()) {
                    ShareValueStrings valueString = valueStringList.get(0);
                    v1.setText(valueString.getValueString());
                    u1.setText(valueString.getUnitString());
                } else {
                    v1.setText("");
                    u1.setText("");
                }

                TextView v2 = (TextView) findViewById(R.id.value2);
                TextView u2 = (TextView) findViewById(R.id.unit2);
                if (1 < valueStringList.size()) {
                    ShareValueStrings valueString = valueStringList.get(1);
                    v2.setText(valueString.getValueString());
                    u2.setText(valueString.getUnitString());
                } else {
                    v2.setText("");
                    u2.setText("");
                }

                TextView v3 = (TextView) findViewById(R.id.value3);
                TextView u3 = (TextView) findViewById(R.id.unit3);
                if (2 < valueStringList.size()) {
                    ShareValueStrings valueString = valueStringList.get(2);
                    v3.setText(valueString.getValueString());
                    u3.setText(valueString.getUnitString());
                } else {
                    v3.setText("");
                    u3.setText("");
                }
            } else if (valueStringList.size() == 2) {
                findViewById(R.id.layout3item).setVisibility(View.GONE);
                findViewById(R.id.layout2item).setVisibility(View.VISIBLE);
                findViewById(R.id.layout1item).setVisibility(View.GONE);

                TextView v2_2 = (TextView) findViewById(R.id.value2_2);
                TextView u2_2 = (TextView) findViewById(R.id.unit2_2);
                // The second entry is written first; the order has no effect on the result, since
                // each entry goes to its own views.
                ShareValueStrings vs2 = valueStringList.get(1);
                v2_2.setText(vs2.getValueString());
                u2_2.setText(vs2.getUnitString());

                // requestLayout asks for a re-measure so the views resize to fit the new text.
                v2_2.requestLayout();
                u2_2.requestLayout();

                TextView v2_1 = (TextView) findViewById(R.id.value2_1);
                TextView u2_1 = (TextView) findViewById(R.id.unit2_1);
                ShareValueStrings vs1 = valueStringList.get(0);
                v2_1.setText(vs1.getValueString());
                u2_1.setText(vs1.getUnitString());

                v2_1.requestLayout();
                v2_1.invalidate();
            } else {
                // One entry, or an empty list, falls through to the single-slot group.
                findViewById(R.id.layout3item).setVisibility(View.GONE);
                findViewById(R.id.layout2item).setVisibility(View.GONE);
                findViewById(R.id.layout1item).setVisibility(View.VISIBLE);

                TextView v1_1 = (TextView) findViewById(R.id.value1_1);
                TextView u1_1 = (TextView) findViewById(R.id.unit1_1);
                // An empty list clears the value and unit to empty text instead of reading index
                // 0.
                if (0 < valueStringList.size()) {
                    ShareValueStrings valueString = valueStringList.get(0);
                    v1_1.setText(valueString.getValueString());
                    u1_1.setText(valueString.getUnitString());
                } else {
                    v1_1.setText("");
                    u1_1.setText("");
                }
            }
        }
    }

}
