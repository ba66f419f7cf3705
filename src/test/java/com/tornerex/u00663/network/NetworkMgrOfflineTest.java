package com.tornerex.u00663.network;

import static com.tornerex.u00663.ShopServerStub.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tornerex.u00663.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** With no shop API reachable, a request fails as a network error. */
@RunWith(RobolectricTestRunner.class)
public class NetworkMgrOfflineTest {
    @Test
    public void unreachableServerShowsNetworkError() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        List<Object[]> received = new ArrayList<>();
        new NetworkMgr(context, TR_ID.REGIST_APP, new HashMap<>(), (isSuccess, trId, json) -> received.add(new Object[] {isSuccess, trId, json}));
        await(() -> !received.isEmpty());
        assertArrayEquals(new Object[] {false, TR_ID.REGIST_APP, null}, received.get(0));
        assertEquals(context.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
    }
}
