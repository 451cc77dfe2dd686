/*
 * Removes WebView cookies through Android's CookieManager, either all of them or those stored
 * under one host. Releases before API 21 take a separate branch that syncs through
 * CookieSyncManager first.
 */
package jp.co.draratro.smarttrainer.platform.store.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CookieUtil
{
    @SuppressLint("NewApi")
    public static void clearCookies(final Context context)
    {
        final CookieManager cookies = CookieManager.getInstance();

        // From API 21, removeAllCookies runs asynchronously and no callback is passed; older
        // releases use the synchronous removeAllCookie.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            cookies.removeAllCookies(null);
        }
        else
        {
            CookieSyncManager.createInstance(context).sync();

            cookies.removeAllCookie();
        }
    }

    @SuppressLint("NewApi")
    public static void expireCookies(final Context context, final String host)
    {
        final CookieManager cookies = CookieManager.getInstance();
        final List<String> candidates = new ArrayList<String>();

        // A null or empty host returns at once and leaves every cookie untouched.
        if (host == null || host.isEmpty())
            return;

        if (host.startsWith("."))
        {
            candidates.addAll(Arrays.asList(host.substring(1), host,
                                            "https://" + host, "https://" + host.substring(1)));
        }
        else
        {
            candidates.addAll(Arrays.asList(host, "." + host,
                                            "https://." + host, "https://" + host));
        }

        for (final String candidate : candidates)
        {
            final String value = cookies.getCookie(candidate);

            if (value == null)
                continue;

            for (final String part : value.split(";"))
            {
                // getCookie returns "name=value" pairs joined by ";", so splitting on ";" and then
                // on "=" and trimming gives each cookie's name.
                final String[] fields = part.split("=");
                final String name = fields[0].trim();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    // Overwrites the cookie under the same key with an empty value, then flush()
                    // writes the store out.
                    cookies.setCookie(candidate, name + "=");
                    cookies.flush();
                }
                else
                {
                    CookieSyncManager.createInstance(context).sync();

                    cookies.setCookie(candidate, name + "=");
                }
            }
        }
    }
}
