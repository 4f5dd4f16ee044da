/*
 * Tests the close dialog that back opens on the main screen. With the drawer open, back does not
 * show it. Its rate button hides it, empties its ads, opens the store page and stores
 * dontshowagain; cancel hides it and quit finishes the activity. The drawer's quit item opens the
 * same dialog. With offers on, the dialog shows an offer banner that opens the offer link. Once
 * ads are removed, back finishes the activity at once.
 */
package hd.crush.downloader;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloseDialogTest {
    @Test
    public void backShowsCloseDialogWhoseButtonsRateCancelAndQuit() throws Exception {
        AdsTest.prepare();
        MainActivity a = AdsTest.launch(AdsTest.config("showOffers", "false"));
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // Opened without animation; back must then leave the close dialog hidden.
        drawer.openDrawer(GravityCompat.START, false);
        a.onBackPressed();
        assertFalse(checkData.closeDialog.isShowing());
        drawer.closeDrawer(GravityCompat.START, false); // the closing slide needs drawing, which Robolectric skips
        a.onBackPressed();
        Dialog close = checkData.closeDialog;
        assertTrue(close.isShowing());
        ViewGroup ads = close.findViewById(R.id.adsLayout);
        // Without the admobNative override, the close dialog's native ad comes from Facebook.
        assertTrue(Host.idleUntil(() -> AdsTest.texts(ads).contains("Facebook native ad")));

        close.findViewById(R.id.rate).performClick();
        assertFalse(close.isShowing());
        // Rating empties the ads layout as well as hiding the dialog.
        assertEquals(0, ads.getChildCount());
        assertEquals("market://details?id=hd.crush.downloader", Host.nextStarted().getDataString());
        assertTrue(checkData.prefs.getBoolean("dontshowagain", false));

        NavigationView nav = a.findViewById(R.id.navigation_view);
        nav.getMenu().performIdentifierAction(R.id.quit, 0);
        assertTrue(close.isShowing());
        close.findViewById(R.id.cancel).performClick();
        // Cancel must neither show the dialog nor finish the activity.
        assertFalse(close.isShowing() || a.isFinishing());
        nav.getMenu().performIdentifierAction(R.id.quit, 0);
        close.findViewById(R.id.quit).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void offerCountryGetsAnOfferBannerAndRemovedAdsQuitAtOnce() throws Exception {
        AdsTest.prepare();
        // The unedited config leaves offers on; the test waits until the offers list has loaded.
        MainActivity a = AdsTest.launch(AdsTest.config());
        assertTrue(Host.idleUntil(() -> checkData.jsonArrayOffers.length() > 0));
        a.onBackPressed();
        ViewGroup ads = checkData.closeDialog.findViewById(R.id.adsLayout);
        // The first child is an ImageView offer banner rather than a native ad view.
        assertTrue(ads.getChildAt(0) instanceof ImageView);
        ads.getChildAt(0).performClick();
        assertFalse(checkData.closeDialog.isShowing());
        Intent offer = Host.nextStarted(); // type "no" opens the link itself, the others WebBrowser
        assertTrue(offer.getComponent() == null ? offer.getDataString().endsWith("&src=no")
                : offer.getStringExtra("OfferUrl").endsWith("&s1=hd.crush.downloader&s2=" + checkData.getPlayerId() + "&s3=Ads"));

        // A removal date of now makes the next launch treat ads as removed, so back finishes the
        // activity without the dialog.
        AdsTest.prefs().edit().putLong("date_AdsRemoved", System.currentTimeMillis()).commit();
        a = AdsTest.launch(AdsTest.config());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertFalse(checkData.closeDialog.isShowing());
        // Reset so later tests start with ads shown.
        checkData.adsRemoved = false;
    }
}
