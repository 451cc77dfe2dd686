/*
 * Holds one package and the extra data shown in its list row: an optional progress list, level,
 * term and count. The title comes from the package's default title. The progress list stays null
 * until setDoingInfo is called.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.pack;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.content.WorkoutPlanPackage;
import jp.co.draratro.smarttrainer.btrainer.running.plan.model.ProgressState;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.WoppViewConstants.Level;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.WoppViewConstants.Term;

public class WoppListItem {

	WorkoutPlanPackage mSummary;
	List<ProgressState> mArrayProgress ;
	Level mLevel;
	Term mTerm;
	int mCount;
	
	boolean isDoing;
	public List<ProgressState> getArrayProgress() {
		return mArrayProgress;
	}

	public WoppListItem(WorkoutPlanPackage summary) {
		super();
		mSummary = summary;
	}
	public String getTitle(){
		return mSummary.getDefaultTitle();
	}

	public WorkoutPlanPackage getSummary() {
		return mSummary;
	}
	
	/**
	 * Stores the given list as it is and sets isDoing. This class offers no way to clear either
	 * one afterwards.
	 */
	public void setDoingInfo(List<ProgressState> arrayProgress) {
		mArrayProgress = arrayProgress;
		isDoing = true;
	}

	public Level getLevel() {
		return mLevel;
	}

	public void setLevel(Level level) {
		mLevel = level;
	}

	public Term getTerm() {
		return mTerm;
	}

	public void setTerm(Term term) {
		mTerm = term;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		mCount = count;
	}
}
