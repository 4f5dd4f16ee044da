/*
 * Checks that a US device gets its country's offers into checkData across launches, and that an
 * offer marked completed drops out of the list on the next launch. offerIds flattens
 * checkData.jsonArrayOffers into an ordered id list so whole lists can be compared at once. The
 * steps depend on launch order: the first launch only turns on getShowOffers, and the second is
 * the one that fills the offers, so the later assertions need both launches before them.
 */
package hd.crush.downloader;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OffersFeedTest {
    @Rule
    public final TestRule device = Host.keepDevice();

    /**
     * Keeps the array's order, so the assertions also check the feed order; getString throws if an
     * entry has no "offerId".
     */
    static List<String> offerIds() throws Exception {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < checkData.jsonArrayOffers.length(); i++) ids.add(checkData.jsonArrayOffers.getJSONObject(i).getString("offerId"));
        return ids;
    }

    @Test
    public void offersOfTheCountryAreListedWithoutCompletedOnes() throws Exception {
        Host.prepare();
        Host.device(Locale.US, "America/New_York");
        // checkData fields are static, so ad removal from an earlier test would otherwise carry
        // into this one.
        checkData.adsRemoved = false;
        // The first launch reads the default config (no offers) and fetches the one that has them.
        Host.start(MainActivity.class, null);
        ConfigTest.drain();
        assertTrue(checkData.appData.getShowOffers());

        Host.start(MainActivity.class, null);
        ConfigTest.drain();
        assertEquals("US", checkData.countryCode);
        assertTrue(checkData.showOfferBanner);
        // Three offers, in feed order.
        assertEquals(List.of("101", "102", "104"), offerIds());
        JSONObject first = checkData.jsonArrayOffers.getJSONObject(0);
        assertEquals("https://blog.example/img/offer1.png", first.getString("imageUrl"));
        assertEquals("http://www.offers.example/offer?id=101&src=app", first.getString("offerUrl"));
        assertEquals("app", first.getString("offerType"));
        // In the feed the nature is the string "true", not a JSON boolean.
        assertEquals("true", first.getString("offerNature"));
        assertEquals("no", checkData.jsonArrayOffers.getJSONObject(2).getString("offerType"));

        // Marking 101 completed filters it out on the next launch, and the remaining offers keep
        // their order.
        checkData.addCompletedOffers("101");
        Host.start(MainActivity.class, null);
        ConfigTest.drain();
        assertEquals(List.of("102", "104"), offerIds());
    }
}
