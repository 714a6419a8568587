/*
 * Checks the typing screen's drawer items, ad timing and rate prompt under Robolectric. Each case
 * starts a fresh MainActivity after setting the app's install time in Robolectric's package
 * manager, then drives clicks or menu actions and calls finishBackgroundWork so queued work and
 * main-thread messages finish before asserting. Drawer checks read the next started intent; ad
 * checks compare the held interstitial and the operation count before and after; the remote-config
 * check feeds the fetch listener finished tasks; the rating check seeds the RateThisApp
 * preferences and starts the screen repeatedly.
 */
package com.DorroTia.UrduSpeechToText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import voice.typing.app.RemoteConfigFetchListener;

public class DrawerAdsAndRatingTest extends AppTestBase {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static MainActivity startInstalledDaysAgo(double days) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Fractional days are allowed: 1.9 days sets the install 164,160,000 ms before now.
        info.firstInstallTime = System.currentTimeMillis() - (long) (days * DAY);
        return startMain(new Intent(Intent.ACTION_MAIN));
    }

    @Test
    public void drawerItemsDoTheirJobAndCloseTheDrawer() throws Exception {
        MainActivity activity = startInstalledDaysAgo(0);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        int[] items = {R.id.nav_history, R.id.nav_fav, R.id.nav_rateus, R.id.nav_demo, R.id.nav_feedback, R.id.nav_privacypolicy};
        // Expected data string per item, in the same order as items; intents to the list screen
        // carry no data, so their entries are null.
        String[] data = {null, null, activity.getString(R.string.playStoreUrl) + activity.getPackageName(),
                activity.getString(R.string.demoUrl), "mailto:" + activity.getString(R.string.feedbackEmail),
                activity.getString(R.string.privacyPolicyUrl)};
        for (int i = 0; i < items.length; i++) {
            drawer.openDrawer(GravityCompat.START);
            // Runs the item's selection as a tap would, reaching the drawer's listener.
            nav.getMenu().performIdentifierAction(items[i], 0);
            finishBackgroundWork();
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(data[i], started.getDataString());
            // The first two items are history then favourites, so only index 0 expects IsHistory
            // true.
            if (i < 2) {
                assertEquals(ListActivity.class.getName(), started.getComponent().getClassName());
                assertEquals(i == 0, started.getBooleanExtra("IsHistory", false));
            }
        }
        // The box is empty, so the share check below shows the link is sent without any typed
        // text.
        assertEquals("", activity.inputText.getText().toString());
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getShareUrl(), send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.getShareUrl().endsWith("?id=com.DorroTia.UrduSpeechToText&referrer=utm_source%3DInAppShare"));
        nav.getMenu().performIdentifierAction(R.id.nav_home, 0);
        // Home leaves the typing screen in place and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bannerShowsOnlyOnceTheInstallIsOlderThanTheAdDays() throws Exception {
        // The banner's cut-off lies between 1.9 and 2.1 days of install age.
        MainActivity young = startInstalledDaysAgo(1.9);
        // showAdsEnabled is static, so each check reads the value set by the most recent start.
        assertFalse(MainActivity.showAdsEnabled);
        assertEquals(View.GONE, young.findViewById(R.id.adView).getVisibility());
        MainActivity old = startInstalledDaysAgo(2.1);
        assertTrue(MainActivity.showAdsEnabled);
        assertEquals(View.VISIBLE, old.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void everyOpsToShowAdOperationShowsTheInterstitialAndLoadsTheNext() throws Exception {
        MainActivity activity = startInstalledDaysAgo(5);
        // With a threshold of 3, the first two copies only count and the third reaches the
        // interstitial.
        activity.opsToShowAd = 3;
        activity.inputText.setText("text");
        InterstitialAd first = activity.interstitialAd;
        assertNotNull(first);
        click(activity, R.id.imgCopyOutputBox);
        click(activity, R.id.imgCopyOutputBox);
        assertEquals(2, activity.getNumberOfOps());
        assertSame(first, activity.interstitialAd);
        click(activity, R.id.imgCopyOutputBox);
        // The third operation resets the count to 0 and replaces the held ad with a newly loaded
        // one.
        assertEquals(0, activity.getNumberOfOps());
        assertNotSame(first, activity.interstitialAd);
        assertNotNull(activity.interstitialAd);

        // Reading aloud with reading ads on counts as an operation too.
        PackageInfo tts = new PackageInfo();
        tts.packageName = "com.google.android.tts";
        // Installed before the next activity starts, so that start and the speaker click run with
        // this package present.
        shadowOf(activity.getPackageManager()).installPackage(tts);
        MainActivity reader = startInstalledDaysAgo(5);
        reader.showReadingTextAds = true;
        reader.inputText.setText("read me");
        click(reader, R.id.imgSpeakerOutputText);
        assertEquals(1, reader.getNumberOfOps());
        // The speak click shows the reading message and adds one operation.
        assertEquals(reader.getString(R.string.readingmessage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interstitialWaitsWhileAdsAreOff() throws Exception {
        // A fresh install keeps ads off, so even with a threshold of 1 the count reaches 1 and the
        // same ad stays held.
        MainActivity activity = startInstalledDaysAgo(0);
        activity.opsToShowAd = 1;
        InterstitialAd held = activity.interstitialAd;
        activity.inputText.setText("text");
        click(activity, R.id.imgCopyOutputBox);
        assertEquals(1, activity.getNumberOfOps());
        assertSame(held, activity.interstitialAd);
    }

    @Test
    public void completedFetchAppliesTheValuesAndAFailedOneChangesNothing() throws Exception {
        MainActivity activity = startInstalledDaysAgo(5);
        activity.opsToShowAd = 3;
        activity.showBannerAds = false;
        // A failed fetch leaves the values alone: opsToShowAd stays at 3.
        new RemoteConfigFetchListener(activity).onComplete(Tasks.forException(new Exception("offline")));
        assertEquals(3, activity.opsToShowAd);
        new RemoteConfigFetchListener(activity).onComplete(Tasks.forResult(true));
        // A successful fetch changes opsToShowAd from 3 to the activated value, 25 here, and turns
        // the banner on although showBannerAds was set false.
        assertEquals(25, activity.opsToShowAd);
        assertTrue(activity.showBannerAds);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void rateDialogShowsOnTheTwentiethLaunchAfterThreeDaysUntilNo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Installed two days ago with 25 launches recorded: many launches but too few days, so no
        // dialog.
        app.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit()
                .putLong("installDate", System.currentTimeMillis() - 2 * DAY).putInt("launchTimes", 25).commit();
        startInstalledDaysAgo(5);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        app.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit()
                .putLong("installDate", System.currentTimeMillis() - 4 * DAY).putInt("launchTimes", 18).commit();
        startInstalledDaysAgo(5);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        MainActivity activity = startInstalledDaysAgo(5);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.ratetitle), shadowOf(dialog).getTitle().toString());
        // Answering with the negative button stops later starts from showing the dialog, as the
        // final check confirms.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        finishBackgroundWork();
        // Clears the recorded dialog so the next check sees only what the new start shows.
        ShadowAlertDialog.reset();
        startInstalledDaysAgo(5);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
