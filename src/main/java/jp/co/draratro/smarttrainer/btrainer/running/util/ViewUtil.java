/*
 * Provides view helpers: reading the display size, hiding the soft keyboard, removing a global
 * layout listener across API levels, and applying typefaces through a view tree. applyTypefaces
 * walks every descendant and picks a typeface for each Button or TextView by its Jog subclass. It
 * also hooks hierarchy-change listeners onto list-like containers, so children added later are
 * styled by calls back into the same method. The four weight typefaces and the default are passed
 * through every call unchanged.
 */
package jp.co.draratro.smarttrainer.btrainer.running.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.ui.common.button.JogBoldFontButton;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.button.JogExtraLightFontButton;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.button.JogLightFontButton;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.button.JogThinFontButton;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.text.JogBoldFontTextView;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.text.JogExtraLightFontTextView;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.text.JogLightFontTextView;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.text.JogThinFontTextView;

public class ViewUtil {
    public static Rect getDisplaySize(Context context, String wServ) {
        // wServ is the system service name, and the result is cast to WindowManager, so any other
        // service name throws ClassCastException. The rect receives the default display's size.
        WindowManager windowManager = (WindowManager) context.getSystemService(wServ);
        Rect rect = new Rect();
        windowManager.getDefaultDisplay().getRectSize(rect);
        return rect;
    }

    // キーボードを隠す
    public static void hideKeyboard(Context context, ViewGroup view) {
        // Making the container focusable in touch mode lets requestFocus pull focus onto it before
        // the keyboard is hidden with the container's window token. HIDE_NOT_ALWAYS leaves a
        // keyboard that was forced open.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // レイアウトリスナーを解除する
    @SuppressLint("NewApi")
    public static void removeLayoutListener(View v, OnGlobalLayoutListener listener) {
        // Releases before Jelly Bean only have removeGlobalOnLayoutListener. The lint suppression
        // covers the newer call on the other branch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    // フォント変更処理（再起処理）
    public static void applyTypefaces(ViewGroup parents, Typeface defaultType,
                                      Typeface FRUTIGER_LIGHT, Typeface FRUTIGER_BOLD,
                                      Typeface FRUTIGER_EXTRA_LIGHT, Typeface FRUTIGER_THIN) {
        // Recursion goes through every nested ViewGroup, so one call reaches the whole tree under
        // parents.
        int childCount = parents.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parents.getChildAt(i);
            // For ListView, RecyclerView and GridView, current items are styled at once if any
            // exist. Then a listener is installed that reruns this method on additions.
            // setOnHierarchyChangeListener replaces any listener already on that view. The
            // ViewGroup branch below walks the same items again.
            if (child instanceof ListView) {
                ListView listView = (ListView) child;
                if (listView.getChildCount() > 0) {
                    applyTypefaces((ViewGroup) child, defaultType, FRUTIGER_LIGHT, FRUTIGER_BOLD, FRUTIGER_EXTRA_LIGHT, FRUTIGER_THIN);
                }
                listView.setOnHierarchyChangeListener(
                        new ListViewTypefaceListener(defaultType, FRUTIGER_LIGHT, FRUTIGER_BOLD, FRUTIGER_EXTRA_LIGHT, FRUTIGER_THIN));
            } else if (child instanceof RecyclerView) {
                RecyclerView listView = (RecyclerView) child;
                if (listView.getChildCount() > 0) {
                    applyTypefaces((ViewGroup) child, defaultType, FRUTIGER_LIGHT, FRUTIGER_BOLD, FRUTIGER_EXTRA_LIGHT, FRUTIGER_THIN);
                }
                listView.setOnHierarchyChangeListener(
                        new RecyclerViewTypefaceListener(defaultType, FRUTIGER_LIGHT, FRUTIGER_BOLD, FRUTIGER_EXTRA_LIGHT, FRUTIGER_THIN));
            } else if (child instanceof GridView) {
                GridView listView = (GridView) child;
                if (listView.getChildCount() > 0) {
                    applyTypefaces((ViewGroup) child, defaultType, FRUTIGER_LIGHT, FRUTIGER_BOLD, FRUTIGER_EXTRA_LIGHT, FRUTIGER_THIN);
                }
                listView.setOnHierarchyChangeListener(
                        new GridViewTypefaceListener(defaultType, FRUTIGER_LIGHT, FRUTIGER_BOLD, FRUTIGER_EXTRA_LIGHT, FRUTIGER_THIN));
            } else if (child instanceof Spinner) {
                // A Spinner gets only the listener here; its current children are reached by the
                // ViewGroup branch below.
                Spinner listView = (Spinner) child;
                listView.setOnHierarchyChangeListener(
                        new SpinnerTypefaceListener(defaultType, FRUTIGER_LIGHT, FRUTIGER_BOLD, FRUTIGER_EXTRA_LIGHT, FRUTIGER_THIN));
            }


            // Any ViewGroup is descended into but never restyled itself. Button is checked before
            // TextView because Button extends TextView. A Button that is none of the four Jog
            // button types keeps its typeface.
            if (child instanceof ViewGroup) {
                applyTypefaces((ViewGroup) child, defaultType, FRUTIGER_LIGHT, FRUTIGER_BOLD, FRUTIGER_EXTRA_LIGHT, FRUTIGER_THIN);
            } else if (child instanceof Button) {
                Button textView = (Button) child;
                if (child instanceof JogLightFontButton) {
                    textView.setTypeface(FRUTIGER_LIGHT);
                    // OR keeps the existing paint flags while adding subpixel text positioning.
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
                } else if (child instanceof JogBoldFontButton) {
                    textView.setTypeface(FRUTIGER_BOLD);
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
                } else if (child instanceof JogExtraLightFontButton) {
                    textView.setTypeface(FRUTIGER_EXTRA_LIGHT);
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
                } else if (child instanceof JogThinFontButton) {
                    textView.setTypeface(FRUTIGER_THIN);
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
                }
            } else if (child instanceof TextView) {
                // Each Jog text view type maps to its weight; for example, JogBoldFontTextView
                // gets the bold typeface. Any other TextView, such as an EditText, falls through
                // to defaultType.
                TextView textView = (TextView) child;
                if (child instanceof JogLightFontTextView) {
                    textView.setTypeface(FRUTIGER_LIGHT);
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
                } else if (child instanceof JogBoldFontTextView) {
                    textView.setTypeface(FRUTIGER_BOLD);
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
                } else if (child instanceof JogExtraLightFontTextView) {
                    textView.setTypeface(FRUTIGER_EXTRA_LIGHT);
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
                } else if (child instanceof JogThinFontTextView) {
                    textView.setTypeface(FRUTIGER_THIN);
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
                } else {
                    textView.setTypeface(defaultType);
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
                }
            }
        }
    }

}
