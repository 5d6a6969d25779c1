/*
 * Declares a Retrofit GET call to feednews.php, sending category and limit as query parameters and
 * parsing a NewsStr list.
 */
package com.lannedex.tamilflashnews.utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NewsApiService {
    @GET("feednews.php?")
    Call<List<NewsStr>> loadNews(@Query("category")String category , @Query("limit")String limit);
}
