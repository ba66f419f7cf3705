package com.tornerex.u00663;

import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The app's start: run alone, it is the start command that the README gives. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ShopServerStub {
    @Test
    public void launchRegistersAppAndPush() throws Exception {
        ShadowLog.stream = System.out;
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Robolectric.buildActivity(MainActivity.class).setup();

        await(() -> logged("<Result> REGIST_APP true") && logged("<Result> REGIST_PUSH true"));
        assertTrue(requests.stream().anyMatch(l -> l.startsWith("GET /api/feed/663") && l.contains("code=10")));
        assertTrue(requests.stream().anyMatch(l -> l.startsWith("POST /api/feed/663") && l.contains("code=191")));
    }

    private static boolean logged(String start) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith(start));
    }
}
