/*
 * Runs a four-page onboarding pager before the main screen. The pager's first page hosts a
 * language picker, which saves a two-letter code under the pleoLanguage preference and restarts
 * the activity when the locale changes. Page changes redraw the position dots, switch the start
 * button between next and done, and scroll a wide background image in step with the swipe. Start
 * on the last page, or skip on any page, logs a login event with the language and opens
 * MainActivity, marking first launch as done. A returning user whose language is already stored
 * goes straight to MainActivity.
 */
package com.lannelia.pleo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.lannelia.pleo.Utils.Utils;
import com.lannelia.pleo.Views.MyTextView;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class WelcomeActivity extends AppCompatActivity {

    /**
     * The four page layouts. They give the page count, the dot count and the last-page test.
     */
    private int[] pageLayouts;
    private TextView[] dotViews;
    /**
     * The two-letter code saved under pleoLanguage. It is null until initLanguage runs for page 0.
     */
    private String language;
    private MyViewPagerAdapter pagerAdapter;

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.layoutDots)
    LinearLayout dotsLayout;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.scrollView)
    HorizontalScrollView scrollView;
    @BindView(R.id.btnStart)
    Button btnStart;
    @BindView(R.id.btnSkip)
    Button btnSkip;
    /**
     * These live inside pager page 0, not the activity layout, so the pager adapter looks them up
     * when it creates that page. They are null before then.
     */
    LinearLayout languageView;
    MyTextView languageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Taken when Utils.isFirstTimeLaunch is false and Utils.getLanguage() is non-null.
        // openMain already finishes this activity.
        if (!Utils.isFirstTimeLaunch(this) && Utils.getLanguage() != null) {
            openMain();
            finish();
        }

        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            // Lets content draw under the status bar while keeping the layout stable.
            // setTransparentStatusBar then clears the bar's colour.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);

        // layouts of all views
        pageLayouts = new int[]{
                R.layout.view_page_one,
                R.layout.view_page_two,
                R.layout.view_page_three,
                R.layout.view_page_four};

        // Runs after setContentView, bind and the pageLayouts assignment, since it needs
        // dotsLayout and the page count.
        updateDots(0);
        setTransparentStatusBar();

        pagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(false, new MyPageTransformer());
        // This listener drives the dots, the button labels and the background scroll.
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Called by the pager adapter when page 0 is created, because it writes to languageText and
     * languageView, which exist only from then on. It takes the device language if that is ar, es
     * or fr, otherwise en, and stores it immediately so that skipping keeps the detected choice.
     */
    public void initLanguage() {
        // get Language
        if (Locale.getDefault().getLanguage().equals("ar")) {
            language = "ar";
            languageText.setText(getResources().getString(R.string.language_ar_ar));
        } else if (Locale.getDefault().getLanguage().equals("es")) {
            language = "es";
            languageText.setText(getResources().getString(R.string.language_ar_es));
        } else if (Locale.getDefault().getLanguage().equals("fr")) {
            language = "fr";
            languageText.setText(getResources().getString(R.string.language_ar_fr));
        } else {
            language = "en";
            languageText.setText(getResources().getString(R.string.language_ar_en));
        }
        Utils.setStringPreference("pleoLanguage", language);
        // show language menu
        languageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageMenu();
            }
        });
    }

    @OnClick(R.id.btnSkip)
    public void skip() {
        // Concatenating with "" turns a null language into the text "null" instead of throwing.
        Answers.getInstance().logLogin(new LoginEvent()
                .putMethod(language + ""));
        openMain();
    }

    @OnClick(R.id.btnStart)
    public void start() {
        // Index of the next page. On page 2 of four this is 3, so the pager advances. On the last
        // page it is 4, equal to the length, so the login event is logged and MainActivity opens.
        int currentPage = getPageAt(1);
        if (currentPage < pageLayouts.length)
            viewPager.setCurrentItem(currentPage);
        else {
            Answers.getInstance().logLogin(new LoginEvent()
                    .putMethod(language + ""));
            openMain();
        }
    }

    private void showLanguageMenu() {

        String[] languages = getResources().getStringArray(R.array.language_array);

        // With one entry or none there is nothing to choose, so no menu is shown.
        if (languages.length > 1) {
            // Creating the PopupMenu
            PopupMenu popup = new PopupMenu(this, languageView, Gravity.CENTER_HORIZONTAL);

            for (int i = 0; i < languages.length; i++) {
                popup.getMenu().add(languages[i]);
            }
            // Registering popup with OnMenuItemClickListener
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    languageText.setText(item.toString());
                    // The tapped entry is matched by its display text against three language
                    // strings, and anything unmatched becomes en.
                    if (item.toString().equals(getResources().getString(R.string.language_ar_ar)))
                        language = "ar";
                    else if (item.toString().equals(getResources().getString(R.string.language_ar_es)))
                        language = "es";
                    else if (item.toString().equals(getResources().getString(R.string.language_ar_fr)))
                        language = "fr";
                    else
                        language = "en";
                    Utils.setStringPreference("pleoLanguage", language);
                    // Restarts only when the pick differs from the current default locale, so
                    // choosing the language already in use does not reload the activity.
                    if (!Locale.getDefault().getLanguage().equals(language))
                        changeLanguage(language);
                    return false;
                }
            });
            popup.show();
        }
    }

    public void changeLanguage(String locale) {
        Utils.setLocale(this, locale);
        // Reuses the launching intent. finish followed by startActivity replaces this instance
        // with a fresh one that inflates its views after Utils.setLocale has run.
        Intent refresh = getIntent();
        finish();
        startActivity(refresh);
    }

    /**
     * Update Dots
     */
    private void updateDots(int currentPage) {
        // The dots are rebuilt on every page change. Every dot takes the current page's inactive
        // colour, then one dot takes its active colour. Both colour arrays are indexed by page, so
        // each needs at least as many entries as pageLayouts.
        dotViews = new TextView[pageLayouts.length];
        int[] activeColors = getResources().getIntArray(R.array.array_dot_active);
        int[] inactiveColors = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i] = new TextView(this);
            dotViews[i].setText(Html.fromHtml("&#8226;"));
            dotViews[i].setTextSize(35);
            dotViews[i].setTextColor(inactiveColors[currentPage]);
            dotsLayout.addView(dotViews[i]);
        }
        // Under Arabic the dots count from the right: with four dots, page 1 lights dot 4 - 1 - 1
        // = 2.
        if (dotViews.length > 0 && Locale.getDefault().getLanguage().equals("ar")) {
            dotViews[dotViews.length - 1 - currentPage].setTextColor(activeColors[currentPage]);
        } else if (dotViews.length > 0) {
            dotViews[currentPage].setTextColor(activeColors[currentPage]);
        }
    }

    /**
     * Adds next to the pager's current index. start passes 1 to get the following page.
     */
    private int getPageAt(int next) {
        return viewPager.getCurrentItem() + next;
    }

    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        public MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Runs once per created page. Only page 0 hooks up the language picker.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(pageLayouts[position], container, false);

            if (position == 0) {
                languageView = (LinearLayout) view.findViewById(R.id.layoutLanguage);
                languageText = (MyTextView) view.findViewById(R.id.textLanguage);
                initLanguage();
            }
            // The adapter adds the page itself and returns that same view as the key, which is
            // what isViewFromObject compares against.
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return pageLayouts.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            float scrollFactor = computeScrollFactor();
            // The background moves in step with the pager. With a 3000 px image, a 1000 px pager
            // and four pages, the factor is (1500 - 1000) / 3999 ≈ 0.125, so one full swipe of
            // 1000 px scrolls about 125 px. The fixed start offset adds imageView width / 5 = 600
            // px.
            float scrollX = (position * viewPager.getWidth() + positionOffsetPixels) * scrollFactor;
            scrollView.scrollTo((int) scrollX + imageView.getWidth() / 5, 0);
        }

        @Override
        public void onPageSelected(int position) {
            updateDots(position);

            // On the last page the button reads done and skip is hidden. start then opens
            // MainActivity instead of advancing.
            if (position == pageLayouts.length - 1) {
                btnStart.setText(getString(R.string.done));
                btnSkip.setVisibility(View.GONE);
            } else {
                btnStart.setText(getString(R.string.next));
                btnSkip.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        private float computeScrollFactor() {
            // Half the image width minus one page width is spread over the pager's total width
            // across all pages. The numerator is computed in integers before the float cast.
            return (float) (imageView.getWidth() / 2 - viewPager.getWidth()) / ((viewPager.getWidth() * pagerAdapter.getCount()) - 1);
        }
    };


    private void openMain() {
        // Clears the first-launch flag so onCreate skips onboarding next time, then replaces this
        // activity with MainActivity.
        Utils.setFirstTimeLaunch(this, false);
        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
        finish();
    }

    private void setTransparentStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Gives page text a parallax effect while a page is within one width of the centre. Normal
     * text views shift by a quarter page width times position, and the Rtl variants by a full
     * width. At position 0.5 on a 1080 px page, the title moves 270 px and the Rtl title 540 px.
     * Views absent from a page's layout are skipped by the null checks.
     */
    public class MyPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            int pageWidth = page.getWidth();

            if (position < -1f) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.setAlpha(1f);
            } else if (position <= 1f) { // [-1,1]

                MyTextView tvTitle = (MyTextView) page.findViewById(R.id.textTitle);
                MyTextView tvDesc = (MyTextView) page.findViewById(R.id.textDescription);
                MyTextView tvDesc2 = (MyTextView) page.findViewById(R.id.textDescription2);

                if (tvTitle != null) {
                    tvTitle.setTranslationX((pageWidth / 4) * position);
                }
                if (tvDesc != null) {
                    tvDesc.setTranslationX((pageWidth / 4) * position);
                }
                if (tvDesc2 != null) {
                    tvDesc2.setTranslationX((pageWidth / 4) * position);
                }

                MyTextView tvTitleRtl = (MyTextView) page.findViewById(R.id.textTitleRtl);
                MyTextView tvDescRtl = (MyTextView) page.findViewById(R.id.textDescriptionRtl);
                MyTextView tvDescRtl2 = (MyTextView) page.findViewById(R.id.textDescriptionRtl2);

                if (tvTitleRtl != null) {
                    tvTitleRtl.setTranslationX(pageWidth * position);
                }
                if (tvDescRtl != null) {
                    tvDescRtl.setTranslationX(pageWidth * position);
                }
                if (tvDescRtl2 != null) {
                    tvDescRtl2.setTranslationX(position * pageWidth);
                }

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                page.setAlpha(1f);
            }
        }
    }
}
