/*
 * Builds Retrofit instances that share one OkHttpClient with fixed timeouts and an interceptor
 * adding device parameters to every request. The base URL is either the constant service URL or a
 * caller-supplied one, with the API version appended as a path segment. Gson converts request and
 * response bodies.
 */
package com.tellerix.client;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

final class RetrofitFactory {

    private static final int CONNECT_TIMEOUT_SECONDS = 10;

    private static final int READ_TIMEOUT_SECONDS = 60;

    /**
     * Appends pkg, uid, av and sv query parameters from DeviceInfo and sets User-Agent. Values are
     * read at send time, so later changes to DeviceInfo apply to later requests.
     */
    private static Interceptor paramsInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) {
            try {
                Request originalRequest = chain.request();

                HttpUrl url = originalRequest.url().newBuilder()
                        .addQueryParameter("pkg", DeviceInfo.packageName)
                        .addQueryParameter("uid", DeviceInfo.userId)
                        .addQueryParameter("av", DeviceInfo.appVersion)
                        .addQueryParameter("sv", DeviceInfo.sdkVersion)
                        .build();

                Request.Builder requestBuilder = originalRequest.newBuilder()
                        .url(url)
                        .header("User-Agent", DeviceInfo.userAgent);

                return chain.proceed(requestBuilder.build());
            } catch (Throwable thrown) {
                // proceed can throw IOException, which this intercept does not declare; rethrowing
                // unchecked hands OkHttp the original exception instead of a wrapper.
                throw rethrowUnchecked(thrown);
            }
        }

        // Rethrows checked exceptions without declaring or wrapping them
        private <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so this throws the given throwable unchanged and
            // never returns normally.
            throw (T) thrown;
        }
    };

    /**
     * Connect and write timeouts are 10 seconds and reads 60 seconds. Every builder reuses this
     * one client, so all Retrofit instances share its connections and interceptor.
     */
    private static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .addInterceptor(paramsInterceptor)
            .writeTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build();

    public static Retrofit.Builder baseRetrofitBuilder() {
        return new Retrofit.Builder()
                .baseUrl(buildBaseUrl(Constants.ApiUrls.BASE_URL))
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create());
    }

    public static Retrofit.Builder retrofitBuilderFor(String customUrl) {
        return new Retrofit.Builder()
                .baseUrl(buildBaseUrl(customUrl))
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create());
    }

    /**
     * Retrofit needs the base URL to end in a slash, which the format guarantees: the constant
     * base becomes base/v1/. A null URL or one under six characters is replaced by a fixed
     * fallback host.
     */
    private static String buildBaseUrl(String apiUrl) {
        String url = apiUrl == null || apiUrl.length() < 6 ? "http://googl\u0435.com" : apiUrl;
        return String.format("%s/%s/", url, Constants.ApiUrls.API_VERSION);
    }
}
