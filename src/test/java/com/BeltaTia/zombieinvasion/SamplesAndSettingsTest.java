/*
 * Checks the sample-picture views and the Settings helpers. ListImageAct and ActionsAdapter must
 * each build one image row per file under the "samples" asset folder, with the adapter showing
 * images only in its drop-down. Settings must choose the language from the device or a stored
 * preference, look strings up by resource name and load a font of its own. The default locale is
 * JVM-wide state, so the locale test restores it in a finally block.
 */
package com.BeltaTia.zombieinvasion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SamplesAndSettingsTest {

    @Test
    public void listImageActShowsEverySamplePicture() throws Exception {
        MainMenu menu = AppScreens.startMainMenu();
        ListImageAct list = Robolectric.buildActivity(ListImageAct.class, new Intent(menu, ListImageAct.class))
                .setup().get();

        ListView view = list.findViewById(R.id.list);
        ListAdapter adapter = view.getAdapter();
        // The expected count comes from the asset folder itself, so adding or removing a sample
        // changes the expectation with no edit to the test.
        assertEquals(menu.getAssets().list("samples").length, adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView forces a fresh row for every position, and each of those rows
            // must already hold a decoded image.
            View row = adapter.getView(i, null, view);
            assertNotNull(((ImageView) row.findViewById(R.id.image)).getDrawable());
        }
    }

    @Test
    public void actionsAdapterShowsSamplesOnlyInItsDropDown() throws Exception {
        MainMenu menu = AppScreens.startMainMenu();
        ActionsAdapter adapter = new ActionsAdapter(menu.getAssets().list("samples"));
        FrameLayout parent = new FrameLayout(menu);

        // Position 1 needs at least two sample assets. Only the drop-down row carries the image.
        View row = adapter.getDropDownView(1, null, parent);
        assertNotNull(((ImageView) row.findViewById(R.id.spinnerImage)).getDrawable());
        View closed = adapter.getView(1, null, parent);
        // The closed spinner view must be an empty plain FrameLayout. The exact class comparison
        // means a subclass would fail.
        assertEquals(FrameLayout.class, closed.getClass());
        assertEquals(0, ((FrameLayout) closed).getChildCount());
    }

    @Test
    public void localeKeepsRussianAndTurnsEveryOtherLanguageIntoEnglish() {
        Context context = RuntimeEnvironment.getApplication();
        Settings settings = new Settings(context);
        Locale original = Locale.getDefault();
        try {
            // Any device language other than Russian maps to English: "de" gives "en" and "ru"
            // gives "ru".
            Locale.setDefault(new Locale("de"));
            assertEquals("en", settings.getLocale());
            Locale.setDefault(new Locale("ru"));
            assertEquals("ru", settings.getLocale());

            // A stored language wins over the device's.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("Language", "fr").commit();
            assertEquals("en", settings.getLocale());
            Locale.setDefault(Locale.ENGLISH);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("Language", "RU").commit();
            assertEquals("RU", settings.getLocale());
        } finally {
            Locale.setDefault(original);
        }
    }

    @Test
    public void stringsByNameAndTheFontComeFromTheAppsResources() {
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        assertEquals("Zombie Invasion", settings.getLocalizedString("app_name"));
        // An unknown resource name yields an empty string instead of an exception.
        assertEquals("", settings.getLocalizedString("no_such_string"));

        Typeface font = settings.getDefaultTypeface();
        assertNotNull(font);
        // assertNotSame compares identity, so the font must be a loaded typeface and not the
        // platform default object.
        assertNotSame(Typeface.DEFAULT, font);
    }
}
