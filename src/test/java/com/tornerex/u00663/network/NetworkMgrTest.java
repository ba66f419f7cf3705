package com.tornerex.u00663.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.tornerex.u00663.R;
import com.tornerex.u00663.ShopServerStub;
import com.tornerex.u00663.db.SqlDbMgr;
import com.tornerex.u00663.popup.PopupLoading;
import com.tornerex.u00663.utils.CryptoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetworkMgrTest extends ShopServerStub {
    /** Each request: its TR_ID, method, path and code (none for the leaflet and banners). */
    private static final String[] REQUESTS = {
        "REGIST_APP GET /api/feed/663 10", "REGIST_PUSH POST /api/feed/663 191", "CALLBACK_PUSH POST /api/feed/663 17",
        "SEND_NUM POST /api/feed/663 80", "GET_APP_DATA GET /api/feed/663 11", "GET_CATEGORY_DATA GET /api/feed/663 32",
        "GET_CATEGORY_DETAIL_DATA GET /api/feed/663 33", "GET_CATEGORY_ALL GET /api/feed/663 35", "ORDER POST /api/feed/663 70",
        "NEW_ORDER POST /api_v2/feed/663 111", "GET_ORDER_LIST GET /api/feed/663 71", "GET_ORDER_LIST_NEW POST /api_v2/feed/663 112",
        "GET_ORDER_DETAIL GET /api/feed/663 72", "GET_ORDER_DETAIL_NEW POST /api_v2/feed/663 114", "GET_COMPANY_DATA GET /api/feed/663 21",
        "GET_NOTICE_LIST GET /api/feed/663 31", "GET_NOTICE_DETAIL GET /api/feed/663 34", "GET_PUSH_LIST GET /api/feed/663 18",
        "GET_BANNER_LIST GET /api/feed/663 22", "COUPON_LIST POST /api_coupon/feed/663 51", "COUPON_DETAIL GET /api_coupon/feed/663 52",
        "COUPON_MY_LIST POST /api_coupon/feed/663 53", "COUPON_MY_DETAIL GET /api_coupon/feed/663 54", "COUPON_GET POST /api_coupon/feed/663 58",
        "COUPON_USE POST /api_coupon/feed/663 59", "STORE_CATEGORY GET /api_lc_store/feed/663 97", "STORE_LIST GET /api_lc_store/feed/663 91",
        "STORE_INFO GET /api_lc_store/feed/663 92", "STORE_PRD_LIST GET /api_lc_store/feed/663 93", "STORE_PRD_INFO GET /api_lc_store/feed/663 94",
        "STORE_ORDER POST /api_lc_store/feed/663 90", "GIFT_STATE POST /api/feed/663 86", "GIFT_RECEIVE POST /api/feed/663 86",
        "POINT_STATE POST /api/feed/663 84", "POINT_REQUEST POST /api/feed/663 84", "MARKETING_FLAG POST /api/feed/663 85",
        "CATEGORY_DETAIL_DATA_SYNC POST /api/feed/663 33", "HOT_SALE GET /api/feed/663 38", "SPECIAL_CATEGORY GET /api_v2/feed/663 121",
        "BEST_PRD_LIST_01 GET /api_v2/feed/663 101", "BEST_PRD_LIST_02 GET /api_v2/feed/663 102", "ORDER_CANCEL POST /api_v2/feed/663 113",
        "LEAFLET POST /leaflet/api/inven", "GET_NEW_BANNER_LIST POST /banner/api/inven", "GET_NEW_BANNER_CLICK POST /banner/api/click",
    };

    private Application context;
    private final List<Object[]> received = new ArrayList<>();
    private final NetworkBridge bridge = (isSuccess, trId, json) -> received.add(new Object[] {isSuccess, trId, json});
    private final NetworkContextBridge contextBridge = (ctx, isSuccess, trId, json) -> received.add(new Object[] {isSuccess, trId, json, ctx});

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PREF_PHONE", "01012345678")
                .putBoolean("PREF_PUSH_ON", true).putString("PREF_GCM_ID", "gcm-token").putString("PREF_PRODUCT", "7").commit();
    }

    /** Sends trId without a loading dialog and returns what the stand-in saw of it. */
    private JSONObject request(TR_ID trId) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("keyword", "신발 & 가방=1");
        Object[] result = send(trId, params, false);
        assertArrayEquals(new Object[] {true, trId}, new Object[] {result[0], result[1]});
        return ((JSONObject) result[2]).getJSONObject("response").getJSONObject("request");
    }

    /** Sends trId without a loading dialog; what reached the bridge once the reply is handled, or null. */
    private Object[] send(TR_ID trId, HashMap<String, Object> params, boolean throughContextBridge) throws Exception {
        received.clear();
        long handled = repliesHandled() + 1;
        if (throughContextBridge) new NetworkMgr(context, trId, params, contextBridge, false);
        else new NetworkMgr(context, trId, params, bridge, false);
        await(() -> repliesHandled() == handled);
        return received.isEmpty() ? null : received.get(0);
    }

    /** How many replies NetworkMgr's callback has handled: it logs each request's URL there. */
    private static long repliesHandled() {
        return ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("<Request Url>")).count();
    }

    @Test
    public void everyRequestReachesItsPathWithItsParameters() throws Exception {
        HashMap<TR_ID, JSONObject> seen = new HashMap<>();
        for (String row : REQUESTS) {
            String[] cell = row.split(" ");
            JSONObject request = request(TR_ID.valueOf(cell[0]));
            seen.put(TR_ID.valueOf(cell[0]), request);
            assertEquals(row, cell[1], request.getString("method"));
            assertEquals(row, cell[2], request.getString("path"));
            assertEquals(row, cell.length > 3 ? cell[3] : "", request.getJSONObject("query").optString("code"));
            JSONObject params = request.getJSONObject(cell[1].equals("GET") ? "query" : "form");
            assertEquals(row, "device-1", params.getString("uuid"));
            assertEquals(row, "신발 & 가방=1", params.getString("keyword"));
        }
        assertEquals(TR_ID.values().length, seen.size());

        JSONObject all = seen.get(TR_ID.GET_CATEGORY_ALL).getJSONObject("query");
        assertEquals("true", all.getString("with_image"));
        assertEquals("7", all.getString("idx"));
        String phone = seen.get(TR_ID.SEND_NUM).getJSONObject("form").getString("phone");
        assertEquals(CryptoUtil.encryptoPBE("01012345678"), phone);
        assertNotEquals("01012345678", phone);
        assertEquals("Y", seen.get(TR_ID.REGIST_PUSH).getJSONObject("form").getString("receive"));
        assertEquals("gcm-token", seen.get(TR_ID.CALLBACK_PUSH).getJSONObject("form").getString("token"));
        assertEquals("7", seen.get(TR_ID.CATEGORY_DETAIL_DATA_SYNC).getJSONObject("query").getString("board_idx"));
        for (TR_ID trId : new TR_ID[] {TR_ID.LEAFLET, TR_ID.GET_NEW_BANNER_LIST, TR_ID.GET_NEW_BANNER_CLICK}) {
            assertEquals("663", seen.get(trId).getJSONObject("form").getString("idx"));
        }

        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("PREF_PUSH_ON", false).commit();
        assertEquals("N", request(TR_ID.REGIST_PUSH).getJSONObject("form").getString("receive"));
    }

    @Test
    public void serverCodeDecidesSuccessAndWhichBridgeIsCalled() throws Exception {
        Object[] result = send(TR_ID.GET_APP_DATA, new HashMap<>(), true);
        assertArrayEquals(new Object[] {true, TR_ID.GET_APP_DATA, context}, new Object[] {result[0], result[1], result[3]});

        next("error 99 품절된 상품입니다");
        result = send(TR_ID.ORDER, new HashMap<>(), false);
        assertEquals(false, result[0]);
        assertEquals("99", ((JSONObject) result[2]).getJSONObject("response").getJSONObject("error").getString("code"));
        assertEquals("품절된 상품입니다", ShadowToast.getTextOfLatestToast());
        next("error 99 x");
        assertNull(send(TR_ID.ORDER, new HashMap<>(), true));

        for (boolean throughContextBridge : new boolean[] {false, true}) {
            next("error 03 no push");
            assertEquals(true, send(TR_ID.GET_PUSH_LIST, new HashMap<>(), throughContextBridge)[0]);
        }
    }

    @Test
    public void badStatusAndUndecryptableBodyShowNetworkError() throws Exception {
        for (String reply : new String[] {"status 500", "raw plain text"}) {
            ShadowToast.reset();
            next(reply);
            Object[] result = send(TR_ID.GET_NOTICE_LIST, new HashMap<>(), false);
            assertEquals(reply, false, result[0]);
            assertNull(reply, result[2]);
            assertEquals(reply, context.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void couponGetMarksOnlyItsPushDeletedOnSuccess() throws Exception {
        SQLiteDatabase db = SqlDbMgr.getInstance(context).getWritableDatabase();
        db.execSQL("INSERT INTO push (push_idx, state) VALUES ('p1', 'N'), ('p2', 'N')");

        next("error 99 sold out");
        HashMap<String, Object> params = new HashMap<>();
        params.put("pushIdx", "p1");
        send(TR_ID.COUPON_GET, params, false);
        assertEquals("N", state(db, "p1"));
        send(TR_ID.COUPON_GET, params, false);
        assertEquals("D", state(db, "p1"));

        send(TR_ID.COUPON_GET, new HashMap<>(), false);
        assertEquals("N", state(db, "p2"));
    }

    private static String state(SQLiteDatabase db, String pushIdx) {
        try (android.database.Cursor cursor = db.rawQuery("SELECT state FROM push WHERE push_idx = ?", new String[] {pushIdx})) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Test
    public void loadingDialogShowsOnlyWithProgress() throws Exception {
        new NetworkMgr(context, TR_ID.GET_APP_DATA, new HashMap<>(), bridge);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PopupLoading);
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        await(() -> !received.isEmpty());
        assertFalse(dialog.isShowing());

        ShadowDialog.reset();
        send(TR_ID.GET_APP_DATA, new HashMap<>(), false);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
