/*
 * Holds one process-wide list of base addresses, taken from a value supplied at setup, else from a
 * copy cached in shared preferences, else from a built-in fallback. setDomainList rebuilds the
 * list and getDomainList exposes it.
 */
package com.telbeno.sdk.httpmanager;

import android.content.Context;
import android.text.TextUtils;

import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

public class HttpDomainManager {
    private static HttpDomainManager SINGLETON;
    /**
     * Used only when neither the supplied nor the cached value yields at least one entry.
     */
    private final String[] domainArray = {"https://api-one.example", "http://203.0.113.10", "https://api-two.example", "http://203.0.113.11"};
    private final ArrayList<String> domainList = new ArrayList<>();

    private HttpDomainManager() {
    }

    public static HttpDomainManager getInstance() {
        if (SINGLETON == null) {
            synchronized (HttpDomainManager.class) {
                if (SINGLETON == null) {
                    SINGLETON = new HttpDomainManager();
                }
            }
        }
        return SINGLETON;
    }

    /**
     * A supplied value that parses is cached as the raw string for later calls with an empty
     * value. One that fails to parse is not cached and goes straight to the fallback, not to the
     * cache. Example: a JSON array holding one URL and one empty string gives a one-entry list;
     * "[]" parses and is cached, yet leaves the list empty, so the fallback is used.
     */
    public void setDomainList(final Context context, final String serverDomain) {
        domainList.clear();
        if (TextUtils.isEmpty(serverDomain)) {
            final String cacheServerDomain = SharedPreferenceUtil.getNetDomain(context);
            if (!TextUtils.isEmpty(cacheServerDomain)) {
                final ArrayList<String> cacheDomainList = parseDomains(cacheServerDomain);
                if (cacheDomainList != null) {
                    domainList.addAll(cacheDomainList);
                }
            }
        } else {
            final ArrayList<String> serverDomainList = parseDomains(serverDomain);
            if (serverDomainList != null) {
                domainList.addAll(serverDomainList);
                SharedPreferenceUtil.saveNetDomain(context, serverDomain);
            }
        }
        if (domainList.size() == 0) {
            Collections.addAll(domainList, domainArray);
        }
    }

    private ArrayList<String> parseDomains(final String rawDomains) {
        ArrayList<String> tempDomainList = new ArrayList<>();
        try {
            final JSONArray jsonArray = new JSONArray(rawDomains);
            for(int i = 0; i < jsonArray.length(); i++){
                final String domain = jsonArray.getString(i);
                if(!TextUtils.isEmpty(domain)){
                    tempDomainList.add(domain);
                }
            }
        } catch (JSONException e) {
            MrLogger.e("HttpDomainManager setDomainList Exception:" + e.getMessage());
            return null;
        }
        return tempDomainList;
    }

    /**
     * Returns the field itself, not a copy, so callers see any later rebuild.
     */
    public ArrayList<String> getDomainList() {
        return domainList;
    }
}
