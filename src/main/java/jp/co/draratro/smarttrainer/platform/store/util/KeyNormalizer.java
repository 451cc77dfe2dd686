/*
 * Strips spaces, underscores, slashes, hyphens and dots, then upper-cases, so "a-b.c" gives "ABC".
 */
package jp.co.draratro.smarttrainer.platform.store.util;

public class KeyNormalizer
{
    public static String normalize(final String data)
    {
        return data.replaceAll("[ _/\\-\\.]", "").toUpperCase();
    }
}
