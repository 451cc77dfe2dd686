/*
 * Builds an AlertDialog from fragment arguments: title, message, button layout and cancelability
 * come from the ARG_ keys, with defaults when a key or the whole bundle is missing. Button clicks
 * go to the host activity if it is an OnClickListener, else to the target fragment. Subclasses
 * restyle title, message and buttons through the empty setup hooks, which run after the dialog is
 * shown.
 */
package jp.co.draratro.smarttrainer.platform.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

public class BaseDialogFragment extends DialogFragment implements OnClickListener {

	/**
	 * Keys read by setDialog; a positive resource id takes priority over the matching text key.
	 */
	public static final String ARG_BUTTON_TYPE = "button_type";
	public static final String ARG_CANCELABLE = "cancelable";
	public static final String ARG_MESSAGE_ID = "message_id";
	public static final String ARG_MESSAGE_TEXT = "message_text";
	public static final String ARG_NEGATIVE_BUTTON_LABEL_ID = "negative_button_label_id";
	public static final String ARG_POSITIVE_BUTTON_LABEL_ID = "positive_button_label_id";
    public static final String ARG_TITLE_ID = "title_id";
	public static final String ARG_TITLE_TEXT = "title_text";
    public static final int BUTTON_TYPE_NONE = 0;
    public static final int BUTTON_TYPE_SINGLE = 1;
    /**
     * Used when ARG_BUTTON_TYPE is absent, so a dialog with no button type gets OK and Cancel.
     */
    public static final int BUTTON_TYPE_DOUBLE = 2; // default

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Activity activity = getActivity();
		// The activity wins when it listens, and the target fragment is then never told.
		if(activity != null && activity instanceof OnClickListener){
			((OnClickListener)activity).onClick(dialog, which);
		}
		else{
			Fragment fragment = getTargetFragment();
			if(fragment != null && fragment instanceof OnClickListener){
				((OnClickListener)fragment).onClick(dialog, which);
			}
		}
	}

	/**
	 * @see android.app.DialogFragment
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Activityを取得
		Activity activity = getActivity();

		// Builderのインスタンス生成
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		// Fragmentの引数を取得してそれに従ってダイアログを構築
		Bundle args = getArguments();
		if (args != null) {
    		setDialog(builder, args);
		}
	    // 引数が設定されていない場合は、デフォルトの設定とする
		else {
			// With no arguments an empty bundle is used, giving an empty title, OK and Cancel,
			// cancelable, and no message.
			setDialog(builder);
		}

	    // The title, message and buttons are looked up in the shown dialog's view tree, so styling
	    // comes after show().
	    final AlertDialog dialog = builder.show();
	    
	    // スタイル設定
	    int alertTitleResourceId = getResources().getIdentifier("alertTitle", "id", "android");
	    // If no view matches the alertTitle id, the null check skips title styling.
	    final TextView title = (TextView)dialog.findViewById(alertTitleResourceId);
	    if(title != null){
	    	setupTitleStyle(title);
	    }
		final TextView message = (TextView)dialog.findViewById(android.R.id.message);
		if(message != null){
			setupMessageStyle(message);
		}
		final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		if(positiveButton != null){
			setupPositiveButton(positiveButton);
		}
		final Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		if(negativeButton != null){
			setupNegativeButton(negativeButton);
		}

		// Taps outside never dismiss the dialog, whatever the cancelable setting.
		dialog.setCanceledOnTouchOutside(false);

	    return dialog;
	}

	/**
	 * タイトルなどが设定されていない场合はデフォルト设定とするように使用する
	 * 
	 * @param builder
	 *            AlertDialog.Builderクラスのインスタンス(書き换え可能)
	 */
	protected void setDialog(AlertDialog.Builder builder) {
		// デフォルトとなるBundles
		Bundle defaultArgs = new Bundle();
		// ダイアログの初期設定
		setDialog(builder, defaultArgs);
	}

	/**
	 * アラートダイアログの初期设定を行うように使用する
	 * 
	 * @param builder
	 *            AlertDialog.Builderクラスのインスタンス(書き换え可能)
	 * @param args
	 *            Bundleクラスのインスタンス(タイトル、メッセージを取得可能)
	 */
	protected void setDialog(AlertDialog.Builder builder, Bundle args) {
		// Title設定
		int titleId = args.getInt(ARG_TITLE_ID, 0);
		// A positive title id wins; otherwise the text is used, which is an empty string when
		// neither key is given.
		if (titleId > 0) {
			builder.setTitle(titleId);
		}
		else{
			String titleText = args.getString(ARG_TITLE_TEXT, "");
			builder.setTitle(titleText);
		}
		
		// ボタン種别设定
		int buttonType = args.getInt(ARG_BUTTON_TYPE, BUTTON_TYPE_DOUBLE);
		// ボタン１がある场合
		if (buttonType == BUTTON_TYPE_SINGLE || buttonType == BUTTON_TYPE_DOUBLE) {
			// Type 1 shows only the positive button, type 2 both, and type 0 or any other value
			// none; labels default to the platform OK and Cancel strings.
			builder.setPositiveButton(args.getInt(ARG_POSITIVE_BUTTON_LABEL_ID, android.R.string.ok), this);
		}
		// ボタン２がある场合
		if (buttonType == BUTTON_TYPE_DOUBLE) {
			builder.setNegativeButton(args.getInt(ARG_NEGATIVE_BUTTON_LABEL_ID, android.R.string.cancel), this);
		}
		
		// ダイアログキャンセラブル设定
		builder.setCancelable(args.getBoolean(ARG_CANCELABLE, true));
			    
		// Message设定
		int message_id = args.getInt(ARG_MESSAGE_ID, 0);
		// リソースIDが指定されている场合
		if (message_id > 0) {
			builder.setMessage(message_id);
		} else {
			// Used only when no positive message id is given; empty text leaves the dialog without
			// a message.
			String messageText = args.getString(ARG_MESSAGE_TEXT, "");
			// 文字列が设定されている场合
			if (messageText.length() > 0) {
				builder.setMessage(messageText);
			}
		}
	}
	
	/**
	 * ダイアログのタイトルテキストのスタイルを设定するように使用する
	 * 
	 * @param title
	 */
	public void setupTitleStyle(TextView title){

	}
	
	/**
	 * ダイアログのメッセージテキストのスタイルを设定するように使用する
	 * 
	 * @param message
	 */
	public void setupMessageStyle(TextView message){

	}
	
	/**
	 * ボタン1のテキストのスタイルを设定するように使用する
	 * 
	 * @param positiveButton
	 */
	public void setupPositiveButton(Button positiveButton){

	}
	
	/**
	 * ボタン2のテキストのスタイルを设定するように使用する
	 * 
	 * @param negativeButton
	 */
	public void setupNegativeButton(Button negativeButton){

	}
	
}
