package jp.co.draratro.smarttrainer.platform.device.tempo;

import jp.co.draratro.smarttrainer.platform.music.CountMap;

/**
 * setSource takes a CountMap, the same base type that BpmTable extends.
 */
public interface TempoController {
     void  onAnalyzeStarted();

     void  setProgress(int progress);

    void  setSource(CountMap countMap);

     void  onAnalyzeCompleted();

     void  onAnalyzeCanceled();

     void  onAnalyzeError(int errorCode);
}
