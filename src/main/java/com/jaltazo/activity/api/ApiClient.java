package com.jaltazo.activity.api;

import com.jaltazo.activity.constact.ConfigConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the API. Its base URL is ConfigConstants.BASE_URL unless the system
 * property "jaltazo.api.url" names another one (e.g. http://127.0.0.1:8096/).
 */
public class ApiClient {

    public static final String API_URL_PROPERTY = "jaltazo.api.url";

    private static volatile ApiClient instance;
    private final String baseUrl;
    private final ApiService apiService;

    private ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * Built again only when the configured base URL has changed since the last call.
     */
    public static ApiClient getInstance() {
        String url = baseUrl();
        ApiClient client = instance;
        if (client == null || !client.baseUrl.equals(url)) {
            synchronized (ApiClient.class) {
                client = instance;
                if (client == null || !client.baseUrl.equals(url)) {
                    client = new ApiClient(url);
                    instance = client;
                }
            }
        }
        return client;
    }

    public ApiService getApiService() {
        return apiService;
    }

    private static String baseUrl() {
        String url = System.getProperty(API_URL_PROPERTY);
        return url == null || url.isEmpty() ? ConfigConstants.BASE_URL : url;
    }
}
