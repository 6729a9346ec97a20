/*
 * Carries one group of remotely supplied values that Gson reads: an integer type code plus three
 * title-and-message string pairs keyed as Fan, Emotion and Typorama. All accessors are plain reads
 * and writes with no decoding, unlike the ad-key classes.
 */
package com.renlarix.AdsManagement.Ads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FanTurningOffOn {
    /**
     * fanType is a primitive int, so a missing FanType key leaves it at 0 rather than null.
     * Callers therefore cannot tell an absent key from an explicit 0.
     */
    @SerializedName("FanType")
    @Expose
    private int fanType;

    /**
     * Each String field stays null when its key is absent, so any text taken from it needs a null
     * check.
     */
    @SerializedName("FanTitle")
    @Expose
    private String fanTitle;
    @SerializedName("FanMessage")
    @Expose
    private String fanMessage;


    @SerializedName("EmotionTitle")
    @Expose
    private String emotionTitle;
    @SerializedName("EmotionMessage")
    @Expose
    private String emotionMessage;

    @SerializedName("TyporamaTitle")
    @Expose
    private String typoramaTitle;
    @SerializedName("TyporamaMessage")
    @Expose
    private String typoramaMessage;
    public int getFanType() {
        return fanType;
    }
    public void setFanType(int fanType) {
        this.fanType = fanType;
    }
    public String getFanTitle() {
        return fanTitle;
    }
    public void setFanTitle(String fanTitle) {
        this.fanTitle = fanTitle;
    }

    public String getFanMessage() {
        return fanMessage;
    }

    public void setFanMessage(String fanMessage) {
        this.fanMessage = fanMessage;
    }

    public String getEmotionTitle() {
        return emotionTitle;
    }

    public void setEmotionTitle(String emotionTitle) {
        this.emotionTitle = emotionTitle;
    }

    public String getEmotionMessage() {
        return emotionMessage;
    }

    public void setEmotionMessage(String emotionMessage) {
        this.emotionMessage = emotionMessage;
    }

    public String getTyporamaTitle() {
        return typoramaTitle;
    }

    public void setTyporamaTitle(String typoramaTitle) {
        this.typoramaTitle = typoramaTitle;
    }

    public String getTyporamaMessage() {
        return typoramaMessage;
    }

    public void setTyporamaMessage(String typoramaMessage) {
        this.typoramaMessage = typoramaMessage;
    }
}
