package jp.co.draratro.smarttrainer.platform.device.tempo;

import jp.co.draratro.smarttrainer.platform.music.CountMap;

/**
 * onBpmListReceived takes a CountMap, the same base type that BpmTable extends.
 */
public interface TempoController {
     void  onAnalyzeStarted();

     void  setProgress(int progress);

    void  onBpmListReceived(CountMap countMap);

     void  onAnalyzeCompleted();

     void  onAnalyzeCanceled();

     void  onAnalyzeError(int errorCode);
}
