/*
 * Stand-in for com.zhy:okhttputils: cookies per host, kept in the SharedPreferences file
 * "CookiePrefsFile" so that they outlive the process; expired ones are dropped.
 */
package com.zhy.http.okhttp.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class PersistentCookieStore implements CookieStore {
    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void add(HttpUrl uri, List<Cookie> cookies) {
        List<Cookie> kept = get(uri);
        for (Cookie cookie : cookies) {
            kept.removeIf(old -> old.name().equals(cookie.name()) && old.path().equals(cookie.path()));
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                kept.add(cookie);
            }
        }
        Set<String> values = new HashSet<>();
        for (Cookie cookie : kept) {
            values.add(cookie.toString());
        }
        prefs.edit().putStringSet(uri.host(), values).apply();
    }

    @Override
    public synchronized List<Cookie> get(HttpUrl uri) {
        List<Cookie> cookies = new ArrayList<>();
        for (String value : prefs.getStringSet(uri.host(), new HashSet<>())) {
            Cookie cookie = Cookie.parse(uri, value);
            if (cookie != null && cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(uri)) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }
}
