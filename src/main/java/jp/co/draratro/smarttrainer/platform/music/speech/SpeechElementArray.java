/*
 * Collects SpeechElements appended through addElement, which adds the .ogg extension to each name,
 * so "x" is stored as "x.ogg".
 */
package jp.co.draratro.smarttrainer.platform.music.speech;

import java.util.ArrayList;
import java.util.List;

public final class SpeechElementArray {
    List<SpeechElement> elements = new ArrayList<SpeechElement>();

    public void addElement(String file, int duration) {
        file = file + ".ogg";
        elements.add(new SpeechElement(file, duration));
    }

    public List<SpeechElement> getSpeechElements() {
        return elements;
    }

    public void set(String file) {
        file = file + ".ogg";
    }
}
