/*
 * Retrofit interface for one GET that returns the license list parsed as a JSON array.
 */
package com.normevik.httplib.license;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

interface LicenseAPIService {
    @GET("AiLink/license/key/json/list.txt")
    Call<List<LicenseHttpBean>> getLicenseList();

}
