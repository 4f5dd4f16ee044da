/*
 * Tests consent on first launch. In a European zone and locale, the launch starts Policy; choosing
 * non-personalized stores consent and the non-personalized flag, updates checkData and finishes
 * Policy, and the next launch does not ask again. Elsewhere, no Policy starts, consent is stored
 * as granted, isEurope is false and the country code is stored.
 */
package hd.crush.downloader;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    @Rule
    public final TestRule device = Host.keepDevice();

    /** A first launch in the given place; returns the Policy intent started, or null. */
    static Intent firstLaunch(String zone, Locale locale) {
        Host.prepare();
        Host.device(locale, zone);
        // Cleared prefs make this launch a first launch.
        prefs().edit().clear().commit();
        checkData.adsRemoved = false;
        return launch();
    }

    static Intent launch() {
        // Empties the queue so only intents started by this launch are inspected.
        while (Host.nextStarted() != null) { }
        Host.start(MainActivity.class, null);
        Intent policy = null;
        // Reads every intent the launch started and keeps the last one aimed at Policy; returns
        // null if none was.
        for (Intent i = Host.nextStarted(); i != null; i = Host.nextStarted()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(Policy.class.getName())) policy = i;
        }
        return policy;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("hd.crush.downloader", Context.MODE_PRIVATE);
    }

    @Test
    public void europeanFirstLaunchAsksConsentOnceElsewhereItIsImplied() {
        Intent intent = firstLaunch("Europe/Berlin", Locale.GERMANY);
        assertNotNull(intent);
        assertFalse(prefs().getBoolean("consentGranted", false));
        Policy policy = Robolectric.buildActivity(Policy.class, intent).setup().get();
        policy.findViewById(R.id.nonPersonalizedButton).performClick();
        assertTrue(prefs().getBoolean("consentGranted", false));
        assertTrue(prefs().getBoolean("isNonPersonalize", false));
        assertTrue(checkData.consentGranted);
        assertTrue(checkData.isNonPersonalize);
        assertTrue(policy.isFinishing());
        assertNull(launch());
        assertTrue(prefs().getBoolean("isEurope", false));

        assertNull(firstLaunch("America/New_York", Locale.US));
        assertTrue(prefs().getBoolean("consentGranted", false));
        assertFalse(prefs().getBoolean("isEurope", true));
        assertTrue(checkData.consentGranted);
        // This US launch stores "US" as the country code.
        assertEquals("US", prefs().getString("countryCode", null));
    }
}
