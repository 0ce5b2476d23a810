// Stand-in for AppUpdate 3.x (com.azhon.appupdate): the installed version code.
package com.azhon.appupdate.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkUtil {

    public static long getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
