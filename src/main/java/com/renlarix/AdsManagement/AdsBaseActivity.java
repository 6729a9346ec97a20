/*
 * Drives banner ads, interstitial ads and rating prompts from one ad-settings object (AdsSetting)
 * for the activities built on it. Settings are fetched with Retrofit, stored as Gson JSON in Prefs
 * under "AdsSettingsAPICallBack", and every assignment to the setting field reads them back from
 * that cache; a bundled asset JSON seeds the cache when nothing else is there. The ManagingAd
 * entry at index chooses the network (1 AdMob, 2 AppLovin, 3 Facebook) for the banner and for the
 * launch, share, cancel and return-from-background interstitials, and isPremiumUser or a null
 * setting suppresses them. A second path copies rating-dialog texts from the settings into Prefs
 * and builds the rating, AppRate and GoatInBox dialogs from those stored values. onCreate must run
 * first, because prefs and requestGoogle are set there.
 */
package com.renlarix.AdsManagement;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.renlarix.AdsManagement.Ads.AdsSetting;
import com.renlarix.AdsManagement.Ads.GoatInBox;
import com.renlarix.ApplicationClass;
import com.renlarix.R;
import com.renlarix.WebService.ServiceInterface;
import com.renlarix.utils.Appheart;
import com.renlarix.utils.Prefs;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AdsBaseActivity extends AppCompatActivity implements Appheart {

  Context context = this;
  /**
   * Every settings list is read with get(index), so each list needs at least index + 1 entries. No
   * code in this class assigns it, so it stays 0 here.
   */
  int index = 0;
  /**
   * Static, so one value covers every instance of this activity; when true, showAds and
   * loadInterstitial return before any ad is requested.
   */
  public static boolean isPremiumUser = false;
  private static ServiceInterface apiService;

  boolean isFromPause = false;
  boolean isFromAd = false;
  /**
   * Built once in onCreate and reused for every AdMob banner and interstitial load.
   */
  AdRequest requestGoogle;

  int backgroundCounter = 0;

  /**
   * Screen-type codes for loadInterstitial and the ad-unit getters: 0 launch, 1 share, 2 cancel.
   * Any other value falls through to the cancel unit.
   */
  int loadLaunch = 0;
  int loadShare = 1;
  int loadCancel = 2;
  /**
   * Set by onResume before it requests the background ad and cleared by the close, dismiss or hide
   * listeners; while it is true, onPause does not count a pause.
   */
  boolean loadingFromInterstitial = false;

  /**
   * Created lazily by initInterstial and then reused; it is set to null only to force a new
   * instance with a different ad unit.
   */
  public com.google.android.gms.ads.InterstitialAd interstitialAdGoogle;
  public InterstitialAd interstitialAdFB;

  /**
   * True between onAdOpened and onAdClosed, so a load finishing in that window does not call
   * show() over the open ad.
   */
  boolean isAdOpened = false;

  public Prefs prefs;
  public AdsSetting setting;
  AppLovinNativeAd nativeAd;

  /**
   * In-memory copies of the counters persisted in Prefs under the three keys declared below.
   */
  int SHARE_COUNTER = 0;
  int SALES_COUNTER = 0;
  int LAUNCH_COUNTER = 0;
  static final String prefShare = "prefShare";
  static final String prefSales = "prefSales";
  static final String prefLaunch = "prefLaunch";
  /**
   * onRTDialog holds the rating dialog while it exists; it is cleared by every button of that
   * dialog, which is how a new one may be built later.
   */
  private AlertDialog onRTDialog, onBackPressDialog, onProDialog;
  /**
   * Prefs key read by onClickBackRatetheDialog: while it is true, that dialog is not shown.
   */
  public String HAS_RATE = "hasRate";
  private String PKG_INSTAGRAM = "com.instagram.android";

  /**
   * Filled by isInstaPackageInstalled just before getInstaIntent reads it.
   */
  private boolean isInstaAppFound;
  /**
   * Set when the GoatInBox dialog is shown and cleared by its buttons; showRateDialog skips the
   * AppRate prompt while it is true.
   */
  private boolean isGoatInBoxDialogShowing = false;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // prefs must be set before getResponseOffline, which returns null when prefs is null.
    prefs = ApplicationClass.app.getPrefs();

    // Reads the last cached settings; this is null when nothing is cached yet, until
    // initAdSettings or the network callback stores some.
    setting = getResponseOffline();
        requestGoogle =
                new AdRequest.Builder().addTestDevice("54CA55DF82467997397A743986727136").build();
  }

  @Override protected void onPause() {
    super.onPause();
    // onResume reads getFromBackground on the same application object to decide whether to show
    // the background ad.
    ApplicationClass.app.startActivityTransitionTimer();
    isFromPause = true;
    // A pause caused by the interstitial that onResume requested is not counted as going to the
    // background.
    if (!loadingFromInterstitial) {
      backgroundCounter++;
    }
  }

  @Override protected void onResume() {
    super.onResume();
    if (ApplicationClass.app.getFromBackground()) {
      // The flag is cleared first so one return from the background requests at most one ad.
      ApplicationClass.app.setFromBackground(false);
      if (setting != null) {
        loadingFromInterstitial = true;
        // IsBackgroundScreenAdOn is parsed by integer() into the network code; this case reuses
        // the launch ad units. A non-numeric string throws NumberFormatException.
        loadInterstitial(integer(setting.getManagingAd().get(index).getIsBackgroundScreenAdOn()), loadLaunch);
      } else {
        // With no settings yet, only the cache is retried and no ad is shown for this return.
        setting = getResponseOffline();
      }
    }
  }

  /**
   * The API call is asynchronous, so the cache read that follows sees only a previously stored
   * value. An empty cache is seeded from the asset JSON, and a later successful response
   * overwrites it.
   */
  public void initAdSettings() {
    getAdsSettingsAPICall();
    setting = getResponseOffline();
    if (setting == null) {
      loadJSONFromAsset();
    }
  }

  void getAdsSettingsAPICall() {
    Map<String, String> params = new HashMap<>();
    params.put("appName", "TruthorDareFamily");
    params.put("deviceType", PLATFORM_TYPE);
    // Request parameters are the app name and the platform type; the response is delivered on the
    // Retrofit callback.
    callWSAds().getAdsSettingsNew(params).enqueue(new retrofit2.Callback<AdsSetting>() {
      @Override public void onResponse(Call<AdsSetting> call, Response<AdsSetting> response) {
        // An empty body leaves both the cache and the setting field unchanged.
        if (response.body() != null) {
          // Stored first and then read back, so the field holds the same data as the cached JSON.
          saveResponseOffline(response.body());
          setting = getResponseOffline();
        }
      }

      @Override public void onFailure(Call<AdsSetting> call, Throwable t) {
        // After a network failure the asset fallback is used only when no cached settings exist.
        if (setting == null) {
          loadJSONFromAsset();
        }
      }
    });
  }

  private void saveResponseOffline(AdsSetting adsSetting) {
    // Without prefs nothing is stored, and getResponseOffline will also return null.
    if (prefs != null) {
      Gson gson = new Gson();
      prefs.setStringDetail("AdsSettingsAPICallBack", gson.toJson(adsSetting));
    }
  }

  private AdsSetting getResponseOffline() {
    // Gson returns null for a null JSON string, so an empty cache yields null here.
    return prefs != null ? new Gson().fromJson(prefs.getStringDetail("AdsSettingsAPICallBack"),
        AdsSetting.class) : null;
  }

  /**
   * Returns a hidden placeholder view for premium users, a missing setting or BannerType 0, so a
   * caller can always add the result to its layout. For example, BannerType "3" returns a Facebook
   * banner.
   */
  public View showAds() {
    View view = new View(context);
    view.setVisibility(View.GONE);
    if (isPremiumUser) {
      return view;
    }
    if (setting == null) {
      return view;
    }
    if (integer(setting.getManagingAd().get(index).getBannerType()) != 0) {
      return getBanner(integer(setting.getManagingAd().get(index).getBannerType()));
    }
    return view;
  }

  /**
   * Uses the given type directly, without the premium or setting checks; types 1 and 3 read
   * setting, so it must be non-null for them.
   */
  public View showAds(int type) {
    return getBanner(type);
  }

  /**
   * serviceType 1 is AdMob, 2 AppLovin and 3 Facebook; any other value does nothing. screenType
   * chooses the launch, share or cancel ad unit.
   */
  protected void loadInterstitial(int serviceType, int screenType) {
    if (isPremiumUser) {
      return;
    }
    if (setting == null) {
      return;
    }
    switch (serviceType) {
      case 1:
        initInterstial();
        // A new instance has no ad unit yet, so the unit for screenType is set here. For an
        // existing instance, the code replaces the object instead of setting a second unit.
        if (interstitialAdGoogle.getAdUnitId() == null) {
          interstitialAdGoogle.setAdUnitId(getAdmobInterstitialAdUnit(screenType));
        } else {
          if (!interstitialAdGoogle.getAdUnitId()
              .trim()
              .equalsIgnoreCase(getAdmobInterstitialAdUnit(screenType).trim())) {
            // The recursive call creates a fresh instance, which has no unit, so it takes the
            // first branch and recurses only once.
            interstitialAdGoogle = null;
            loadInterstitial(serviceType, screenType);
            return;
          }
        }
        // An ad that is already loaded is not requested again. When a load finishes, the
        // onAdLoaded listener shows it unless one is open.
        if (!interstitialAdGoogle.isLoaded()) {
          interstitialAdGoogle.loadAd(requestGoogle);
        }
        interstitialAdGoogle.show();
        break;
      case 2:
        initInterstitialApplovin(screenType);
        break;
      case 3:
        initInterstitialFB(getFBInterstitialAdUnit(screenType));
        break;
    }
  }

  /**
   * Example: screenType 2, or any value other than 0 and 1, returns the AdMob cancel unit.
   */
  String getAdmobInterstitialAdUnit(int screenType) {
    if (screenType == loadLaunch) {
      return setting.getAdmobKey().get(index).getInterstitialLaunch();
    } else if (screenType == loadShare) {
      return setting.getAdmobKey().get(index).getInterstitialShare();
    } else {
      return setting.getAdmobKey().get(index).getInterstitialCancel();
    }
  }

  /**
   * Same launch, share and cancel mapping as the AdMob getter, read from the Facebook key list.
   */
  String getFBInterstitialAdUnit(int screenType) {
    if (screenType == loadLaunch) {
      return setting.getFacebookKey().get(index).getInterstitialLaunch();
    } else if (screenType == loadShare) {
      return setting.getFacebookKey().get(index).getInterstitialShare();
    } else {
      return setting.getFacebookKey().get(index).getInterstitialCancel();
    }
  }

  void initInterstial() {
    // Only the first call creates the instance, so this listener stays bound to it until the field
    // is nulled in loadInterstitial.
    if (interstitialAdGoogle != null) {
      return;
    }
    interstitialAdGoogle = new com.google.android.gms.ads.InterstitialAd(context);
    interstitialAdGoogle.setAdListener(new AdListener() {
      @Override public void onAdClosed() {
        super.onAdClosed();
        // Clearing isAdOpened lets the next onAdLoaded show again; clearing
        // loadingFromInterstitial lets onPause count pauses again.
        isFromAd = true;
        isAdOpened = false;
        loadingFromInterstitial = false;
      }

      @Override public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
      }

      @Override public void onAdLeftApplication() {
        super.onAdLeftApplication();
      }

      @Override public void onAdOpened() {
        super.onAdOpened();
        isFromAd = false;
        isAdOpened = true;
      }

      @Override public void onAdLoaded() {
        super.onAdLoaded();
        // A loaded ad is shown at once unless an AdMob interstitial is already open.
        if (!isAdOpened) {
          if (interstitialAdGoogle != null) {
            interstitialAdGoogle.show();
          }
        }
      }
    });
  }

  /**
   * A new Facebook interstitial is created on every call with the placement for the requested
   * screen, and it shows itself from onAdLoaded until it is first dismissed.
   */
  void initInterstitialFB(String placement) {
    interstitialAdFB = new InterstitialAd(this, placement);
    interstitialAdFB.setAdListener(new AbstractAdListener() {
      // Each call creates a new listener, so every new Facebook ad starts with this flag false.
      boolean dismissed = false;

      @Override public void onError(Ad ad, AdError adError) {
        super.onError(ad, adError);
      }

      @Override public void onAdLoaded(Ad ad) {
        super.onAdLoaded(ad);
        if (!dismissed) {
          interstitialAdFB.show();
        }
      }

      @Override public void onAdClicked(Ad ad) {
        super.onAdClicked(ad);
        ad.destroy();
        isFromAd = false;
      }

      @Override public void onInterstitialDisplayed(Ad ad) {
        super.onInterstitialDisplayed(ad);
        isFromAd = true;
      }

      @Override public void onInterstitialDismissed(Ad ad) {
        super.onInterstitialDismissed(ad);
        isFromAd = false;
        loadingFromInterstitial = false;
        dismissed = true;
        // After dismissal the next ad is preloaded; onAdLoaded does not show it.
        if (!interstitialAdFB.isAdLoaded()) {
          interstitialAdFB.loadAd();
        }
      }

      @Override public void onLoggingImpression(Ad ad) {
        super.onLoggingImpression(ad);
      }
    });
    // A newly created ad reports itself as not loaded, so this starts the load whose onAdLoaded
    // shows it.
    if (!interstitialAdFB.isAdLoaded()) {
      interstitialAdFB.loadAd();
    }
  }

  private View getBanner(int type) {
    // 1 is an AdMob smart banner, 2 an AppLovin banner and 3 a Facebook 50dp banner; 4 and any
    // other value give a hidden placeholder.
    switch (type) {
      case 1:
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(setting.getAdmobKey().get(index).getBanner());
        adView.loadAd(requestGoogle);
        return adView;
      case 2:
        AppLovinAdView appLovinView =
            new AppLovinAdView(AppLovinAdSize.BANNER, this);
        // Full width, with the AppLovin banner height converted from dp to pixels for the current
        // screen.
        appLovinView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            AppLovinSdkUtils.dpToPx(this, AppLovinAdSize.BANNER.getHeight())));
        appLovinView.loadNextAd();
        // The load listener is attached after loadNextAd, and both of its callbacks are empty.
        appLovinView.setAdLoadListener(new AppLovinAdLoadListener() {
          @Override public void adReceived(AppLovinAd ad) {
          }

          @Override public void failedToReceiveAd(int errorCode) {
          }
        });
        return appLovinView;
      case 3:
        com.facebook.ads.AdView adView1 = new com.facebook.ads.AdView(this,
            setting.getFacebookKey().get(index).getBanner(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adView1.loadAd();
        return adView1;
      case 4:
        View customView = new View(context);
        customView.setVisibility(View.GONE);
        return customView;
    }
    View customView = new View(context);
    customView.setVisibility(View.GONE);
    return customView;
  }

  private void initApplovin() {
    final AppLovinInterstitialAdDialog interstitialAd =
        AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), this);
    interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
      @Override public void adDisplayed(AppLovinAd ad) {
        isFromAd = true;
      }

      @Override public void adHidden(AppLovinAd ad) {
        isFromAd = false;
        loadingFromInterstitial = false;
      }
    });
  }

  private void initInterstitialApplovin(int screenType) {
    // Shows only when AppLovin reports an ad ready to display; otherwise nothing is shown and
    // nothing is requested here.
    if (AppLovinInterstitialAd.isAdReadyToDisplay(this)) {
      // The placement is chosen with the same launch, share and cancel mapping as the other
      // networks; any type besides launch and share gets the cancel placement.
      AppLovinInterstitialAd.show(this, screenType == loadLaunch ? setting.getAppLovinKey().get(index).getInterstitialLaunch()
          : (screenType == loadShare ? setting.getAppLovinKey().get(index).getInterstitialShare()
              : setting.getAppLovinKey().get(index).getInterstitialCancel()));
    }
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * The share ad is requested on every call where IsShareScreenAdOn is above zero, and the stored
   * counter is then written as 0.
   */
  void shareApp() {
    if (setting == null) {
      return;
    }
    SHARE_COUNTER = prefs.getIntDetail(prefShare);
    SHARE_COUNTER = SHARE_COUNTER + 1;
    if (setting != null
        && setting.getManagingAd() != null
        && setting.getManagingAd().size() > 0
        && integer(setting.getManagingAd().get(index).getIsShareScreenAdOn()) > 0) {
      SHARE_COUNTER = 0;
      prefs.setIntDetail(prefShare, SHARE_COUNTER);
      int serviceType = integer(setting.getManagingAd().get(index).getIsShareScreenAdOn());
      loadInterstitial(serviceType, loadShare);
    }
  }

  void cancelScreenAdSalesApp() {
    if (setting == null) {
      return;
    }
    // The counter is read, incremented and saved on every call, whether or not the cancel ad is
    // enabled.
    SALES_COUNTER = prefs.getIntDetail(prefSales);
    SALES_COUNTER = SALES_COUNTER + 1;
    prefs.setIntDetail(prefSales, SALES_COUNTER);
    if (setting != null
        && setting.getManagingAd() != null
        && setting.getManagingAd().size() > 0
        && integer(setting.getManagingAd().get(index).getCancelScreenAdType()) > 0) {
      // Example: with InAppCloseCount "3", calls one and two store 1 and 2; the third stores 3,
      // shows the cancel ad and resets the counter to 0.
      if (SALES_COUNTER >= integer(setting.getManagingAd().get(index).getInAppCloseCount())) {
        SALES_COUNTER = 0;
        prefs.setIntDetail(prefSales, SALES_COUNTER);
        int serviceType = integer(setting.getManagingAd().get(index).getCancelScreenAdType());
        loadInterstitial(serviceType, loadCancel);
      }
    }
  }

  void launchApp() {
    // Launches are counted and saved before the settings check, so they are counted even when no
    // settings are loaded.
    LAUNCH_COUNTER = prefs.getIntDetail(prefLaunch);
    LAUNCH_COUNTER = LAUNCH_COUNTER + 1;
    prefs.setIntDetail(prefLaunch, LAUNCH_COUNTER);
    if (setting == null) {
      return;
    }
    if (setting != null
        && setting.getManagingAd() != null
        && setting.getManagingAd().size() > 0
        && integer(setting.getManagingAd().get(index).getIsLaunchScreenAdOn()) > 0) {
      // The ad starts on the second counted launch. The counter is not reset here, so every later
      // launch also passes this check.
      if (LAUNCH_COUNTER >= 2) {
        prefs.setIntDetail(prefLaunch, LAUNCH_COUNTER);
        int serviceType = integer(setting.getManagingAd().get(index).getIsLaunchScreenAdOn());
        loadInterstitial(serviceType, loadLaunch);
      }
    }
  }

  /**
   * Integer.parseInt throws NumberFormatException for null or non-numeric strings, so every
   * settings value passed in must hold a plain integer.
   */
  int integer(String value) {
    return Integer.parseInt(value);
  }

  /**
   * Builds a new OkHttp client and Retrofit instance on each call and stores the service in the
   * static apiService before returning it.
   */
  public ServiceInterface callWSAds() {
    isInternetAvailable();
    OkHttpClient.Builder httpClient = new OkHttpClient().newBuilder();
    // The timeouts apply to connect, read and write separately.
    httpClient.readTimeout(HTTP_TIMEOUT, TimeUnit.SECONDS);
    httpClient.writeTimeout(HTTP_TIMEOUT, TimeUnit.SECONDS);
    httpClient.connectTimeout(HTTP_TIMEOUT, TimeUnit.SECONDS);
    // Rebuilds each request with its own method and body and passes it on unchanged.
    httpClient.addInterceptor(new Interceptor() {
      @Override public okhttp3.Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder requestBuilder = original.newBuilder().method(original.method(), original.body());
        Request request = requestBuilder.build();
        return chain.proceed(request);
      }
    });
    HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
    // BODY level logs the headers and bodies of requests and responses.
    logging.setLevel(HttpLoggingInterceptor.Level.BODY);

    httpClient.addInterceptor(logging);
    OkHttpClient client = httpClient.build();
    // The Gson converter maps JSON responses into the types declared by ServiceInterface, such as
    // AdsSetting.
    Retrofit retrofit = new Retrofit.Builder().baseUrl(
        "https://ads-config.example/catalog/web/api/")
        .addConverterFactory(GsonConverterFactory.create())
        .client(client)
        .build();
    apiService = retrofit.create(ServiceInterface.class);
    return apiService;
  }

  /**
   * Performs a DNS lookup; any exception, such as an unknown host, returns false.
   */
  public boolean isInternetAvailable() {
    try {
      InetAddress address = InetAddress.getByName("google.com");
      return !address.equals("");
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Given to the rating dialog: onDone runs for the rate buttons and onCancel for the others.
   */
  public interface CheckUserInputForReview {
    void onCancel();

    void onDone();
  }

  /**
   * Copies the first FanTurningOffOn entry into Prefs and then builds the dialog from those stored
   * values. It does nothing when setting or that list is null, and an empty list throws
   * IndexOutOfBoundsException.
   */
  protected void parseDataOfflineRateTheDialog(
      CheckUserInputForReview callBack) {
    if (setting != null && setting.getFanTurningOffOn() != null) {

      // Marker in Prefs recording that rating texts have been copied from the settings.
      prefs.setBooleanDetail("getFanTurningOffOn", true);
      int FanType = setting.getFanTurningOffOn().get(0).getFanType();
      String FanTitle = setting.getFanTurningOffOn().get(0).getFanTitle();
      String FanMsg = setting.getFanTurningOffOn().get(0).getFanMessage();
      prefs.setIntDetail("FanType", FanType);
      prefs.setStringDetail("FanTitle", FanTitle);
      prefs.setStringDetail("FanMessage", FanMsg);

      String emotionTitle = setting.getFanTurningOffOn().get(0).getEmotionTitle();
      String emotionMessage = setting.getFanTurningOffOn().get(0).getEmotionMessage();
      prefs.setStringDetail("EmotionTitle", emotionTitle);
      prefs.setStringDetail("EmotionMessage", emotionMessage);

      String typoramaTitle = setting.getFanTurningOffOn().get(0).getTyporamaTitle();
      String typoramaMessage = setting.getFanTurningOffOn().get(0).getTyporamaMessage();
      prefs.setStringDetail("TyporamaTitle", typoramaTitle);
      prefs.setStringDetail("TyporamaMessage", typoramaMessage);
      onClickBackRatetheDialog(callBack);
    }
  }

  // for rate the dialog
  private void doShowDialog() {
    if (setting != null) {
      List<GoatInBox> goatInBoxList = setting.getGoatInBox();
      if (goatInBoxList != null) {
        GoatInBox goatInBox = goatInBoxList.get(0);
        int option = goatInBox.getStatus();
        if (option == 1) {
          String goatTitle = goatInBox.getMyGoatName();
          String goatDesc = goatInBox.getMyGoatDescription();
          String goatFingerPrint = goatInBox.getMyGoatFingerPrint();
          String positiveText = goatInBox.getButton1Text();
          String negativeText = goatInBox.getButton2Text();
          isGoatInBoxDialogShowing = true;
          showGoatInBoxDialog(goatTitle, goatDesc, positiveText, negativeText, goatFingerPrint);
        }
      }
      if (setting != null) {
        if (setting.getFanTurningOffOn() != null) {
          prefs.setBooleanDetail("getFanTurningOffOn", true);
          int FanType = setting.getFanTurningOffOn().get(0).getFanType();
          String FanTitle = setting.getFanTurningOffOn().get(0).getFanTitle();
          String FanMsg = setting.getFanTurningOffOn().get(0).getFanMessage();
          prefs.setIntDetail("FanType", FanType);
          prefs.setStringDetail("FanTitle", FanTitle);
          prefs.setStringDetail("FanMessage", FanMsg);

          String emotionTitle = setting.getFanTurningOffOn().get(0).getEmotionTitle();
          String emotionMessage = setting.getFanTurningOffOn().get(0).getEmotionMessage();
          prefs.setStringDetail("EmotionTitle", emotionTitle);
          prefs.setStringDetail("EmotionMessage", emotionMessage);

          String typoramaTitle = setting.getFanTurningOffOn().get(0).getTyporamaTitle();
          String typoramaMessage = setting.getFanTurningOffOn().get(0).getTyporamaMessage();
          prefs.setStringDetail("TyporamaTitle", typoramaTitle);
          prefs.setStringDetail("TyporamaMessage", typoramaMessage);

          gettingSPToshowRateDialog();
        }
      }
    }
  }

  /**
   * The stored fan type chooses the title and message pair: 1 Fan, 2 Emotion, 3 Typorama. A
   * missing text, type 0 or any other type shows nothing.
   */
  private void gettingSPToshowRateDialog() {
    // Reloads prefs from the application before reading the copied texts.
    prefs = ApplicationClass.app.getPrefs();
    int FanType = prefs.getIntDetail("FanType");
    String FanTitle = prefs.getStringDetail("FanTitle");
    String FanMsg = prefs.getStringDetail("FanMessage");

    String emotionTitle = prefs.getStringDetail("EmotionTitle");
    String emotionMessage = prefs.getStringDetail("EmotionMessage", null);

    String typoramaTitle = prefs.getStringDetail("TyporamaTitle", null);
    String typoramaMessage = prefs.getStringDetail("TyporamaMessage", null);

    if (FanType != 0) {
      if (FanType == 1) {
        if (FanTitle != null && FanMsg != null) {
          showRateDialog(FanTitle, FanMsg);
        }
      } else if (FanType == 2) {
        if (emotionTitle != null && emotionMessage != null) {
          showRateDialog(emotionTitle, emotionMessage);
        }
      } else if (FanType == 3) {
        if (typoramaTitle != null && typoramaMessage != null) {
          showRateDialog(typoramaTitle, typoramaMessage);
        }
      }
    }
  }

  /**
   * Returns if the activity is finishing. AppRate receives the thresholds set here (0 install
   * days, 3 launches, 1-day remind interval), and monitor() together with
   * showRateDialogIfMeetsConditions lets the library decide whether to show it.
   */
  @SuppressLint("RestrictedApi") public void showRateDialog(String title, String msg) {
    if (isFinishing()) return;
    AppRate.with(new ContextThemeWrapper(context, R.style.RateDialogTheme))
        .setMessage(msg)
        .setTitle(title)
        .setInstallDays(0)
        .setLaunchTimes(3)
        .setRemindInterval(1)
        .setShowLaterButton(true)
        .setOnClickButtonListener(new OnClickButtonListener() {
          @Override public void onClickButton(int which) {
            // Positive and negative both mark the app as rated, while the neutral later button
            // clears the mark; every button resets ShowonInterval to 0.
            if (which == DialogInterface.BUTTON_POSITIVE) {
              prefs.setBooleanDetail(HAS_RATE, true);
              prefs.setIntDetail("ShowonInterval", 0);
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
              prefs.setBooleanDetail(HAS_RATE, true);
              prefs.setIntDetail("ShowonInterval", 0);
            } else if (which == DialogInterface.BUTTON_NEUTRAL) {
              prefs.setBooleanDetail(HAS_RATE, false);
              prefs.setIntDetail("ShowonInterval", 0);
            }
          }
        })
        .monitor();
    if (!isGoatInBoxDialogShowing) {
      AppRate.showRateDialogIfMeetsConditions(this);
    }
  }

  /**
   * Runs only when the user has not rated yet and no rating dialog is already held in onRTDialog;
   * a fan type other than 1, 2 or 3 shows nothing.
   */
  @SuppressLint("RestrictedApi") public void onClickBackRatetheDialog(
      CheckUserInputForReview callBack) {
    int FanType = prefs.getIntDetail("FanType");
    String FanTitle = prefs.getStringDetail("FanTitle");
    String FanMsg = prefs.getStringDetail("FanMessage");

    String emotionTitle = prefs.getStringDetail("EmotionTitle");
    String emotionMessage = prefs.getStringDetail("EmotionMessage");

    String typoramaTitle = prefs.getStringDetail("TyporamaTitle");
    String typoramaMessage = prefs.getStringDetail("TyporamaMessage");

    // Type 1 keeps the Fan pair, type 2 uses the Emotion pair and type 3 the Typorama pair. A
    // missing text leaves a null title and message, and the switch below still builds the dialog
    // for types 1 to 3. Example: type 2 with both texts gives the Emotion title with OK and cancel
    // buttons.
    if (FanType != 0) {
      if (FanType == 1) {
        if (FanTitle == null || FanMsg == null) {
          FanTitle = null;
          FanMsg = null;
        }
      } else if (FanType == 2) {
        if (emotionTitle != null && emotionMessage != null) {
          FanTitle = emotionTitle;
          FanMsg = emotionMessage;
        } else {
          FanTitle = null;
          FanMsg = null;
        }
      } else if (FanType == 3 && typoramaTitle != null && typoramaMessage != null) {
        FanTitle = typoramaTitle;
        FanMsg = typoramaMessage;
      } else {
        FanTitle = null;
        FanMsg = null;
      }
      if (onRTDialog == null) {
        if (!prefs.getBooleanDetail(HAS_RATE)) {
          AlertDialog.Builder builder =
              new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.RateDialogTheme));
          builder.setTitle(FanTitle);

          builder.setMessage(FanMsg);
          switch (FanType) {
            case 1:
              builder.setPositiveButton(getString(R.string.yes_please),
                  new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                      // Each button cancels the dialog and clears onRTDialog so a later call can
                      // build a new one. The rate buttons set HAS_RATE, call onDone and open the
                      // store page.
                      if (onRTDialog != null) {
                        onRTDialog.cancel();
                      }
                      onRTDialog = null;
                      prefs.setBooleanDetail(HAS_RATE, true);
                      callBack.onDone();
                      onRateTheApp();
                    }
                  });
              builder.setNeutralButton(getString(R.string.cancel),
                  new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                      if (onRTDialog != null) {
                        onRTDialog.cancel();
                      }
                      onRTDialog = null;
                      callBack.onCancel();
                      prefs.setBooleanDetail(HAS_RATE, false);
                    }
                  });

              break;

            case 2:
              builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                  if (onRTDialog != null) {
                    onRTDialog.cancel();
                  }
                  onRTDialog = null;
                  prefs.setBooleanDetail(HAS_RATE, true);
                  callBack.onDone();
                  onRateTheApp();
                }
              });
              builder.setNegativeButton(getString(R.string.cancel),
                  new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                      if (onRTDialog != null) {
                        onRTDialog.cancel();
                      }
                      onRTDialog = null;
                      callBack.onCancel();
                      prefs.setBooleanDetail(HAS_RATE, false);
                    }
                  });

              break;

            case 3:
              builder.setPositiveButton(getString(R.string.review_us),
                  new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                      if (onRTDialog != null) {
                        onRTDialog.cancel();
                      }
                      onRTDialog = null;
                      prefs.setBooleanDetail(HAS_RATE, true);
                      callBack.onDone();
                      onRateTheApp();
                    }
                  });
              builder.setNegativeButton(getString(R.string.follow_instagram),
                  new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                      if (onRTDialog != null) {
                        onRTDialog.cancel();
                      }
                      onRTDialog = null;
                      callBack.onCancel();
                      // The second button of type 3 opens the profile through getInstaIntent and
                      // leaves the app marked as not rated.
                      getInstaIntent();
                      prefs.setBooleanDetail(HAS_RATE, false);
                    }
                  });
              builder.setNeutralButton(getString(R.string.cancel),
                  new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                      if (onRTDialog != null) {
                        onRTDialog.cancel();
                      }
                      onRTDialog = null;
                      callBack.onCancel();
                      prefs.setBooleanDetail(HAS_RATE, false);
                    }
                  });
              break;

            default:
              // Other types return before a dialog is created, so onRTDialog stays null.
              return;
          }
          onRTDialog = builder.create();
          // Not cancelable, so the dialog closes only through a button, and every button clears
          // onRTDialog.
          onRTDialog.setCancelable(false);
          if (onRTDialog != null && !onRTDialog.isShowing()) {
            onRTDialog.show();
          }
        }
      }
    }
  }

  /**
   * Shows the GoatInBox dialog.
   */
  @SuppressLint("RestrictedApi") public void showGoatInBoxDialog(String goatTitle, String goatDesc,
      String positiveText, String negativeText, String goatFPrint) {
    // Returns if the activity is finishing. The title and the dismiss button are added only when
    // negativeText is non-empty.
    if (isFinishing()) return;

    AlertDialog.Builder builder =
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.RateDialogTheme));
    if (!TextUtils.isEmpty(negativeText)) {
      builder.setTitle(goatTitle);
    }
    builder.setMessage(goatDesc);
    builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialogInterface, int option) {
        isGoatInBoxDialogShowing = false;
        try {
          // Tries the market scheme first; if no activity handles it, the web store page for the
          // same package id is opened instead.
          startActivity(new Intent(Intent.ACTION_VIEW,
              Uri.parse("market://details?id=" + goatFPrint)));
        } catch (ActivityNotFoundException anfe) {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
              "https://play.google.com/store/apps/details?id=" + goatFPrint)));
        }
      }
    });
    if (!TextUtils.isEmpty(negativeText)) {
      builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialogInterface, int option) {
          dialogInterface.cancel();
          isGoatInBoxDialogShowing = false;
        }
      });
    }
    AlertDialog dialog = builder.create();
    dialog.show();
  }

  /**
   * For fan type 1 the review status is checked and the store opens with request code 10000, so
   * onActivityResult can react to it. Other types open it with a plain startActivity. Both paths
   * fall back from the market scheme to the web page.
   */
  private void onRateTheApp() {
    if (setting != null && setting.getFanTurningOffOn().get(0).getFanType() == 1) {
      ApplicationClass.app.checkReviewStatus();
      try {
        startActivityForResult(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getApplicationContext().getPackageName())),
            10000);
      } catch (ActivityNotFoundException anfe) {
        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(
            "https://play.google.com/store/apps/details?id=" + getApplicationContext()
                .getPackageName())), 10000);
      }
    } else {
      try {
        startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
      } catch (ActivityNotFoundException anfe) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
            "https://play.google.com/store/apps/details?id=" + getApplicationContext()
                .getPackageName())));
      }
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // On RESULT_OK for request 10000 with fan type 1, HAS_RATE is set back to false when the
    // application reports no review, which lets the rating dialog return.
    if (resultCode == RESULT_OK) {
      if (requestCode == 10000) {
        if (setting != null) {
          if (setting.getFanTurningOffOn().get(0).getFanType() == 1) {
            if (!ApplicationClass.app.getUserReviewd()){
              prefs.setBooleanDetail(HAS_RATE, false);
            }
          }
        }
      }
    }
  }

  /**
   * Opens only the web store page, with no market-scheme attempt first.
   */
  void onRedirectToPlayStore(String redirectApp) {
    context.startActivity(new Intent(Intent.ACTION_VIEW,
        Uri.parse("https://play.google.com/store/apps/details?id=" + redirectApp)));
  }

  /**
   * Any exception is logged and leaves isInstaAppFound unchanged from its previous value.
   */
  private void isInstaPackageInstalled() {
    try {
      PackageManager pm = getPackageManager();
      isInstaAppFound = isPackageInstalled(PKG_INSTAGRAM, pm);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public boolean isPackageInstalled(String instaPackage, PackageManager packageManager) {
    try {
      // getPackageInfo throws NameNotFoundException when the package is not installed, which gives
      // false.
      packageManager.getPackageInfo(instaPackage, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  private void getInstaIntent() {
    String userName = "sample_profile";
    isInstaPackageInstalled();
    // When installed, the profile URI is pinned to that app's package. If it cannot handle the
    // URI, the intent is retried without a package. Otherwise a toast is shown and the store page
    // for the package opens.
    if (isInstaAppFound) {
      Uri uri = Uri.parse("http://instagram.com/_u/" + userName);
      Intent likeIntent = new Intent(Intent.ACTION_VIEW, uri);
      likeIntent.setPackage(PKG_INSTAGRAM);
      try {
        startActivity(likeIntent);
      } catch (ActivityNotFoundException anfe) {
        startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse("http://instagram.com/_u/" + userName)));
      }
    } else {
      Toast.makeText(context, "Instagram Not Found", Toast.LENGTH_SHORT).show();
      onRedirectToPlayStore(PKG_INSTAGRAM);
    }
  }

  public void crashMe() {
    // When the first ManagingAppCrash entry's CrashOnShare equals "1", ignoring case, the integer
    // division by zero throws ArithmeticException.
    if (setting != null
        && (setting.getManagingAppCrash().size() > 0 && setting.getManagingAppCrash()
        .get(index)
        .getCrashOnShare()
        .equalsIgnoreCase("1"))) {
      int crash = 5 / 0;
    }
  }

  /**
   * Reads offline.json whole into a buffer sized by available(), decodes it as UTF-8, then caches
   * it and reloads setting through the Prefs round-trip. It returns the raw JSON, or null on an
   * IOException.
   */
  public String loadJSONFromAsset() {
    String json = null;
    try {
      InputStream is = context.getAssets().open("offline.json");
      int size = is.available();
      byte[] buffer = new byte[size];
      is.read(buffer);
      is.close();
      json = new String(buffer, "UTF-8");
    } catch (IOException ex) {
      ex.printStackTrace();
      return null;
    }

    if (json != null) {
      Gson gson = new Gson();
      saveResponseOffline(gson.fromJson(json, AdsSetting.class));
      setting = getResponseOffline();
    }
    return json;
  }
}
