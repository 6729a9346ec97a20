/*
 * Holds a store page name and option pair that Gson reads from capitalised JSON keys. Both are
 * plain strings returned as stored, with no decoding, and each stays null when its key is missing
 * from the JSON.
 */
package com.renlarix.AdsManagement.Ads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ManagingStorePage {
    @SerializedName("StorePageName")
    @Expose
    private String storePageName;
    @SerializedName("StorePageOption")
    @Expose
    private String storePageOption;
    public String getStorePageName() {
        return storePageName;
    }
    public void setStorePageName(String storePageName) {
        this.storePageName = storePageName;
    }
    public String getStorePageOption() {
        return storePageOption;
    }
    public void setStorePageOption(String storePageOption) {
        this.storePageOption = storePageOption;
    }

}
