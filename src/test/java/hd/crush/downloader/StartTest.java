/*
 * Starts the app with no active network. The built-in config (versionCode 3) must be applied and
 * saved to prefs as JSON text. The close dialog must be built but hidden, and the drawer must open
 * to a menu with the download item. The gift action must stay hidden until idleFor(6) has run.
 */
package hd.crush.downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void offlineStartAppliesBuiltInConfigOpensDrawerShowsGiftBuildsCloseDialog() {
        Host.prepare();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so the built-in config is used.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = Host.start(MainActivity.class, null);

        assertEquals(3, checkData.appData.getVersionCode());
        // The config is saved as JSON text in which versionCode is the string "3".
        assertTrue(checkData.prefs.getString("appDataString", "").contains("\"versionCode\":\"3\""));
        assertNotNull(checkData.closeDialog);
        assertFalse(checkData.closeDialog.isShowing());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so isNavDrawerOpen is true at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(activity.isNavDrawerOpen());
        NavigationView nav = activity.findViewById(R.id.navigation_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_download).isVisible());

        Menu menu = shadowOf(activity).getOptionsMenu();
        // The gift action starts hidden and appears only after the idle.
        assertFalse(menu.findItem(R.id.gift).isVisible());
        Host.idleFor(6);
        assertTrue(menu.findItem(R.id.gift).isVisible());
    }
}
