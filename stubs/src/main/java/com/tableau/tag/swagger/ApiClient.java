// Stands in for the core of the product's generated gateway ("TAG") API client: sends each call
// as JSON over okhttp 2 to the base path it is given, with the session token in a header.
package com.tableau.tag.swagger;

import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

public class ApiClient {
    /** The header that carries the auth argument of every call. */
    public static final String AUTH_HEADER = "X-Tag-Auth";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient m_httpClient = new OkHttpClient();
    private final Gson m_gson = new Gson();
    private String m_basePath = "";

    public ApiClient setBasePath(String basePath) {
        m_basePath = basePath;
        return this;
    }

    public OkHttpClient getHttpClient() {
        return m_httpClient;
    }

    public String escapeString(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /**
     * Sends one call and reads the JSON answer into returnType (nothing when it is null); a status
     * outside 2xx or a failed exchange throws ApiException.
     */
    public <T> T invoke(String method, String path, Object body, String auth, Type returnType) throws ApiException {
        RequestBody requestBody = body == null ? null : RequestBody.create(JSON, m_gson.toJson(body));
        Request.Builder builder = new Request.Builder().url(m_basePath + path).method(method, requestBody)
                .header("Accept", "application/json");
        if (auth != null) {
            builder.header(AUTH_HEADER, auth);
        }
        try {
            Response response = m_httpClient.newCall(builder.build()).execute();
            String content = response.body().string();
            if (!response.isSuccessful()) {
                throw new ApiException(response.message(), response.code(), response.headers().toMultimap(), content);
            }
            return returnType == null || content.isEmpty() ? null : m_gson.fromJson(content, returnType);
        } catch (IOException e) {
            throw new ApiException(e);
        }
    }
}
