/*
 * Filter condition that matches a flag column equal to 1 or 0, depending on whether a voice stamp
 * is wanted, with code "VS".
 */
package jp.co.draratro.smarttrainer.btrainer.running.data.filter;

public class VoiceStampCondition extends FilterCondition {

    private boolean voiceStamp;

    @Override
    public String toSql(String prefix) {
        // This never returns null, so combineSql emits a clause for every prefix, and false
        // matches only rows stored as 0.
        return prefix + " == " + (voiceStamp ? " 1 " : " 0 ");
    }

    @Override
    public ConditionType getType() {
        return ConditionType.HAS_VOICE_STAMP;
    }

    public void setVoiceStamp(boolean voiceStamp) {
        this.voiceStamp = voiceStamp;
    }

    @Override
    public String getArgument() {
        return null;
    }

    public boolean isVoiceStamp() {
        return voiceStamp;
    }

    @Override
    public String getCode() {
        return "VS";
    }
}
