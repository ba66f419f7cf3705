package com.tornerex.u00663;

import android.app.Activity;
import android.os.Bundle;

import com.tornerex.u00663.network.NetworkBridge;
import com.tornerex.u00663.network.NetworkMgr;
import com.tornerex.u00663.network.TR_ID;
import com.tornerex.u00663.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The app's start: it registers the app, and its push setting in the background.
 */
public class MainActivity extends Activity implements NetworkBridge {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new NetworkMgr(this, TR_ID.REGIST_APP, new HashMap<String, Object>(), this);
        new NetworkMgr(getApplicationContext(), TR_ID.REGIST_PUSH, new HashMap<String, Object>(),
                (context, isSuccess, trId, json) -> onReceived(isSuccess, trId, json), false);
    }

    @Override
    public void onReceived(boolean isSuccess, TR_ID trId, JSONObject json) {
        LogUtil.d("<Result> " + trId + " " + isSuccess + " : " + json);
    }
}
