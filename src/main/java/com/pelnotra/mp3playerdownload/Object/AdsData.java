package com.pelnotra.mp3playerdownload.Object;

import java.util.List;

/**
 * Gson model of the ad server's answer: the promoted apps.
 */
public class AdsData {

    public List<App> adsList;

    public static class App {
        public String app_id;
        public String app_package_name;
        public String app_name;
        public String app_icon;
    }
}
