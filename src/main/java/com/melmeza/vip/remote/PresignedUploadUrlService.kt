/*
 * Retrofit API that form-encodes name, token and size into a POST and returns the presigned-upload
 * response as a Call.
 */
package com.melmeza.vip.remote

import com.melmeza.vip.remote.models.PresignedUploadUrlResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PresignedUploadUrlService {

    @POST("api/v1/text/mms/request-upload-url")
    @FormUrlEncoded
    fun getPresignedUploadUrl(@Field("name") name: String, @Field("token") token: String, @Field("size") size: Int): Call<PresignedUploadUrlResponse>
}
