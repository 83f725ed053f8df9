/*
 * Builds Swagger-generated clients for published connections and query policies, and every one of
 * them wraps a single ApiClient stored in a static field. The first call creates that ApiClient,
 * then configures its OkHttp client with two interceptors, a read timeout, and an optional proxy
 * chosen by a JVM system property. Each outgoing request first gets a fresh trace-id header, then
 * is logged along with its response and elapsed time.
 */
package com.elverel.test.server.serverRestApi.vconn;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tableau.tag.swagger.ApiClient;
import com.tableau.tag.swagger.client.PublishedConnectionsApi;
import com.tableau.tag.swagger.client.QueryPolicyApi;
import com.elverel.test.server.serverRestApiUtils.ServerRestApiHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Helper class to create TAG client API classes.
 */
class TagClientHelper
{
    private final Logger m_logger = Logger.getLogger(getClass());

    /**
     * Created lazily by the first call to getTagApiClient and returned by every later call.
     */
    private static ApiClient s_tagApiClient = null;

    /**
     * Proxy address used only when the "webproxy" system property is set.
     */
    private static final String TAG_WEBPROXY_HOST = "localhost";
    private static final int TAG_WEBPROXY_PORT = 8888;

    // JVM option that indicates whether a web proxy should be used. Redirects request to TAG server to a web proxy.
    private static final String TAG_WEBPROXY_JVM_OPTION = "webproxy";

    private static final int DEFAULT_TIMEOUT_IN_SECONDS = 30;

    public static PublishedConnectionsApi buildPublishedConnectionsTagClient()
    {
        return buildPublishedConnectionsTagClient(DEFAULT_TIMEOUT_IN_SECONDS);
    }

    /**
     * The timeout takes effect only if this is the first client built; later calls reuse the
     * cached ApiClient and keep its original read timeout.
     */
    public static PublishedConnectionsApi buildPublishedConnectionsTagClient(int readTimeoutSeconds)
    {
        return new PublishedConnectionsApi(getTagApiClient(readTimeoutSeconds));
    }

    public static QueryPolicyApi buildQueryPolicyTagClient()
    {
        return new QueryPolicyApi(getTagApiClient(DEFAULT_TIMEOUT_IN_SECONDS));
    }

    private static ApiClient getTagApiClient(int readTimeoutSeconds)
    {
        // Reuse the same object for all requests.
        if (s_tagApiClient != null)
        {
            return s_tagApiClient;
        }

        try
        {
            // Assigned before configuration, so if ServerRestApiHelpers throws, the field stays
            // null and the next call tries again.
            s_tagApiClient = ServerRestApiHelpers.getTagApiClient();
            final OkHttpClient httpClient = s_tagApiClient.getHttpClient();
            // Interceptors run in the order they are added, so the logging interceptor receives
            // the request after the trace-id header has been added and logs that header.
            httpClient.interceptors().add(new RequestIdInjectingInterceptor());
            httpClient.interceptors().add(new LoggingInterceptor());
            httpClient.setReadTimeout(readTimeoutSeconds, TimeUnit.SECONDS);

            // Only the property's presence is checked, so "-Dwebproxy" with any value, even an
            // empty one, sends requests through the proxy.
            if (System.getProperty(TAG_WEBPROXY_JVM_OPTION) != null)
            {
                httpClient.setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(TAG_WEBPROXY_HOST, TAG_WEBPROXY_PORT)));
            }
        }
        catch (MalformedURLException e)
        {
            // Rethrown unchecked, so the client builders declare no checked exception.
            throw new RuntimeException(e);
        }

        return s_tagApiClient;
    }

    /**
     * Interceptor that adds a unique trace-id header to each request
     */
    private static class RequestIdInjectingInterceptor implements Interceptor
    {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException
        {
            // Each request gets a new random UUID, so no two calls share a trace id.
            final Request newRequest = chain.request().newBuilder()
                    .addHeader("trace-id", UUID.randomUUID().toString())
                    .build();
            return chain.proceed(newRequest);
        }
    }

    /**
     * Interceptor that logs both the requests and responses
     */
    private static class LoggingInterceptor implements Interceptor
    {
        private final Logger m_logger = Logger.getLogger(LoggingInterceptor.class);

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException
        {
            Request request = chain.request();

            long startTime = System.nanoTime();
            m_logger.info(String.format("Sending request %s on %s%n%s",
                    request.url(), chain.connection(), request.headers()));

            Response response = chain.proceed(request);

            long endTime = System.nanoTime();
            // Dividing the nanosecond difference by 1e6 gives milliseconds, for example 12,345,678
            // ns prints as "12.3ms".
            m_logger.info(String.format("Received response for %s in %.1fms%n%s",
                    response.request().url(), (endTime - startTime) / 1e6d, response.headers()));

            return response;
        }
    }
}
