/*
 * Robolectric tests for SettingActivity, each reached through open(), which clicks MainActivity's
 * settings button and builds SettingActivity from the intent that click started. The tests check
 * several things: the popup, sound and emoji switches save to SaveShare and a new activity reads
 * them back; the default row asks for the SMS role once the default package is cleared; rate and
 * share fall back to web addresses after browserOnly() makes unresolvable intents fail; back
 * returns to MainActivity; and the theme dialog saves the tapped theme and recolours both
 * activities.
 */
package com.sms.messegessms;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.provider.Telephony;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.sms.HostBase;
import com.sms.contans.SaveShare;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTelephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends HostBase {

    /** SettingActivity as MainActivity's settings button starts it. */
    private SettingActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnSetting).performClick();
        // Reading the started intent also takes it off Robolectric's started-activity queue, so
        // later getNextStartedActivity calls in a test see only what SettingActivity starts.
        Intent settings = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
    }

    private static boolean checked(SettingActivity activity, int id) {
        return ((SwitchButton) activity.findViewById(id)).isChecked();
    }

    /** Lets the package manager resolve VIEW intents for web pages only. */
    private void browserOnly() {
        // Registers one activity whose filter matches only VIEW intents with an http or https
        // scheme. After this, the market: URI and the Facebook app component resolve to nothing.
        ComponentName browser = new ComponentName("com.browser", "com.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        // With checkActivities(true), startActivity throws ActivityNotFoundException for an intent
        // nothing resolves. Without this call, Robolectric records any intent as started, and the
        // fallbacks would never run.
        shadowOf(app).checkActivities(true);
    }

    @Test
    public void switchesAndTheirRowsPersistAndShowAsSaved() {
        SettingActivity activity = open();
        // With nothing saved yet, all three switches start on.
        assertTrue(checked(activity, R.id.cbPopup));
        assertTrue(checked(activity, R.id.cbSound));
        assertTrue(checked(activity, R.id.cbEmoji));

        // Three routes are used: a row tap for popup, a direct setChecked for sound (so the
        // switch's own change listener must save), and a tap on relTheme, which the assert on
        // getDefaultEmoji ties to the emoji switch.
        activity.findViewById(R.id.relPopupSms).performClick();
        ((SwitchButton) activity.findViewById(R.id.cbSound)).setChecked(false);
        activity.findViewById(R.id.relTheme).performClick();
        assertFalse(SaveShare.getSettingPopup(activity));
        assertFalse(SaveShare.getSettingSound(activity));
        assertFalse(SaveShare.getDefaultEmoji(activity));

        // Built without an intent, this second activity can only show saved values, so the
        // unchecked switches prove the settings persisted.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(checked(again, R.id.cbPopup));
        assertFalse(checked(again, R.id.cbSound));
        assertFalse(checked(again, R.id.cbEmoji));
        // A row tap on a switch that is off turns it back on and saves true.
        again.findViewById(R.id.relSound).performClick();
        assertTrue(checked(again, R.id.cbSound));
        assertTrue(SaveShare.getSettingSound(again));
    }

    @Test
    public void defaultRowAsksForTheRoleUnlessTheAppHoldsIt() {
        SettingActivity activity = open();
        // In the state the test starts in, the tap starts nothing; clearing the default SMS
        // package below is what makes the same tap request the role.
        activity.findViewById(R.id.relDefault).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // no app holds the role
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(null);
        activity.findViewById(R.id.relDefault).performClick();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void rateAndShareFallBackToTheWeb() {
        SettingActivity activity = open();
        activity.findViewById(R.id.tvRateApp).performClick();
        // Before browserOnly() nothing is resolved, so the first choices are recorded: the market:
        // link and the Facebook app's component.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.tvShareApp).performClick();
        assertEquals("com.facebook.katana", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        browserOnly();
        // Now the market: intent fails to resolve, and the activity starts the http store page for
        // the same package instead.
        activity.findViewById(R.id.tvRateApp).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.tvShareApp).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .startsWith("https://www.facebook.com/sharer/sharer.php?u="));
    }

    @Test
    public void backReturnsToTheList() {
        SettingActivity activity = open();
        activity.findViewById(R.id.llBack).performClick();
        // Back both starts MainActivity and finishes SettingActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void themeDialogShowsTwelveThemesAndSavesTheTappedOne() {
        // Theme 2 is saved before opening, so the dialog must mark item 2 as current.
        SaveShare.addAppTheme(app, 2);
        SettingActivity activity = open();
        activity.findViewById(R.id.tvChooseTheme).performClick();
        // Showing a DialogFragment commits its transaction later, not at once, so the lookup by
        // the "theme" tag follows idle(0).
        idle(0);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("theme");
        GridView grid = (GridView) dialog.getDialog().findViewById(R.id.gvTheme);
        // A GridView makes its child views only during layout; without this, getChildCount() would
        // be 0.
        layout(grid);
        assertEquals(12, grid.getChildCount());
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.imgItemCheck).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(5).findViewById(R.id.imgItemCheck).getVisibility());

        // Taps item 5 (id 0). The asserts below expect theme 5 to be saved, the dialog to be
        // removed, and the colour expected for theme 5 to be applied.
        grid.performItemClick(grid.getChildAt(5), 5, 0);
        idle(0);
        assertEquals(5, SaveShare.getAppTheme(activity));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("theme"));
        int green = Color.parseColor("#22b426");
        assertEquals(green, ((TextView) activity.findViewById(R.id.tvBack)).getCurrentTextColor());
        // A freshly built MainActivity shows the same colour, so the theme is read from storage,
        // not only applied to the open activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(green, ((TextView) main.findViewById(R.id.tvEdit)).getCurrentTextColor());
    }
}
