/*
 * Builds one HTTP request per instance with AQuery and returns the decrypted JSON reply to a
 * caller-supplied bridge. Each constructor stores the context, transaction id, parameter map and
 * one bridge, then calls setUrl. setUrl picks the URL, fixed parameters and HTTP method for that
 * id, then calls setParameter, which adds the device uuid and sends through sendGetRequest or
 * sendPostRequest. Building the object therefore starts the request; there is no separate send
 * call. The reply arrives in ajaxCallback, which checks the HTTP status, decrypts and parses the
 * body, reads response.error.code and calls the bridge with success or failure.
 */
package com.tornerex.u00663.network;

import android.app.Dialog;
import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.tornerex.u00663.R;
import com.tornerex.u00663.db.SqlDbMgr;
import com.tornerex.u00663.popup.PopupLoading;
import com.tornerex.u00663.utils.CryptoUtil;
import com.tornerex.u00663.utils.JsonUtil;
import com.tornerex.u00663.utils.LogUtil;
import com.tornerex.u00663.utils.PreferUtil;
import com.tornerex.u00663.utils.SystemUtil;
import com.tornerex.u00663.utils.ToastUtil;

import tornerex.com.keylibrary.NativeKey;

import java.util.HashMap;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one call: the constructor sets the fields, and the asynchronous callback
 * reads them later to label and route the reply.
 */
public class NetworkMgr {
    /**
     * Loading dialog that AQuery shows while the request runs; it stays null when a constructor
     * gets isProgress false, and the send methods then skip progress().
     */
    private Dialog mDialog;									
    /**
     * Starts as the endpoint chosen in setUrl; sendGetRequest appends the query string to it, so
     * after a GET it holds the full request URL.
     */
    private String mUrl = "";				
    /**
     * Selects the branch in setUrl and is passed back to the bridge so one handler can tell
     * replies apart; it also gates the push-list "03" case and the coupon push update.
     */
    private TR_ID mTrId;									
    /**
     * Set only inside a matching setUrl branch; for an id with no branch it stays null and
     * setParameter sends nothing.
     */
    private HTTP_TYPE mHttpType;				
    private Context mContext;		
    private AQuery mAQuery;							
    /**
     * Each constructor sets exactly one of the two bridges. Only this one receives failure calls
     * and error toasts; mNetworkContextBridge is called only on success.
     */
    private NetworkBridge mNetworkBridge;	
    private NetworkContextBridge mNetworkContextBridge;	
    /**
     * The caller's own map, kept by reference and filled in place by setUrl and setParameter with
     * code, os, uuid, phone and similar entries, so reusing one map for another request carries
     * these keys over.
     */
    private HashMap<String, Object> mParamMap;		
    /**
     * Runs once when AQuery finishes the request and reads the instance fields, which do not
     * change after setUrl returns.
     */
    private AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
        @Override
        public void callback(String url, String object, AjaxStatus status) {
            super.callback(url, object, status);

            String resultMsg = "";
            // Logs the transaction id, bridge class, URL and parameters before the outcome is
            // examined.
            LogUtil.v("");
            LogUtil.v("=========================보내는 데이터    :" + mTrId + "    ====================================");
            if (mNetworkBridge != null) {
                LogUtil.w("<Request Class > :" + mNetworkBridge.getClass().getSimpleName());
            }
            if (mNetworkContextBridge != null) {
                LogUtil.w("<Request Class > :" + mNetworkContextBridge.getClass().getSimpleName());
            }
            LogUtil.w("<Request Url>    :" + url);
            LogUtil.w("<Request Params> :" + mParamMap.toString());
            LogUtil.v("===================================================================================");
            LogUtil.v("");

            // Only HTTP 200 goes on to body handling; any other code, including failures AQuery
            // reports itself, falls to the final else.
            if (status.getCode() == 200) {
                // A null body counts as a network error; a context-bridge caller gets no call in
                // this case.
                if (object == null) {
                    LogUtil.e("<Request Result>Response NULL");
                    if (mNetworkBridge != null) {
                        ToastUtil.shortToast(mContext, R.string.error_network);
                        LogUtil.d("22222222222222222222222222222222222222222");
                        mNetworkBridge.onReceived(false, mTrId, null);
                    } 
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    // The body is not plain JSON. It passes through NativeKey's decryptFromNative
                    // first, and decrypted text that is not a JSON object lands in the catch
                    // below.
                    jsonObject = new JSONObject(new NativeKey().decryptFromNative(object));
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mNetworkBridge != null) {
                        LogUtil.d("JSON 데이터가 없습니다. 333333333333333333333333333333333333333");
                        ToastUtil.shortToast(mContext, R.string.error_network);
                        mNetworkBridge.onReceived(false, mTrId, null);
                    }
                    return;
                }

                // These start empty, so a reply without response.error leaves errcode as "". That
                // fails the "00" test and takes the error path with an empty toast message.
                String errcode = "";
                String errmsg = "";
                try {
                    // Both values come from the nested object response.error; a missing level
                    // throws JSONException, which is caught below.
                    errcode = JsonUtil.getJsonString(jsonObject.getJSONObject("response").getJSONObject("error"), "code");
                    errmsg  = JsonUtil.getJsonString(jsonObject.getJSONObject("response").getJSONObject("error"), "msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // "00" means success. Example: {"response":{"error":{"code":"00"}}} calls
                // mNetworkBridge.onReceived(true, mTrId, json), or the context bridge if
                // mNetworkBridge is null.
                if (errcode.equals("00")) {
                    if (mNetworkBridge != null) {
                        mNetworkBridge.onReceived(true, mTrId, jsonObject);
                    } else if (mNetworkContextBridge != null) {
                        mNetworkContextBridge.onReceived(mContext, true, mTrId, jsonObject);
                    }
                } else {
                    // for the push list, code "03" is still delivered as a success
                    if (mTrId == TR_ID.GET_PUSH_LIST && errcode.equals("03")) {
                        if (mNetworkBridge != null) {
                            mNetworkBridge.onReceived(true, mTrId, jsonObject);
                        } 
                        if (mNetworkContextBridge != null) {
                            mNetworkContextBridge.onReceived(mContext, true, mTrId, jsonObject);
                        } 
                    } else {
                        // Any other code, for example "05" with msg "X", shows a toast of "X" and
                        // reports failure with the parsed JSON still attached, so the caller can
                        // read further fields.
                        if (mNetworkBridge != null) {
                            ToastUtil.shortToast(mContext, errmsg);
                            LogUtil.e(" 토스트  : " + errmsg);
                            LogUtil.e(" 토스트  : " + errmsg);
                            LogUtil.e(" 토스트  : " + errmsg);
                            LogUtil.e(" 토스트  : " + errmsg);
                            LogUtil.e(" 토스트  : " + errmsg);
                            LogUtil.e(" 토스트  : " + errmsg);
                            LogUtil.e(" 토스트  : " + errmsg);
                            LogUtil.e(" 토스트  : " + jsonObject);
                            mNetworkBridge.onReceived(false, mTrId, jsonObject);
                        } 
                    } 
                }

                // The push is marked only when the coupon was obtained ("00"), so a refused
                // request can be retried from the same push.
                if (mTrId == TR_ID.COUPON_GET && errcode.equals("00")) {
                    // Only requests whose map carries pushIdx update the local table, and this
                    // runs after the bridge has already been notified. The value is turned into a
                    // string with toString before the update.
                    if (mParamMap.containsKey("pushIdx")) {
                        String pushIdx = mParamMap.get("pushIdx").toString();
                      SqlDbMgr.getInstance(mContext).updateStateDelPushData(pushIdx);
                    }
                }

            } else {
                // The reply is reported as failure with a null JSON object, after a generic
                // network-error toast.
                LogUtil.e("<Request Status>" + status.getCode());
                if (mNetworkBridge != null) {
                    ToastUtil.shortToast(mContext, R.string.error_network);
                    LogUtil.d("1111111111111111111111111111111111111111");
                    mNetworkBridge.onReceived(false, mTrId, null);
                } 
            }
        }
    }; 

    /**
     * Always creates a non-cancelable loading dialog. The request is sent before the constructor
     * returns, because setUrl ends by calling setParameter.
     */
    public NetworkMgr(Context context, TR_ID trId, HashMap<String, Object> mParamMap, NetworkBridge bridge) {
        this.mContext 	= context;
        mAQuery 		= new AQuery(context);
        mDialog 		= new PopupLoading(mContext);
        mDialog.setCancelable(false);
        this.mNetworkBridge 	= bridge;

        this.mTrId = trId;
        this.mParamMap = mParamMap;
        setUrl();			
    }

    /**
     * Same setup as the four-argument constructor, always with a non-cancelable loading dialog.
     */
    public NetworkMgr(Context context, TR_ID trId, HashMap<String, Object> mParamMap, NetworkBridge bridge, String Dialog) {
        this.mContext 	= context;
        mAQuery 		= new AQuery(context);
        mDialog 		= new PopupLoading(mContext);
        mDialog.setCancelable(false);
        this.mNetworkBridge 	= bridge;

        this.mTrId = trId;
        this.mParamMap = mParamMap;
        setUrl();			
    }

    /**
     * Passing isProgress false leaves mDialog null, so the request runs without a visible progress
     * dialog.
     */
    public NetworkMgr(Context context, TR_ID trId, HashMap<String, Object> mParamMap, NetworkBridge bridge, boolean isProgress) {
        this.mContext 	= context;
        mAQuery 		= new AQuery(context);
        if (isProgress) {
            mDialog 		= new PopupLoading(mContext);
            mDialog.setCancelable(false);
        }
        this.mNetworkBridge 	= bridge;

        this.mTrId = trId;
        this.mParamMap = mParamMap;
        setUrl();
    }

    /**
     * For callers that want the Context handed back: on success the callback passes mContext as
     * the first argument to this bridge.
     */
    public NetworkMgr(Context context, TR_ID trId, HashMap<String, Object> mParamMap, NetworkContextBridge bridge, boolean isProgress) {
        this.mContext 	= context;
        mAQuery 		= new AQuery(context);
        if (isProgress) {
            mDialog 		= new PopupLoading(mContext);
            mDialog.setCancelable(false);
        }
        this.mNetworkContextBridge 	= bridge;

        this.mTrId = trId;
        this.mParamMap = mParamMap;
        setUrl();
    }

    /**
     * Every branch starts from the default endpoint assigned first. A branch either replaces it,
     * appends a query string to it, or only adds map entries. For POST, the query in the URL stays
     * there while map entries go in the body; for GET, map entries such as code end up in the URL
     * through sendGetRequest. The map must be non-null, because most branches write to it before
     * setParameter checks for null.
     */
    private void setUrl() {
        mUrl = "https://ml.shop-api.example/api/feed/663"; //기본 이 설정
        if (mTrId == TR_ID.REGIST_APP) {
            mHttpType = HTTP_TYPE.GET;
            // GET branch: the code travels in the map and is appended to the URL when the request
            // is sent.
            mParamMap.put("code", "10");
            
            mParamMap.put("os", "Android");
        } else if (mTrId == TR_ID.REGIST_PUSH) {
            mUrl = "https://ml.shop-api.example/api/feed/663";
            // Here uuid, code and os are fixed in the URL, while the map entries below go in the
            // POST body.
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=191&os=Android";
            // The receive flag mirrors the stored push preference: "Y" when PREF_PUSH_ON is true,
            // otherwise "N".
            if (PreferUtil.getPreferencesBoolean(mContext, "PREF_PUSH_ON")) {
                mParamMap.put("receive", "Y");
            } else {
                mParamMap.put("receive", "N");
            }
            mParamMap.put("os", "Android");
            mHttpType = HTTP_TYPE.POST;
        } else if (mTrId == TR_ID.CALLBACK_PUSH) {
            mUrl = "https://ml.shop-api.example/api/feed/663";
            mUrl += "?code=17";
            // The token is read from the stored PREF_GCM_ID preference at construction time.
            mParamMap.put("token", PreferUtil.getPreferences(mContext, "PREF_GCM_ID"));
            mHttpType = HTTP_TYPE.POST;
        } else if (mTrId == TR_ID.SEND_NUM) {
            mUrl = "https://ml.shop-api.example/api/feed/663";
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=80&os=Android";
            // The stored phone number is passed through CryptoUtil.encryptoPBE before it is added;
            // the later phone-bearing branches follow the same pattern.
            String phone = CryptoUtil.encryptoPBE(PreferUtil.getPreferences(mContext, "PREF_PHONE"));
            LogUtil.w(" phone :  " + phone);
            LogUtil.w(" phone :  " + phone);
            LogUtil.w(" phone :  " + phone);
            LogUtil.w(" phone :  " + phone);
            LogUtil.w(" phone :  " + phone);
            mParamMap.put("phone", phone);
            mHttpType = HTTP_TYPE.POST;
        } else if (mTrId == TR_ID.GET_APP_DATA) {
            mParamMap.put("code", "11");
            
            mHttpType = HTTP_TYPE.GET;
        } else if (mTrId == TR_ID.GET_CATEGORY_DATA) {
            mParamMap.put("code", "32");
            mParamMap.put("with_image", "true");
            mHttpType = HTTP_TYPE.GET;
        } else if (mTrId == TR_ID.GET_CATEGORY_DETAIL_DATA) {
            mParamMap.put("code", "33");
            mParamMap.put("with_image", "true");
            mHttpType = HTTP_TYPE.GET;
        } else if (mTrId == TR_ID.GET_CATEGORY_ALL) {
            mParamMap.put("code", "35");
            mParamMap.put("with_image", "true");
            // idx comes from the stored PREF_PRODUCT preference, so the listing follows whatever
            // product was saved last.
            mParamMap.put("idx", PreferUtil.getPreferences(mContext, "PREF_PRODUCT"));
            
            mHttpType = HTTP_TYPE.GET;
        } else if (mTrId == TR_ID.ORDER) {
            mUrl = "https://ml.shop-api.example/api/feed/663";
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=70&os=Android";
            mParamMap.put("os", "Android");
            mParamMap.put("token", PreferUtil.getPreferences(mContext, "PREF_GCM_ID"));
            mHttpType = HTTP_TYPE.POST;
        } else if (mTrId == TR_ID.NEW_ORDER) {
            // Replaces the endpoint with a different one from ORDER, and sends the token in the
            // body without an os entry.
            mUrl = "https://ml.shop-api.example/api_v2/feed/663";
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=111&os=Android";
            mParamMap.put("token", PreferUtil.getPreferences(mContext, "PREF_GCM_ID"));
            mHttpType = HTTP_TYPE.POST;
        } else if (mTrId == TR_ID.GET_ORDER_LIST) {
            mParamMap.put("code", "71");
            mParamMap.put("os", "Android");
            
            mHttpType = HTTP_TYPE.GET;
        } else if (mTrId == TR_ID.GET_ORDER_LIST_NEW) {
            mUrl = "https://ml.shop-api.example/api_v2/feed/663" ;
            mUrl += "?code=112";
            String phone = CryptoUtil.encryptoPBE(PreferUtil.getPreferences(mContext, "PREF_PHONE"));
            LogUtil.w(" phone :  " + phone);
            mParamMap.put("phone", phone);
            mHttpType = HTTP_TYPE.POST;
        } else if (mTrId == TR_ID.GET_ORDER_DETAIL) {
            mParamMap.put("code", "72");
            mParamMap.put("os", "Android");
            mHttpType = HTTP_TYPE.GET;
        } else if (mTrId == TR_ID.GET_ORDER_DETAIL_NEW) {
            mUrl = "https://ml.shop-api.example/api_v2/feed/663";
            mUrl += "?code=114";
            mHttpType = HTTP_TYPE.POST;
        } else if (mTrId == TR_ID.GET_COMPANY_DATA) {
            mParamMap.put("code", "21");
            
            mHttpType = HTTP_TYPE.GET;
        } else if (mTrId == TR_ID.GET_NOTICE_LIST) {
            mParamMap.put("code", "31");
            
            mHttpType = HTTP_TYPE.GET;
        } else if (mTrId == TR_ID.GET_NOTICE_DETAIL) {
            mParamMap.put("code", "34");
            
            mHttpType = HTTP_TYPE.GET;
        } else if (mTrId == TR_ID.GET_PUSH_LIST) {
            mParamMap.put("os", "Android");
            mParamMap.put("code", "18");
            mHttpType = HTTP_TYPE.GET;
        } else if (mTrId == TR_ID.GET_BANNER_LIST) {
            mParamMap.put("os", "Android");
            mParamMap.put("code", "22");
            
            mHttpType = HTTP_TYPE.GET;
        } else if (mTrId == TR_ID.COUPON_LIST) {
            // Coupon requests use their own endpoint; COUPON_LIST, COUPON_MY_LIST, COUPON_GET and
            // COUPON_USE put uuid and code in the URL and send the phone in the body.
            mUrl = "https://ml.shop-api.example/api_coupon/feed/663";
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=51";
            String phone = CryptoUtil.encryptoPBE(PreferUtil.getPreferences(mContext, "PREF_PHONE"));
            LogUtil.w(" phone :  " + phone);
            mParamMap.put("phone", phone);
            mHttpType = HTTP_TYPE.POST;
        } else if (mTrId == TR_ID.COUPON_DETAIL) {
            // Coupon detail is a GET, so its code goes into the query through the map rather than
            // into this URL.
            mUrl = "https://ml.shop-api.example/api_coupon/feed/663";
            mParamMap.put("code", "52");
            
            mHttpType = HTTP_TYPE.GET;

        } else if (mTrId == TR_ID.COUPON_MY_LIST) {
            mUrl = "https://ml.shop-api.example/api_coupon/feed/663";
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=53";
            String phone = CryptoUtil.encryptoPBE(PreferUtil.getPreferences(mContext, "PREF_PHONE"));
            LogUtil.w(" phone :  " + phone);
            mParamMap.put("phone", phone);
            mHttpType = HTTP_TYPE.POST;
        } else if (mTrId == TR_ID.COUPON_MY_DETAIL) {
            mUrl = "https://ml.shop-api.example/api_coupon/feed/663";
            mParamMap.put("code", "54");
            
            mHttpType = HTTP_TYPE.GET;
        } else if (mTrId == TR_ID.COUPON_GET) {
            mUrl = "https://ml.shop-api.example/api_coupon/feed/663";
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=58";
            mParamMap.put("os", "Android");
            // This uuid entry is overwritten with the same device id in setParameter.
            mParamMap.put("uuid", SystemUtil.getDeviceId(mContext));
            String phone = CryptoUtil.encryptoPBE(PreferUtil.getPreferences(mContext, "PREF_PHONE"));
            LogUtil.w(" phone :  " + phone);
            mParamMap.put("phone", phone);
            mHttpType = HTTP_TYPE.POST;

        } else if (mTrId == TR_ID.COUPON_USE) {
            mUrl = "https://ml.shop-api.example/api_coupon/feed/663";
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=59";
            String phone = CryptoUtil.encryptoPBE(PreferUtil.getPreferences(mContext, "PREF_PHONE"));
            LogUtil.w(" phone :  " + phone);
            mParamMap.put("phone", phone);
            mHttpType = HTTP_TYPE.POST;

        } else if (mTrId == TR_ID.STORE_CATEGORY) {
            // The store branches share one endpoint; only STORE_ORDER is sent as POST with uuid
            // and code in the URL.
            mUrl = "https://ml.shop-api.example/api_lc_store/feed/663";
            mParamMap.put("os", "Android");
            mParamMap.put("code", "97");
            mHttpType = HTTP_TYPE.GET;
        } else if (mTrId == TR_ID.STORE_LIST) {
            mUrl = "https://ml.shop-api.example/api_lc_store/feed/663";
            mParamMap.put("code", "91");
            
            mHttpType = HTTP_TYPE.GET;
        } else if (mTrId == TR_ID.STORE_INFO) {
            mUrl = "https://ml.shop-api.example/api_lc_store/feed/663";
            mParamMap.put("code", "92");
            
            mHttpType = HTTP_TYPE.GET;
        } else if (mTrId == TR_ID.STORE_PRD_LIST) {
            mUrl = "https://ml.shop-api.example/api_lc_store/feed/663";
            mParamMap.put("code", "93");
            
            mHttpType = HTTP_TYPE.GET;
        } else if (mTrId == TR_ID.STORE_PRD_INFO) {
            mUrl = "https://ml.shop-api.example/api_lc_store/feed/663";
            mParamMap.put("code", "94");
            
            mHttpType = HTTP_TYPE.GET;
        } else if (mTrId == TR_ID.STORE_ORDER) {
            mUrl = "https://ml.shop-api.example/api_lc_store/feed/663";
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=90";
            mHttpType = HTTP_TYPE.POST;
        } else if (mTrId == TR_ID.GIFT_STATE) {
            // GIFT_STATE, GIFT_RECEIVE, POINT_STATE, POINT_REQUEST and MARKETING_FLAG do not
            // reassign mUrl, so their query is appended to the default endpoint from the top of
            // this method.
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=86";
            // GIFT_STATE and GIFT_RECEIVE send the same code in the URL and differ only by this
            // check entry in the body; POINT_STATE and POINT_REQUEST differ in the same way.
            mParamMap.put("check", "1");
            String phone = CryptoUtil.encryptoPBE(PreferUtil.getPreferences(mContext, "PREF_PHONE"));
            LogUtil.w(" phone :  " + phone);
            mParamMap.put("phone", phone);
            mHttpType = HTTP_TYPE.POST;
        } else if (mTrId == TR_ID.GIFT_RECEIVE) {
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=86";
            String phone = CryptoUtil.encryptoPBE(PreferUtil.getPreferences(mContext, "PREF_PHONE"));
            LogUtil.w(" phone :  " + phone);
            mParamMap.put("phone", phone);
            mHttpType = HTTP_TYPE.POST;
        } else if (mTrId == TR_ID.POINT_STATE) {
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=84";
            mParamMap.put("check", "1");
            String phone = CryptoUtil.encryptoPBE(PreferUtil.getPreferences(mContext, "PREF_PHONE"));
            LogUtil.w(" phone :  " + phone);
            mParamMap.put("phone", phone);
            mHttpType = HTTP_TYPE.POST;
        } else if (mTrId == TR_ID.POINT_REQUEST) {
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=84";
            String phone = CryptoUtil.encryptoPBE(PreferUtil.getPreferences(mContext, "PREF_PHONE"));
            LogUtil.w(" phone :  " + phone);
            mParamMap.put("phone", phone);
            mHttpType = HTTP_TYPE.POST;
        } else if (mTrId == TR_ID.MARKETING_FLAG) {
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=85";
            String phone = CryptoUtil.encryptoPBE(PreferUtil.getPreferences(mContext, "PREF_PHONE"));
            LogUtil.w(" phone :  " + phone);
            mParamMap.put("phone", phone);
            mHttpType = HTTP_TYPE.POST;
        } else if (mTrId == TR_ID.CATEGORY_DETAIL_DATA_SYNC) {
            // Every parameter for this id, including board_idx from PREF_PRODUCT and an empty q,
            // sits in the URL; the body carries only the uuid added by setParameter.
            mUrl += "?uuid=" + SystemUtil.getDeviceId(mContext) + "&code=33&board_idx=" + PreferUtil.getPreferences(mContext, "PREF_PRODUCT") + "&w=title&with_image=true&q=" ;
            mHttpType = HTTP_TYPE.POST;
        } else if (mTrId == TR_ID.HOT_SALE) {
            mParamMap.put("code", "38");
            mParamMap.put("os", "Android");
            mHttpType = HTTP_TYPE.GET;
        } else if (mTrId == TR_ID.SPECIAL_CATEGORY) {
            mUrl = "https://ml.shop-api.example/api_v2/feed/663";
            mParamMap.put("code", "121");
            mHttpType = HTTP_TYPE.GET;
        } else if (mTrId == TR_ID.BEST_PRD_LIST_01) {
            mUrl = "https://ml.shop-api.example/api_v2/feed/663";
            mParamMap.put("code", "101");
            mHttpType = HTTP_TYPE.GET;
        } else if (mTrId == TR_ID.BEST_PRD_LIST_02) {
            mUrl = "https://ml.shop-api.example/api_v2/feed/663";
            mParamMap.put("code", "102");
            mHttpType = HTTP_TYPE.GET;
        } else if (mTrId == TR_ID.ORDER_CANCEL) {
            mUrl = "https://ml.shop-api.example/api_v2/feed/663";
            mUrl += "?code=113";
            mHttpType = HTTP_TYPE.POST;
        } else if (mTrId == TR_ID.LEAFLET) {
            mUrl = "https://ml.shop-api.example/leaflet/";
            mUrl += "api/inven";
            // These endpoints take idx, os and uuid in the POST body rather than in the URL.
            mParamMap.put("idx", "663");
            mParamMap.put("os", "Android");
            mParamMap.put("uuid", SystemUtil.getDeviceId(mContext));
            mHttpType = HTTP_TYPE.POST;
        } else if (mTrId == TR_ID.GET_NEW_BANNER_LIST) {
            mUrl = "https://ml.shop-api.example/banner/";
            mUrl += "api/inven";
            mParamMap.put("idx", "663");
            mParamMap.put("os", "Android");
            mParamMap.put("uuid", SystemUtil.getDeviceId(mContext));
            mHttpType = HTTP_TYPE.POST;
        } else if (mTrId == TR_ID.GET_NEW_BANNER_CLICK) {
            mUrl = "https://ml.shop-api.example/banner/";
            mUrl += "api/click";
            mParamMap.put("idx", "663");
            mParamMap.put("os", "Android");
            mParamMap.put("uuid", SystemUtil.getDeviceId(mContext));
            mHttpType = HTTP_TYPE.POST;
        }

        // Called only at the end, so the branch's map entries and mHttpType are already set when
        // the request goes out.
        setParameter();			
    }

    private void setParameter() {
        // With a null map, the method returns without sending and no callback ever fires.
        if (mParamMap == null) return;

        // Added to every request, overwriting any uuid put there by the caller or by a setUrl
        // branch.
        mParamMap.put("uuid", SystemUtil.getDeviceId(mContext));

        // If mHttpType is still null because no setUrl branch matched, neither send method runs.
        if (mHttpType == HTTP_TYPE.GET) {
            sendGetRequest();		
        } else if (mHttpType == HTTP_TYPE.POST) {
            sendPostRequest();		
        } 
    }

    /**
     * Installs the default SSLSocketFactory with the browser-compatible hostname verifier as
     * AQuery's global factory for later requests; if this throws, the error is logged and the
     * previous factory stays in place.
     */
    private void setSSL() {
        SSLSocketFactory sf = null;

        try {
            sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            AjaxCallback.setSSF(sf);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("SSL ERROR");
        }
    }

    private void sendGetRequest() {
        // JsonUtil builds query text from the whole map, including uuid, and it is appended to
        // mUrl. The base therefore needs no query of its own for GET ids.
        mUrl += (JsonUtil.getHttpMethodGetParamsFromMap(mParamMap));
        LogUtil.v("Get 방식 : " + mUrl);
        if (mDialog != null) {
            // progress(mDialog) makes AQuery show the dialog for the duration of the call and
            // dismiss it when the request ends.
            mAQuery.progress(mDialog).ajax(mUrl, String.class, ajaxCallback);
        } else {
            mAQuery.ajax(mUrl, String.class, ajaxCallback);
        }
    }

    /**
     * The map goes to AQuery as form parameters in the request body, while any query already in
     * mUrl is kept as is.
     */
    private void sendPostRequest() {
        LogUtil.v("post 방식 : " + mUrl);
        if (mDialog != null) {
            mAQuery.progress(mDialog).ajax(mUrl, mParamMap, String.class, ajaxCallback);
        } else {
            mAQuery.ajax(mUrl, mParamMap, String.class, ajaxCallback);
        }
    }

    
    /**
     * Picked per transaction id in setUrl and read once in setParameter to choose between
     * sendGetRequest and sendPostRequest.
     */
    public enum HTTP_TYPE {
        POST, GET
    }
}
