package com.tornerex.u00663.network;

import org.json.JSONObject;

/**
 * Receives the result of a NetworkMgr request: success or failure, and the parsed reply
 * (null when nothing could be parsed).
 */
public interface NetworkBridge {
    void onReceived(boolean isSuccess, TR_ID trId, JSONObject json);
}
