/*
 * Holds one remotely supplied record that Gson reads from JSON keys spelled exactly like the field
 * names, in lower camel case rather than the capitalised keys of the sibling classes. It pairs a
 * name, description and fingerprint string with an int status and two button labels, all stored
 * and returned without decoding.
 */
package com.renlarix.AdsManagement.Ads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GoatInBox {
    @SerializedName("myGoatName")
    @Expose
    private String myGoatName;
    @SerializedName("myGoatDescription")
    @Expose
    private String myGoatDescription;
    @SerializedName("myGoatFingerPrint")
    @Expose
    private String myGoatFingerPrint;
    /**
     * status is a primitive int and defaults to 0 when its key is missing, so 0 cannot be told
     * apart from an absent value.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("button1Text")
    @Expose
    private String button1Text;
    @SerializedName("button2Text")
    @Expose
    private String button2Text;

    public String getMyGoatName() {
        return myGoatName;
    }
    public void setMyGoatName(String myGoatName) {
        this.myGoatName = myGoatName;
    }
    public String getMyGoatDescription() {
        return myGoatDescription;
    }
    public void setMyGoatDescription(String myGoatDescription) {
        this.myGoatDescription = myGoatDescription;
    }
    public String getMyGoatFingerPrint() {
        return myGoatFingerPrint;
    }
    public void setMyGoatFingerPrint(String myGoatFingerPrint) {
        this.myGoatFingerPrint = myGoatFingerPrint;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }

    public String getButton1Text() {
        return button1Text;
    }

    public void setButton1Text(String button1Text) {
        this.button1Text = button1Text;
    }

    public String getButton2Text() {
        return button2Text;
    }

    public void setButton2Text(String button2Text) {
        this.button2Text = button2Text;
    }
}
