/*
 * Picks a shuffled set of unplayed tracks whose BPM is near a target value, widening the allowed
 * BPM gap band by band until enough tracks are gathered. select is the public entry and passes its
 * arguments straight to pickCandidates.
 */
package jp.co.draratro.smarttrainer.platform.music.playback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.draratro.smarttrainer.platform.music.MusicContent;

public class MusicContentSelector {
    private List<MusicContent> pickCandidates(List<MusicContent> candidates, List<MusicContent> playedCandidates, SelectionCriteria criteria) {
        // ターゲット値が無ければ -100 を基準にする
        final double criteriaValue = criteria.getTargetValue() > 0.0 ? criteria.getTargetValue() : -100.0;
        // criteriaValueとの差に応じて候補リストを分ける.
        List<List<MusicContent>> matchMusics = new ArrayList<List<MusicContent>>();
        // Five bands by BPM gap (diff): band 0 takes diff in [-10, 10), band 1 [-15, 15), band 2
        // [-20, 20), band 3 [-25, 25), and band 4 everything else, so no unplayed track is
        // dropped.
        matchMusics.add(new ArrayList<MusicContent>());
        matchMusics.add(new ArrayList<MusicContent>());
        matchMusics.add(new ArrayList<MusicContent>());
        matchMusics.add(new ArrayList<MusicContent>());
        matchMusics.add(new ArrayList<MusicContent>());
        for (MusicContent musicContent : candidates) {
            // Already played tracks are excluded through List.contains, which compares entries
            // with MusicContent.equals.
            if(playedCandidates.contains(musicContent)){
                continue;
            }
            
            // Example: target 150 and a track at 138 BPM give diff 12, which fails the first test
            // and lands in band 1. With no positive target the base is -100, so any track with a
            // non-negative BPM gets diff of -100 or less and falls into band 4.
            double diff = criteriaValue - musicContent.getAnalysis().getBpm();
            if (-10.0 <= diff && diff < 10.0) {
                matchMusics.get(0).add(musicContent);
                continue;
            }
            
            if (-15.0 <= diff && diff < 15.0) {
                matchMusics.get(1).add(musicContent);
                continue;
            }
            if (-20.0 <= diff && diff < 20.0) {
                matchMusics.get(2).add(musicContent);
                continue;
            }
            if (-25.0 <= diff && diff < 25.0) {
                matchMusics.get(3).add(musicContent);
                continue;
            }
            matchMusics.get(4).add(musicContent);
        }
        // シャッフルしたリストから定数分(あれば)ピックアップしていく
        List<MusicContent> result = new ArrayList<MusicContent>();
        // Bands are walked from closest to farthest, and each band is shuffled so tracks of equal
        // closeness come in random order. A band is appended in full before the count is checked,
        // so a band 0 holding five tracks yields all five, while a band 0 holding two is followed
        // by band 1.
        for (List<MusicContent> matchMusic : matchMusics) {
            Collections.shuffle(matchMusic);
            for (MusicContent musicContent : matchMusic) {
                result.add(musicContent);
                // This break only leaves the current band once the list passes 100 entries; the
                // outer check then ends the walk, so the result holds at most 101 tracks.
                if (result.size() > 100) {
                    break;
                }
            }
            if (result.size() >= 3) {
                break;// 候補が揃ったのでループを抜ける
            }
        }
        // May hold fewer than three entries, or none, when few unplayed candidates exist.
        return result;
    }

    public List<MusicContent> select(List<MusicContent> candidates, List<MusicContent> playedCandidates, SelectionCriteria criteria) {
        // 条件を満たすものを候補に入れる.
        return pickCandidates(candidates, playedCandidates, criteria);
    }
}
