/*
 * Constants shared across the app: asset and API base URLs, in-app purchase SKU ids, the database
 * name, keys for extras and request parameters, and fixed values such as the platform type.
 * Members of an interface are implicitly public static final, so implementing classes can read
 * them without qualification.
 */
package com.renlarix.utils;

public interface Appheart {

    String APP_BASE_URL = "http://assets.example/renlarix/";

    String DEV_BASE_URL = "http://assets.example/catalog/web/api/";
    boolean premiumAuto = true;

    /**
     * 200 is the HTTP OK status code.
     */
    int success = 200;

    String SKU_MONTHLY = "sku.tod.monthly";
    String SKU_YEARLY = "sku.tod.yearly";
    String SKU_ONETIME_2018 = "sku.tod.onetime.2018";
    String SKU_ONETIME = "sku.tod.onetime";

    String DATABASE_NAME = "TODdb";

    String isProUser = "isProUser";
    int RC_REQUEST = 10001;
    String UI_BROADCAST = "UI_CHANGE";
    String RewardAdID = "YOUR_REWARD_AD_UNIT_ID";
    String from = "from";

    String CATEGORY_TYPE = "CATEGORY_TYPE";
    String DASHBOARD = "DASHBOARD";
    String BUNDLE_DATA = "DATA";
    String proVersion = "proVersion";
    String TRUTH = "TRUTH";
    String DARE = "DARE";

    /*Api Constants*/
    String API_PARAMETER_APP_NAME = "appName";
    String API_APP_FLAG = "TruthorDareFamily";
    String deviceType = "deviceType";


    long HTTP_TIMEOUT = 80;
    String secretKey = "YOUR_SECRET_KEY_";
    String appType = "appType";
    /**
     * Holds the same string as deviceType, so both names produce an identical parameter key.
     */
    String DEVICE_TYPE = "deviceType";
    String PLATFORM_TYPE = "301";
    String deviceId = "deviceId";

    String memberType = "memberType";
    String none = "none";

    String utf8 = "UTF-8";
    /*Api constants end*/

}
