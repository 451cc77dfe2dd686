/*
 * Holds up to seven optional history filter conditions, one field per kind, each set or cleared to
 * null through its setter. getFilters gathers the non-null conditions into an array in a fixed
 * order. getSelectedFilters joins their codes with underscores into one string. Both methods
 * return null rather than an empty result when no condition is set.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.history;

import jp.co.draratro.smarttrainer.btrainer.running.data.filter.CommentCondition;
import jp.co.draratro.smarttrainer.btrainer.running.data.filter.EnvironmentCondition;
import jp.co.draratro.smarttrainer.btrainer.running.data.filter.FilterCondition;
import jp.co.draratro.smarttrainer.btrainer.running.data.filter.JogCondition;
import jp.co.draratro.smarttrainer.btrainer.running.data.filter.KeywordCondition;
import jp.co.draratro.smarttrainer.btrainer.running.data.filter.VoiceStampCondition;
import jp.co.draratro.smarttrainer.btrainer.running.data.filter.WeatherCondition;
import jp.co.draratro.smarttrainer.btrainer.running.data.filter.WorkoutEvaluationCondition;

public class HistoryFilter {

    EnvironmentCondition   mEnvironmentTypeFilter;  //環境フィルター
    WorkoutEvaluationCondition  mEvaluationFilter;         //感想フィルター
    CommentCondition      mHasCommentFilter;       //コメントフィルター
    VoiceStampCondition    mHasVoiceStampFilter;   //ボイススタンプフィルター
    JogCondition        mJogTypeFilter;         //走り方フィルター
    KeywordCondition    mKeywordFilter;         //キーワードフィルター
    WeatherCondition       mWeatherFilter;         //天気フィルター



    public EnvironmentCondition getEnvironmentTypeFilter() {
        return mEnvironmentTypeFilter;
    }
    public WorkoutEvaluationCondition getEvaluationFilter() {
        return mEvaluationFilter;
    }
    /**
     *  現在セットされているFilterを配列にして返します。
     */
    public FilterCondition[] getFilters() {
        // The first pass counts the non-null fields so the array can be sized exactly. When
        // nothing is set the method returns null, not an empty array, so callers must null-check.
        int cnt = 0;
        if(mEvaluationFilter!=null) cnt++;
        if(mWeatherFilter!=null) cnt++;
        if(mKeywordFilter!=null) cnt++;
        if(mHasVoiceStampFilter!=null) cnt++;
        if(mJogTypeFilter!=null) cnt++;
        if(mHasCommentFilter!=null) cnt++;
        if(mEnvironmentTypeFilter!=null) cnt++;
        if(cnt<=0) return null;


        int idx = 0;
        FilterCondition[] filters = new FilterCondition[cnt];
        // The fill order is evaluation, weather, keyword, voice stamp, comment, jog, environment.
        // This order fixes the order of codes in getSelectedFilters. The counting pass checks the
        // fields in another order, but it only needs the total, so the count still matches the
        // number of slots filled.
        if(mEvaluationFilter!=null) filters[idx++] = mEvaluationFilter;
        if(mWeatherFilter!=null) filters[idx++] = mWeatherFilter;
        if(mKeywordFilter!=null) filters[idx++] = mKeywordFilter;
        if(mHasVoiceStampFilter!=null) filters[idx++] = mHasVoiceStampFilter;
        if(mHasCommentFilter!=null) filters[idx++] = mHasCommentFilter;
        if(mJogTypeFilter!=null) filters[idx++] = mJogTypeFilter;
        if(mEnvironmentTypeFilter!=null) filters[idx++] = mEnvironmentTypeFilter;

        return filters;
    }


    public CommentCondition getHasCommentFilter() {
        return mHasCommentFilter;
    }
    public VoiceStampCondition getHasVoiceStampFilter() {
        return mHasVoiceStampFilter;
    }
    public JogCondition getJogTypeFilter() {
        return mJogTypeFilter;
    }
    public KeywordCondition getKeywordFilter() {
        return mKeywordFilter;
    }
    /** 選択中のFilterの値を、アンダーバー区切りの文字列で返します */
    public String getSelectedFilters() {
        // A null from getFilters passes straight through, so an empty selection gives null, not
        // "".
        FilterCondition[] filters = getFilters();

        if(filters==null) return null;

        // An underscore is added only while idx is below the array length after the increment, so
        // it goes between entries and never at the end. If the evaluation code were X and the
        // keyword code Y, the result would be "X_Y"; a single filter gives just its code.
        String str = "";
        int idx = 0;
        for(FilterCondition filter : filters) {
            str += filter.getCode();
            idx++;
            if(filters.length>idx) str += "_";
        }

        return str;
    }
    public WeatherCondition getWeatherFilter() {
        return mWeatherFilter;
    }
    public void setEnvironmentTypeFilter(EnvironmentCondition environmentTypeFilter) {
        this.mEnvironmentTypeFilter = environmentTypeFilter;
    }
    public void setEvaluationFilter(WorkoutEvaluationCondition evaluationFilter) {
        this.mEvaluationFilter = evaluationFilter;
    }
    public void setHasCommentFilter(CommentCondition hasCommentFilter) {
        this.mHasCommentFilter = hasCommentFilter;
    }
    public void setHasVoiceStampFilter(VoiceStampCondition hasVoiceStampFilter) {
        this.mHasVoiceStampFilter = hasVoiceStampFilter;
    }
    public void setJogTypeFilter(JogCondition jogTypeFilter) {
        this.mJogTypeFilter = jogTypeFilter;
    }
    public void setKeywordFilter(KeywordCondition keywordFilter) {
        this.mKeywordFilter = keywordFilter;
    }
    public void setWeatherFilter(WeatherCondition weatherFilter) {
        this.mWeatherFilter = weatherFilter;
    }


}
