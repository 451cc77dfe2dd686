package jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select;

import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.model.wopp.summary.PackageSummary;
import jp.co.draratro.smarttrainer.btrainer.running.model.wopp.progress.ProgressStatus;

public class WoppListItem {

	PackageSummary mSummary;
	String mSubInfo ;
	List<ProgressStatus> mArrayProgress ;
	
	boolean isDoing;
	public List<ProgressStatus> getArrayProgress() {
		return mArrayProgress;
	}

	public WoppListItem(PackageSummary summary) {
		super();
		mSummary = summary;
	}
	public String getTitle(){
		return mSummary.getTitle();
	}
	
	public String getSubInfo() {
		return mSubInfo;
	}

	public PackageSummary getSummary() {
		return mSummary;
	}
	
	public void setDoingInfo(String subInfo,List<ProgressStatus> arrayProgress) {
		mArrayProgress = arrayProgress;
		mSubInfo = subInfo;
		isDoing = true;
	}
}
