package com.tornerex.u00663.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonUtil {
    /** The string under key, or "" when the key is absent. */
    public static String getJsonString(JSONObject json, String key) {
        return json.optString(key, "");
    }

    /** The map as a GET query string, "?k=v&k2=v2", keys and values URL-encoded as UTF-8. */
    public static String getHttpMethodGetParamsFromMap(HashMap<String, Object> map) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                query.append(query.length() == 0 ? "?" : "&")
                        .append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
