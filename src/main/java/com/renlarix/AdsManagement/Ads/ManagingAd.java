/*
 * Holds one set of ad display switches that Gson reads from capitalised JSON keys. Every field is
 * a String, including the on/off flags and the InAppCloseCount number, so callers must compare or
 * parse the text themselves. Nothing here converts, validates or decrypts.
 */
package com.renlarix.AdsManagement.Ads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ManagingAd {
    @SerializedName("AdType")
    @Expose
    private String adType;
    @SerializedName("BannerType")
    @Expose
    private String bannerType;
    @SerializedName("InAppCloseAdOn")
    @Expose
    private String inAppCloseAdOn;
    @SerializedName("CancelScreenAdType")
    @Expose
    private String cancelScreenAdType;
    /**
     * InAppCloseCount arrives as text. Turning it into a number with Integer.parseInt throws
     * NumberFormatException on null or on a value like "3x", so the parse needs a guard.
     */
    @SerializedName("InAppCloseCount")
    @Expose
    private String inAppCloseCount;
    /**
     * The Is...On flags are strings, not booleans. Writing the comparison as a literal's
     * equals(flag) avoids a NullPointerException when the key was absent and the field is null.
     */
    @SerializedName("IsShareScreenAdOn")
    @Expose
    private String isShareScreenAdOn;
    @SerializedName("IsLaunchScreenAdOn")
    @Expose
    private String isLaunchScreenAdOn;
    @SerializedName("IsBackgroundScreenAdOn")
    @Expose
    private String isBackgroundScreenAdOn;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getBannerType() {
        return bannerType;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public String getInAppCloseAdOn() {
        return inAppCloseAdOn;
    }

    public void setInAppCloseAdOn(String inAppCloseAdOn) {
        this.inAppCloseAdOn = inAppCloseAdOn;
    }

    public String getCancelScreenAdType() {
        return cancelScreenAdType;
    }

    public void setCancelScreenAdType(String cancelScreenAdType) {
        this.cancelScreenAdType = cancelScreenAdType;
    }

    public String getInAppCloseCount() {
        return inAppCloseCount;
    }

    public void setInAppCloseCount(String inAppCloseCount) {
        this.inAppCloseCount = inAppCloseCount;
    }

    public String getIsShareScreenAdOn() {
        return isShareScreenAdOn;
    }

    public void setIsShareScreenAdOn(String isShareScreenAdOn) {
        this.isShareScreenAdOn = isShareScreenAdOn;
    }

    public String getIsLaunchScreenAdOn() {
        return isLaunchScreenAdOn;
    }

    public void setIsLaunchScreenAdOn(String isLaunchScreenAdOn) {
        this.isLaunchScreenAdOn = isLaunchScreenAdOn;
    }

    public String getIsBackgroundScreenAdOn() {
        return isBackgroundScreenAdOn;
    }

    public void setIsBackgroundScreenAdOn(String isBackgroundScreenAdOn) {
        this.isBackgroundScreenAdOn = isBackgroundScreenAdOn;
    }
}
