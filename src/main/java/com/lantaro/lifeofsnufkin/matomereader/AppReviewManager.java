package com.lantaro.lifeofsnufkin.matomereader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.lantaro.lifeofsnufkin.matomereader.data.DataManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Asks once for a store review, some days after the install.
 */
public class AppReviewManager {
    /** Days from the stored install date until the review dialog shows */
    private static final int REVIEW_REQUEST_DAYS = 7;
    /** Format of the install date stored in DataManager */
    public static final String INSTALL_DATE_FORMAT = "yyyyMMdd";

    /**
     * Static methods only; no instances.
     */
    private AppReviewManager() {
    }

    /**
     * Stores the install date at the first start. Later, once REVIEW_REQUEST_DAYS have passed
     * since that date and no review was requested yet, shows the review dialog. "Review" opens
     * the store and marks the review requested; "later" stores today as the install date, so the
     * dialog comes back REVIEW_REQUEST_DAYS later.
     * @param activity the activity that shows the dialog
     */
    public static void checkReview(final Activity activity) {
        final DataManager dm = DataManager.getInstance();
        String installDate = dm.getAppInstallDate();
        // An empty date means the first start: today is stored and no dialog is shown.
        if (installDate.isEmpty()) {
            storeInstallDate(dm);
            return;
        }
        // Once "review" has been chosen, the dialog never shows again.
        if (dm.getAppReviewRequest()) {
            return;
        }

        long installTime;
        try {
            // The date parses to midnight of that day in the default time zone. The wait therefore
            // counts from that midnight, not from the hour of the first start.
            installTime = new SimpleDateFormat(INSTALL_DATE_FORMAT).parse(installDate).getTime();
        } catch (ParseException e) {
            // An unreadable date starts the count again.
            storeInstallDate(dm);
            return;
        }
        // Seven days is 604,800,000 ms. A clock set back before the stored date gives a negative
        // difference, so the dialog keeps waiting.
        if (System.currentTimeMillis() - installTime < TimeUnit.DAYS.toMillis(REVIEW_REQUEST_DAYS)) {
            return;
        }

        // Not cancelable, so only the two buttons close it, and each showing ends in one of the
        // two stores.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_app_review_request_title)
                .setMessage(R.string.dialog_app_review_request_desc)
                .setCancelable(false)
                .setPositiveButton(R.string.label_review, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is stored before the store opens, so it stays set even when no
                        // app handles the link.
                        dm.edit();
                        dm.setAppReviewRequest(true);
                        dm.commit();
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(activity.getString(R.string.store_url))));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(activity, R.string.error_not_found_browser_app,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(R.string.label_after, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Restarts the REVIEW_REQUEST_DAYS count from today.
                        storeInstallDate(dm);
                    }
                })
                .create()
                .show();
    }

    /**
     * Overwrites the stored date with today in INSTALL_DATE_FORMAT. Every caller returns right
     * after, so no dialog shows on the same call.
     */
    private static void storeInstallDate(DataManager dm) {
        dm.edit();
        dm.setAppInstallDate(new SimpleDateFormat(INSTALL_DATE_FORMAT).format(new Date()));
        dm.commit();
    }
}
