/*
 * Shows one-button error dialogs through static helpers, each pairing a message with its own fixed
 * fragment tag. Most helpers either pass one string resource ID to the Integer overload of
 * showMessageBox, or join a cause string with an advice string and pass the text to the String
 * overload. Both overloads build a JogCommonDialogFragment, apply the optional title and message,
 * fix it to one button and show it on the activity's fragment manager. The token error instead
 * shows a TokenErrorDialogFragment, which offers sign-in. Each helper returns the shown fragment
 * so callers can keep or dismiss it.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.alert;

import android.app.Activity;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;

public class ErrorMessageDelegate {

	/**
	 * Tags handed to FragmentManager when a dialog is shown; each value is distinct, so a tag
	 * lookup such as findFragmentByTag finds the dialog for one specific error.
	 */
	public static final String TAG_ALERT_DIALOG_12TONE_SKIPPED = "alert_dialog_12tone_skipped";

	public final static String TAG_ERROR_DIALOG_12TONE_NETWORK = "error_dialog_12tone_network";

	public final static String TAG_ERROR_DIALOG_12TONE_SERVER = "error_dialog_12tone_server";

	public final static String TAG_ERROR_DIALOG_BLUETOOTH_DISCONNECTED = "error_dialog_bluetooth_disconnected";

	public final static String TAG_ERROR_DIALOG_BLUETOOTH_ON = "error_dialog_bluetooth_on";

	public final static String TAG_ERROR_DIALOG_DELETE_USER_DATA_NETWORK = "error_dialog_delete_user_data_network";

	public final static String TAG_ERROR_DIALOG_DELETE_USER_DATA_SERVER = "error_dialog_delete_user_data_server";

	public final static String TAG_ERROR_DIALOG_DELETE_USER_DATA_TOKEN = "error_dialog_delete_user_data_token";

	public final static String TAG_ERROR_DIALOG_DEVICE_BATTERY_EMPTY = "error_dialog_device_battery_empty";

	public final static String TAG_ERROR_DIALOG_DEVICE_STORAGE_FULL = "error_dialog_device_storage_full";

	public final static String TAG_ERROR_DIALOG_DEVICE_SYNC = "error_dialog_device_sync";

	public final static String TAG_ERROR_DIALOG_DEVICE_TRANSFER = "error_dialog_device_transfer";

	public final static String TAG_ERROR_DIALOG_DEVICE_TRANSFER_CONNECTION = "error_dialog_device_transfer_connection";

	public final static String TAG_ERROR_DIALOG_DOWNLOAD_NETWORK = "error_dialog_download_network";

	public final static String TAG_ERROR_DIALOG_DOWNLOAD_SERVER = "error_dialog_download_server";

	public final static String TAG_ERROR_DIALOG_LOG_RECEIVE_BUSY = "error_dialog_log_receive_busy";

	public final static String TAG_ERROR_DIALOG_LOG_RECEIVE_DEVICE_CONNECTION = "error_dialog_log_receive_device_connection";

	public final static String TAG_ERROR_DIALOG_MY_TRAINING_LIMIT_ERROR = "error_dialog_my_training_limit";

	public final static String TAG_ERROR_DIALOG_NETWORK = "error_dialog_network";

	public final static String TAG_ERROR_DIALOG_OPERATION_UNAVAILABLE = "error_dialog_operation_unavailable";

	public final static String TAG_ERROR_DIALOG_PHONE_STORAGE_FULL = "error_dialog_phone_storage_full";

	public final static String TAG_ERROR_DIALOG_SERVER = "error_dialog_server";

	public final static String TAG_ERROR_DIALOG_TRAINING_MENU_INVALID = "error_dialog_training_menu_invalid";

	/**
	 * The message is the music-info failure text followed by the check-network advice; the two
	 * strings are joined with no separator, so any spacing or punctuation between them must come
	 * from the resources themselves.
	 */
	public static JogCommonDialogFragment show12ToneNetworkError(Activity activity) {
		return showMessageBox(
						activity,
						null,
						activity.getString(R.string.id_txt_err_retrieve_music_info) + activity.getString(R.string.id_txt_make_sure_network),
						TAG_ERROR_DIALOG_12TONE_NETWORK);
	}

	/**
	 * Differs from show12ToneNetworkError only in the advice suffix (retry later) and the tag.
	 */
	public static JogCommonDialogFragment show12ToneServerError(Activity activity) {
		return showMessageBox(
						activity,
						null,
						activity.getString(R.string.id_txt_err_retrieve_music_info) + activity.getString(R.string.id_txt_retly_later),
						TAG_ERROR_DIALOG_12TONE_SERVER);
	}

	/**
	 * This dialog has its own tag, so a tag lookup can tell it apart from
	 * show12ToneServerError.
	 */
	public static JogCommonDialogFragment show12ToneSkipSomeFiles(Activity activity) {
		return showMessageBox(
						activity,
						null,
						activity.getString(R.string.id_txt_err_12_tone_no_metadata) + activity.getString(R.string.id_txt_retly_later),
						TAG_ALERT_DIALOG_12TONE_SKIPPED);
	}

	/**
	 * Passes the resource ID itself, so with a null title the call resolves to the Integer
	 * overload of showMessageBox and the fragment receives the ID rather than resolved text.
	 */
	public static JogCommonDialogFragment showBluetoothDisconnectedError(Activity activity) {
		return showMessageBox(
						activity,
						null,
						R.string.id_txt_err_bt_disconnected,
						TAG_ERROR_DIALOG_BLUETOOTH_DISCONNECTED);
	}

	public static JogCommonDialogFragment showBluetoothOnError(Activity activity) {
		return showMessageBox(
						activity,
						null,
						R.string.id_txt_err_bt_on,
						TAG_ERROR_DIALOG_BLUETOOTH_ON);
	}

	/**
	 * The delete-user-data network and server helpers share the cause text and differ only in
	 * suffix and tag, the same pairing used for the music-info and download errors.
	 */
	public static JogCommonDialogFragment showDeleteUserDataNetworkError(Activity activity) {
		return showMessageBox(
						activity,
						null,
						activity.getString(R.string.id_txt_err_del_userdata) + activity.getString(R.string.id_txt_make_sure_network),
						TAG_ERROR_DIALOG_DELETE_USER_DATA_NETWORK);
	}

	public static JogCommonDialogFragment showDeleteUserDataServerError(Activity activity) {
		return showMessageBox(
						activity,
						null,
						activity.getString(R.string.id_txt_err_del_userdata) + activity.getString(R.string.id_txt_retly_later),
						TAG_ERROR_DIALOG_DELETE_USER_DATA_SERVER);
	}

	/**
	 * Builds the text by concatenation like the other helpers but skips showMessageBox, which
	 * always creates a plain JogCommonDialogFragment; the TokenErrorDialogFragment made here sets
	 * its own two buttons (sign-in and cancel) inside its show override.
	 */
	public static JogCommonDialogFragment showDeleteUserDataTokenError(Activity activity) {
		String message = activity.getString(R.string.id_txt_err_del_userdata_token) +
				activity.getString(R.string.id_txt_need_signin);
		TokenErrorDialogFragment fragment = new TokenErrorDialogFragment();
		fragment.setMessage(message);
		// The tag goes straight to show here, with no null-to-empty fallback; the constant passed
		// is never null.
		fragment.show(activity.getFragmentManager(), TAG_ERROR_DIALOG_DELETE_USER_DATA_TOKEN);

		return fragment;
	}

	public static JogCommonDialogFragment showDeviceBatteryEmptyError(Activity activity) {
		return showMessageBox(
						activity,
						null,
						R.string.id_txt_err_low_battery,
						TAG_ERROR_DIALOG_DEVICE_BATTERY_EMPTY);
	}

	public static JogCommonDialogFragment showDeviceStorageFullError(Activity activity) {
		return showMessageBox(
						activity,
						null,
						R.string.id_txt_err_no_free_space,
						TAG_ERROR_DIALOG_DEVICE_STORAGE_FULL);
	}

	/**
	 * The sync, transfer-connection and log-receive-connection errors all end with the
	 * check-device advice, while the transfer and busy errors end with the retransfer-later
	 * advice.
	 */
	public static JogCommonDialogFragment showDeviceSyncError(Activity activity) {
		return showMessageBox(
						activity,
						null,
						activity.getString(R.string.id_txt_err_sync_device) + activity.getString(R.string.id_txt_make_sure_device),
						TAG_ERROR_DIALOG_DEVICE_SYNC);
	}

	public static JogCommonDialogFragment showDeviceTransferConnectionError(Activity activity) {
		return showMessageBox(
						activity,
						null,
						activity.getString(R.string.id_txt_err_transfer_training) + activity.getString(R.string.id_txt_make_sure_device),
						TAG_ERROR_DIALOG_DEVICE_TRANSFER_CONNECTION);
	}

	public static JogCommonDialogFragment showDeviceTransferError(Activity activity) {
		return showMessageBox(
						activity,
						null,
						activity.getString(R.string.id_txt_err_curr_transer_training) + activity.getString(R.string.id_txt_retransfer_later),
						TAG_ERROR_DIALOG_DEVICE_TRANSFER);
	}

	/**
	 * The download pair follows the same cause-plus-advice pattern: network failures get the
	 * check-network suffix, server failures the retry-later suffix.
	 */
	public static JogCommonDialogFragment showDownloadNetworkError(Activity activity) {
		return showMessageBox(
						activity,
						null,
						activity.getString(R.string.id_txt_err_download) + activity.getString(R.string.id_txt_make_sure_network),
						TAG_ERROR_DIALOG_DOWNLOAD_NETWORK);
	}

	public static JogCommonDialogFragment showDownloadServerError(Activity activity) {
		return showMessageBox(
						activity,
						null,
						activity.getString(R.string.id_txt_err_download) + activity.getString(R.string.id_txt_retly_later),
						TAG_ERROR_DIALOG_DOWNLOAD_SERVER);
	}

	public static JogCommonDialogFragment showLogReceiveDeviceBusyError(Activity activity) {
		return showMessageBox(
						activity,
						null,
						activity.getString(R.string.id_txt_err_log_trans_from_device) + activity.getString(R.string.id_txt_retransfer_later),
						TAG_ERROR_DIALOG_LOG_RECEIVE_BUSY);
	}

	/**
	 * Same cause text as showLogReceiveDeviceBusyError; only the advice suffix and tag differ.
	 */
	public static JogCommonDialogFragment showLogRecieveDeviceConnectionError(Activity activity) {
		return showMessageBox(
						activity,
						null,
						activity.getString(R.string.id_txt_err_log_trans_from_device) + activity.getString(R.string.id_txt_make_sure_device),
						TAG_ERROR_DIALOG_LOG_RECEIVE_DEVICE_CONNECTION);
	}

	/**
	 * Overload for callers with string resource IDs. It takes Integer rather than int so that the
	 * title can be left out by passing null. All setters run before show, so the fragment is fully
	 * set up when the fragment manager adds it.
	 */
	private static JogCommonDialogFragment showMessageBox(Activity activity, Integer title, Integer message,
														  String dialogTag) {
		JogCommonDialogFragment dialogFragment = new JogCommonDialogFragment();
		if (title != null) {
			dialogFragment.setTitle(title);
		}
		if (message != null) {
			dialogFragment.setMessage(message);
		}
		// A null tag becomes the empty string before show. Every caller in this class passes a
		// constant, so this branch matters only for new callers.
		if (dialogTag == null) dialogTag = "";
		// Every dialog from this helper has exactly one button, unlike the two-button
		// TokenErrorDialogFragment.
		dialogFragment.setButtonCount(1);
		dialogFragment.show(activity.getFragmentManager(), dialogTag);

		// Returned after show so the caller can keep a reference, for example to dismiss the
		// dialog later.
		return dialogFragment;
	}

	/**
	 * Same steps as the Integer overload, but for text that is already resolved or built by
	 * concatenation; keep the two bodies in step when changing either one.
	 */
	private static JogCommonDialogFragment showMessageBox(Activity activity, String title, String message,
														  String dialogTag) {
		JogCommonDialogFragment dialogFragment = new JogCommonDialogFragment();
		if (title != null) {
			dialogFragment.setTitle(title);
		}
		if (message != null) {
			dialogFragment.setMessage(message);
		}
		if (dialogTag == null) dialogTag = "";
		dialogFragment.setButtonCount(1);
		dialogFragment.show(activity.getFragmentManager(), dialogTag);

		return dialogFragment;
	}

	/**
	 * The tag value lacks the trailing "_error" of the constant name, so lookups should use the
	 * constant rather than a retyped string.
	 */
	public static JogCommonDialogFragment showMyTrainingLimitError(Activity activity) {
		return showMessageBox(
						activity,
						null,
						activity.getString(R.string.id_txt_err_save_training) + activity.getString(R.string.id_txt_need_delete_training),
						TAG_ERROR_DIALOG_MY_TRAINING_LIMIT_ERROR
		);
	}

	public static JogCommonDialogFragment showNetworkError(Activity activity) {
		return showMessageBox(
						activity,
						null,
						R.string.id_txt_err_network,
						TAG_ERROR_DIALOG_NETWORK);
	}

	public static JogCommonDialogFragment showOperationUnavailableError(Activity activity) {
		return showMessageBox(
						activity,
						null,
						R.string.id_txt_err_operation_unavailable,
						TAG_ERROR_DIALOG_OPERATION_UNAVAILABLE);
	}

	/**
	 * Unlike showDeviceStorageFullError, which passes an ID, this resolves the text here and so
	 * goes through the String overload.
	 */
	public static JogCommonDialogFragment showPhoneStorageFullError(Activity activity) {
		return showMessageBox(
						activity,
						null,
						activity.getString(R.string.id_txt_err_no_free_space_phone),
						TAG_ERROR_DIALOG_PHONE_STORAGE_FULL);
	}

	public static JogCommonDialogFragment showServerError(Activity activity) {
		return showMessageBox(
						activity,
						null,
						R.string.id_txt_err_server,
						TAG_ERROR_DIALOG_SERVER);
	}

	/**
	 * A single resolved string through the String overload, tagged for the invalid training-menu
	 * case.
	 */
	public static JogCommonDialogFragment showTrainingMenuInvalidError(Activity activity) {
		return showMessageBox(activity, null, activity.getString(R.string.id_txt_err_training_menu_invalid), TAG_ERROR_DIALOG_TRAINING_MENU_INVALID);
	}

}
