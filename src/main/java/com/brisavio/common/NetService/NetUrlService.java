/*
 * Retrofit endpoints for the network layer. Every method takes the full URL through @Url, which
 * overrides the base URL per call, and returns the raw ResponseBody as an Observable for the
 * subscribers to parse.
 */
package com.brisavio.common.NetService;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface NetUrlService {
    /**
     * Sends each map entry as a form-encoded field.
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> executePost(
            @Url String url,
            @FieldMap Map<String, String> param);


    /**
     * The body object is serialized by whichever converter the Retrofit instance is built with.
     */
    @POST
    Observable<ResponseBody> executePostData(
            @Url String url,
            @Body Object param);


    @GET
    Observable<ResponseBody> executeGet(
            @Url String url,
            @QueryMap Map<String, String> maps);

    @Multipart
    @POST
    Observable<ResponseBody> updateFile(
            @Url String url,
            @Part List<MultipartBody.Part> parts);

    /**
     * Same signature as updateFile; only the method name differs.
     */
    @Multipart
    @POST
    Observable<ResponseBody> updateFiles(
            @Url String url,
            @Part List<MultipartBody.Part> parts);

    /**
     * Plain GET with no extra parameters.
     */
    @GET
    Observable<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);
}
