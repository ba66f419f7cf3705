package com.tornerex.u00663.network;

import android.content.Context;

import org.json.JSONObject;

/**
 * Like NetworkBridge, with the Context that the request was sent from. NetworkMgr calls it only
 * on success.
 */
public interface NetworkContextBridge {
    void onReceived(Context context, boolean isSuccess, TR_ID trId, JSONObject json);
}
