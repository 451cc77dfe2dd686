/*
 * Lets the user pick a default music tempo from "not specified" and five levels from 100 to 180
 * bpm, and saves the choice to UserSettings when OK is pressed. onCreate opens UserSettings and
 * loads the stored tempo into mDefaultTempo. setDialog builds six rows, checks the stored choice
 * and keeps mDefaultTempo in step with the radio group. It also fills each row's song count from
 * an optional CountMap. onClick writes the value back and notifies the activity only if it
 * changed, and onDestroy releases the settings. Counts appear only if setMusicBpmList was called
 * before the dialog view was built; otherwise each row shows "--".
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.auth.UserSettings;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.platform.music.CountMap;

/**
 * 音楽テンポ設定ダイアログ<br>
 */
public class MusicTempoDialogFragment extends JogCommonDialogFragment 
{

	//-----------------------------------------------------------------------------
	// Definitions
	//-----------------------------------------------------------------------------

	private static final int TEMPO_SETTING_SIZE				= 6;
	
	/**
	 * These values are the stored setting, the keys of RADIO_BUTTON_TEMPO_MAP and the centres of
	 * the count ranges. 0 stands for no tempo, and its row counts every song.
	 */
	private static final int DEFAULT_TEMPO_NOT_SPECIFIED	= 0;
	private static final int DEFAULT_TEMPO_SLOWEST			= 100;	// きわめて遅い
	private static final int DEFAULT_TEMPO_SLOW				= 120;	// 遅い
	private static final int DEFAULT_TEMPO_MEDIUM			= 140;	// 普通
	private static final int DEFAULT_TEMPO_FAST				= 160;	// 速い
	private static final int DEFAULT_TEMPO_FASTEST			= 180;	// きわめて速い
	
	/**
	 * Each level counts songs from its value minus 10 to its value plus 9, a 20-wide window. For
	 * example, 140 gives sumRange(130, 149); since the levels are 20 apart, the windows for 100,
	 * 120 and so on sit side by side.
	 */
	private static final int TEMPO_RANGE_LOWER				= -10;	// テンポ設定のレンジ
	private static final int TEMPO_RANGE_UPPER				= 9;

	private static final String STRING_SLOWEST_BPM			= Integer.toString(DEFAULT_TEMPO_SLOWEST)	+ "bpm";
	private static final String STRING_SLOWER_BPM			= Integer.toString(DEFAULT_TEMPO_SLOW)		+ "bpm";
	private static final String STRING_MEDIUM_BPM			= Integer.toString(DEFAULT_TEMPO_MEDIUM)	+ "bpm";
	private static final String STRING_FASTER_BPM			= Integer.toString(DEFAULT_TEMPO_FAST)		+ "bpm";
	private static final String STRING_FASTEST_BPM			= Integer.toString(DEFAULT_TEMPO_FASTEST)	+ "bpm";
	// 上記順
	private static final String[] BPM_STRING_ARRAY = 
		{	
			"",
			STRING_SLOWEST_BPM,
			STRING_SLOWER_BPM,
			STRING_MEDIUM_BPM,
			STRING_FASTER_BPM,
			STRING_FASTEST_BPM
		};

	/**
	 * This array and the other per-row arrays are read with the same index in setDialog. Index 0
	 * is the all-shuffle row and 1 to 5 go from slowest to fastest, so their orders must stay
	 * aligned.
	 */
	private static final int[] BPM_TEXT_VIEW_ID_ARRAY =
	{
		R.id.textViewAllSuffleBpm,
		R.id.textViewSlowestBpm,
		R.id.textViewSlowerBpm,
		R.id.textViewMediumBpm,
		R.id.textViewFasterBpm,
		R.id.textViewFastestBpm
	};
	
	private static final int[] TEMPO_TEXT_VIEW_ID_ARRAY =
	{
		R.id.layoutTempoAllSuffle,
		R.id.layoutTempoSlowest,
		R.id.layoutTempoSlower,
		R.id.layoutTempoMedium,
		R.id.layoutTempoFaster,
		R.id.layoutTempoFastest
	};

	private static final int[] DEFAULT_TEMPO_ARRAY =
	{
		DEFAULT_TEMPO_NOT_SPECIFIED,
		DEFAULT_TEMPO_SLOWEST,
		DEFAULT_TEMPO_SLOW,
		DEFAULT_TEMPO_MEDIUM,
		DEFAULT_TEMPO_FAST,
		DEFAULT_TEMPO_FASTEST
	};

	private static final int[] MUSIC_COUNT_TEXT_VIEW_ID_ARRAY =
	{
		R.id.textViewAllShuffleMusicCount,
		R.id.textViewSlowestMusicCount,
		R.id.textViewSlowerMusicCount,
		R.id.textViewMediumMusicCount,
		R.id.textViewFasterMusicCount,
		R.id.textViewFastestMusicCount
	};

	/**
	 * Maps a stored tempo value to its radio button id; setDialog looks up mDefaultTempo here to
	 * check the current choice.
	 */
	private static final SparseIntArray RADIO_BUTTON_TEMPO_MAP	= new SparseIntArray(TEMPO_SETTING_SIZE){
		{
			put(DEFAULT_TEMPO_NOT_SPECIFIED,	R.id.radio0);
			put(DEFAULT_TEMPO_SLOWEST,			R.id.radio1);
			put(DEFAULT_TEMPO_SLOW,				R.id.radio2);
			put(DEFAULT_TEMPO_MEDIUM,			R.id.radio3);
			put(DEFAULT_TEMPO_FAST,				R.id.radio4);
			put(DEFAULT_TEMPO_FASTEST,			R.id.radio5);
		}
	};
	
	/**
	 * Maps each row layout id to its radio button id, so a tap anywhere on a row checks that row's
	 * radio.
	 */
	static final SparseIntArray RADIO_BUTTON_TEXT_VIEW_MAP	= new SparseIntArray(TEMPO_SETTING_SIZE){
		{
			put(R.id.layoutTempoAllSuffle,	R.id.radio0);
			put(R.id.layoutTempoSlowest,	R.id.radio1);
			put(R.id.layoutTempoSlower,		R.id.radio2);
			put(R.id.layoutTempoMedium,		R.id.radio3);
			put(R.id.layoutTempoFaster,		R.id.radio4);
			put(R.id.layoutTempoFastest,	R.id.radio5);
		}
	};

	//-----------------------------------------------------------------------------
	// Variables
	//-----------------------------------------------------------------------------

	/** 上記テンポリスト */
	private CountMap mBpmList = null;

	/** ユーザ設定 */
	UserSettings mConfigureController;
	/** リスナー */
    OnMusicTempoSettingChangedListener mListener;
    /** デフォルトテンポ */
    int mDefaultTempo;
	
	//-----------------------------------------------------------------------------
	// Methods
	//-----------------------------------------------------------------------------

	//---------------------------------------------
	// Callbacks
	//--------------------------------------------- 

	/**
	 * 
	 * {@inheritDoc}
	 * OnMusicTempoSettingChangedListenerをセットします。
	 */
	@Override
	public void onAttachActivity(Activity activity) {
		super.onAttachActivity(activity);
        // mListener stays null unless the host activity implements the interface; onClick checks
        // for this before calling it.
        if (activity instanceof OnMusicTempoSettingChangedListener) {
          mListener = (OnMusicTempoSettingChangedListener) activity;
        }
	}

	/**
	 * 
	 * {@inheritDoc}
	 * (OK)楽曲テンポ変更、リスナー呼び出し
	 */
	@Override
	public void onClick(DialogInterface dialog, int id) {

		switch (id) {
		// The setting is written, and the listener called, only when the picked tempo differs from
		// the stored one. Cancel leaves the stored value as it is and drops any change made in the
		// dialog.
		case AlertDialog.BUTTON_POSITIVE:
			// 音楽テンポ変更
			if (mConfigureController.getDefaultMusicTempo() != mDefaultTempo) 
			{
				mConfigureController.setDefaultMusicTempo(mDefaultTempo);
				// リスナー呼び出し:音楽テンポ変更
				if (mListener != null) {
					mListener.onMusicTempoSettingChanged();
				}
			}
			break;
		case AlertDialog.BUTTON_NEGATIVE:
			// 何もしない
			break;
		}
	}

	/**
	 * 
	 * {@inheritDoc}
	 * ユーザ設定連携インスタンス化、引数セット
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Each dialog makes its own UserSettings, set up with the application context and released
		// with the same context in onDestroy.
		mConfigureController = new UserSettings();
		mConfigureController.init(getActivity().getApplicationContext());
		
		// The dialog starts from the stored tempo, so OK with no change writes nothing.
		mDefaultTempo = mConfigureController.getDefaultMusicTempo();
		// 引数セット
		this.setTitle(R.string.id_txt_option_wop_music_tempo_setting);
		this.setMessage(R.string.id_txt_music_tempo_setting_dsc);
		this.setButtonCount(2);
	}
	
	/**
	 * 
	 * {@inheritDoc}
	 * ユーザ設定 終了処理
	 */
	@Override
	public void onDestroy() {
		mConfigureController.release(getActivity().getApplicationContext());
		super.onDestroy();
	}

	/**
	 * 
	 * {@inheritDoc}
	 * リスナー破棄
	 */
	@Override
	public void onDetach() {
        // リスナー破棄
        mListener = null;
		super.onDetach();
	}
	
	/**
	 * 
	 * {@inheritDoc}
	 * 音楽テンポダイアログのセットアップ。項目セット&リスナー追加
	 */
	@Override
	protected void setDialog(AlertDialog.Builder builder, Bundle savedInstanceState) {
		super.setDialog(builder, savedInstanceState);

		// フレーム生成
		final RelativeLayout layout = (RelativeLayout) 
				getActivity().getLayoutInflater().inflate(R.layout.dialog_select_music_tempo,
					new FrameLayout(getActivity().getApplicationContext()), false);
		// チェック状態を設定
		RadioButton radioButton = (RadioButton)layout.findViewById(RADIO_BUTTON_TEMPO_MAP.get(mDefaultTempo));
		// Checks the radio for the stored tempo before the change listener is attached, so this
		// initial check does not run that listener.
		radioButton.setChecked(true);
		
		RadioGroup radioGroup = (RadioGroup)layout.findViewById(R.id.radioGroup1);
		// Maps the checked radio back to its tempo; for example, radio3 gives 140. radio0 and any
		// other id fall to the default and mean not specified (0).
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
			
					switch(checkedId) {
					case R.id.radio1: // きわめて遅い
						mDefaultTempo = DEFAULT_TEMPO_SLOWEST;
						break;
					case R.id.radio2: // 遅い
						mDefaultTempo = DEFAULT_TEMPO_SLOW;
						break;
					case R.id.radio3: // 普通
						mDefaultTempo = DEFAULT_TEMPO_MEDIUM;
						break;
					case R.id.radio4: // 速い
						mDefaultTempo = DEFAULT_TEMPO_FAST;					
						break;
					case R.id.radio5: // 非常に速い
						mDefaultTempo = DEFAULT_TEMPO_FASTEST;					
						break;
					default: // 設定なし
						mDefaultTempo = DEFAULT_TEMPO_NOT_SPECIFIED;
						break;
					}
			}
		});

		Typeface typeface = getJogApplication().getSstRomanTypeface();
		// Sets up all six rows: the bpm label, the row tap handler and the song count.
		for(int i = 0; i < TEMPO_SETTING_SIZE; i ++)
		{
			TextView bpmView = (TextView)layout.findViewById(BPM_TEXT_VIEW_ID_ARRAY[i]); 
			if (bpmView != null) {
				bpmView.setText(BPM_STRING_ARRAY[i]);	
			}
			// Checking the radio from a row tap goes through the radio group, so the
			// checked-change listener above updates mDefaultTempo as well.
			layout.findViewById(TEMPO_TEXT_VIEW_ID_ARRAY[i]).setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
					RadioButton radioButton = (RadioButton)layout.findViewById(RADIO_BUTTON_TEXT_VIEW_MAP.get(v.getId()));
					radioButton.setChecked(true);
				}
			});
			
			TextView countTextView = 
					(TextView)layout.findViewById(MUSIC_COUNT_TEXT_VIEW_ID_ARRAY[i]);
			countTextView.setTypeface(typeface);
			// 楽曲数集計対応
			int count = -1;
			if( mBpmList != null ) {
				int defaultTempo = DEFAULT_TEMPO_ARRAY[i];
				if (defaultTempo == DEFAULT_TEMPO_NOT_SPECIFIED) {
					// The not-specified row shows the total over all tempos.
					count = mBpmList.getTotal();
				} else {
					// Example: for 160 the range is 150 to 169.
					int from = defaultTempo + TEMPO_RANGE_LOWER;
					int to = defaultTempo + TEMPO_RANGE_UPPER;
					count = mBpmList.sumRange(from, to);
				}
			}
			if( count != -1 ) {
				countTextView.setText(String.valueOf(count));
			} else {
				countTextView.setText("--");
			}
		}
		// ダイアログにテンポ設定画面セット
		builder.setView(layout);
	}

	//---------------------------------------------
	// Actions
	//---------------------------------------------

	/**
	 * 楽曲テンポ集計情報を追加する。
	 *
	 * @param bpmMap 楽曲のテンポの集計情報
	 */
	public void setMusicBpmList(CountMap bpmMap) {
		// Only the reference is kept. setDialog reads it when it builds the rows, so it has to be
		// set before the dialog is shown for counts to appear.
		mBpmList = bpmMap;
	}
	
}
