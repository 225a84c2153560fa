/*
 * Runs Robolectric tests over the settings screens. They cover feedback checks and the mail intent
 * it builds, and the rate, share, privacy and more-apps intents with and without a handler that
 * resolves them. They also cover the premium dialog, what a billing callback does to the stored
 * flag and the views, and each screen's banner under both values of that flag. Screens supplies
 * navigation, looper idling and the preferences file. result and purchase build billing inputs,
 * and purchased reads the flag back.
 */
package com.garvovo.kidsmath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.garvovo.kidsmath.activities.DualActivity;
import com.garvovo.kidsmath.activities.HomeActivity;
import com.garvovo.kidsmath.activities.LearnActivity;
import com.garvovo.kidsmath.activities.PlayGameActivity;
import com.garvovo.kidsmath.activities.PracticeActivity;
import com.garvovo.kidsmath.activities.QuizActivity;
import com.garvovo.kidsmath.activities.SelectionActivity;
import com.garvovo.kidsmath.activities.SettingsActivity;
import com.garvovo.kidsmath.activities.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Settings: feedback, the links out, going premium, and the ads that premium removes. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void feedbackNeedsNameAndMessageAndPrefersGmail() {
        // Every step goes by shown label, so a renamed button fails here before any feedback
        // check.
        Activity feedback = Screens.tap(Screens.tap(Screens.open(HomeActivity.class), "Settings"), "Feedback");
        EditText name = feedback.findViewById(R.id.a_feedaback_et_name);
        EditText mobile = feedback.findViewById(R.id.a_feedaback_et_mobile);
        EditText message = feedback.findViewById(R.id.a_feedaback_et_message);

        message.setText("Fun");
        // A spaces-only name counts as empty: nothing starts and focus moves to the name field.
        name.setText("  ");
        assertNull(Screens.click(feedback, "Send"));
        assertTrue(name.hasFocus());
        name.setText(" Ann ");
        // A blank message also blocks sending, even with a valid name, and moves focus to the
        // message.
        message.setText(" ");
        assertNull(Screens.click(feedback, "Send"));
        assertTrue(message.hasFocus());

        message.setText(" More sums please ");
        mobile.setText(" 555 ");
        Intent email = Screens.click(feedback, "Send");
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // Each field is trimmed, and the three are joined by newlines in the order name, phone,
        // message.
        assertEquals("Name : Ann\nPhone no : 555\nMessage : More sums please", email.getStringExtra(Intent.EXTRA_TEXT));
        // With no handler registered the send intent stays implicit.
        assertNull(email.getComponent());

        ResolveInfo gmail = new ResolveInfo();
        gmail.activityInfo = new ActivityInfo();
        gmail.activityInfo.packageName = "com.google.android.gm";
        gmail.activityInfo.name = "com.google.android.gm.ComposeActivityGmail";
        // Once this package is registered for plain-text sends, the next send targets it
        // explicitly.
        shadowOf(feedback.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), gmail);
        assertEquals("com.google.android.gm", Screens.click(feedback, "Send").getComponent().getPackageName());
    }

    @Test
    public void linksOpenTheStoreTheShareSheetAndThePages() {
        Activity settings = Screens.tap(Screens.open(HomeActivity.class), "Settings");
        // With nothing resolving, Rate uses the market: scheme.
        assertEquals(Uri.parse("market://details?id=com.garvovo.kidsmath"), Screens.click(settings, "Rate").getData());

        Intent chooser = Screens.click(settings, "Share");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share sheet wraps the real send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(settings.getString(R.string.alt_msg_share), share.getStringExtra(Intent.EXTRA_TEXT));

        Intent privacy = Screens.click(settings, "Privacy policy");
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https", privacy.getData().getScheme());
        Intent more = Screens.click(settings, "More apps");
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("play.google.com", more.getData().getHost());

        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.garvovo.kidsmath");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With checkActivities on, an intent no registered handler resolves throws
        // ActivityNotFoundException. The market: link therefore fails, and the expected result is
        // the https page that the registered browser resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(web, Screens.click(settings, "Rate").getData());
    }

    @Test
    public void premiumAsksFirstAndAPurchaseRemovesTheAds() throws Exception {
        // The controller is kept so the lifecycle can be driven later with pause and resume.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        View premium = settings.findViewById(R.id.a_settings_iv_premium);

        premium.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.alt_premium), ((TextView) dialog.findViewById(R.id.tvMessage)).getText());
        dialog.findViewById(R.id.d_common_img_yes).performClick();
        // After Yes and a second of idling the dialog is gone, but the flag stays false because no
        // billing callback has come yet.
        Screens.idle(1000);
        assertFalse(dialog.isShowing());
        assertFalse(purchased());

        // The billing callback is called directly. A cancel with a null list shows the cancel
        // toast.
        settings.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        assertEquals(settings.getString(R.string.lbl_cancel), ShadowToast.getTextOfLatestToast());
        // Cleared so that the next assertion can't pass on the earlier toast.
        ShadowToast.reset();
        // An OK response whose purchase has state 4 still shows the cancel toast and stores
        // nothing; only state 0, below, sets the flag.
        settings.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), purchase(4));
        assertEquals(settings.getString(R.string.lbl_cancel), ShadowToast.getTextOfLatestToast());
        assertFalse(purchased());

        // Forced visible so that hiding it can be seen.
        settings.mAdView.setVisibility(View.VISIBLE);
        settings.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), purchase(0));
        assertTrue(purchased());
        assertEquals(View.GONE, settings.mAdView.getVisibility());
        // The premium icon stays visible after the callback and is gone only after pause and
        // resume.
        assertEquals(View.VISIBLE, premium.getVisibility());
        controller.pause().resume();
        assertEquals(View.GONE, premium.getVisibility());

        // Cleared so the flag starts false. Then an already-owned response with no purchase list
        // sets it and hides both the banner and the premium icon right away.
        Screens.preferences().edit().clear().commit();
        SettingsActivity owner = Screens.open(SettingsActivity.class);
        owner.mAdView.setVisibility(View.VISIBLE);
        owner.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);
        assertTrue(purchased());
        assertEquals(View.GONE, owner.mAdView.getVisibility());
        assertEquals(View.GONE, owner.findViewById(R.id.a_settings_iv_premium).getVisibility());
    }

    @Test
    public void bannersAreRequestedOnlyUntilPurchased() {
        // Pairs each screen class with the id its banner is looked up under in that screen.
        Object[][] screens = {
                {HomeActivity.class, R.id.a_home_adView}, {SelectionActivity.class, R.id.a_selection_adView},
                {SettingsActivity.class, R.id.a_selection_adView}, {PlayGameActivity.class, R.id.a_game_adView},
                {PracticeActivity.class, R.id.a_practice_adView}, {QuizActivity.class, R.id.a_practice_adView},
                {TestActivity.class, R.id.a_test_adView}, {DualActivity.class, R.id.a_dual_adView},
                {LearnActivity.class, R.id.a_learn_adView}};
        for (boolean purchased : new boolean[] {false, true}) {
            // The flag is written before each screen is opened, so every screen reads it at
            // creation.
            Screens.preferences().edit().putBoolean(RuntimeEnvironment.getApplication().getString(R.string.sp_is_purchased),
                    purchased).commit();
            for (Object[] screen : screens) {
                Activity activity = Screens.open(((Class<?>) screen[0]).asSubclass(Activity.class));
                // Lets posted tasks run, including a load failure posted to the main looper.
                Screens.idle(100);
                // Expects GONE on the unpurchased pass and VISIBLE on the purchased pass. The
                // message names the screen and marks the purchased pass.
                assertEquals(screen[0] + (purchased ? " purchased" : ""), purchased ? View.VISIBLE : View.GONE,
                        activity.findViewById((Integer) screen[1]).getVisibility());
            }
        }
    }

    private static BillingResult result(int code) {
        // Carries only the response code, which is all the callback cases here differ by.
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static java.util.List<Purchase> purchase(int state) throws Exception {
        // The JSON gives the product id, purchaseState and a token; the signature is any string.
        return Collections.singletonList(new Purchase("{\"productId\":\"com.garvovo.kidsmath.purchased\","
                + "\"purchaseState\":" + state + ",\"purchaseToken\":\"token\"}", "signature"));
    }

    private static boolean purchased() {
        // Reads the key the app writes, defaulting to false when it is absent, as after clear.
        return Screens.preferences().getBoolean(RuntimeEnvironment.getApplication().getString(R.string.sp_is_purchased), false);
    }
}
