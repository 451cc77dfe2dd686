/*
 * Maps the tab text of a result deep link to a ResultTabType. Names not listed return null.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import java.util.HashMap;

import jp.co.draratro.smarttrainer.btrainer.running.ui.result.WorkoutResultActivity.ResultTabType;

final class ResultTabMap extends HashMap<String, ResultTabType> {

    ResultTabMap() {
        put("summary", ResultTabType.SUMMARY);
        put("graph", ResultTabType.GRAPH);
        put("lap", ResultTabType.LAP);
        put("playlist", ResultTabType.PLAYLIST);
    }
}
