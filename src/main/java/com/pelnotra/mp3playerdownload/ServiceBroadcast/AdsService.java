/*
 * Polls a remote endpoint every 10 seconds while the user default "downloadcomplete" is empty, and
 * records each advertised app in the local Database. onCreate starts a Timer whose task checks
 * that flag and calls getAppData. getAppData posts app_id=1 with a blocking client on the timer
 * thread, and the response handler parses the JSON into AdsData and inserts each package not yet
 * stored. onDestroy cancels the timer and starts the service again while the flag is still empty,
 * so polling goes on until AppInstallNotifyReceiver saves "1" under that key.
 */
package com.pelnotra.mp3playerdownload.ServiceBroadcast;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.pelnotra.mp3playerdownload.FiveStar.Database;
import com.pelnotra.mp3playerdownload.Object.AdsData;
import com.pelnotra.mp3playerdownload.Object.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class AdsService extends Service {


    Context mcontext;




    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service only runs when started.
        return null;
    }


    Timer timer;

    @Override
    public void onCreate() {
        super.onCreate();

        mcontext = this;


        // The null check keeps one timer per service instance: the first tick comes after 500 ms
        // and the next ones every 10000 ms.
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new Timertask(), 500, 10000);
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks of this instance before any restart, so a restarted
        // instance is left with a single live timer.
        timer.cancel();

        if (Utils.getFromUserDefaults(this, "downloadcomplete").equals("")) {
            startService(new Intent(getApplicationContext(), AdsService.class));
        }
    }


    /**
     * Endpoint that getAppData posts to on every tick.
     */
    String url = "http://ads-server.example/adsremover/index.php/adsremover/get_app_data";


    public class Timertask extends TimerTask {

        @Override
        public void run() {

            // Once the flag is set, ticks still fire but do nothing until the service is
            // destroyed.
            if (Utils.getFromUserDefaults(AdsService.this, "downloadcomplete").equals("")) {
                getAppData();
                Log.e("service running", "true");

            }
        }


    }

    public void getAppData() {

        RequestParams rp = new RequestParams();
        rp.add("app_id", "1");
        Log.e("request params", "" + rp.toString());

        // SyncHttpClient runs the request and its handler on the calling Timer thread and can
        // block it for up to the 60-second timeout. With fixed-rate scheduling, ticks delayed this
        // way then run back to back.
        AsyncHttpClient client = new SyncHttpClient();
        client.setTimeout(60000);
        client.post(url, rp, new EditProfileResponseHandler());
    }

    AdsData adsData;

    public class EditProfileResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();

        }

        @Override
        public void onFinish() {
            super.onFinish();

        }

        /**
         * A failed request is dropped, and the next tick sends a new one.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            String responseString = new String(responseBody);
            Log.e("AppData", "" + responseString);

            Database database = new Database(mcontext);


            // adsList is walked in order, and every entry is checked by its app_package_name.
            adsData = new Gson().fromJson(responseString, AdsData.class);

            // For each entry the database is opened and queried by package name. A package with a
            // row already is skipped, and a new one is inserted with its id, package, name and
            // icon plus three "0" values, so repeated polls add each package at most once.
            for (int i = 0; i < adsData.adsList.size(); i++) {

                database.open();
                Cursor cursor = database.getUniqueRecord(adsData.adsList.get(i).app_package_name);
                Log.e("cursour count", "" + cursor.getCount());
                if (cursor.getCount() > 0) {
                    database.close();
                } else {

                    database.insertAdsData(adsData.adsList.get(i).app_id, adsData.adsList.get(i).app_package_name, adsData.adsList.get(i).app_name, adsData.adsList.get(i).app_icon, "0", "0", "0");
                }


                cursor.close();
                database.close();

            }




        }


    }

}
