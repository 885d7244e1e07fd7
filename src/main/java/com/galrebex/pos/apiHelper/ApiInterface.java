/*
 * Declares the POS server endpoints as Retrofit calls. Each path is resolved against the base URL
 * of the Retrofit instance that creates the implementation, and bodies go through that instance's
 * Gson converter. Each method returns an unexecuted Call, which the caller runs synchronously with
 * execute or asynchronously with enqueue.
 */
package com.galrebex.pos.apiHelper;

import com.galrebex.pos.model.Authorise.AuthoriseBody;
import com.galrebex.pos.model.Authorise.AuthoriseResult;
import com.galrebex.pos.model.Getdata.GetDataBody.GetDataBody;
import com.galrebex.pos.model.Getdata.GetDataRespose.GetDataResponse;
import com.galrebex.pos.model.Getdata.GetDataRespose.User;
import com.galrebex.pos.model.IpAddressResult.IpAddressResult;
import com.galrebex.pos.model.savedata.SaveDataBody;
import com.galrebex.pos.model.savedata.saveDataResponse.SaveDataResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiInterface {

    @POST("PosSystem/Authorise")
    Call<AuthoriseResult> Authorise(@Body AuthoriseBody authoriseBody);

    @GET("PosSystem/GetUsers")
    Call<List<User>> GetUsers();

    @GET("PosSystem/IpAddress")
    Call<IpAddressResult> IpAddress();

    @POST("PosSystem/SaveData")
    Call<SaveDataResponse> SaveData(@Body SaveDataBody saveDataBody);

    @POST("PosSystem/GetData")
    Call<GetDataResponse> GetData(@Body GetDataBody getDataBody);

}
