/*
 * Provides coach pace speech on top of SpeechElementProviderBase, initializing the inherited
 * manager with 102, the same number getVersion returns.
 */
package jp.co.draratro.smarttrainer.platform.music.speech.coachcn;

import jp.co.draratro.smarttrainer.platform.music.speech.SpeechElementProviderBase;

public class CoachPaceSpeech extends SpeechElementProviderBase {
   public CoachPaceSpeech() {
      manager.initialize(102);
   }

   @Override
   public int getVersion() {
      return 102;
   }
}
