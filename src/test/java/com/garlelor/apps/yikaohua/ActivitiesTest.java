/*
 * Robolectric smoke tests: each builds one activity with setup(), which runs create, start and
 * resume in turn, and checks the state it ends in: MainActivity resumed, the WeChat sign-in
 * callback finishing, and the WeChat Pay callback finishing with RESULT_CANCELED.
 */
package com.garlelor.apps.yikaohua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.garlelor.apps.yikaohua.wxapi.WXEntryActivity;
import com.garlelor.apps.yikaohua.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
    @Test
    public void mainActivityIsCreatedAndResumed() {
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isResumed());
        System.out.println("MainActivity created and resumed");
    }

    @Test
    public void weChatLoginCallbackFinishes() {
        // isFinishing reports that finish() was called at some point during setup(); the activity
        // need not have been destroyed.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }

    @Test
    public void weChatPayCallbackAnswersUnpaidAndFinishes() {
        Activity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
