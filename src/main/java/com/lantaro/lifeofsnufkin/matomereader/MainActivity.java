/*
 * Runs the app's single main screen: a tabbed ViewPager of article lists with a toolbar whose menu
 * stacks search, history and settings fragments over the whole content area. It also handles the
 * consent-gated ad start-up, the adaptive bottom banner, maintenance and notification data from
 * the view model, subscription changes, and bookmark CSV import and export through document-picker
 * results. Key and touch events go to the foremost fragment first. mStartupProcess stays non-null
 * until the pager adapter is installed; while it is set, menu clicks are ignored and each onResume
 * posts it again. The finish dialog exists only after the ad SDK has initialised, and each
 * finish() uses it up.
 */
package com.lantaro.lifeofsnufkin.matomereader;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lantaro.lifeofsnufkin.matomereader.data.BookmarkImportExport;
import com.lantaro.lifeofsnufkin.matomereader.data.DBManager;
import com.lantaro.lifeofsnufkin.matomereader.data.DataManager;
import com.lantaro.lifeofsnufkin.matomereader.data.MyCache;
import com.lantaro.lifeofsnufkin.matomereader.http.AppManagementData;
import com.lantaro.lifeofsnufkin.matomereader.http.ArticleData;
import com.lantaro.lifeofsnufkin.matomereader.http.MaintenanceData;
import com.lantaro.lifeofsnufkin.matomereader.http.NotificationData;
import com.lantaro.lifeofsnufkin.matomereader.listener.OnKeyEventListener;
import com.lantaro.lifeofsnufkin.matomereader.listener.OnNotificationDataEventListener;
import com.lantaro.lifeofsnufkin.matomereader.listener.OnTouchEventConsumeChangeListener;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.SectionsPagerAdapter;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.dialog.AppFinishDialogFragment;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.dialog.DialogSearchArticleTitle;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.dialog.DisposableAlertDialogFragment;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.fragment.AbstractFragmentCustomWebView;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.fragment.FragmentArticleHistory;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.fragment.FragmentArticleSearch;
import com.lantaro.lifeofsnufkin.matomereader.ui.main.fragment.FragmentSettings;
import com.lantaro.lifeofsnufkin.matomereader.ui.widget.ScaledTextViewManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends AppCompatActivity
        implements OnTouchEventConsumeChangeListener, Toolbar.OnMenuItemClickListener,
        BillingManager.OnBillingSubscriptionListener, AppFinishDialogFragment.OnAppFinishEventListener,
        Observer<AppManagementData> {

    /**
     * Request codes read back in onActivityResult; REQUEST_BOOKMARK_EXPORT_AND_APP_FINISH closes
     * the app whether the user picks a file or cancels the picker.
     */
    public static final int REQUEST_BOOKMARK_EXPORT = 0;
    public static final int REQUEST_BOOKMARK_IMPORT = 1;
    public static final int REQUEST_BOOKMARK_EXPORT_AND_APP_FINISH = 2;

    /**
     * Created on the main thread when the activity is built; used to move ad SDK and billing
     * callbacks back to the UI thread and to delay the startup runnable.
     */
    private final Handler mHandler = new Handler();

    public static final String AD_MOB_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private static final String AD_MOB_UNIT_ID_BANNER_BELOW_MAIN_HIGH = "ca-app-pub-0000000000000000/0000000001";
    private static final String AD_MOB_UNIT_ID_BANNER_BELOW_MAIN_MID = "ca-app-pub-0000000000000000/0000000002";
    private static final String AD_MOB_UNIT_ID_BANNER_BELOW_MAIN_LOW = "ca-app-pub-0000000000000000/0000000003";

    private ViewPager mViewPager;
    private AllRangeAdViewContainer mAllRangeAdViewContainer = null;

    public static final int SCROLL_DURATION_MS = 200;
    public static final int SCROLL_DISTANCE_COEF = 1;

    /**
     * Static, so it survives this instance; 1 selects the light style, 2 the gray style, anything
     * else leaves the default theme. The toolbar and the action-mode title read it for their
     * colours.
     */
    public static int SKIN_THEME_FLG = 0;

    /**
     * True from onPause until the next onResume or view-model update; exposed through isPause().
     */
    private boolean mIsPause;

    private OnNotificationDataEventListener mOnNotificationDataEventListener;
    private MainActivityViewModel mViewModel;

    /**
     * Every path out of this dialog ends the app. The positive button opens the maintenance link
     * and finishes, the negative button finishes, and the neutral button starts an export whose
     * result handler finishes even on cancel. superFinish is used throughout, so the optional
     * finish dialog is skipped.
     */
    private void showMaintenanceDialog(MaintenanceData maintenanceData) {
        DisposableAlertDialogFragment dialog = new DisposableAlertDialogFragment(this, false);
        dialog.setTitle(maintenanceData.title)
                .setMessage(maintenanceData.message)
                .setPositiveButton(R.string.label_show_info, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Makes dispatchTouchEvent swallow every later touch, so nothing on screen
                        // reacts while the browser opens and the activity closes.
                        mIsConsumeTouchEvent = true;
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(maintenanceData.link)));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(MainActivity.this,
                                    R.string.error_not_found_browser_app,
                                    Toast.LENGTH_SHORT).show();
                        }
                        superFinish();
                    }
                })
                .setNegativeButton(R.string.label_finish_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        superFinish();
                    }
                })
                .setNeutralButton(R.string.label_bookmark_export_title, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // ACTION_CREATE_DOCUMENT lets the user choose where the CSV goes; the
                        // title is only the suggested file name.
                        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                        intent.setType("text/*");
                        intent.putExtra(Intent.EXTRA_TITLE, "matome_reader_bookmark.csv");
                        startActivityForResult(intent, REQUEST_BOOKMARK_EXPORT_AND_APP_FINISH);
                    }
                })
                .show(getSupportFragmentManager(), DisposableAlertDialogFragment.TAG);
    }

    /**
     * Only one listener is held, and a later call replaces it; onChanged returns early while it is
     * null, so no notification is delivered until a fragment registers.
     */
    public void setOnNotificationDataEventListener(OnNotificationDataEventListener listener) {
        mOnNotificationDataEventListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // DataManager must be initialised first because the theme and text scale are read from it.
        // The theme is set before super.onCreate and setContentView so that inflated views use it.
        DataManager.init(this);
        DataManager dm = DataManager.getInstance();
        setSkinTheme(dm.getSkinTheme());

        ScaledTextViewManager.changeScale(dm.getFontSizeListView());
        super.onCreate(savedInstanceState);

        // Only the enabled case changes orientation; when it is disabled, the orientation
        // requested elsewhere stays in force.
        if (dm.getAutoOrientationEnabled()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        setContentView(R.layout.activity_main);

        MyCache.init(this);
        mViewModel = new ViewModelProvider(this).get(MainActivityViewModel.class);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.activity_main);
        toolbar.setOnMenuItemClickListener(this);
        // The gray style does not colour the app bar or toolbar title by itself, so both are set
        // by hand here.
        if (SKIN_THEME_FLG == 2) {
            AppBarLayout appbar = findViewById(R.id.appBarLayout);
            appbar.setBackgroundResource(R.color.colorPrimaryGray);
            ((TextView) toolbar.findViewById(R.id.toolbarTitle)).setTextColor(getResources().getColor(R.color.textColorPrimaryGray));
        }

        ViewPager viewPager = findViewById(R.id.view_pager);
        // Switching pages closes any open action mode and recomputes the refresh buttons, because
        // showRefreshButton shows them only on pages 0 and 1.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                finishActionMode();

                DataManager manager = DataManager.getInstance();
                showRefreshButton(manager.getEnableShowRefreshButton(),
                        manager.getRefreshButtonPosition());
            }
        });
        mViewPager = viewPager;

        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);

        Resources res = getResources();
        // Tab colours are taken from the active theme's attributes, so they follow whichever skin
        // setSkinTheme applied.
        tabs.setBackgroundColor(res.getColor(getAndroidAttributeResId(android.R.attr.colorBackground)));
        tabs.setTabTextColors(
                res.getColor(getAndroidAttributeResId(android.R.attr.textColorSecondary)),
                res.getColor(getAndroidAttributeResId(android.R.attr.textColorPrimary)));

        View.OnClickListener refreshClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the visible page's fragment by the "android:switcher:<pager
                // id>:<position>" tag. Only a fragment implementing OnKeyEventListener reacts;
                // otherwise the tap does nothing.
                Fragment f = getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + mViewPager.getCurrentItem());
                if (f instanceof OnKeyEventListener) {
                    ((OnKeyEventListener) f).onClickRefreshButton();
                }
            }
        };
        // The floating button and the bottom bar button share one listener; showRefreshButton
        // decides which of them is visible.
        FloatingActionButton fab = findViewById(R.id.refreshButton);
        fab.setOnClickListener(refreshClickListener);

        Button refreshButtonBottom = findViewById(R.id.refreshButtonBottom);
        refreshButtonBottom.setOnClickListener(refreshClickListener);

        showRefreshButton(dm.getEnableShowRefreshButton(), dm.getRefreshButtonPosition());

        // The consent update runs asynchronously. On success, the form is shown only if required,
        // and ads start once consent allows them. An update error is ignored, so ads then depend
        // only on the immediate check below.
        mConsentInformation = UserMessagingPlatform.getConsentInformation(this);
        ConsentRequestParameters params = new ConsentRequestParameters
            .Builder()
            .setTagForUnderAgeOfConsent(false)
            .build();
        mConsentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this,
                            loadAndShowError -> {
                                // The consent form was dismissed or was not required.
                                if (mConsentInformation.canRequestAds()) {
                                    initMobileAds();
                                }
                            }
                    );
                },
                requestConsentError -> {
                    // Failure is ignored.
                }
        );


        // Uses consent state already stored from an earlier run, so ads can start without waiting
        // for the update. initMobileAds ignores every call after the first, so hitting both paths
        // is harmless.
        if (mConsentInformation.canRequestAds()) {
            initMobileAds();
        }

        // Delete read marks older than six months for feeds no longer in the feed table.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -6);
        // The timestamp is 14 fixed-width, zero-padded digits, so comparing read_datetime as text
        // against it orders times the same way as chronologically.
        String sixMonthsAgo = new SimpleDateFormat("yyyyMMddHHmmss").format(cal.getTime());
        String whereSign = "read_datetime < ? AND feed_id NOT IN ( " + "select feed_id FROM FeedTable" + ")";
        getContentResolver().delete(DBManager.FeedAlreadyReadTables.CONTENT_URI, whereSign, new String[]{sixMonthsAgo});

        // Installs the pager adapter and opens page 1. The field is cleared first so that menu
        // clicks work and onResume stops re-posting it.
        Runnable startupProcess = new Runnable() {
            @Override
            public void run() {
                mStartupProcess = null;
                viewPager.setAdapter(new SectionsPagerAdapter(
                        MainActivity.this, getSupportFragmentManager()));
                viewPager.setCurrentItem(1);
            }
        };
        // When the notice check returns true, the runnable waits for the user to agree to the
        // terms. Otherwise it is stored, and onResume posts it after 100 ms; in the terms path the
        // field stays null.
        if (AppNoticeManager.checkAndShowAppNotice(this)) {
            showUserTermsDialog(startupProcess);
        } else {
            mStartupProcess = startupProcess;
        }

        AppReviewManager.checkReview(this);

        // Reserves the banner's height before any ad loads, so the layout does not jump when the
        // banner arrives.
        setBannerAdLayout();
    }

    /**
     * getAndSet lets only the first caller through, whether that is the consent callback or the
     * onCreate check. The SDK initialises on a worker thread and its completion is posted to the
     * main thread. There it marks ads ready, loads the first banner and prepares the finish
     * dialog.
     */
    private void initMobileAds() {
        if (mInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK on a background thread.
        new Thread(() -> MobileAds.initialize(this, initializationStatus -> mHandler.post(() -> {
            mIsInitAdsFinished = true;
            loadAndShowBannerAd(true);
            setupFinishDialog();
        }))).start();
    }

    private final AtomicBoolean mInitializeCalled = new AtomicBoolean(false);
    /**
     * Written and read only on the main thread; until it is true, loadAndShowBannerAd does
     * nothing.
     */
    private boolean mIsInitAdsFinished = false;
    private ConsentInformation mConsentInformation;

    /**
     * Non-null only while startup waits for onResume; removed from the handler in onPause and
     * posted again on the next resume.
     */
    private Runnable mStartupProcess;

    /**
     * The dialog cannot be cancelled, so the user must choose a button. Agreeing runs startup.
     * Declining stores -1 as the notice version and exits without the finish dialog. "Read terms"
     * opens the terms page and builds the dialog again, because pressing any AlertDialog button
     * dismisses it.
     */
    private void showUserTermsDialog(Runnable startupProcess) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_user_terms_title);
        builder.setMessage(R.string.dialog_user_terms_desc);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.label_agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startupProcess.run();
            }
        });
        builder.setNegativeButton(R.string.label_not_agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DataManager dm = DataManager.getInstance();
                dm.edit();
                dm.setAppNoticeVersion(-1);
                dm.commit();

                superFinish();
            }
        });
        builder.setNeutralButton(R.string.label_read_user_terms, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.user_userterms_url))));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this,
                            R.string.error_not_found_browser_app,
                            Toast.LENGTH_SHORT).show();
                }
                showUserTermsDialog(startupProcess);
            }
        });
        builder.create().show();
    }

    /**
     * The bottom padding equals the adaptive banner height. It is zero for subscribers and below
     * Android Q, which are the same two cases in which loadAndShowBannerAd shows no banner.
     */
    private void setBannerAdLayout() {
        FrameLayout dummyLayoutOnMain = findViewById(R.id.dummyLayoutOnMain);

        if (DataManager.getInstance().getAppSubFlg()) {
            dummyLayoutOnMain.setPadding(0, 0, 0, 0);
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            dummyLayoutOnMain.setPadding(0, 0, 0, 0);
            return;
        }

        DisplayMetrics dm = getDisplayMetrics();
        dummyLayoutOnMain.setPadding(0, 0, 0, getAdSize(dm).getHeightInPixels(this));
    }

    /**
     * Returns the height currently reserved for the banner, 0 when none is shown; it reads the
     * padding that setBannerAdLayout last set.
     */
    public int getBannerAdLayoutPadding() {
        FrameLayout dummyLayoutOnMain = findViewById(R.id.dummyLayoutOnMain);
        return dummyLayoutOnMain.getPaddingBottom();
    }

    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        return displayMetrics;
    }


    /**
     * The adaptive size API takes a width in dp. For example, 1080 px at density 2.625 gives
     * 411.4, truncated to 411 dp; the SDK then picks a height for that width in the current
     * orientation.
     */
    private AdSize getAdSize(DisplayMetrics dm) {
        float adWidthPixels = dm.widthPixels;
        float density = dm.density;
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, adWidth);
    }

    /**
     * Does nothing until the SDK has initialised. isNewBanner destroys the current container
     * before the subscription check, so turning on a subscription removes the existing banner.
     * View swaps and retries are posted to the main thread. A failed reload calls back with false,
     * which keeps and reuses the same container.
     */
    public void loadAndShowBannerAd(boolean isNewBanner) {
        if (!mIsInitAdsFinished) {
            return;
        }
        if (isNewBanner) {
            recycleBannerAdView();
        }

        if (DataManager.getInstance().getAppSubFlg()) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }

        FrameLayout adContainerView = findViewById(R.id.ad_view_container);
        DisplayMetrics dm = getDisplayMetrics();

        // Created lazily and kept between loads; recycleBannerAdView nulls it so that the next
        // new-banner load builds a fresh one.
        if (mAllRangeAdViewContainer == null) {
            mAllRangeAdViewContainer = new AllRangeAdViewContainer();
        }

        // Three unit IDs are passed to the container in the order high, mid, low; how it picks
        // among them is decided inside the container.
        mAllRangeAdViewContainer.loadAd(this, getAdSize(dm),
                AD_MOB_UNIT_ID_BANNER_BELOW_MAIN_HIGH,
                AD_MOB_UNIT_ID_BANNER_BELOW_MAIN_MID,
                AD_MOB_UNIT_ID_BANNER_BELOW_MAIN_LOW,
                new AllRangeAdViewContainer.OnChangedAdViewEventListener() {
                    @Override
                    public void onChangedAdView(final AdView adView) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                adContainerView.removeAllViews();
                                adContainerView.addView(adView);
                            }
                        });
                    }

                    @Override
                    public void onFailedToReloadAd() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadAndShowBannerAd(false);
                            }
                        });
                    }
                });
    }

    /**
     * The container may be missing, so a null result is ignored instead of changing visibility.
     */
    public void setAdContainerViewVisibility(int visibility) {
        FrameLayout adContainerView = findViewById(R.id.ad_view_container);
        if (adContainerView != null) {
            adContainerView.setVisibility(visibility);
        }
    }

    private void recycleBannerAdView() {
        if (mAllRangeAdViewContainer != null) {
            mAllRangeAdViewContainer.destroy();
            mAllRangeAdViewContainer = null;
        }
    }

    /**
     * Sets the static flag before the style, so views built later read the same skin value. Only
     * the light skin forces a black status bar.
     */
    private void setSkinTheme(int skinTheme) {
        SKIN_THEME_FLG = skinTheme;
        if (skinTheme == 1) {
            setTheme(R.style.AppTheme_Light);
            getWindow().setStatusBarColor(Color.BLACK);
        } else if (skinTheme == 2) {
            setTheme(R.style.AppTheme_Gray);
        }
    }

    /**
     * Billing is checked on each resume unless a purchase is in progress. The view model's data is
     * observed with this activity as observer, and a pending startup runs 100 ms later.
     */
    @Override
    protected void onResume() {
        super.onResume();

        mIsPause = false;

        if (!BillingManager.sIsPurchasing) {
            BillingManager billingManager = new BillingManager();
            billingManager.onceCheck(this, this);
        }

        mViewModel.getData().observe(this, this);

        if (mAllRangeAdViewContainer != null) {
            mAllRangeAdViewContainer.resume();
        }

        if (mStartupProcess != null) {
            // If the activity pauses within those 100 ms, onPause removes the callback and the
            // next resume posts it again, so startup runs only while the activity is resumed.
            mHandler.postDelayed(mStartupProcess, 100);
        }
    }

    /**
     * A maintenance level of 101 or more shows the blocking dialog and skips notifications; for
     * example, level 100 falls through to the notification step. A notifyId of 0 means "hide the
     * current notification".
     */
    @Override
    public void onChanged(AppManagementData appManagementData) {
        mIsPause = false;

        if (appManagementData == null) {
            return;
        }

        MaintenanceData maintenanceData = appManagementData.maintenance;
        if (null != maintenanceData && 101 <= maintenanceData.level) {
            showMaintenanceDialog(maintenanceData);
            return;
        }

        if (mOnNotificationDataEventListener == null) {
            return;
        }
        NotificationData notificationData = appManagementData.notification;
        if (null != notificationData) {
            if (notificationData.notifyId == 0) {
                mOnNotificationDataEventListener.onDismissNotificationData();
            } else {
                mOnNotificationDataEventListener.onShowNotificationData(notificationData);
            }
        }
    }

    /**
     * Applies the same rule as onChanged: a notification with notifyId 0 counts as none, so
     * callers get null instead.
     */
    public NotificationData getNotificationData() {
        AppManagementData appManagementData = mViewModel.getValue();
        if (appManagementData == null) {
            return null;
        }
        NotificationData n = appManagementData.notification;
        return n != null && n.notifyId != 0 ? n : null;
    }

    /**
     * When no data has arrived yet, a new empty list is returned; otherwise the list held in the
     * data object is returned as is.
     */
    public List<String> getBrowserBehaviorDataExternalUrlList() {
        AppManagementData appManagementData = mViewModel.getValue();
        if (appManagementData == null) {
            return new ArrayList<>();
        }
        return appManagementData.browserBehavior.excludeUrls;
    }

    /**
     * Levels are cumulative: level 1 enables the URL check only, and level 2 or higher also
     * enables the search (see isBrowserBehaviorSearchUrls).
     */
    public boolean isBrowserBehaviorCheckUrl() {
        AppManagementData appManagementData = mViewModel.getValue();
        if (appManagementData == null) {
            return false;
        }
        return appManagementData.browserBehavior.level >= 1;
    }

    public boolean isBrowserBehaviorSearchUrls() {
        AppManagementData appManagementData = mViewModel.getValue();
        if (appManagementData == null) {
            return false;
        }
        return appManagementData.browserBehavior.level >= 2;
    }

    public AppManagementData getAppManagementData() {
        return mViewModel.getValue();
    }

    @Override
    protected void onPause() {
        // The flag is set before super.onPause, so code that runs during the pause already sees
        // the paused state.
        mIsPause = true;
        super.onPause();

        if (mAllRangeAdViewContainer != null) {
            mAllRangeAdViewContainer.pause();
        }

        if (mStartupProcess != null) {
            mHandler.removeCallbacks(mStartupProcess);
        }
    }

    /**
     * Releases the banner, the finish dialog and the held references, and clears the scaled text
     * views registered with ScaledTextViewManager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        recycleBannerAdView();
        if (mAppFinishDialogFragment != null) {
            mAppFinishDialogFragment.destroy();
            mAppFinishDialogFragment = null;
        }
        mViewModel = null;
        mViewPager = null;
        ScaledTextViewManager.clear();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The adaptive size depends on the current width and orientation, so a fresh banner is
        // requested after a rotation.
        loadAndShowBannerAd(true);
    }

    /**
     * Clicks are ignored while startup is pending, because the pager has no adapter yet. Each
     * screen replaces android.R.id.content, the whole window content, and goes on the back stack,
     * so Back returns to the tabs. The method always reports the click as handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (mStartupProcess != null) {
            return true;
        }

        final FragmentManager fm = getSupportFragmentManager();
        final int id = item.getItemId();

        if (id == R.id.menu_search) {
            // The search fragment opens only after the dialog delivers a title; cancelling the
            // dialog leaves the screen as it was.
            new DialogSearchArticleTitle(new DialogSearchArticleTitle.OnInputStringListener() {
                @Override
                public void onInputString(String title) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    ft.addToBackStack(null);
                    ft.replace(android.R.id.content, FragmentArticleSearch.newInstance(title), FragmentArticleSearch.FRAGMENT_TAG);
                    ft.commit();
                }
            }).show(fm, "DialogSearchArticleTitle");
        } else if (id == R.id.menu_history) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(null);
            ft.replace(android.R.id.content, FragmentArticleHistory.newInstance(), "FragmentArticleHistory");
            ft.commit();
        }else if (id == R.id.menu_settings) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(null);
            ft.replace(android.R.id.content, FragmentSettings.newInstance(), FragmentSettings.FRAGMENT_TAG);
            ft.commit();
        }
        return true;
    }

    public boolean isPause() {
        return mIsPause;
    }


    private ActionMode mActionMode;

    /**
     * Starts a mode only when none is active. Later calls just change the title, and their
     * callback is ignored.
     */
    public void setActionMode(String title, ActionMode.Callback callback) {
        if (mActionMode == null) {
            mActionMode = startActionMode(callback);
        }
        setActionModeTitle(title);
    }

    /**
     * The TextView is inflated once per mode and reused, and tapping it ends the mode. The light
     * skin needs an explicit text colour.
     */
    private void setActionModeTitle(String title) {
        if (mActionMode != null) {
            TextView customView = (TextView) mActionMode.getCustomView();
            if (customView == null) {
                customView = (TextView) getLayoutInflater().inflate(R.layout.actionbar_title_textview, null);
                customView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishActionMode();
                    }
                });
                if (SKIN_THEME_FLG == 1) {
                    customView.setTextColor(getResources().getColor(R.color.textColorPrimaryLight));
                }
                mActionMode.setCustomView(customView);
            }
            customView.setText(title);
        }
    }

    public boolean isActionMode() {
        return mActionMode != null;
    }

    /**
     * The field is cleared before finish() is called. If the mode's destroy callback calls back
     * into this method, it then finds null and does not finish the mode twice.
     */
    public void finishActionMode() {
        if (mActionMode != null) {
            ActionMode am = mActionMode;
            mActionMode = null;
            am.finish();
        }
    }

    /**
     * Creates the dialog only if none is held. It is called after ad initialisation, after a
     * cancel (because finish() gives up the dialog after showing it) and after a subscription
     * change.
     */
    private void setupFinishDialog() {
        if (mAppFinishDialogFragment == null) {
            mAppFinishDialogFragment = new AppFinishDialogFragment(this);
        }
    }

    private AppFinishDialogFragment mAppFinishDialogFragment;

    @Override
    public void onAppFinishDone() {
        superFinish();
    }

    /**
     * finish() dropped the dialog reference when it showed the dialog, so a new one is built for
     * the next exit attempt.
     */
    @Override
    public void onAppFinishCancel() {
        setupFinishDialog();
    }

    /**
     * On Android 12 and later, the default Back on a root activity moves the task to the
     * background instead of finishing. Routing an empty back stack to finish() keeps the exit
     * dialog working there.
     */
    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (getSupportFragmentManager().getBackStackEntryCount() < 1) {
                finish();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * With the dialog setting on, the prepared dialog is shown and then released, so each exit
     * attempt uses it once. If ads have not initialised yet, no dialog exists and the app closes
     * at once.
     */
    @Override
    public void finish() {
        if (DataManager.getInstance().getEnableFinishDialogFlg()) {
            if (mAppFinishDialogFragment == null) {
                superFinish();
            } else {
                mAppFinishDialogFragment.show(getSupportFragmentManager(), "AppFinishDialogFragment");
                mAppFinishDialogFragment = null;
            }
        } else {
            superFinish();
        }
    }

    /**
     * Calls Activity.finish directly, skipping the dialog logic in the override above; every
     * forced exit uses this.
     */
    private void superFinish() {
        super.finish();
    }

    /**
     * Set by fragments through onTouchEventConsumeChange and by the maintenance dialog. While
     * true, no touch reaches any view.
     */
    private boolean mIsConsumeTouchEvent = false;

    @Override
    public void onTouchEventConsumeChange(boolean consume) {
        mIsConsumeTouchEvent = consume;
    }

    /**
     * An IllegalArgumentException during dispatch is swallowed and the event is reported as not
     * consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consume = false;
        try {
            // While touch events are consumed, they are not dispatched to the views.
            consume = mIsConsumeTouchEvent || super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
        }

        return consume;
    }

    /**
     * The foremost fragment sees the key first. If it throws, the key counts as handled, so the
     * activity's default handling does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        OnKeyEventListener listener = getOnKeyEventListener();
        if (listener != null) {
            try {
                if (listener.onKeyDown(keyCode, event)) {
                    return true;
                }
            } catch (Throwable th) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        OnKeyEventListener listener = getOnKeyEventListener();
        if (listener != null) {
            try {
                if (listener.onKeyUp(keyCode, event)) {
                    return true;
                }
            } catch (Throwable th) {
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Priority order: the web view fragment, then the first of search, blog, history and settings
     * found by tag, then the visible pager page. The result is null if the chosen fragment does
     * not implement OnKeyEventListener.
     */
    private OnKeyEventListener getOnKeyEventListener() {
        OnKeyEventListener listener = null;

        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag("FragmentCustomWebView");
        if (f == null) {
            String[] tags = {"FragmentArticleSearch", "FragmentArticleBlog", "FragmentArticleHistory", "FragmentSettings"};
            for (int i = 0; i < tags.length; i++) {
                f = fm.findFragmentByTag(tags[i]);
                if (f != null) {
                    break;
                }
            }
        }

        if (f == null) {
            f = fm.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + mViewPager.getCurrentItem());
        }
        if (f instanceof OnKeyEventListener) {
            listener = (OnKeyEventListener) f;
        }
        return listener;
    }

    /**
     * Returns only the resource ID; if the attribute resolves to a literal value instead of a
     * resource, TypedValue.resourceId is 0.
     */
    public int getAndroidAttributeResId(int attrId) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(attrId, typedValue, true);
        return typedValue.resourceId;
    }


    /**
     * Refresh controls appear only on pages 0 and 1, and only when enabled. Position 2 uses the
     * bottom bar, 0 puts the floating button bottom-end, and any other value puts it bottom-start.
     * For example, page 2 hides both whatever the setting. The floating button becomes INVISIBLE
     * rather than GONE, so it keeps its layout slot.
     */
    public void showRefreshButton(boolean enable, int refreshButtonPosition) {
        FloatingActionButton fabRefreshButton = findViewById(R.id.refreshButton);
        View refreshButtonBottomLayout = findViewById(R.id.refreshButtonBottomLayout);
        if (fabRefreshButton == null || refreshButtonBottomLayout == null) {
            return;
        }

        if (mViewPager == null) {
            return;
        }

        if (mViewPager.getCurrentItem() < 2 && enable) {
            if (refreshButtonPosition == 2) {
                fabRefreshButton.setVisibility(View.INVISIBLE);
                refreshButtonBottomLayout.setVisibility(View.VISIBLE);
            } else {
                try {
                    // The cast assumes the floating button's parent is a FrameLayout. If it fails,
                    // the error is printed and the button is still shown with its old gravity.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fabRefreshButton.getLayoutParams();
                    if (refreshButtonPosition == 0) {
                        params.gravity = Gravity.END | Gravity.BOTTOM;
                    } else {
                        params.gravity = Gravity.START | Gravity.BOTTOM;
                    }
                    fabRefreshButton.setLayoutParams(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                fabRefreshButton.setVisibility(View.VISIBLE);
                refreshButtonBottomLayout.setVisibility(View.GONE);
            }
        } else {
            fabRefreshButton.setVisibility(View.INVISIBLE);
            refreshButtonBottomLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBillingSubscription(final boolean enable, final boolean isFromSetting) {
        // mHandler is final and initialized at construction, so this check never returns.
        if (mHandler == null) {
            return;
        }
        // The work always runs as a posted task on the main thread, whatever thread the billing
        // callback came from.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                _onBillingSubscription(enable, isFromSetting);
            }
        });
    }

    /**
     * Acts only when the stored plan differs from the reported one, so a repeated report changes
     * nothing. The flag is saved before setBannerAdLayout and loadAndShowBannerAd, because both
     * read it to decide on padding and banner. When the change came from settings, the settings
     * screen is popped and pushed again so it shows the new plan.
     */
    private void _onBillingSubscription(boolean enable, boolean isFromSetting) {
        DataManager dm = DataManager.getInstance();
        boolean premiumEnabled = dm.getAppSubFlg();

        if (enable) {
            if (!premiumEnabled) {
                dm.edit();
                dm.setAppSubFlg(true);
                dm.commit();

                FragmentArticleCommonEventObserver.getInstance().refreshPremiumPlan(true);

                // An existing dialog is rebuilt so that the next exit uses a dialog created under
                // the new plan; if none exists, none is created here.
                if (mAppFinishDialogFragment != null) {
                    mAppFinishDialogFragment.destroy();
                    mAppFinishDialogFragment = null;
                    setupFinishDialog();
                }

                setBannerAdLayout();
                loadAndShowBannerAd(true);

                if (isFromSetting) {
                    final FragmentManager fm = getSupportFragmentManager();
                    fm.popBackStack();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    ft.addToBackStack(null);
                    ft.replace(android.R.id.content, FragmentSettings.newInstance(), FragmentSettings.FRAGMENT_TAG);
                    ft.commit();
                }
            }
        } else {
            if (premiumEnabled) {
                dm.edit();
                dm.setAppSubFlg(false);
                dm.commit();

                FragmentArticleCommonEventObserver.getInstance().refreshPremiumPlan(false);

                if (mAppFinishDialogFragment != null) {
                    mAppFinishDialogFragment.destroy();
                    mAppFinishDialogFragment = null;
                    setupFinishDialog();
                }

                setBannerAdLayout();
                loadAndShowBannerAd(true);

                if (isFromSetting) {
                    final FragmentManager fm = getSupportFragmentManager();
                    fm.popBackStack();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    ft.addToBackStack(null);
                    ft.replace(android.R.id.content, FragmentSettings.newInstance(), FragmentSettings.FRAGMENT_TAG);
                    ft.commit();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // A cancelled picker does nothing, except for the maintenance export, which must still
        // close the app.
        if (resultCode != RESULT_OK) {
            if (requestCode == REQUEST_BOOKMARK_EXPORT_AND_APP_FINISH) {
                superFinish();
            }
            return;
        }

        Uri uri = resultData.getData();
        switch (requestCode) {
            case REQUEST_BOOKMARK_EXPORT:
                bookmarkExport(uri);
                break;
            case REQUEST_BOOKMARK_IMPORT:
                bookmarkImport(uri);
                break;
            case REQUEST_BOOKMARK_EXPORT_AND_APP_FINISH:
                bookmarkExport(uri);
                superFinish();
                break;
        }
    }

    /**
     * Rows are read from last to first, so the CSV lists bookmarks in the reverse of the
     * provider's order. With no rows, nothing is written and the "no bookmarks" message appears. A
     * missing file gives the storage error, a write failure gives the export error, and any other
     * exception leaves the unknown-error message.
     */
    private void bookmarkExport(Uri uri) {
        Cursor cur = getContentResolver().query(DBManager.FeedBookMarkTables.CONTENT_URI,
                null, null, null, null);

        int messageId = R.string.error_unknown;
        try {
            StringBuffer sb = new StringBuffer();
            if (cur.moveToLast()) {
                do {
                    ArticleData item = ArticleData.createInstance(cur);
                    sb.append(BookmarkImportExport.feedToCsv(item));
                } while (cur.moveToPrevious());
            }

            if (sb.length() > 0) {
                try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                        getContentResolver().openOutputStream(uri)))) {
                    writer.write(sb.toString());
                    writer.flush();
                }

                messageId = R.string.message_finish_bookmark_export;
            } else {
                messageId = R.string.message_not_exist_bookmark;
            }
        } catch (FileNotFoundException e) {
            messageId = R.string.error_storage_access;
        } catch (IOException e) {
            messageId = R.string.error_finish_bookmark_export;
        } catch (Exception e) {
        }
        // The cursor is closed after the try block, so it is closed on every caught failure too.
        cur.close();

        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each line is parsed and inserted on its own, and a bad line is skipped without stopping the
     * import. The feed ID is recorded before the insert, so a line that parses but fails to insert
     * still counts. Any counted line triggers a refresh of every article list.
     */
    private void bookmarkImport(Uri uri) {
        int messageId = R.string.error_finish_bookmark_import;
        try {
            List<Integer> imported = new ArrayList<>();
            InputStream inputStream = getContentResolver().openInputStream(uri);
            // The reader uses the platform default charset; closing it also closes the provider's
            // input stream.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    try {
                        ArticleData item = BookmarkImportExport.csvToFeed(line);
                        imported.add(item.feedId);
                        getContentResolver().insert(DBManager.FeedBookMarkTables.CONTENT_URI, item.createContentValues());
                    } catch (Exception e) {
                    }
                }
            }

            if (imported.size() > 0) {
                FragmentArticleCommonEventObserver.getInstance().requestAllRefresh();
                messageId = R.string.message_finish_bookmark_import;
            } else {
                messageId = R.string.message_not_exist_bookmark;
            }
        } catch (FileNotFoundException e) {
            messageId = R.string.error_storage_access;
        } catch (IOException e) {
        }
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * When the web view fragment is present, it adds its own items to every action mode that
     * starts, including text-selection modes, before the default handling runs.
     */
    @Override
    public void onActionModeStarted(ActionMode mode) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag("FragmentCustomWebView");
        if (f != null) {
            ((AbstractFragmentCustomWebView) f).createActionMenuForWebView(mode);
        }
        super.onActionModeStarted(mode);
    }

    private FirebaseAnalytics mFirebaseAnalytics;
    public void sendLogEvent(String event) {
        sendLogEvent(event, new Bundle());
    }

    /**
     * The analytics instance is fetched on first use and kept. Any exception while logging is
     * printed and ignored, so logging never interrupts the caller.
     */
    public void sendLogEvent(String event, Bundle b) {
        try {
            if (mFirebaseAnalytics == null) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
            }
            mFirebaseAnalytics.logEvent(event, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
