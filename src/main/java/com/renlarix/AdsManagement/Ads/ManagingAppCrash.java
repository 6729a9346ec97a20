/*
 * Wraps the single crashOnShare string that Gson reads. It is stored and returned unchanged, and
 * it stays null when the JSON key is absent.
 */
package com.renlarix.AdsManagement.Ads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ManagingAppCrash {
    @SerializedName("crashOnShare")
    @Expose
    private String crashOnShare;

    public String getCrashOnShare() {
        return crashOnShare;
    }

    public void setCrashOnShare(String crashOnShare) {
        this.crashOnShare = crashOnShare;
    }

}
