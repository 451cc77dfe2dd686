package jp.co.draratro.smarttrainer.platform.music.speech.coachkr;

import jp.co.draratro.smarttrainer.platform.music.speech.SpeechElementProviderBase;

/**
 * Korean speech, built by the native speech manager.
 */
public class CoachPaceSpeech extends SpeechElementProviderBase {
   public CoachPaceSpeech() {
      // Registers the same 101 that getVersion returns, so change both together.
      manager.initialize(101);
   }

   @Override
   public int getVersion() {
      return 101;
   }
}
