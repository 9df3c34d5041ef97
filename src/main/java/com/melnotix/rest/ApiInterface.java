/*
 * Declares the server endpoints as Retrofit calls. Each is a POST to a RequestMethodName path
 * relative to ApiClient's base URL, sends Accept: application/json, and decodes the reply into
 * GetLoginResponse, or GetConfigResponse for get_config. Methods with a HashMap send it as
 * form-urlencoded fields. Methods with access_token put that string unchanged into the
 * Authorization header, so any scheme prefix must already be part of it.
 */
package com.melnotix.rest;

import com.melnotix.networkmodels.GetConfigResponse;
import com.melnotix.networkmodels.GetLoginResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiInterface {


    /*
              APIs Method
     */

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST(RequestMethodName.RESEND)
    Call<GetLoginResponse> resend(@FieldMap HashMap<String, String> map);

    @Headers("Accept: application/json")
    @POST(RequestMethodName.CONFIG)
    Call<GetConfigResponse> get_config();


    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST(RequestMethodName.LOGIN)
    Call<GetLoginResponse> login(@FieldMap HashMap<String, String> map);


    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST(RequestMethodName.SOCIAL_LOGIN)
    Call<GetLoginResponse> social_login(@FieldMap HashMap<String, String> map);


    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST(RequestMethodName.SIGN_UP)
    Call<GetLoginResponse> sign_up(@FieldMap HashMap<String, String> map);


    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST(RequestMethodName.FORGOT_PASSWORD)
    Call<GetLoginResponse> forgot_password(@FieldMap HashMap<String, String> map);

    /**
     * Carries the access token in the header and the password fields in the form body.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST(RequestMethodName.CHANGE_PASSWORD)
    Call<GetLoginResponse> change_password(@Header("Authorization") String access_token, @FieldMap HashMap<String, String> map);

    @Headers("Accept: application/json")
    @POST(RequestMethodName.MY_PROFILE)
    Call<GetLoginResponse> my_profile(@Header("Authorization") String access_token);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST(RequestMethodName.UPDATE_PROFILE)
    Call<GetLoginResponse> update_profile(@Header("Authorization") String access_token, @FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST(RequestMethodName.VERIFY)
    Call<GetLoginResponse> verify(@FieldMap HashMap<String, String> map);


    /**
     * Sends only the Authorization header and returns the same GetLoginResponse shape as login.
     */
    @Headers("Accept: application/json")
    @POST(RequestMethodName.LOGOUT)
    Call<GetLoginResponse> logout(@Header("Authorization") String access_token);


}
