/*
 * Serves as the top-level settings object that Gson fills from one JSON document, turning each
 * named top-level key into a list of the matching type. Every list starts as null and stays null
 * when its key is missing, so callers must check before indexing. Getters hand back the stored
 * list itself, so a caller's changes to it show up here. Setters replace the reference without
 * copying.
 */
package com.renlarix.AdsManagement.Ads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdsSetting {
    /**
     * The four ad-key lists (AdmobKey, FacebookKey, AppLovinKey, AppoDeal) hold objects whose
     * getters decrypt on read. Each list holds whatever Gson produced, and that list is empty when
     * the JSON array is empty.
     */
    @SerializedName("AdmobKey")
    @Expose
    private List<AdmobKey> admobKey = null;
    @SerializedName("FacebookKey")
    @Expose
    private List<FacebookKey> facebookKey = null;
    @SerializedName("AppLovinKey")
    @Expose
    private List<AppLovinKey> appLovinKey = null;
    @SerializedName("AppoDeal")
    @Expose
    private List<AppoDeal> appoDeal = null;
    /**
     * The remaining lists carry plain strings and ints with no decryption step. Reading an element
     * with get(0) throws on an empty list, so size must be checked as well as null.
     */
    @SerializedName("ManagingAd")
    @Expose
    private List<ManagingAd> managingAd = null;
    @SerializedName("FanTurningOffOn")
    @Expose
    private List<FanTurningOffOn> fanTurningOffOn = null;
    @SerializedName("ManagingAppCrash")
    @Expose
    private List<ManagingAppCrash> managingAppCrash = null;
    @SerializedName("ManagingStorePage")
    @Expose
    private List<ManagingStorePage> managingStorePage = null;
    @SerializedName("GoatInBox")
    @Expose
    private List<GoatInBox> goatInBox = null;

    public List<AdmobKey> getAdmobKey() {
        return admobKey;
    }

    public void setAdmobKey(List<AdmobKey> admobKey) {
        this.admobKey = admobKey;
    }

    public List<FacebookKey> getFacebookKey() {
        return facebookKey;
    }

    public void setFacebookKey(List<FacebookKey> facebookKey) {
        this.facebookKey = facebookKey;
    }

    public List<AppLovinKey> getAppLovinKey() {
        return appLovinKey;
    }

    public void setAppLovinKey(List<AppLovinKey> appLovinKey) {
        this.appLovinKey = appLovinKey;
    }

    public List<AppoDeal> getAppoDeal() {
        return appoDeal;
    }

    public void setAppoDeal(List<AppoDeal> appoDeal) {
        this.appoDeal = appoDeal;
    }

    public List<ManagingAd> getManagingAd() {
        return managingAd;
    }

    public void setManagingAd(List<ManagingAd> managingAd) {
        this.managingAd = managingAd;
    }

    public List<FanTurningOffOn> getFanTurningOffOn() {
        return fanTurningOffOn;
    }

    public void setFanTurningOffOn(List<FanTurningOffOn> fanTurningOffOn) {
        this.fanTurningOffOn = fanTurningOffOn;
    }

    public List<ManagingAppCrash> getManagingAppCrash() {
        return managingAppCrash;
    }

    public void setManagingAppCrash(List<ManagingAppCrash> managingAppCrash) {
        this.managingAppCrash = managingAppCrash;
    }

    public List<ManagingStorePage> getManagingStorePage() {
        return managingStorePage;
    }

    public void setManagingStorePage(List<ManagingStorePage> managingStorePage) {
        this.managingStorePage = managingStorePage;
    }

    public List<GoatInBox> getGoatInBox() {
        return goatInBox;
    }

    public void setGoatInBox(List<GoatInBox> goatInBox) {
        this.goatInBox = goatInBox;
    }

}
