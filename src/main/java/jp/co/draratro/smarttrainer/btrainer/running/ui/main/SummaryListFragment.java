/*
 * Shows up to 20 workout summaries as a vertical list of SummaryAMapView rows inside a scroll
 * view, with a Street View panorama of the newest workout's first GPS point.
 * onLayoutInitializeCompleted loads the summaries and calls createSummaryList, which builds rows
 * or reuses them by id. show() then starts only the rows that scrolling has brought into view.
 * onResume calls refresh, which compares the database list with the held one and rebuilds after a
 * short delay if they differ. The fields mArrayListItem, mArrayView and mDrawnIndex hold that list
 * state. Pause, save and destroy events are forwarded to every child of mLinearLayout.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.main;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanorama.OnStreetViewPanoramaChangeListener;
import com.google.android.gms.maps.StreetViewPanoramaOptions;
import com.google.android.gms.maps.StreetViewPanoramaView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.data.GpsPoint;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutSummary;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.picker.ObservableScrollView;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.LogProcessingFragment.OnLogProcessingListener;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.SummaryAMapView.OnSummaryTapListener;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.SummaryAMapView.TimeType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.WorkoutResultActivity;
import jp.co.draratro.smarttrainer.platform.util.storage.AppStorage;

public class SummaryListFragment extends JogBaseFragment implements OnLogProcessingListener {

	static final int FIRST_LOAD_COUNT = 5;
	/**
	 * Count passed, with offset 0, to getPartialWorkoutResultSummaries on both the first load and
	 * refresh.
	 */
	static final int MAX_LIST_COUNT = 20;

	/**
	 * 表示済みListView index 
	 */
	int mDrawnIndex = 0;

	/**
	 * 現在のスクロール位置
	 */
	int mCurrentScrollPos = 0;

	/**
	 * ルートレイアウト
	 */
	RelativeLayout mLayout;

	/**
	 * AMapViewリスト
	 */
	LinearLayout mLinearLayout;
	/**
	 * Its scroll position and height, divided by mListItemHeight, give the row range reported to
	 * the listener and passed to show().
	 */
	ObservableScrollView mScrollView;

	/**
	 * スクロール状態取得インターフェース
	 */
	OnSummaryListScrollListener mScrollListener;

	/**
	 * Built once in onCreateView with panning, zoom, navigation and street names turned off.
	 */
	StreetViewPanoramaOptions mPanoramaOption;
	StreetViewPanoramaView mPanoramaView;

	/**
	 * StreetViewを表示しているトレーニング結果のID
	 */
	long mCurrentPanoramaResultId;

	/**
	 * リストの1項目の大きさ(pix)
	 */
	int mListItemHeight;

	/**
	 * 直前の項目Viewのタイプ
	 */
	TimeType mPrevType = TimeType.None;

	/**
	 * List項目要素
	 */
	List<WorkoutSummary> mArrayListItem;
	/**
	 * List項目View
	 */
	List<SummaryAMapView> mArrayView;

	/**
	 * リスト項目タップ時に詳細画面を表示させるリスナ
	 */
	OnSummaryTapListener mTapListener = new OnSummaryTapListener() {
		@Override
		public void onSummaryTapped(WorkoutSummary workoutSummary) {
			// A null summary does nothing; otherwise only the summary id is passed to the result
			// screen.
			if (workoutSummary != null) {
				Intent intent = new Intent(getApplicationContext(), WorkoutResultActivity.class);
				intent.putExtra("KEY_INTENT_RESULT_ID", workoutSummary.getId());
				startActivity(intent);
			}
		}
	};

	@Override
	public void onAttachActivity(Activity activity)
	{
		super.onAttachActivity(activity);

		// The listener is set only if the host activity implements the interface; without it, no
		// range notifications are sent.
		if (activity instanceof OnSummaryListScrollListener) {
			mScrollListener = (OnSummaryListScrollListener)activity;
		}
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Fragment#onDetach()
	 */
	@Override
	public void onDetach() {
		// Cleared before detaching so later scroll callbacks cannot reach a detached activity.
		mScrollListener = null;
		super.onDetach();
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Fragment#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState) {

		// Row height in pixels is read once here; every scroll-to-row calculation divides by it.
		super.onCreate(savedInstanceState);

		// 1項目の大きさ(pix)を取得
		mListItemHeight = (int) getResources().getDimension(R.dimen.main_summary_list_column_height);
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// ビューの生成
		mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_main_summary_list, container, false);
		mLinearLayout = (LinearLayout)mLayout.findViewById(R.id.linearLayout);
		mScrollView = (ObservableScrollView)mLayout.findViewById(R.id.scrollView);
		mScrollView.setOnScrollViewListener(new ObservableScrollView.ScrollViewListener()
		{
			@Override
			public void onScrollChanged(
					final ObservableScrollView scrollView,
					final int scrollYpos)
			{
				mCurrentScrollPos = scrollYpos;

				// スクロール位置からリスト項目位置を計算して表示範囲を決定。
				// 描画済みより増えていたら、追加で描画する。
				int end = scrollYpos + mScrollView.getHeight();

				if (mScrollListener != null) {
					// Example: rows of 100px, scrollY 250 and a 400px viewport give start 2.5 and
					// endLine 6.5, so show(7) starts rows up to index 7, clamped to the last
					// child.
					double start = (double)scrollYpos / mListItemHeight;
					double endLine = (double)end / mListItemHeight;
					mScrollListener.onShown(start, endLine);
					// Lazy row starting happens only while a scroll listener is attached; the +1
					// covers a partly visible row.
					show((int)endLine + 1);
				}
			}

			@Override
			public void onScrollStopped(
					final ObservableScrollView scrollView,
					final int scrollYpos)
			{
				mCurrentScrollPos = scrollYpos;
			}
		});

		// StreetViewオプションの作成
		mPanoramaOption = new StreetViewPanoramaOptions();
		mPanoramaOption.panningGesturesEnabled(false);	// パン操作禁止
		mPanoramaOption.streetNamesEnabled(false);		// 通り名表示無効
		mPanoramaOption.userNavigationEnabled(false);	// ユーザーナビゲーション禁止
		mPanoramaOption.zoomGesturesEnabled(false);		// ズーム禁止
		mPanoramaOption.streetNamesEnabled(false);		// 通り名表示無効

		mPanoramaOption.useViewLifecycleInFragment(true);

		// StreetViewPanoramaViewの生成
		mPanoramaView = new StreetViewPanoramaView(getActivity(), mPanoramaOption);
		// The panorama view is created by hand, so its lifecycle is driven here and in onPause,
		// onResume and onDestroyView.
		mPanoramaView.onCreate(null);

		// レイアウトに追加
		FrameLayout streetViewLayout = (FrameLayout)mLayout.findViewById(R.id.layoutStreetView);
		// Inserted at index 0 so it sits beneath any other children of the frame.
		streetViewLayout.addView(mPanoramaView, 0);

		return mLayout;
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Fragment#onDestroyView()
	 */
	public void onDestroyView() {

		// Rows are released before the panorama view is destroyed and before the superclass tears
		// down the view.
		destroyMaps();

		// StreetViewPanoramaViewの破棄
		if (mPanoramaView != null) {
			mPanoramaView.onDestroy();
		}

		super.onDestroyView();
	}

	/**
	 * レイアウト初期化完了通知
	 */
	@Override
	protected void onLayoutInitializeCompleted() {

		super.onLayoutInitializeCompleted();

		// 表示範囲を通知する
		if (mScrollListener != null) {
			// Before any scrolling, the visible range is row 0 to the viewport height divided by
			// the row height.
			mScrollListener.onShown(0, (double)mScrollView.getHeight() / mListItemHeight);
		}

		// リストには最大20件を表示する
		mArrayListItem = getJogApplication().getUserDataHolder().getPartialWorkoutResultSummaries(MAX_LIST_COUNT, 0);

		createSummaryList();

		// 30日を超えて経過したキャッシュを削除する
		deleteOldCaches();

		// サマリーにルート画像が含まれていなければ、再取得処理を開始する
		for (WorkoutSummary item : mArrayListItem) {
			// The first summary without a route image adds one headless LogProcessingFragment
			// targeting this fragment; the break stops further ones. Results arrive through
			// onRouteThumbCreateCompleted.
			if (item.getImage() == null) {
				LogProcessingFragment fragment = new LogProcessingFragment();
				fragment.setTargetFragment(this, 0);
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.add(fragment, "");
				transaction.commit();
				break;
			}
		}
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Fragment#onPause()
	 */
	public void onPause() {
		// Every child is cast to SummaryAMapView, so the list layout must hold only those rows.
		int num = mLinearLayout.getChildCount();

		for (int i = 0; i < num; i++) {
			SummaryAMapView view = (SummaryAMapView) mLinearLayout.getChildAt(i);
			view.onPause();
		}

		if (mPanoramaView != null) {
			mPanoramaView.onPause();
		}

		super.onPause();
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Fragment#onResume()
	 */
	public void onResume() {
		super.onResume();

		// The panorama resumes first; once mIsUIInitialized is set, refresh reloads the list from
		// the database.
		if (mPanoramaView != null) {
			mPanoramaView.onResume();
		}

		// 起動完了のチェック
		if (mIsUIInitialized == true) {
			// リストのリフレッシュ
			refresh();
		}
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Fragment#onSaveInstanceState(android.os.Bundle)
	 */
	public void onSaveInstanceState(Bundle outState) {
		int num = mLinearLayout.getChildCount();

		for (int i = 0; i < num; i++) {
			SummaryAMapView view = (SummaryAMapView) mLinearLayout.getChildAt(i);
			// Every row writes into the same outState bundle.
			view.onSaveInstanceState(outState);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRouteThumbCreateCompleted(WorkoutDetail detail) {

		// A null detail is ignored; rows are matched by summary id, and each match gets the new
		// route thumbnail.
		if (detail != null) {
			int num = mLinearLayout.getChildCount();
			for (int i = 0; i < num; i++) {
				SummaryAMapView view = (SummaryAMapView) mLinearLayout.getChildAt(i);
				if (view != null && view.getSummaryItem().getSummary().getId() == detail.getWorkoutSummary().getId()) {
					view.setRouteThumb(detail.getWorkoutSummary());
				}
			}
		}
	}

	/**
	 * キャッシュしたMapViewをリスト状態に戻す
	 */
	final void createSummaryList() {

		// 既存の要素を破棄
		destroyMaps();

		// 表示済みインデックスを初期化
		mDrawnIndex = -1;
		
		// 要素一つ当たりの大きさ(pix)
		int columnHeight = (int) getResources().getDimension(R.dimen.main_summary_list_column_height);
		// 要素一つ当たりのLayoutParam
		LinearLayout.LayoutParams columnLayputParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, columnHeight);

		// リストに描画するものがなければStreetViewを非表示にする。
		if (mArrayListItem == null || mArrayListItem.size() <= 0) {
			// With no summaries the panorama is hidden and no rows are added. mDrawnIndex stays
			// -1.
			mPanoramaView.setVisibility(View.GONE);
			return;
		}

		// StreetViewで表示する地点を設定する。最新のものを表示させたいので0固定で取得。
		initStreetView();

		// 要素の生成
		List<SummaryAMapView> viewList = new ArrayList<SummaryAMapView>();
		for (int i = 0; i < mArrayListItem.size(); i++) {

			// Finds a row from the previous build with the same id. Row 0 is never reused because
			// of the i != 0 check, so it is always built new.
			SummaryAMapView view = getCachedView(mArrayListItem.get(i));

			// 1項目目以外、既存要素があり再利用可能ならば再利用。
			if (i != 0 && view != null && view.isRecyclable()) {
				WorkoutSummary source = view.getSummaryItem().getSummary();
				WorkoutSummary target = mArrayListItem.get(i);
				// トレーニング履歴が異なる場合のみ差替え。
				if (isSummaryDifferent(source, target)) {
					MainSummaryItem summaryItem = new MainSummaryItem(getActivity(), mArrayListItem.get(i));
					// Only a change in id, start time, distance or elapsed time rebuilds the row's
					// content, with a time type taken straight from getTimeType.
					view.setSummary(i, summaryItem, view.getTimeType(mArrayListItem.get(i).getStartTimestamp()));
				} else {
					// 差替え不要な場合は表示情報のみ更新する。
					view.updateInfo();
				}
			} else {
				// 新規生成
				view = new SummaryAMapView(getActivity());
				WorkoutSummary target = mArrayListItem.get(i);
				MainSummaryItem summaryItem = new MainSummaryItem(getActivity(), target);
				// Example: if the previous new row was Day and this one is also Day, it becomes
				// Day_2. mPrevType is not reset per build and is not updated by reused rows.
				TimeType nowType = view.getTimeType(target.getStartTimestamp());
				// 1項目目ならそのまま。
				if (i == 0) {
					view.setSummary(i, summaryItem, nowType);
				} else {
					// 直前の項目と同じ時間帯なら、_2のタイプに変更する。
					if (nowType == TimeType.Day && mPrevType == TimeType.Day) {
						nowType = TimeType.Day_2;
					} else if (nowType == TimeType.Night && mPrevType == TimeType.Night) {
						nowType = TimeType.Night_2;
					} else if (nowType == TimeType.Morning && mPrevType == TimeType.Morning) {
						nowType = TimeType.Morning_2;
					}
	
					view.setSummary(i, summaryItem, nowType);
				}
				// 今回のタイプを次の項目の判定用に保持。
				mPrevType = nowType;
				// タップ時に詳細を開くリスナ設定
				view.setOnSummaryTapListener(mTapListener);
			}
			// Reused and new rows are both appended in list order with the fixed row height.
			mLinearLayout.addView(view, columnLayputParam);
			viewList.add(view);
		}

		// The new row list replaces the old one; refresh compares against its captured old list to
		// destroy rows that were not reused. The following show() starts the rows that fit, e.g. a
		// 400px viewport with 100px rows calls show(5).
		mArrayView = viewList;

		// 画面に収まる項目までを描画する。
		show(mScrollView.getHeight() / mListItemHeight + 1);

		// リストのフォント変更
		setTypeface(mLinearLayout);
	}

	/**
	 * 最終更新日付から経過日数に応じたキャッシュ削除処理
	 */
	private void deleteOldCaches() {

		// キャッシュディレクトリのパスを取得
		String dirPath = AppStorage.getExternalCachePath(getApplicationContext());
		// Without an external cache path, nothing is deleted.
		if (dirPath != null && dirPath.isEmpty() == false) {

			// Age is counted in whole days by integer division: a file 30.9 days old counts as 30
			// and is kept; at 31 days it is deleted.
			long nowTime = Calendar.getInstance().getTimeInMillis();
			// 経過日数判定のための1日(ミリ秒) = 24 * 60 * 60 * 1000;
			final long MILLIS_OF_DAY = 24 * 60 * 60 * 1000;
			// この日数を超えて経過したキャッシュを削除する
			final long DELETE_DAY = 30;

			File file = new File(dirPath);
			if (file != null) {
				String[] list = file.list();
				if (list != null) {
					// Only entries whose name starts with "mm" are checked for age.
					for (String string : list) {
						// キャッシュファイル名から自分が作ったファイルである判断
						if (string.indexOf("mm") == 0) {
							File cache = new File(dirPath + "/" + string);
							if (cache != null && cache.exists() == true) {
								long updateTime = cache.lastModified();
								// 30日を超えて経過している
								if (DELETE_DAY < (nowTime - updateTime) / MILLIS_OF_DAY) {
									cache.delete();
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 生成済みのMapViewをすべて解放する
	 */
	private void destroyMaps() {
		// Each row's map is released, but the rows stay attached to the layout.
		int num = mLinearLayout.getChildCount();

		for (int i = 0; i < num; i++) {
			SummaryAMapView view = (SummaryAMapView) mLinearLayout.getChildAt(i);
			view.onDestroyView();
		}
	}

	/**
	 * 差替え可能な要素を取得
	 * @param target 処理対象になったトレーニングサマリ
	 * @return 差替え可能な要素、無ければnull
	 */
	private SummaryAMapView getCachedView(WorkoutSummary target) {

		// Linear search by id over the previous build; it returns null before the first build.
		if (mArrayView != null) {
			for (SummaryAMapView view : mArrayView) {
				if (view.getSummaryItem().getSummary().getId() == target.getId()) {
					return view;
				}
			}
		}

		return null;
	}

	/**
	 * Streeviewの初期位置取得
	 */
	private void initStreetView() {

		// もしStreatViewを表示している場所が違うなら再取得する
		if(mCurrentPanoramaResultId != mArrayListItem.get(0).getId()){
			// 表示中の結果IDをリセットする
			mCurrentPanoramaResultId = - 1;
			// The panorama is refetched when the newest workout changed. The id is reset to -1 and
			// is set again only once the callback runs.
			List<GpsPoint> points = mArrayListItem.get(0).getGpsPoints();

			// ルートの最初の地点をセットする
			if (points != null && points.size() > 0 ) {
				final GpsPoint first = points.get(0);
				// The id is captured now so the callback records the workout it was started for,
				// even if the list changes meanwhile.
				final long resultId = mArrayListItem.get(0).getId();
				// The panorama is handed over once the view has it.
				mPanoramaView.getStreetViewPanoramaAsync(new OnStreetViewPanoramaReadyCallback() {
					@Override
					public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
					panorama.setOnStreetViewPanoramaChangeListener(new OnStreetViewPanoramaChangeListener(){

						@Override
						public void onStreetViewPanoramaChange(StreetViewPanoramaLocation location) {
							// The panorama becomes visible only when it reports a location change,
							// that is, after a position is found.
							mPanoramaView.setVisibility(View.VISIBLE);
						}				
					});
					// The search radius around the route's first point is 1000 metres.
					panorama.setPosition(new LatLng(first.getLatitude(), first.getLongitude()), 1000);
					mCurrentPanoramaResultId = resultId;
					}
				});
			}
			// The panorama stays hidden until the change listener above shows it. If there are no
			// GPS points, it stays hidden.
			mPanoramaView.setVisibility(View.INVISIBLE);
		} else {
			// Same place: refresh() hid the panorama, so it is shown again without a new fetch.
			mPanoramaView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * List項目表示
	 * @param displayIndex このindexまでを表示する
	 */
	public void show(int displayIndex) {

		// Example: with 5 rows, a request for index 7 is clamped to 4. An empty list gives -1, and
		// then nothing runs.
		if (mLinearLayout.getChildCount() <= displayIndex) {
			// 項目数を超える場合は最後の項目までにする。
			displayIndex = mLinearLayout.getChildCount() - 1;
		}

		// ListViewの表示がまだなら表示
		if (mDrawnIndex < displayIndex) {
			// Only rows after mDrawnIndex are started, so each row starts once until
			// createSummaryList resets the index to -1.
			for(int i = mDrawnIndex + 1; i <= displayIndex; i++) {
				SummaryAMapView summary = (SummaryAMapView)mLinearLayout.getChildAt(i);
				summary.start();
			}
			mDrawnIndex = displayIndex;
		}
	}

	/**
	 * Listの中身の更新処理
	 */
	private void refresh() {

		// 前回更新時からDBの更新処理が発生したか否かの確認
		List<WorkoutSummary> newList = getJogApplication().getUserDataHolder().getPartialWorkoutResultSummaries(MAX_LIST_COUNT, 0);
		// If the list is updated, the panorama is hidden, all rows are detached, and the rebuild
		// is posted after a delay.
		boolean isUpdated = isSummaryListUpdated(newList);

		// DBに更新があれば、リストを再生成。
		if (isUpdated) {
			mArrayListItem = newList;

			// StreetViewを不可視にする。
			mPanoramaView.setVisibility(View.INVISIBLE);
			// 既存の項目Viewを取り外す。
			mLinearLayout.removeAllViews();


			// The delay is 50ms if no rows were ever built, otherwise 10ms per old row; for
			// example, 20 rows give 200ms and an empty old list gives 0ms.
			int delay = 50;
			if (mArrayView != null) {
				int updateViewCount = mArrayView.size();
				// 項目数に応じて再生成を遅延させる。
				delay = updateViewCount * 10;
			}

			// Captured before createSummaryList replaces mArrayView, so leftover rows can still be
			// found afterwards.
			final List<SummaryAMapView> oldViews = mArrayView;

			// The rebuild is skipped if the fragment has left the foreground when the delay ends.
			new Handler().postDelayed(new Runnable() {
				public void run() {

					// 表示されていなければ処理しない
					if (isForeground()) {
						createSummaryList();

						// 再利用されなかった項目Viewを破棄する
						if (oldViews != null) {
							for (SummaryAMapView old : oldViews) {
								// Rows that createSummaryList reused are in the new mArrayView;
								// only the rows dropped from it are destroyed.
								if (!mArrayView.contains(old)) {
									old.onDestroyView();
								}
							}
						}

						// 表示範囲を通知する（Listの内容が変わったため）
						if (mScrollListener != null) {
							double end = (double)mScrollView.getHeight() / mListItemHeight;
							mScrollListener.onShown(0, end);
						}
					}
				}
			}, delay);
		} else if (mArrayView != null) {
			// 更新が無ければ既存の項目Viewを再開する
			for (SummaryAMapView view : mArrayView) {
				// With no change, the existing rows are resumed instead of rebuilt.
				view.onResume();
			}
		}
	}

	/**
	 * リスト更新判定
	 * @param newSummaries 新しくDBから取得した値
	 * @return 更新がされデータを持ち直す必要があるならtrue
	 */
	private boolean isSummaryListUpdated(List<WorkoutSummary> newSummaries) {

		// A different size counts as an update without comparing any items.
		boolean result = true;

		int newSize = newSummaries.size();
		int oldSize = mArrayListItem.size();

		if (newSize == oldSize) {
			result = false;				
			// Items are compared pairwise by position, so a reordering also counts as an update.
			for (int i = 0; i < newSize; i++) {
				WorkoutSummary newSummary = newSummaries.get(i);
				WorkoutSummary oldSummary = mArrayListItem.get(i);
				result |= isSummaryDifferent(newSummary, oldSummary);
			}
		}

		return result;
	}

	/**
	 * 2個のサマリが異なるか否かの判定をする
	 * @param source 比較されるサマリー
	 * @param target 比較するサマリー
	 * @return 異なるサマリーならtrue
	 */
	private boolean isSummaryDifferent(WorkoutSummary source, WorkoutSummary target) {

		boolean result = false;
		// Only id, start time, total distance and elapsed time are compared; other fields, such as
		// the image, do not count as a difference.
		result |= source.getId() != target.getId();
		result |= source.getStartTimestamp() != target.getStartTimestamp();
		result |= source.getTotalDistance() != target.getTotalDistance();
		result |= source.getElapsedTime() != target.getElapsedTime();

		return result;
	}

	/**
	 * Receives the visible range as fractional row numbers, derived from the pixel position
	 * divided by the row height.
	 */
	public interface OnSummaryListScrollListener {

		/*
		 * 表示範囲通知
		 */
		void onShown(final double startlineNo, final double endlineNo);

	}
}
