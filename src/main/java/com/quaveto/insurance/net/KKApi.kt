/*
 * Declares the HTTP endpoints that Retrofit turns into calls. Every method takes its address
 * through @Url: an absolute address replaces the base URL set in KKService, and a relative one is
 * resolved against it. Most replies are converted into typed models. The three form-posted queries
 * instead return the raw Response<ResponseBody>, which the caller must parse. No request is sent
 * until the returned Single or Observable is subscribed.
 */
package com.quaveto.insurance.net

import com.quaveto.insurance.model.BaseResponse
import com.quaveto.insurance.model.HomeInfoModel
import com.quaveto.insurance.model.LocationModel
import com.quaveto.insurance.model.SurveyRequestModel
import com.quaveto.insurance.model.SurveyResponseModel

import io.reactivex.Observable
import io.reactivex.Single

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface KKApi {

    @GET
    fun checkMsgCode(@Url url: String, @Query("mobile") mobile: String,
                     @Query("msgcode") msgCode: String): Single<BaseResponse<String>>

    @GET
    fun sendMsgCode(@Url url: String, @Query("mobile") phone: String): Single<BaseResponse<String>>

    @Multipart
    @POST
    fun uploadPic(@Url url: String, @Part image: MultipartBody.Part): Observable<String>

    @POST
    fun addSurvey(@Url url: String, @Body requestModel: SurveyRequestModel): Single<BaseResponse<String>>

    @GET
    fun listSurvey(@Url url: String, @Query("page") page: Int, @Query("userid") userId: String,
                   @Query("type") type: Int): Observable<BaseResponse<List<SurveyResponseModel>>>

    @GET
    fun homeInfo(@Url url: String): Observable<BaseResponse<HomeInfoModel>>

    /**
     * With encoded = true, keys and values are sent exactly as given, so the caller must
     * percent-encode them first; for example, a literal "&" inside a value must already be "%26".
     */
    @GET
    fun geocodeLocation(@Url url: String, @QueryMap(encoded = true) map: Map<String, String>): Observable<LocationModel>


    /**
     * 用户
     */
    @FormUrlEncoded
    @POST
    fun allUsers(@Url url: String, @Field("key") key: String): Observable<Response<ResponseBody>>

    /**
     * 汇总情况
     */
    @FormUrlEncoded
    @POST
    fun querySummary(@Url url: String, @Field("key") key: String,
                     @Field("InsureBeginDate") startDate: String,
                     @Field("InsureEndDate") endDate: String,
                     @Field("DeptId") deptId: String?): Observable<Response<ResponseBody>>

    /**
     * 查询保单情况
     */
    @FormUrlEncoded
    @POST
    fun queryInsureDoc(@Url url: String, @Field("key") key: String,
                       @Field("InsureBeginDate") startDate: String?,
                       @Field("InsureEndDate") endDate: String?,
                       @Field("InsuranceType") insuranceType: String?,
                       @Field("CertificateNo") certificateNo: String?,
                       @Field("BoatNo") boatNo: String?,
                       @Field("MemberName") memberName: String?,
                       @Field("DeptId") deptId: String?): Observable<Response<ResponseBody>>

}
