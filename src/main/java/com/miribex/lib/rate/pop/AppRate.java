package com.miribex.lib.rate.pop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The prompt that asks the user to rate the app. init() counts each launch and remembers the day
 * of the first one, and shows the prompt once both the launches and the days have reached their
 * minimums; showDefaultDialog() shows it at once. OK opens the app's store page and ends the
 * prompts; the cancel and contact-us buttons start the count again. Every button is then handed
 * to the listener.
 */
public class AppRate {

    private static final String PREFS = "apprate_prefs";
    private static final String KEY_LAUNCHES = "launch_count";
    private static final String KEY_FIRST_LAUNCH = "date_firstlaunch";
    private static final String KEY_DONT_SHOW = "dont_show_again";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Activity activity;
    private final SharedPreferences prefs;
    private String title, message, okText, cancelText, contactUsText;
    private int minDays;
    private int minLaunches;
    private DialogInterface.OnClickListener listener;

    public AppRate(Activity activity) {
        this.activity = activity;
        prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBtOkText(String okText) {
        this.okText = okText;
    }

    public void setBtCandelText(String cancelText) {
        this.cancelText = cancelText;
    }

    /** The neutral button's text; without it the prompt has no such button. */
    public void setBtContactUs(String contactUsText) {
        this.contactUsText = contactUsText;
    }

    public AppRate setMinDaysUntilPrompt(int days) {
        minDays = days;
        return this;
    }

    public AppRate setMinLaunchesUntilPrompt(int launches) {
        minLaunches = launches;
        return this;
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    /** Counts this launch and shows the prompt when it is due. */
    public void init() {
        if (prefs.getBoolean(KEY_DONT_SHOW, false)) {
            return;
        }
        int launches = prefs.getInt(KEY_LAUNCHES, 0) + 1;
        long first = prefs.getLong(KEY_FIRST_LAUNCH, 0);
        if (first == 0) {
            first = System.currentTimeMillis();
        }
        prefs.edit().putInt(KEY_LAUNCHES, launches).putLong(KEY_FIRST_LAUNCH, first).apply();
        if (launches >= minLaunches && System.currentTimeMillis() >= first + minDays * DAY) {
            showDefaultDialog();
        }
    }

    public void showDefaultDialog() {
        DialogInterface.OnClickListener clicks = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    prefs.edit().putBoolean(KEY_DONT_SHOW, true).apply();
                    openStore();
                } else {
                    prefs.edit().putInt(KEY_LAUNCHES, 0).putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis()).apply();
                }
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, clicks)
                .setNegativeButton(cancelText, clicks);
        if (contactUsText != null) {
            builder.setNeutralButton(contactUsText, clicks);
        }
        builder.show();
    }

    /** The app's page in the store app, or on the store's web site when no store app is there. */
    private void openStore() {
        String pkg = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }
}
