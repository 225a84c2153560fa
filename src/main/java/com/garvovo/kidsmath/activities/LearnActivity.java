/*
 * Pages through the tables of 1 to 99 with one number per ViewPager page. Each page shows its
 * number as one or two digit images above a ten-row list. The rows are multiplication or division
 * facts, depending on the operation stored in AppConfig. Previous and Next move one page and are
 * hidden at the first and last pages, both at start-up and on every page change. A banner ad loads
 * unless the app is purchased, and onDestroy requests an interstitial that shows itself once
 * loaded.
 */
package com.garvovo.kidsmath.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.garvovo.kidsmath.R;
import com.garvovo.kidsmath.commons.AppConfig;
import com.garvovo.kidsmath.commons.StaticData;
import com.garvovo.kidsmath.commons.TouchButton;

import java.util.ArrayList;

public class LearnActivity extends BaseActivity implements View.OnClickListener {
    public AdView mAdView;

    CustomPagerAdapter mCustomPagerAdapter;
    private InterstitialAd interstitial;

    private BaseActivity mActivity;
    private ViewPager mViewPager;
    private TouchButton mImageViewPrevious;
    private TouchButton mImageViewNext;
    /**
     * Holds the numbers as the strings "1" to "99". Its size is both the page count and lastPage,
     * and each page parses its entry back to an int.
     */
    private final ArrayList<String> mStringArrayListProduct = new ArrayList<>();
    /**
     * Set to 99 in onCreate, so page index lastPage - 1, which is 98, is the last page and shows
     * table 99.
     */
    int lastPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn);
        mActivity = this;

        for (int i = 1; i <= 99; i++) {
            mStringArrayListProduct.add(String.valueOf(i));
        }

        lastPage = mStringArrayListProduct.size();

        // Must run after the list is filled and lastPage is set, because the adapter count and the
        // button checks read them. loadBanner must follow it because it uses mAdView, which is
        // looked up there.
        getWidgetReference();
        registerClickEvent();
        loadBanner();
    }

    private void getWidgetReference() {
        mImageViewPrevious = findViewById(R.id.a_learn_img_previous);
        mImageViewNext = findViewById(R.id.a_learn_img_next);
        mViewPager = findViewById(R.id.a_learn_viewpager);

        mCustomPagerAdapter = new CustomPagerAdapter(mActivity);
        mViewPager.setAdapter(mCustomPagerAdapter);

        // Right after setAdapter the current item is 0, so this first pass always hides Previous
        // and shows Next.
        if (mViewPager.getCurrentItem() == 0) {
            mImageViewPrevious.setVisibility(View.GONE);
            mImageViewNext.setVisibility(View.VISIBLE);
        } else if (mViewPager.getCurrentItem() == lastPage - 1) {
            mImageViewPrevious.setVisibility(View.VISIBLE);
            mImageViewNext.setVisibility(View.GONE);
        } else {
            mImageViewPrevious.setVisibility(View.VISIBLE);
            mImageViewNext.setVisibility(View.VISIBLE);
        }

        mAdView = findViewById(R.id.a_learn_adView);
    }

    private void registerClickEvent() {
        mImageViewPrevious.setOnClickListener(this);
        mImageViewNext.setOnClickListener(this);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The same three cases as in getWidgetReference: page 0 hides Previous, page 98
                // hides Next, and any other page shows both.
                if (mViewPager.getCurrentItem() == 0) {
                    mImageViewPrevious.setVisibility(View.GONE);
                    mImageViewNext.setVisibility(View.VISIBLE);
                } else if (mViewPager.getCurrentItem() == lastPage - 1) {
                    mImageViewPrevious.setVisibility(View.VISIBLE);
                    mImageViewNext.setVisibility(View.GONE);
                } else {
                    mImageViewPrevious.setVisibility(View.VISIBLE);
                    mImageViewNext.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mImageViewPrevious) {
            mViewPager.setCurrentItem(getItem(-1), true);
        } else if (v == mImageViewNext) {
            mViewPager.setCurrentItem(getItem(1), true);
        }
    }

    /**
     * Offsets the current page by i. The buttons that pass -1 and 1 are hidden at the ends, so a
     * click keeps the result within 0 to 98.
     */
    private int getItem(int i) {
        return mViewPager.getCurrentItem() + i;
    }

    public class CustomPagerAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;

        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mStringArrayListProduct.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page view itself as the key object, so an
            // identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            View itemView = mLayoutInflater.inflate(R.layout.row_pager_item, container, false);
            ImageView imageViewDigitOne = itemView.findViewById(R.id.r_pager_img_digit_one);
            ImageView imageViewDigitTwo = itemView.findViewById(R.id.r_pager_img_digit_two);
            final RecyclerView mRecyclerView = itemView.findViewById(R.id.r_pager_recyclerview_table);
            mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 1));
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());

            // Position 0 maps to table 1 and position 98 to table 99.
            int value = Integer.parseInt(mStringArrayListProduct.get(position));

            // A one-digit number uses a single image and hides the second. A two-digit number is
            // split by character, for example 42 into "4" and "2". The list never goes above 99,
            // so two images always suffice.
            if (String.valueOf(value).length() == 1) {
                imageViewDigitOne.setImageDrawable(StaticData.digitImage(mActivity, String.valueOf(value)));
                imageViewDigitTwo.setVisibility(View.GONE);
            } else {
                imageViewDigitTwo.setVisibility(View.VISIBLE);
                String strDigitOne = String.valueOf(value).substring(0, 1);
                String strDigitTwo = String.valueOf(value).substring(1, 2);

                imageViewDigitOne.setImageDrawable(StaticData.digitImage(mActivity, strDigitOne));
                imageViewDigitTwo.setImageDrawable(StaticData.digitImage(mActivity, strDigitTwo));
            }

            // Each page gets its own adapter bound to its number, and the one-column grid lays the
            // ten rows out vertically.
            TableAdapter tableAdapter = new TableAdapter(value);
            mRecyclerView.setAdapter(tableAdapter);

            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view returned by instantiateItem; the cast requires the row_pager_item
            // root to be a LinearLayout.
            container.removeView((LinearLayout) object);
        }
    }

    public class TableAdapter extends RecyclerView.Adapter<TableAdapter.MyViewHolder> {
        /**
         * The table's number, 1 to 99 as supplied by the pager, so it is never zero in the
         * division below.
         */
        int forTableDigit = 1;

        public TableAdapter(int forTableDigit) {
            this.forTableDigit = forTableDigit;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_table, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Only multiplication and division set the row text; for any other stored operation
            // the text is left unchanged.
            if (AppConfig.getCurrentForm() == StaticData.FORM_MUL) {
                // For table 7, row position 2 passes 7, 3 and 21 to the format string.
                holder.mTextViewTableAns.setText(getString(R.string.lbl_table_multi,
                        forTableDigit,
                        position + 1,
                        forTableDigit * (position + 1)));
            } else if (AppConfig.getCurrentForm() == StaticData.FORM_DIV) {
                // The division is built backward from the product so it always comes out whole:
                // for table 7, row position 2 passes 21, 7 and 3.
                holder.mTextViewTableAns.setText(getString(R.string.lbl_table_div,
                        forTableDigit * (position + 1),
                        forTableDigit,
                        (forTableDigit * (position + 1)) / forTableDigit));
            }
        }

        @Override
        public int getItemCount() {
            // Every table has ten rows, for multipliers 1 to 10.
            return 10;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView mTextViewTableAns;

            public MyViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);

                mTextViewTableAns = itemView.findViewById(R.id.r_table_digit);
            }

            @Override
            public void onClick(View v) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Requests the interstitial as the screen closes, before the superclass teardown. The ad
        // is built on the application context rather than on this activity.
        loadFullBanner();
        super.onDestroy();
    }

    private void loadBanner() {
        // Uses the same banner flow as the home screen: request only when not purchased, hide on
        // failure, and show on load if still not purchased.
        AdRequest adRequest = new AdRequest.Builder().build();
        if (!getMyApplication().isPurchased()) {
            mAdView.loadAd(adRequest);
        }

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (!getMyApplication().isPurchased()) {
                    mAdView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadFullBanner() {
        // A new ad object is created on each call and replaces the field.
        interstitial = new InterstitialAd(getApplicationContext());
        interstitial.setAdUnitId(getString(R.string.full_banner_ad_unit_id));

        AdRequest adRequest = new AdRequest.Builder().build();
        // Purchased users skip the request, but the listener below is still set.
        if (!getMyApplication().isPurchased()) {
            interstitial.loadAd(adRequest);
        }

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad is shown as soon as it loads, not at a later chosen moment.
                displayInterstitial();
            }
        });
    }

    public void displayInterstitial() {
        // Load state and purchase are both checked again, so a purchase made while the ad was
        // loading stops it from showing.
        if (interstitial.isLoaded() && !getMyApplication().isPurchased()) {
            interstitial.show();
        }
    }
}
