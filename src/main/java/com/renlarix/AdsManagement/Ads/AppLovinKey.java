/*
 * Holds one set of AppLovin ad unit values that Gson reads from JSON under capitalised keys. The
 * setters store strings unchanged, while each getter passes its field through Encryptor.decrypt. A
 * value assigned through a setter must therefore already be in the form decrypt expects, not
 * readable text.
 */
package com.renlarix.AdsManagement.Ads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renlarix.AdsManagement.Security.Encryptor;

public class AppLovinKey {

    @SerializedName("Banner")
    @Expose
    private String Banner;
    @SerializedName("InterstitialLaunch")
    @Expose
    private String interstitialLaunch;

    @SerializedName("InterstitialShare")
    @Expose
    private String interstitialShare;

    @SerializedName("InterstitialCancel")
    @Expose
    private String interstitialCancel;


    /**
     * Decryption runs on every call, so callers reading the same value often repeat that work each
     * time.
     */
    public String getBanner() {
        return Encryptor.decrypt(Banner);
    }

    public void setBanner(String Banner) {
        this.Banner = Banner;
    }

    public String getInterstitialLaunch() {
        return Encryptor.decrypt(interstitialLaunch);
    }

    public void setInterstitialLaunch(String interstitialLaunch) {
        this.interstitialLaunch = interstitialLaunch;
    }

    public String getInterstitialShare() {
        return Encryptor.decrypt(interstitialShare);
    }

    public void setInterstitialShare(String interstitialShare) {
        this.interstitialShare = interstitialShare;
    }

    public String getInterstitialCancel() {
        return Encryptor.decrypt(interstitialCancel);
    }

    public void setInterstitialCancel(String interstitialCancel) {
        this.interstitialCancel = interstitialCancel;
    }

}
