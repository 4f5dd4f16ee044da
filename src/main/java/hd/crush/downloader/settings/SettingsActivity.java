/*
 * Hosts a PreferenceFragment that inflates R.xml.settings into the activity's content area.
 */
package hd.crush.downloader.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;

import hd.crush.downloader.R;

/**
 * Shows the preferences of res/xml/settings.xml, stored in the default shared preferences.
 */
public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.drawer_settings);
        // Added only on first creation; after a configuration change the fragment manager restores
        // the fragment itself.
        if (savedInstanceState == null) {
            // android.R.id.content is the activity's content root, so no layout file is needed.
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    /**
     * Public static with a no-arg constructor, so the framework can recreate it after the activity
     * is recreated.
     */
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
        }
    }
}
