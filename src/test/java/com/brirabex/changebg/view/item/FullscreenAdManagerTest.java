/*
 * Tests how the full screen ad manager falls back when no ad is shown. Each test resets the
 * singleton and records callback events in order. A no-fill answer gives one skip, but only after
 * the main looper runs. A stored remove_ads flag gives the skip at once.
 */
package com.brirabex.changebg.view.item;

import android.app.Activity;

import com.brirabex.changebg.data.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static com.brirabex.changebg.TestSupport.idle;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FullscreenAdManagerTest {
    private final List<String> events = new ArrayList<>();
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    /** The manager lives as long as the app's process: each test starts it afresh. */
    private FullscreenAdManager manager() {
        // Clears the static instance by reflection, so getInstance builds a new manager and no
        // callback from an earlier test is kept.
        ReflectionHelpers.setStaticField(FullscreenAdManager.class, "instance", null);
        return FullscreenAdManager.getInstance().setCallback(new FullscreenAdManager.FullscreenAdCallback() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdSkipped() {
                events.add("skipped");
            }
        });
    }

    @Test
    public void noFillFallsBackOnceAnswered() {
        manager().show(screen, true);
        // Inside show nothing is reported yet; the answer is queued work that only idle runs.
        assertEquals(0, events.size());
        idle();
        assertEquals(List.of("skipped"), events);
    }

    @Test
    public void removedAdsFallBackAtOnce() {
        // The flag is stored before the manager is built, so show sees it on its first call.
        PrefsUtils.putBoolean(screen, true, "remove_ads");
        manager().show(screen, true);
        assertEquals(List.of("skipped"), events);
    }
}
