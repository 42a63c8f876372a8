/*
 * Checks EntryApplication's startup logging. Robolectric creates the application from the manifest
 * before each test, so its onCreate has already run and logged under the tag EntryApplication.
 * With the push secret present, the push stub returns a random UUID with its dashes removed, 36
 * minus 4 = 32 hex digits, and the test expects it logged at INFO. Without the secret, the stub's
 * register fails and the test expects an ERROR log.
 */
package com.lg.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EntryApplicationTest {

    @Test
    public void startLogsTheDeviceToken() {
        ShadowLog.LogItem log = ShadowLog.getLogsForTag("EntryApplication").get(0);
        assertEquals(Log.INFO, log.type);
        assertTrue(log.msg, log.msg.matches(".*deviceToken.* [0-9a-f]{32}"));
    }

    @Test
    public void startWithoutPushSecretLogsTheFailure() {
        EntryApplication app = (EntryApplication) RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("umeng_push_secret");
        // Clears the logs from startup, so get(0) below reads what the second onCreate logged.
        ShadowLog.clear();

        app.onCreate();

        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("EntryApplication").get(0).type);
    }
}
