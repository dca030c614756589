/*
 * Unchecked exception that classifies a failed API call as a network, HTTP or unexpected error.
 * Each factory method fills only the fields its kind has. HTTP errors keep the endpoint, the raw
 * response and the Retrofit instance so parseErrorBody can decode the error body later. The other
 * two kinds keep only the cause and its message.
 */
package com.tellerix.client.error;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ApiException extends RuntimeException {

    /**
     * The message joins status code and reason phrase, for example 404 Not Found; no cause is
     * attached.
     */
    public static ApiException fromHttp(String url, Response response, Retrofit retrofit) {
        String message = response.code() + " " + response.message();
        return new ApiException(message, url, response, ErrorKind.HTTP, null, retrofit);
    }

    private final String endpoint;

    private final Response response;

    private final ErrorKind kind;

    private final Retrofit retrofit;

    private ApiException(String message, String url, Response response, ErrorKind kind, Throwable exception, Retrofit retrofit) {
        super(message, exception);
        this.endpoint = url;
        this.response = response;
        this.kind = kind;
        this.retrofit = retrofit;
    }

    public String endpoint() {
        return this.endpoint;
    }

    public Response response() {
        return this.response;
    }

    public ErrorKind kind() {
        return this.kind;
    }

    public Retrofit retrofit() {
        return this.retrofit;
    }

    /**
     * Decodes the error body with the stored Retrofit's converter for errorClass. It returns null
     * for network and unexpected errors, which hold no response. Conversion failures, including
     * IOException, are rethrown unchanged rather than wrapped.
     */
    public <T> T parseErrorBody(Class<T> errorClass) {
        try {
            if (this.response != null && this.response.errorBody() != null) {
                Converter<ResponseBody, T> converter = this.retrofit.responseBodyConverter(errorClass, new Annotation[0]);
                return converter.convert(this.response.errorBody());
            } else {
                return null;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows checked exceptions without declaring or wrapping them
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The erased cast lets a checked throwable pass out of parseErrorBody without a throws
        // clause or a wrapper.
        throw (T) thrown;
    }

    /**
     * The message is taken from the IOException and may be null; the exception itself becomes the
     * cause.
     */
    public static ApiException fromNetwork(IOException exception) {
        return new ApiException(exception.getMessage(), null, null, ErrorKind.NETWORK, exception, null);
    }

    public static ApiException fromUnexpected(Throwable exception) {
        return new ApiException(exception.getMessage(), null, null, ErrorKind.UNEXPECTED, exception, null);
    }

    public enum ErrorKind {

        NETWORK,
        HTTP,
        UNEXPECTED
    }
}
