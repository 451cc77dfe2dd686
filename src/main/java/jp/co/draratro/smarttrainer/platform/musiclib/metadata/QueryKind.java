/*
 * Distinguishes text-based lookup queries from file-based ones.
 */
package jp.co.draratro.smarttrainer.platform.musiclib.metadata;

public enum QueryKind {
    Text,
    File,
}
