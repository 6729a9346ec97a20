/*
 * Retrofit declarations of four GET calls, each path relative to the base URL the client is built
 * with. The two calls taking maps send every entry as a query parameter, and the replies are
 * parsed into the named beans by the client's converter.
 */
package com.renlarix.WebService;

import com.renlarix.AdsManagement.Ads.AdsSetting;
import com.renlarix.data.CategoryBean;
import com.renlarix.data.QuestionsBean;
import com.renlarix.data.UpdateBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The content server's and the ad-settings server's calls.
 */
public interface ServiceInterface {

    @GET("adsSettings")
    Call<AdsSetting> getAdsSettingsNew(@QueryMap Map<String, String> params);

    @GET("categories")
    Call<List<CategoryBean>> fetchCategories();

    @GET("questions")
    Call<List<QuestionsBean>> fetchQuestions();

    @GET("checkUpdate")
    Call<UpdateBean> checkQuestionsUpdate(@QueryMap HashMap<String, String> params);
}
