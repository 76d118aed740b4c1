/*
 * Turns the screens' backend calls into reactive streams. Each call passes a path from Constants,
 * plus Constants.key where the backend wants it, to the service, then maps the reply to models or
 * to an error. Raw replies are read as JSON arrays by parseList, and BaseResponse replies pass
 * through successful. The signed-in user is kept as JSON in SharedPreferences: check finds it in
 * the full user list and stores it, and user reads it back.
 */
package com.quaveto.insurance.net

import android.content.Context
import android.location.LocationManager
import com.alibaba.fastjson.JSON
import com.quaveto.insurance.app.Constants
import com.quaveto.insurance.app.KKApplication_
import com.quaveto.insurance.model.BaseResponse
import com.quaveto.insurance.model.DeptBean
import com.quaveto.insurance.model.InsureDocModel
import com.quaveto.insurance.model.LocationModel
import com.quaveto.insurance.model.SummaryModel
import com.quaveto.insurance.model.SurveyRequestModel
import com.quaveto.insurance.model.UserModel
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.File

/**
 * The screens' calls to the backend, over KKService's KKApi.
 */
object ApiWrapper {

    /**
     * Built once, when ApiWrapper is first touched, and shared by every call.
     */
    private val service = KKService.createKKService()

    /**
     * Looked up on each access through KKApplication_'s stored instance, so that application must
     * already have been created.
     */
    private val preferences
        get() = KKApplication_.getInstance().getSharedPreferences(Constants.sp_name, Context.MODE_PRIVATE)

    /**
     * The logged-in user, kept in SharedPreferences so that it survives a restart; null when none.
     */
    val user: UserModel?
        @JvmName("user") get() = getUser()

    /**
     * Parses the stored JSON on every call, so a change made by setUser shows at once.
     */
    fun getUser(): UserModel? =
            preferences.getString(Constants.user_model_key, null)?.let { JSON.parseObject(it, UserModel::class.java) }

    /**
     * null removes the stored user.
     */
    fun setUser(user: UserModel?) {
        // apply writes to disk in the background, but a getUser right after already sees the new
        // value.
        preferences.edit().putString(Constants.user_model_key, user?.let { JSON.toJSONString(it) }).apply()
    }

    /**
     * Finds the user with this mobile and stores it.
     */
    fun check(mobile: String): Single<UserModel> = allUsers()
            .map { users -> users.firstOrNull { it.mobile == mobile } ?: throw Exception("该手机号未注册") }
            .singleOrError()
            .doOnSuccess { setUser(it) }

    /**
     * An unsuccessful reply fails the Single. For example, ret 1 with msg "x" fails it with the
     * message "x".
     */
    fun sendMsgCode(mobile: String): Single<BaseResponse<String>> =
            service.sendMsgCode(Constants.sendMsgCodeUrl, mobile).map { successful(it) }

    fun checkMsgCode(mobile: String, msgCode: String): Single<BaseResponse<String>> =
            service.checkMsgCode(Constants.checkMsgCodeUrl, mobile, msgCode).map { successful(it) }

    /**
     * listSurvey, homeInfo and addSurvey return the service's stream unchanged, with no ret check
     * or parsing here.
     */
    fun listSurvey(page: Int, userId: String, type: Int) = service.listSurvey(Constants.listSurveyUrl, page, userId, type)

    fun homeInfo() = service.homeInfo(Constants.homeInfoUrl)

    fun addSurvey(requestModel: SurveyRequestModel) = service.addSurvey(Constants.addSurveyUrl, requestModel)

    /**
     * The part is named file and is always typed image/jpeg, whatever the file's real format.
     */
    fun uploadPic(file: File): Observable<String> = service.uploadPic(Constants.uploadPicUrl,
            MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("image/jpeg"), file)))

    /**
     * When the reply has no body, parseList fails the stream with the HTTP status message.
     */
    fun queryInsureDoc(startDate: String, endDate: String, insuranceType: String, certificateNo: String,
                       boatNo: String, memberName: String): Observable<ArrayList<InsureDocModel>> =
            service.queryInsureDoc(Constants.queryInsureDocUrl, Constants.key, startDate, endDate, insuranceType,
                    certificateNo, boatNo, memberName, null)
                    .map { parseList(it, InsureDocModel::class.java) }

    fun querySummary(startDate: String, endDate: String, deptId: String): Observable<ArrayList<SummaryModel>> =
            service.querySummary(Constants.querySummaryUrl, Constants.key, startDate, endDate, deptId)
                    .map { parseList(it, SummaryModel::class.java) }

    /**
     * The departments of all users, each once.
     */
    fun loadAllDeptInfo(): Single<List<DeptBean>> =
            allUsers().map { users -> users.map { DeptBean(it.deptId, it.deptName) }.distinct() }.singleOrError()

    /**
     * The device's last known location, reverse-geocoded; delivered on the main thread.
     */
    fun geocodeLocation(context: Context): Observable<LocationModel> {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Takes the enabled providers in getProviders' order and keeps the first cached fix. No
        // new fix is requested, and this error is returned before any scheduler is applied.
        val location = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.firstOrNull()
                ?: return Observable.error(Exception("无法获取当前位置"))
        // Latitude goes before longitude, as in location=29.98,122.20 with output=json.
        return service.geocodeLocation(Constants.GEOCODER_URL,
                mapOf("location" to "${location.latitude},${location.longitude}", "output" to "json"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Fetches the whole user list on every call, with no cache, so check and loadAllDeptInfo each
     * make their own request.
     */
    private fun allUsers(): Observable<ArrayList<UserModel>> =
            service.allUsers(Constants.allUsersUrl, Constants.key).map { parseList(it, UserModel::class.java) }

    private fun <T> successful(response: BaseResponse<T>): BaseResponse<T> =
            if (response.isSuccessful) response else throw Exception(response.msg)

    /**
     * The body of a raw reply is a JSON array.
     */
    private fun <T> parseList(response: Response<ResponseBody>, type: Class<T>): ArrayList<T> =
            ArrayList(JSON.parseArray(response.body()?.string() ?: throw Exception(response.message()), type))
}
