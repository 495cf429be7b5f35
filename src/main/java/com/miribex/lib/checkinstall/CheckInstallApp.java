package com.miribex.lib.checkinstall;

import android.content.Context;
import android.content.pm.PackageManager;

import com.miribex.lib.reqdata.RecData_Dynamic;

/** Whether the user already has the apps that the home screen recommends. */
public class CheckInstallApp {

    /** True when every recommended app is installed, so there is nothing new to recommend. */
    public static boolean recAppsInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : RecData_Dynamic.getRecApps(context)) {
            try {
                pm.getPackageInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return true;
    }
}
