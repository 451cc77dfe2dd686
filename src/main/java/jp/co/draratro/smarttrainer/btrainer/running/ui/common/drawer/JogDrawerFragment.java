/*
 * Builds the app's navigation drawer. It routes menu taps to activities through a listener the
 * host activity supplies, shows the user's picture, name and sign-in state, and shows the
 * accessory device's connection and battery state. The fragment creates its own device controller,
 * feature checker and action-log bridge in onCreate and releases them in onDestroy. It re-reads
 * user and device state in onResume. Device events arrive as messages on a handler that is paused
 * and resumed with the fragment and calls updateDeviceInfo for a fixed set of message codes.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.drawer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.JogApplication;
import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.DeviceFeatureChecker;
import jp.co.draratro.smarttrainer.btrainer.running.auth.RunningDeviceController;
import jp.co.draratro.smarttrainer.btrainer.running.auth.ServerBridge;
import jp.co.draratro.smarttrainer.btrainer.running.data.DeviceInfo;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.demo.DemoSelectActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.device.BatteryStatusIcon;
import jp.co.draratro.smarttrainer.btrainer.running.ui.device.DeviceInfoActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.history.WorkoutHistoryActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.MainActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.profile.ProfileEditActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.runthrough.RunthroughActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setting.AppSettingActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.signin.SyncDialogActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.voice.VoiceStampListActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.SelectWorkoutPlanActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.SelectWorkoutPlanPackageActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.BatteryLevel;
import jp.co.draratro.smarttrainer.btrainer.running.util.ViewUtil;
import jp.co.draratro.smarttrainer.btrainer.running.util.debug.DebugActivity;
import jp.co.draratro.smarttrainer.btrainer.running.util.debug.DummyWorkoutHelper;
import jp.co.draratro.smarttrainer.platform.base.component.FragmentHandler;
import jp.co.draratro.smarttrainer.platform.device.tempo.TempoController;
import jp.co.draratro.smarttrainer.platform.device.comm.Controller;
import jp.co.draratro.smarttrainer.platform.sensor.SensorListener;
import jp.co.draratro.smarttrainer.platform.ui.BaseDrawerFragment;

/**
 * ドロワの実装クラス
 */
public class JogDrawerFragment extends BaseDrawerFragment implements JogCommonDialogFragment.DialogListener {


	/** 「ログをサーバーに保存する」ダイアログを表示する際のタグ */
	static final String TAG_SYNC_DIALOG = "TAG_SYNC_DIALOG";

	/** 「ログをサーバーに保存する」確認ダイアログを表示する際のタグ */
	static final String TAG_SYNC_CONFIRM = "TAG_SYNC_CONFIRM";

	/** デバイス接続中アニメーションの時間 */
	static final int CONNECTING_PROGRESS_ANIMATION_DURATION  = 1000;
	
	/** プロファイル編集メニュー */
	LinearLayout mMenuProfile;

	/** ホームメニュー */
	LinearLayout mMenuHome;

	/** トレーニングプランメニュー */
	LinearLayout mMenuPlan;

	/** 今日のトレーニングプランメニュー */
	LinearLayout mMenuCurrent;

	/** 履歴メニュー */
	LinearLayout mMenuLog;

	/** Setting */
	LinearLayout mMenuSettings;

	/** 初期設定メニュー */
	LinearLayout mMenuInitialSetup;

	/** アクセサリーメニュー */
	LinearLayout mMenuDevice;

	/** デモメニュー */
	LinearLayout mMenuDemoForIFA;

	/** プランパッケージメニュー */
	LinearLayout mMenuPackage;

	/** 声スタンプメニュー */
	LinearLayout mMenuVoicestamp;

	/** ヘルプメニュー */
	LinearLayout mMenuHelp;

	/** リリースノートメニュー */
	LinearLayout mMenuReadMe;
	
	/** デバッグメニュー */
	LinearLayout mMenuDebug;
	
	// 外側のレイアウト
	LinearLayout mRootLayout;

	/** プロファイル画像 */
	ImageView mProfileImageView;

	/** 名前テキスト */
	TextView mNameTextView;

	/** デバイスアイコン */
	ImageView mDeviceIcon;

	/** ステータスアイコン */
	ImageView mDeviceStatusIcon;

	/** デバイス接続ボタン群のレイアウト */
	LinearLayout  mDeviceConnectLayout;

	/** デバイス接続ボタン */
	ImageView mConnectButton;

	/** デバイスステータス領域のレイアウト */
	LinearLayout mDeviceStatusLayout;

	/** バッテリーアイコン */
	BatteryStatusIcon mBatteryIcon;

	/** 同期ボタン */
	ImageView mSyncButton;

	/** Jogのアクション記録用のサーバーブリッジ */
	ServerBridge mJogActionLogController;

	/** デバイスコントローラ */
	RunningDeviceController mDeviceController;

	/** デバイスチェック用クラス */
	DeviceFeatureChecker mDeviceCheckController;

	/** デバイス接続状態のハンドラ */
	private DeviceConnectionHandler mHandler;

	/** ユーザー情報 */
	private RunningSession mUserInfo = null;

	/** ドロワーメニュー操作のリスナー */
	public interface JogDrawerListener {
		/**
		 * 各メニューをクリックしたとき
		 * 
		 * @param activitiClass アクティビティクラス
		 */
		public void onLinkClicked(Class<?> activitiClass);

		/**
		 * NextRunボタンを押したとき
		 */
		public void onNextRunClicked();
	}

	/**
	 * Set in onAttach only when the host activity implements JogDrawerListener, and cleared in
	 * onDetach. While it is null, mListener ignores every menu tap, including the help, read-me
	 * and initial-setup rows that never call it.
	 */
	JogDrawerListener mDrawerListner;

	/**
	 * Shared by every menu row. It finds the tapped row by comparing the clicked view by reference
	 * against each menu field, so a new menu row needs both a field assigned in setupDrawerView
	 * and a branch here.
	 */
	View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(final View view) {
			// All branches sit inside this check, so a drawer whose host does not implement the
			// interface does nothing on any tap.
			if (mDrawerListner != null) {
				if (view == mMenuProfile || view == mProfileImageView) {

					// The profile row and the profile image both lead to the profile editor.
					mDrawerListner.onLinkClicked(ProfileEditActivity.class);

				} else if (view == mMenuHome) {

					mDrawerListner.onLinkClicked(MainActivity.class);

				} else if (view == mMenuCurrent) {

					// This row names no activity; the host chooses the destination in
					// onNextRunClicked.
					mDrawerListner.onNextRunClicked();

				} else if (view == mMenuPlan) {

					// Logs the tap through the server bridge before navigating. The bridge is
					// created in onCreate and set to null in onDestroy, so this relies on taps
					// arriving between those two calls.
					mJogActionLogController.sendActionLog(getActivity().getApplicationContext(), "Drawer_Training_Plan_Tap");
					mDrawerListner.onLinkClicked(SelectWorkoutPlanActivity.class);

				} else if (view == mMenuPackage) {

					mDrawerListner.onLinkClicked(SelectWorkoutPlanPackageActivity.class);

				} else if (view == mMenuLog) {

					mDrawerListner.onLinkClicked(WorkoutHistoryActivity.class);

				} else if (view == mMenuSettings) {

					mDrawerListner.onLinkClicked(AppSettingActivity.class);

				} else if (view == mMenuInitialSetup) {

					//ISWメニューをクリックしたときの処理
					Intent intent = new Intent(getJogApplication(), RunthroughActivity.class);
					// The started activity reads this boolean extra under this key. This launch
					// bypasses the host listener and builds the intent with the application as its
					// context.
					intent.putExtra("KEY_IS_IN_ISW", true);
					startActivity(intent);

				} else if (view == mMenuDevice) {

					mDrawerListner.onLinkClicked(DeviceInfoActivity.class);

				} else if (view == mMenuDemoForIFA) {

					mDrawerListner.onLinkClicked(DemoSelectActivity.class);

				} else if (view == mMenuVoicestamp) {

					mDrawerListner.onLinkClicked(VoiceStampListActivity.class);

				} else if (view == mMenuHelp) {
					// デバイス登録済みか登録されていないかでヘルプURLを切り分ける。
					if (!mDeviceCheckController.isDeviceRegisted()) {
						// 未登録時のアクセス先
						Uri uriReadMe = Uri.parse("http://help.example/app/run/select/howto/index.html");
						// The help URL depends on whether the feature checker reports a registered
						// device; unregistered users get the app-level page.
						Intent intent = new Intent(Intent.ACTION_VIEW, uriReadMe);
						startActivity(intent);
						
					} else {
						// 登録済みのアクセス先
						Uri uriSet = Uri.parse("http://help.example/product/1G/select/howto/index.html");
						Intent intent = new Intent(Intent.ACTION_VIEW, uriSet);
						startActivity(intent);
					}
				} else if (view == mMenuReadMe) {
					// リリースノートへのアクセス先を指定
					Uri uriReadMe = Uri.parse("http://help.example/product/1G/select/support/readme.html");
					Intent mainIntent = new Intent(Intent.ACTION_VIEW, uriReadMe);
					// Opened for a result with request code 100, unlike the help pages, which use
					// plain startActivity.
					startActivityForResult(mainIntent, 100);
				} else if (view == mMenuDebug) {

					mDrawerListner.onLinkClicked(DebugActivity.class);
				}
			}
		}
	};

	// ===========================================================
	// BaseDrawerFragment - override method
	// ===========================================================
	@Override
	protected int getDrawerLayoutResourceId() {

		// The base class uses this layout for the drawer, and setupDrawerView looks up all views
		// through mDrawerView.
		return R.layout.fragment_drawer_menu;
	}

	/**
	 * Must run before setUserInfo, updateDeviceInfo or updateLabels, because those dereference the
	 * view fields assigned here without null checks (apart from the picture and name views).
	 */
	@Override
	protected void setupDrawerView() {

		// プロファイル編集メニューが選択された時の処理
		mMenuProfile = (LinearLayout) mDrawerView.findViewById(R.id.drawerMenuProfile);
		mMenuProfile.setOnClickListener(mListener);
		

		// ホームメニューが選択された時の処理
		mMenuHome = (LinearLayout) mDrawerView.findViewById(R.id.drawerMenuHome);
		mMenuHome.setOnClickListener(mListener);

		// トレーニングプランメニューが選択された時の処理
		mMenuPlan = (LinearLayout) mDrawerView.findViewById(R.id.drawerMenuTrainingMenu);
		mMenuPlan.setOnClickListener(mListener);

		// 今日のトレーニングプラン
		mMenuCurrent = (LinearLayout) mDrawerView.findViewById(R.id.drawerMenuCurrentPlan);
		mMenuCurrent.setOnClickListener(mListener);

		// 履歴メニューが選択された時の処理
		mMenuLog = (LinearLayout) mDrawerView.findViewById(R.id.drawerMenuHistory);
		mMenuLog.setOnClickListener(mListener);

		// 設定メニュー
		mMenuSettings = (LinearLayout) mDrawerView.findViewById(R.id.drawerMenuSettings);
		mMenuSettings.setOnClickListener(mListener);

		// デバイスメニュー
		mMenuDevice = (LinearLayout) mDrawerView.findViewById(R.id.drawerMenuDevice);
		mMenuDevice.setOnClickListener(mListener);

		// 声スタンプ
		mMenuVoicestamp = (LinearLayout) mDrawerView.findViewById(R.id.drawerMenuVoice);
		mMenuVoicestamp.setOnClickListener(mListener);

		// ヘルプ
		mMenuHelp = (LinearLayout) mDrawerView.findViewById(R.id.drawerMenuHelp);
		mMenuHelp.setOnClickListener(mListener);

		// リリースノート
		mMenuReadMe = (LinearLayout) mDrawerView.findViewById(R.id.drawerMenuReadMe);
		mMenuReadMe.setOnClickListener(mListener);

		// デモモード
		mMenuDemoForIFA = (LinearLayout) mDrawerView.findViewById(R.id.drawerMenuDemoMode);
		mMenuDemoForIFA.setOnClickListener(mListener);

		// 初期設定
		mMenuInitialSetup = (LinearLayout) mDrawerView.findViewById(R.id.drawerMenuISW);
		mMenuInitialSetup.setOnClickListener(mListener);
		// The initial-setup and debug rows are made visible only when
		// DummyWorkoutHelper.isDebuggable is true; otherwise they keep the visibility given in the
		// layout.
		if (DummyWorkoutHelper.isDebuggable(getActivity())) {
			mMenuInitialSetup.setVisibility(View.VISIBLE);
		}


		// デバッグモード
		mMenuDebug = (LinearLayout) mDrawerView.findViewById(R.id.drawerMenuDebug);
		mMenuDebug.setOnClickListener(mListener);
		if (DummyWorkoutHelper.isDebuggable(getActivity())) {
			mMenuDebug.setVisibility(View.VISIBLE);
		}
		
		// プロファイル画像
		mProfileImageView = (ImageView) mDrawerView.findViewById(R.id.imageViewProfile);
		// ログイン名前
		mNameTextView = (TextView) mDrawerView.findViewById(R.id.textViewProfile);

		// デバイスアイコン
		mDeviceIcon = (ImageView) mDrawerView.findViewById(R.id.imageViewDevice);
		
		// ステータスアイコン
		mDeviceStatusIcon = (ImageView) mDrawerView.findViewById(R.id.statusIcon);

		// デバイスステータス
		mDeviceStatusLayout= (LinearLayout) mDrawerView.findViewById(R.id.statusLayout);
		// The status area starts hidden and appears only when updateDeviceInfo sees a connected
		// device.
		mDeviceStatusLayout.setVisibility(View.GONE);

		// バッテリーアイコン
		mBatteryIcon = (BatteryStatusIcon) mDrawerView.findViewById(R.id.imageViewBattery);

		// デバイス接続ボタン群
		mDeviceConnectLayout = (LinearLayout) mDrawerView.findViewById(R.id.connectLayout);

		// デバイス接続ボタン
		mConnectButton = (ImageView) mDrawerView.findViewById(R.id.connectButton);
		// Reconnects to the last connected device recorded by the feature checker; if none is
		// recorded the tap does nothing. The spin starts at once, and updateDeviceInfo cancels it
		// after connecting or when no connection is in progress.
		mConnectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				jp.co.draratro.smarttrainer.platform.device.DeviceInfo lastConnectedDevice = mDeviceCheckController.getLastConnectedDevice();

				if(lastConnectedDevice != null) {

					mDeviceController.requestConnection(lastConnectedDevice);

					// ぐるぐる回す
					RotateAnimation animeEtc = (RotateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.repeat_rotation_anim);
					mConnectButton.startAnimation(animeEtc);
				}
			}
		});

		// 同期ボタン
		mSyncButton = (ImageView) mDrawerView.findViewById(R.id.syncButton);
		// Opens a two-button confirmation; the choice comes back through onPositiveButtonClick
		// with TAG_SYNC_CONFIRM.
		mSyncButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				JogCommonDialogFragment dialogFragment = new JogCommonDialogFragment();
				dialogFragment.setButtonCount(2);
				dialogFragment.setMessage(R.string.id_txt_sync_log_to_server);
				// Makes this fragment the dialog's target so the dialog can report its button
				// presses here.
				dialogFragment.setTargetFragment(JogDrawerFragment.this, 0);
				dialogFragment.show(getFragmentManager(), TAG_SYNC_CONFIRM);
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		// The host becomes the drawer listener only if it implements JogDrawerListener; otherwise
		// the field stays as it was.
		super.onAttach(activity);
		// activityがリスナーを登録しているかチェック
		if( (activity instanceof JogDrawerListener)) {
			// 変数にセットして後にクリックイベントでメッセージを通知する
			mDrawerListner = (JogDrawerListener) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each helper is built only when its field is null. The checker's init and the handler
		// registration still run on every onCreate.
		if ( mDeviceController == null) {
			// The anonymous controller returns null for its logging, sensor and tempo listeners;
			// the drawer only uses it for connection state, status requests and device info.
			mDeviceController = new RunningDeviceController() {

				@Override
				protected Controller getLoggingDataEventListener() {

					return null;
				}

				@Override
				protected SensorListener getSensorEventListener() {

					return null;
				}

				@Override
				protected TempoController getTwelveToneAnalyzeListener() {

					return null;
				}
			};
		}
		if ( mDeviceCheckController == null) {
			mDeviceCheckController = new DeviceFeatureChecker();
		}
		mDeviceCheckController.init(this.getActivity().getApplicationContext());

		if ( mHandler == null ) {
			mHandler = new DeviceConnectionHandler(this);
		}
		mDeviceController.setHandler(mHandler);

		// Unlike the checker, the bridge is initialised only when it is first created.
		if (mJogActionLogController == null) {
			mJogActionLogController = new ServerBridge();
			mJogActionLogController.init(getActivity().getApplicationContext());
		}
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// All faces come from JogApplication. They are applied to the whole view tree only when
		// the roman face is non-null; the other faces are passed on even if null.
		Typeface sstRomanTypeface = getDefaultTypeFace();
		Typeface sstLightTypeface = getCustomTypeFaceLight();
		Typeface sstBoldTypeface = getCustomTypeFaceBold();
		Typeface smaExtraLightTypeface = getCustomTypeFaceExtraLight();
		Typeface smaThinTypeface = getCustomTypeFaceThin();

		if (sstRomanTypeface != null) {
			ViewUtil.applyTypefaces((ViewGroup) view, sstRomanTypeface, sstLightTypeface, sstBoldTypeface,
					smaExtraLightTypeface, smaThinTypeface);
		}
	}


	@Override
	public void onDestroy() {
		// Releases with the application context, so getActivity() must still return the activity
		// here. The controller and bridge are set to null, but the checker is kept after release,
		// and a later onCreate re-inits that same instance.
		if ( mDeviceController != null ) {

			mDeviceController.release(getActivity().getApplicationContext());
			mDeviceController = null;
		}

		if (mJogActionLogController != null) {
			mJogActionLogController.release(getActivity().getApplicationContext());
			mJogActionLogController = null;
		}

		if (mDeviceCheckController != null) {
			mDeviceCheckController.release(getActivity().getApplicationContext());
		}

		if (mHandler != null) {
			mHandler = null;
		}
		// The handler is dropped last; the controller that sent it messages was released above.
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that taps after detaching cannot reach an activity that is no longer
		// attached.
		mDrawerListner = null;
	}

	/**
	 * Caps the drawer width at the drawer_width dimen in pixels. For example, at density 3 a 320dp
	 * dimen gives 960 px: a measured 1200 px width is set to 960 and laid out again, while an 800
	 * px width is left as it is.
	 */
	@Override
	protected void onLayoutInitializeCompleted() {
		super.onLayoutInitializeCompleted();

		// ドロワメニューの幅がdimenの値を超える場合はdimenの値にする
		int viewWidth = mDrawerView.getWidth();
		// getDimension returns pixels as a float, and the cast drops the fraction.
		int maxWidth = (int)(getResources().getDimension(R.dimen.drawer_width));
		if (maxWidth < viewWidth) {
			mDrawerView.getLayoutParams().width = maxWidth;
			mDrawerView.requestLayout();
		}
	}

	/**
	 * Order matters: the handler is resumed and the controller initialised before reading state,
	 * and user info is set before device info. mHandler and mDeviceController must exist, which
	 * onCreate guarantees.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mHandler.resume();
		mDeviceController.init(getActivity().getApplicationContext());

		// May be null, in which case setUserInfo only resets the name text.
		mUserInfo = getJogApplication().getUserDataHolder().getUserInfo();

		// ユーザー情報セット
		setUserInfo(mUserInfo);

		// デバイス接続状態セット
		updateDeviceInfo();
	}

	@Override
	public void onPause() {
		// Paused before the superclass so device messages stop being processed while the fragment
		// is paused.
		mHandler.pause();
		super.onPause();
	}
	
	protected Typeface getCustomTypeFaceThin() {
		return getJogApplication().getSmaThinTypeface();
	}

	protected Typeface getCustomTypeFaceBold() {
		return getJogApplication().getSstUiBoldTypeface();
	}

	protected Typeface getCustomTypeFaceLight() {
		return getJogApplication().getSstUiLightTypeface();
	}

	protected Typeface getCustomTypeFaceExtraLight() {
		return getJogApplication().getSmaExtraLightTypeface();
	}
	
	protected Typeface getDefaultTypeFace() {
		return getJogApplication().getSstRomanTypeface();
	}

	/**
	 * Casts the activity's application, so the fragment must be attached when any typeface getter
	 * or launch helper runs.
	 */
	protected JogApplication getJogApplication() {
		return (JogApplication) this.getActivity().getApplication();
	}

	/**
	 * ユーザ情報を更新する
	 * @param userInfo ユーザー情報
	 */
	public void setUserInfo(RunningSession userInfo) {
		// With null, only the name text is set; the picture, sign-in label, sync row and device
		// labels keep whatever they showed before.
		if( userInfo == null ) {

			mNameTextView.setText(getString(R.string.id_txt_profile_ttl));
		} else {

			// プロフィール画像更新
			if( mProfileImageView != null) {
				Bitmap bitmap = userInfo.getThumbnail();
				// A recycled bitmap cannot be drawn, so it falls back to the default icon just
				// like a missing one.
				if( bitmap == null || bitmap.isRecycled()) {

					mProfileImageView.setImageResource(R.drawable.img_icon_default_profile);
				} else {
					mProfileImageView.setImageBitmap(bitmap);
				}
			}

			// 名前更新
			if( mNameTextView != null) {
				String name = userInfo.getName();
				// A null or empty name shows the default profile title instead of a blank label.
				if( name == null || name.isEmpty()) {
					mNameTextView.setText(getString(R.string.id_txt_profile_ttl));
				} else {

					mNameTextView.setText(userInfo.getName());
				}
			}

			// デバイス状態更新
			updateLabels();

			// ログイン状態更新
			boolean hasLoginId = userInfo.hasLoginId();
			// These two views are looked up on every call rather than stored in fields.
			TextView signInTextView = (TextView) mDrawerView.findViewById(R.id.textViewSigninStatus);
			LinearLayout syncLayout = (LinearLayout) mDrawerView.findViewById(R.id.syncLayout);

			// hasLoginId decides the signed-in label and the sync row. INVISIBLE keeps the row's
			// space so the layout does not shift.
			if( hasLoginId ) {
				// ログイン済みの場合
				signInTextView.setText(R.string.id_txt_drawer_signed_in);
				// INVISIBLE rather than GONE in the else branch keeps the sync row's space, so the
				// drawer layout does not shift when the sign-in state changes.
				syncLayout.setVisibility(View.VISIBLE);
			} else {
				signInTextView.setText(R.string.id_txt_drawer_signed_out);
				syncLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	// ===========================================================
	// implement method of JogCommonDialogFragment.DialogListener
	// ===========================================================
	@Override
	public void onPositiveButtonClick(String tag) {
		// Only a positive press on the sync confirmation starts the sync screen; the negative,
		// neutral, cancel and dismiss callbacks below do nothing.
		if ( TAG_SYNC_CONFIRM.equals(tag)) {
			startActivity(new Intent(getJogApplication(), SyncDialogActivity.class));
		}
	}


	@Override
	public void onNegativeButtonClick(String tag) {

	}

	@Override
	public void onNeutralButtonClick(String tag) {

	}

	@Override
	public void onDialogCancel(String tag) {

	}

	@Override
	public void onDialogDismiss(String tag) {

	}

	public void onDrawerOpened() {
		// Asks for fresh status only when connected. The answer arrives later as a handler
		// message, which triggers updateDeviceInfo.
		if (mDeviceController.isConnected() ) {
			// ドロワーが開く時にデバイスが接続ができていたらステータス更新をする
			mDeviceController.requestDeviceStatus();
		}
	}

	public void onDrawerClosed() {
	}

	private void showTwelveToneIcon(){
		// This method only shows the icon; updateDeviceInfo hides it again whenever the device is
		// not connected.
		mDeviceStatusIcon.setVisibility(View.VISIBLE);
	}
	// ===========================================================
	// Methods for JogDrawerFragment
	// ===========================================================
	/**
	 * デバイス情報の更新
	 */
	final void updateDeviceInfo() {
		// The labels are refreshed first, and then the connect and status areas are set for the
		// connected or the disconnected case.
		updateLabels();

		if ( mDeviceController.isConnected() ) {
			
			// Stops any connect-button spin once the device is connected.
			Animation anime = mConnectButton.getAnimation();
			if (anime != null) {
				anime.cancel();
			}
			
			// つながったとき、デバイス接続ボタン非表示
			mDeviceConnectLayout.setVisibility(View.INVISIBLE);
			mDeviceStatusLayout.setVisibility(View.VISIBLE);

			if(mDeviceController.isTwelveToneDataExist()){
				showTwelveToneIcon();
			}
			// デバイス情報更新
			DeviceInfo devInfo = mDeviceController.getDeviceInfo();
			// Reads the device info a second time for the model code, so both calls must return
			// info while connected.
			int currentDeviceId = mDeviceController.getDeviceInfo().getModelCode();
			BatteryLevel battLevel = devInfo.getBatteryLevel();
			
			// バッテリー状態更新
			if ( (battLevel == BatteryLevel.Empty) || 
					(battLevel == BatteryLevel.Low)) {

				// The battery icon appears only for Empty or Low, drawn for the current model
				// code; every other level hides it.
				mBatteryIcon.setVisibility(View.VISIBLE);
				mBatteryIcon.setBatteryStatus(currentDeviceId, battLevel);
			} else {
				
				mBatteryIcon.setVisibility(View.GONE);
			}
			
		} else {
			// For an unregistered device this branch leaves the connect and status areas alone.
			// updateLabels has already hidden the connect area, and the status area keeps its
			// previous visibility.
			if( mDeviceCheckController.isDeviceRegisted()) {
				// つながってないとき、デバイスが登録済みなら
				// デバイス接続ボタン群表示
				mDeviceConnectLayout.setVisibility(View.VISIBLE); 
				mDeviceStatusLayout.setVisibility(View.INVISIBLE);
				// A new rotation is loaded and started on each update while connecting, replacing
				// whatever animation the button had.
				if ( mDeviceController.isConnecting() ) {
					// 接続中ならぐるぐる回す
					RotateAnimation anim = (RotateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.repeat_rotation_anim);
					mConnectButton.startAnimation(anim);
				} else {
					Animation anime = mConnectButton.getAnimation();
					if (anime != null) {
						anime.cancel();
					}
				}
			}
			mDeviceStatusIcon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * デバイス関連ラベルの更新
	 */
	private void updateLabels() {
		// Sets the device label text and colour, plus the icon, from the registration and
		// connection state. A registered device shows the device-info text. An unregistered one
		// shows the pairing text and hides the connect buttons.
		final TextView deviceTextView = (TextView) mDrawerView.findViewById(R.id.textViewDevice);

		if( mDeviceCheckController.isDeviceRegisted() ) {
			// デバイス接続文字列
			deviceTextView.setText(R.string.id_txt_drawer_dev_info);
		} else {
			// デバイス登録
			mDeviceConnectLayout.setVisibility(View.GONE); 
			deviceTextView.setText(R.string.id_txt_drawer_pair_dev);
		}
		
		// アイコン更新
		if ( mDeviceController.isConnected() ||
				!mDeviceCheckController.isDeviceRegisted() ) {
			// デバイスがつながっている、もしくはデバイスがまだ無い場合
			
			deviceTextView.setTextColor(getResources().getColor(R.color.c5));
			mDeviceIcon.setImageResource(R.drawable.img_icon_drawer_device);
		} else {
			// まだデバイスとつながっていない
			
			deviceTextView.setTextColor(getResources().getColor(R.color.c3));
			mDeviceIcon.setImageResource(R.drawable.img_icon_drawer_device_disconnected);
		}
	}

	/**
	 * デバイス接続状態のハンドリングクラス.
	 */
	static class DeviceConnectionHandler extends FragmentHandler<JogDrawerFragment> {

		/**
		 * コンストラクタ.
		 * 
		 * @param fragment フラグメント
		 */
		public DeviceConnectionHandler(JogDrawerFragment fragment) {
			super(fragment);
		}

		@Override
		protected void processMessage(Message msg) {
			// getFragment may return null once the fragment is gone; the message then skips the
			// refresh and only reaches the superclass.
			JogDrawerFragment fragment = getFragment();
			if (fragment != null) {
				// Codes 100, 201, 203, 300 and 302 refresh the device display; any other code is
				// ignored here.
				switch (msg.what) {

				// デバイスの状態が変わったら表示を更新
				case 100:
				case 201:
				case 203:
				case 300:
				case 302:
					fragment.updateDeviceInfo();
					break;

				default:
					break;
				}
			}
			// Every message is passed on to the superclass after the local handling.
			super.processMessage(msg);
		}

		/**
		 * This override does nothing, so messages handed to it while paused cause no refresh;
		 * onResume calls updateDeviceInfo to catch up.
		 */
		@Override
		protected void handleMessageOnPause(Message msg) {
			// do nothing.
		}
	}

}
