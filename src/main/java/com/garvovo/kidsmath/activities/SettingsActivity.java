/*
 * Runs the settings screen: feedback, store rating, sharing, privacy policy and more-apps links,
 * plus a one-time in-app purchase that removes ads. onCreate builds a BillingClient with this
 * activity as its purchase listener and starts the connection. The premium dialog's yes button
 * calls purchasePremiumVersion, which queries the product and launches the billing flow. Results
 * return through onPurchasesUpdated, which hands purchased items to handlePurchase for
 * acknowledgement and stores a purchased flag through mEditor. The recorded purchase state decides
 * whether the premium button and the banner appear, and it is checked at creation and again on
 * every resume.
 */
package com.garvovo.kidsmath.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.garvovo.kidsmath.R;
import com.garvovo.kidsmath.commons.StaticData;
import com.garvovo.kidsmath.commons.TouchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PurchasesUpdatedListener so that the BillingClient built in onCreate delivers
 * purchase results straight to onPurchasesUpdated.
 */
public class SettingsActivity extends BaseActivity implements PurchasesUpdatedListener {

    private BaseActivity mActivity;
    public AdView mAdView;
    private TouchButton mTouchButtonPremium;
    /**
     * Created once in onCreate and reused by purchasePremiumVersion and handlePurchase for the
     * query, the billing flow and the acknowledgement.
     */
    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        mActivity = this;
        getWidgetReference();
        // The Play Billing library requires enablePendingPurchases before build. setListener
        // routes every purchase result to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        // Both callbacks are empty, so no connection state is kept. Later billing calls depend on
        // the client having connected by the time the user confirms the dialog.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Registered All Components
     */
    private void getWidgetReference() {
        // The settings layout reuses the banner id that the selection screen uses.
        mAdView = findViewById(R.id.a_selection_adView);
        mTouchButtonPremium = findViewById(R.id.a_settings_iv_premium);
        // Hides the premium button at creation when a purchase is already recorded; onResume
        // repeats this check.
        if (getMyApplication().isPurchased()) {
            mTouchButtonPremium.setVisibility(View.GONE);
        }
    }

    /**
     * Open Feedback Activity
     * @param view - Current View
     */
    public void feedBack(View view) {
        startActivity(new Intent(mActivity, FeedbackActivity.class));
    }

    /**
     * Rating To Google Play
     * @param view - Current View
     */
    public void rateApp(View view) {
        String appPackageName = mActivity.getPackageName();
        // Tries the Play Store app first through the market scheme. If no app can handle it,
        // ActivityNotFoundException is caught and the same details page opens over https instead.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Sharing With Other Apps
     * @param view - Current View
     */
    public void shareApp(View view) {
        // Shares plain text with the app name as the subject and alt_msg_share as the body. The
        // chooser, titled with the app name, lets the user pick the target app.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        String shareMessage = getString(R.string.alt_msg_share);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.app_name)));
    }

    /**
     * Call to premium Dialog
     * @param view - Current View
     */
    public void goPremium(View view) {
        showPremiumDialog();
    }

    /**
     * Privacy Policy URL
     * @param view - Current View
     */
    public void restorePrivacyPolicy(View view) {
        Uri uri = Uri.parse("https://privacy-policy.example/policy.html");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Google Play More App
     * @param view - Current View
     */
    public void moreApp(View view) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID_PLACEHOLDER");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Alert For Purchase Application
     */
    public void showPremiumDialog() {
        // The dialog has no title, fills the screen over a transparent background and cannot be
        // cancelled, so only the yes and cancel images close it.
        final Dialog mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        mDialog.setContentView(R.layout.dialog_comman);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mDialog.setCancelable(false);
        TextView mTextViewMessage = (TextView) mDialog.findViewById(R.id.tvMessage);
        ImageView mImageViewYes = (ImageView) mDialog.findViewById(R.id.d_common_img_yes);
        ImageView mImageViewCancel = (ImageView) mDialog.findViewById(R.id.d_common_img_cancel);
        mTextViewMessage.setText(getString(R.string.alt_premium));

        mImageViewYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The purchase query is asynchronous, so the dialog is dismissed at once while the
                // billing flow opens later from the query callback.
                purchasePremiumVersion();
                mDialog.dismiss();
            }
        });

        mImageViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
        try {
            // Errors from show are only printed, so a failure to show the dialog does not crash
            // the screen.
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so after a purchase no new ad is requested and the premium button
        // is hidden again.
        loadBanner();
        if (getMyApplication().isPurchased()) {
            mTouchButtonPremium.setVisibility(View.GONE);
        }
    }

    /**
     * Banner Loading
     */
    private void loadBanner() {
        final AdRequest adRequest = new AdRequest.Builder().build();
        if (!getMyApplication().isPurchased()) {
            mAdView.loadAd(adRequest);
        }

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failed load collapses the banner so it takes no layout space.
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Re-checks the purchase when the ad arrives, so the banner stays hidden if a
                // purchase was recorded in the meantime.
                if (!getMyApplication().isPurchased()) {
                    mAdView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void purchasePremiumVersion() {
        List<String> skuList = new ArrayList<>();
        // Only one product is queried: the ads-free one-time item.
        skuList.add(StaticData.ADS_FREE_IN_APP_ID);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.isFeatureSupported(BillingClient.FeatureType.IN_APP_ITEMS_ON_VR);

        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // The flow is launched only on an OK response with a non-null list. Any
                        // other result returns without showing anything to the user.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (skuDetailsList != null) {
                                for (Object skuDetailsObject : skuDetailsList) {
                                    SkuDetails skuDetails = (SkuDetails) skuDetailsObject;
                                    String sku = skuDetails.getSku();
                                    // Launches the flow only for the entry whose SKU equals the
                                    // ads-free ID, ignoring any other entry in the list.
                                    if (StaticData.ADS_FREE_IN_APP_ID.equals(sku)) {
                                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                        billingClient.launchBillingFlow(SettingsActivity.this, billingFlowParams);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // An OK result with purchases sends each one to handlePurchase. USER_CANCELED and any
        // unlisted code show the lbl_cancel toast.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle An error caused by a user cancelling the purchase flow.
            Toast.makeText(mActivity, getString(R.string.lbl_cancel), Toast.LENGTH_SHORT).show();
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Already owning the item counts as purchased: the banner and the premium button are
            // hidden, and the flag is written under sp_is_purchased so later isPurchased checks
            // see it.
            mAdView.setVisibility(View.GONE);
            mTouchButtonPremium.setVisibility(View.GONE);
            mActivity.mEditor.putBoolean(getString(R.string.sp_is_purchased), true).commit();

        } else {
            // Handle any other error codes.
            Toast.makeText(mActivity, getString(R.string.lbl_cancel), Toast.LENGTH_SHORT).show();
        }
    }

    void handlePurchase(Purchase purchase) {
        // Only the PURCHASED state is acknowledged and recorded. PENDING shows a toast, and any
        // other state does nothing. Play Billing refunds purchases that are not acknowledged
        // within three days.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Grant entitlement to the user.

            // Acknowledge the purchase.
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            // Only the banner is hidden here; the premium button stays visible until the next
            // onResume reads the stored flag.
            mAdView.setVisibility(View.GONE);
            mActivity.mEditor.putBoolean(getString(R.string.sp_is_purchased), true).commit();
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // Handle pending transaction.
            Toast.makeText(mActivity, getString(R.string.lbl_cancel), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The callback prints a line whatever result code it receives and does not change any state.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            System.out.println("--- Purchase acknowledged--");
        }
    };

}
