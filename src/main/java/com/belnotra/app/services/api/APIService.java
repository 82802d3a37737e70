/*
 * Retrofit interface that lists the app's server endpoints. Each method returns a Call that the
 * caller runs with enqueue or execute, and each POST method sends its model argument as the
 * request body. The declared response class is the type the reply body is converted into.
 * ShowDialogs gets an implementation through RetroClient.getApiService() and uses
 * getTermsResponse; the other endpoints are reached the same way.
 */
package com.belnotra.app.services.api;

import com.belnotra.app.model.FavPostModel;
import com.belnotra.app.model.NewsPostSendModel;
import com.belnotra.app.model.TermModel;
import com.belnotra.app.model.UpdatePostModel;
import com.belnotra.app.model.UserModel;
import com.belnotra.app.services.response.AppVerModelResponse;
import com.belnotra.app.services.response.FavPlantCompactModelResponse;
import com.belnotra.app.services.response.FavSetResponse;
import com.belnotra.app.services.response.HomeFullListModelResponse;
import com.belnotra.app.services.response.InsertPostResualtResponse;
import com.belnotra.app.services.response.NewsCompactModelResponse;
import com.belnotra.app.services.response.NewsPostModelResponse;
import com.belnotra.app.services.response.PlantCompactModelResponse;
import com.belnotra.app.services.response.PlantUpdateModelResponse;
import com.belnotra.app.services.response.SinglePlantModelResponse;
import com.belnotra.app.services.response.TermsResponse;
import com.belnotra.app.services.response.UserModelResponse;
import com.belnotra.app.services.response.UserRegisterResponse;
import com.belnotra.app.services.response.UserUpdateResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface APIService {

    /**
     * This is the only GET endpoint here, and it sends no body. The path is resolved against the
     * base URL of the Retrofit instance.
     */
    @GET("appver.html")
    Call<AppVerModelResponse> getAppVerModelResponse();

    /**
     * The same UserModel body goes to loginUser, InsertUser and UpdateUser. Only the path tells
     * the server which action to perform.
     */
    @POST("loginUser")
    Call<UserModelResponse> getUserModelsResponse(@Body UserModel model);

    @POST("InsertUser")
    Call<UserRegisterResponse> getUserRegisterResponse(@Body UserModel model);

    @POST("UpdateUser")
    Call<UserUpdateResponse> getUserUpdateResponse(@Body UserModel model);


    /**
     * FavPostModel is the body for five endpoints: news list, compact plants, single plant, setFav
     * and favCompactPlantModel. Fields that one endpoint does not use are still serialized with
     * the model.
     */
    @POST("getNewsList")
    Call<NewsCompactModelResponse> getNewsCompactModelResponse(@Body FavPostModel model);

    /**
     * NewsPostSendModel is also the body of getHomeList below, so one model carries both the
     * single-news and home-list requests.
     */
    @POST("singleNews")
    Call<NewsPostModelResponse> getNewsPostModelResponse(@Body NewsPostSendModel model);

    @POST("compactplantsmodel")
    Call<PlantCompactModelResponse> getPlantCompactModelResponse(@Body FavPostModel model);

    /**
     * This is the only endpoint that takes UpdatePostModel, and its reply is read as
     * PlantUpdateModelResponse.
     */
    @POST("updateplantsmodel")
    Call<PlantUpdateModelResponse> getPlantUpdateModelResponse(@Body UpdatePostModel model);

    @POST("getHomeList")
    Call<HomeFullListModelResponse> getHomeFullListModelResponse(@Body NewsPostSendModel model);

    /**
     * Posts a FavPostModel to SinglePlantsModel and reads the reply as SinglePlantModelResponse.
     */
    @POST("SinglePlantsModel")
    Call<SinglePlantModelResponse> getSinglePlantModelResponse(@Body FavPostModel model);


    //Fav////////////////
    @POST("setFav")
    Call<FavSetResponse> getFavSetResponse(@Body FavPostModel model);

    @POST("favCompactPlantModel")
    Call<FavPlantCompactModelResponse> getFavPlantCompactModelResponse(@Body FavPostModel model);


// MyPost ///////////////
    @Multipart
    @POST("insertPost")
    Call<InsertPostResualtResponse> getInsertPostResualtRespons(
            @Part MultipartBody.Part file,
            @Part("post_author") RequestBody post_author,
            @Part("post_title") RequestBody post_title,
            @Part("post_content") RequestBody post_content,
            @Part("post_status") RequestBody post_status,
            @Part("post_type") RequestBody post_type
    );


    /**
     * ShowDialogs calls this with one of its fixed category rows. The TermModel list in the reply
     * fills the second-level filter dialog.
     */
    @POST("GetTerms")
    Call<TermsResponse> getTermsResponse(@Body TermModel model);




}
