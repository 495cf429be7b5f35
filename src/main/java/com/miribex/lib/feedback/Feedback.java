package com.miribex.lib.feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.miribex.stylephotocollage.R;

/** Feedback by e-mail to the developers, carrying the app's version and the device it runs on. */
public class Feedback {

    private final Activity activity;
    private String message;

    public Feedback(Activity activity) {
        this.activity = activity;
    }

    /** The app's name and version. */
    private String appVersion() {
        String version;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "?";
        }
        return activity.getString(R.string.app_name) + " " + version;
    }

    /** Gathers the facts a feedback mail carries: the app version, the device and its Android. */
    public String getMessage() {
        message = "\n\n---\n" + appVersion() + "\n" + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
        return message;
    }

    /** Opens an e-mail to the developers, its subject naming the app and its version. */
    public void startFeedback() {
        if (message == null) {
            getMessage();
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_subject, appVersion()));
        intent.putExtra(Intent.EXTRA_TEXT, message);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.feedback_no_mail, Toast.LENGTH_SHORT).show();
        }
    }
}
