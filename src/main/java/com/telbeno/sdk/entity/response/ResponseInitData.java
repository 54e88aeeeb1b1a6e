/*
 * Init reply that keeps the domain list, floating-window switch and floating icon name, which
 * DataCacheHandler exposes once the reply is stored there.
 */
package com.telbeno.sdk.entity.response;

import org.json.JSONObject;

/**
 * 初始化数据: domains (JSON array of server domains, "" when absent), float_open (1 = on), float_name (icon).
 */
public class ResponseInitData extends ResponseData {
    private String domains;
    private boolean floatOpen;
    private String floatName;

    public ResponseInitData(String jsonStr) {
        super(jsonStr);
    }

    @Override
    protected void parseData(JSONObject data) {
        domains = data.optString("domains", "");
        // Only an exact 1 turns the float on; 0, 2, a missing key or a non-numeric value all give
        // false.
        floatOpen = data.optInt("float_open", 0) == 1;
        floatName = data.optString("float_name", "");
    }

    public String getDomains() {
        return domains;
    }

    public boolean isFloatOpen() {
        return floatOpen;
    }

    public String getFloatName() {
        return floatName;
    }
}
