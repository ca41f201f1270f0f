/*
 * Handles package install and removal broadcasts; a removal is only logged. For an install, it
 * reads the new package's label and checks whether that package is already a row in Database, as
 * AdsService stores them. For such a package it marks the row downloaded with "1" and saves "1"
 * under "downloadcomplete", which stops AdsService polling and restarting. When this app's own
 * task is in front, it also sends a local "sendAppInstalled" broadcast carrying the package name
 * and label.
 */
package com.pelnotra.mp3playerdownload.ServiceBroadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelnotra.mp3playerdownload.FiveStar.Database;
import com.pelnotra.mp3playerdownload.Object.Utils;

import java.util.List;

public class AppInstallNotifyReceiver extends BroadcastReceiver {


    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {

            Log.e("package installed", "no");

        } else if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {


            String appName = null;

            // The data URI has the form "package:<name>", so its scheme-specific part is the bare
            // package name.
            String packageName = intent.getData().getEncodedSchemeSpecificPart();
            try {
                // If the package cannot be found, the exception is printed and appName stays null,
                // and null is then what gets sent as the label.
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
                context.getPackageManager().getApplicationIcon(appInfo);
                appName = (String) context.getPackageManager().getApplicationLabel(appInfo);


            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


            Database database = new Database(context);
            database.open();
            Cursor cursor = database.getUniqueRecord(packageName);
            // Only installs of packages already recorded go further; any other install just closes
            // the cursor and the database.
            if (cursor.getCount() > 0) {

                database.open();
                database.updateDownload(packageName, "1");
                database.close();

                // From here on AdsService ticks do nothing, and its onDestroy no longer restarts
                // it.
                Utils.saveToUserDefaults(context, "downloadcomplete", "1");

                ActivityManager mngr = (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE );

                // Only the first returned task is read, as the foreground one; it is indexed
                // without a size check.
                List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);

                Log.d("current task :" , "CURRENT Activity ::" + taskList.get(0).topActivity.getClassName());

                // The notice is sent only when the top activity belongs to this app's package;
                // otherwise the database update still happens silently.
                if(taskList.get(0).topActivity.getPackageName().equalsIgnoreCase(context.getPackageName()))
                {

                    sendAppInstalled(packageName, appName);

                }

            }

            cursor.close();
            database.close();
        }
    }


    /**
     * The action "sendAppInstalled" carries the package name in the extra "message" and the label
     * in "appname". LocalBroadcastManager delivers it only to receivers registered in this
     * process.
     */
    private void sendAppInstalled(String packagename, String appname) {

        Intent notifyIntent = new Intent("sendAppInstalled");
        sendAppInstalledBroadcast(notifyIntent, packagename, appname);
    }

    private void sendAppInstalledBroadcast(Intent intent, String packagename, String appname) {
        intent.putExtra("message", packagename);
        intent.putExtra("appname", appname);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


}
