/*
 * Wraps the generated TAG REST client for published (virtual) connections and query policy
 * collections, binding every call to one site LUID and auth token. Each public method builds a
 * request or a log title, then hands a lambda to executeApi, which logs the title, runs the call,
 * logs the response or the error, and returns the result. Inside each lambda the checked
 * ApiException is turned into the unchecked VirtualConnectionApiException, because Function and
 * Supplier cannot throw checked exceptions. createThenActivateVirtualConnection chains the other
 * calls in a fixed order: create a revision, sync metadata for its first table, then activate that
 * revision.
 */
package com.elverel.test.server.serverRestApi.vconn;

import com.google.gson.Gson;
import com.tableau.tag.swagger.ApiException;
import com.tableau.tag.swagger.client.PublishedConnectionsApi;
import com.tableau.tag.swagger.client.QueryPolicyApi;
import com.tableau.tag.swagger.client.TableauPublishedconnectionV1ActivatePublishedConnectionRevisionRequest;
import com.tableau.tag.swagger.client.TableauPublishedconnectionV1CancelExtractCreationRequest;
import com.tableau.tag.swagger.client.TableauPublishedconnectionV1CreatePublishedConnectionRevisionRequest;
import com.tableau.tag.swagger.client.TableauPublishedconnectionV1GetPublishedConnectionInflightRevisionExtractStatusResponse;
import com.tableau.tag.swagger.client.TableauPublishedconnectionV1ListColumnSyncDetailsResponse;
import com.tableau.tag.swagger.client.TableauPublishedconnectionV1ListPublishedConnectionsResponse;
import com.tableau.tag.swagger.client.TableauPublishedconnectionV1PublishedConnection;
import com.tableau.tag.swagger.client.TableauPublishedconnectionV1PublishedConnectionRevisableProperties;
import com.tableau.tag.swagger.client.TableauPublishedconnectionV1StartExtractCreationRequest;
import com.tableau.tag.swagger.client.TableauPublishedconnectionV1SyncMetadataRequest;
import com.tableau.tag.swagger.client.TableauPublishedconnectionV1SyncMetadataResponse;
import com.tableau.tag.swagger.client.TableauPublishedconnectionV1Table;
import com.tableau.tag.swagger.client.TableauPublishedconnectionV1UpdateColumnsRequest;
import com.tableau.tag.swagger.client.TableauQuerypolicyV1CreatePolicyCollectionRequest;
import com.tableau.tag.swagger.client.TableauQuerypolicyV1CreateQueryPolicyCollectionResponse;
import com.tableau.tag.swagger.client.TableauQuerypolicyV1GetQueryPolicyCollectionResponse;
import com.tableau.tag.swagger.client.TableauQuerypolicyV1PublishQueryPolicyCollectionRequest;
import com.tableau.tag.swagger.client.TableauQuerypolicyV1QueryPolicyCollection;

import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.apache.log4j.Logger;

/**
 * Holds no client state between calls: each method builds a new client from TagClientHelper, so
 * instances carry only the site LUID and token given at construction.
 */
public class VirtualConnectionApi
{
    /**
     * Named from getClass(), so a subclass instance logs under the subclass name.
     */
    private final Logger m_logger = Logger.getLogger(getClass());

    /**
     * Sent as the parent site on every published-connection call; the query policy calls do not
     * send it.
     */
    private final String m_siteLuid;
    /**
     * Passed as the final argument of every generated client call.
     */
    private final String m_authToken;

    /**
     * Stores both values as given, with no checks; a null or empty value is only noticed by the
     * server when a call is made.
     */
    public VirtualConnectionApi(String siteLuid, String token)
    {
        m_siteLuid = siteLuid;
        m_authToken = token;
    }

    ///////////////////////////////////////////
    // Native Api calls
    ///////////////////////////////////////////

    public void startExtractCreation(String pconnLuid, String revisionLuid) throws VirtualConnectionApiException
    {
        // The same two ids go both in the request body and as separate path arguments of the
        // client call.
        var request = new TableauPublishedconnectionV1StartExtractCreationRequest()
                .pconnLuid(pconnLuid).revisionLuid(revisionLuid);

        // The request's toString() becomes the log title, and the lambda returns null because the
        // client method has no result.
        executeApi(request, r -> {
            try
            {
                PublishedConnectionsApi api = TagClientHelper.buildPublishedConnectionsTagClient();
                // The generated client takes revisionLuid before pconnLuid, the reverse of this
                // method's parameters; swapping them would address the wrong resources.
                api.publishedConnectionServiceStartExtractCreation(revisionLuid, pconnLuid, r, m_authToken);
                return null;
            }
            catch (ApiException e)
            {
                throw new VirtualConnectionApiException(e);
            }
        });
    }

    public void cancelExtractCreation(String pconnLuid, String revisionLuid) throws VirtualConnectionApiException
    {
        var request = new TableauPublishedconnectionV1CancelExtractCreationRequest()
                .pconnLuid(pconnLuid).revisionLuid(revisionLuid);

        executeApi(request, r -> {
            try
            {
                PublishedConnectionsApi api = TagClientHelper.buildPublishedConnectionsTagClient();
                api.publishedConnectionServiceCancelExtractCreation(revisionLuid, pconnLuid, r, m_authToken);
                return null;
            }
            catch (ApiException e)
            {
                throw new VirtualConnectionApiException(e);
            }
        });
    }

    public TableauPublishedconnectionV1GetPublishedConnectionInflightRevisionExtractStatusResponse getPublishedConnectionInflightRevisionExtractStatus(
            String pconnLuid, String revisionLuid) throws VirtualConnectionApiException
    {
        // Reads take no request body, so a formatted string serves as the log title in place of a
        // request object.
        return executeApi(
                String.format("GetPublishedConnectionInflightRevisionExtractStatus(pconnLuid=%s, revisionLuid=%s)", pconnLuid, revisionLuid),
                () ->
                {
                    try
                    {
                        PublishedConnectionsApi api = TagClientHelper.buildPublishedConnectionsTagClient();
                        return api.publishedConnectionServiceGetPublishedConnectionInflightRevisionExtractStatus(revisionLuid, pconnLuid, m_authToken);
                    }
                    catch (ApiException e)
                    {
                        throw new VirtualConnectionApiException(e);
                    }
                }
        );
    }

    public TableauPublishedconnectionV1PublishedConnection getPublishedConnection(String luid) throws VirtualConnectionApiException
    {
        return executeApi(
                String.format("GetPublishedConnection(pconnLuid=%s, parentSiteLuid=%s)", luid, m_siteLuid),
                () ->
                {
                    try
                    {
                        PublishedConnectionsApi api = TagClientHelper.buildPublishedConnectionsTagClient();
                        // Only the LUID and site are sent, with no revision id, so the result
                        // depends on which revision the server returns for a bare published
                        // connection.
                        return api.publishedConnectionPersistenceServiceGetPublishedConnection(luid, m_siteLuid, m_authToken);
                    }
                    catch (ApiException e)
                    {
                        throw new VirtualConnectionApiException(e);
                    }
                }
        );
    }

    /**
     * A failure surfaces as VirtualConnectionApiException after executeApi logs it; nothing is
     * returned on success.
     */
    public void deletePublishedConnection(String luid) throws VirtualConnectionApiException
    {
        executeApi(
                String.format("DeletePublishedConnection(pconnLuid=%s, parentSiteLuid=%s)", luid, m_siteLuid),
                () ->
                {
                    try
                    {
                        PublishedConnectionsApi api = TagClientHelper.buildPublishedConnectionsTagClient();
                        api.publishedConnectionPersistenceServiceDeletePublishedConnection(luid, m_siteLuid, m_authToken);
                        return null;
                    }
                    catch (ApiException e)
                    {
                        throw new VirtualConnectionApiException(e);
                    }
                }
        );
    }

    /**
     * Declares no throws clause, but it can still throw the unchecked
     * VirtualConnectionApiException like the other methods.
     */
    public TableauPublishedconnectionV1ListPublishedConnectionsResponse listPublishedConnections()
    {
        return executeApi(
                String.format("ListPublishedConnection(parentSiteLuid=%s)", m_siteLuid),
                () ->
                {
                    try
                    {
                        PublishedConnectionsApi api = TagClientHelper.buildPublishedConnectionsTagClient();
                        return api.publishedConnectionPersistenceServiceListPublishedConnections(m_siteLuid, m_authToken);
                    }
                    catch (ApiException e)
                    {
                        throw new VirtualConnectionApiException(e);
                    }
                }
        );
    }

    /**
     * Runs three server calls in order, and each depends on the ids returned by the one before. If
     * a later step fails, the revision already created is left as it is, because nothing here
     * undoes it.
     */
    public void createThenActivateVirtualConnection(String vconnDisplayName, String projectLuid, String revisablePropertiesJson)
    {
        // Create a new revision
        TableauPublishedconnectionV1PublishedConnectionRevisableProperties revisableProperties =
                new Gson().fromJson(revisablePropertiesJson, TableauPublishedconnectionV1PublishedConnectionRevisableProperties.class);
        // Overrides any display name in the JSON, so the caller's name always wins over the
        // template.
        revisableProperties.setDisplayName(vconnDisplayName);

        // Passes null for the clone source, so the revision comes only from the parsed properties
        // and the given project.
        TableauPublishedconnectionV1PublishedConnection vconn = createPublishedConnectionRevision(revisableProperties, projectLuid, null);
        // Requires the created revision to contain at least one table; an empty list makes get(0)
        // throw IndexOutOfBoundsException before any sync or activation happens.
        TableauPublishedconnectionV1Table table = vconn.getRevisableProperties().getTables().getTables().get(0);

        // Sync metadata for the first table
        syncMetadata(vconn.getLuid(), vconn.getRevisionLuid(), table.getLuid());
        // Activate published connection
        activatePublishedConnectionRevision(vconn.getLuid(), vconn.getRevisionLuid());
    }

    /**
     * All three arguments may be null; they are copied into the request unchanged and the server
     * decides which combination is valid.
     */
    public TableauPublishedconnectionV1PublishedConnection createPublishedConnectionRevision(@Nullable TableauPublishedconnectionV1PublishedConnectionRevisableProperties revisableProperties, @Nullable
            String projectLuid, @Nullable String cloneFromPconnLuid) throws VirtualConnectionApiException
    {
        // cloneFromPconnLuid fills the request's pconnLuid field; the site LUID goes both in the
        // body and as a path argument.
        TableauPublishedconnectionV1CreatePublishedConnectionRevisionRequest request =
                new TableauPublishedconnectionV1CreatePublishedConnectionRevisionRequest()
                        .parentSiteLuid(m_siteLuid).parentProjectLuid(projectLuid).pconnLuid(cloneFromPconnLuid)
                        .publishedConnectionProperties(revisableProperties);

        return executeApi(request, r ->
        {
            try
            {
                // Longer timeout for this call
                PublishedConnectionsApi api = TagClientHelper.buildPublishedConnectionsTagClient(300);
                // The returned connection carries the new LUID and revision LUID that the later
                // sync, update and activate calls need.
                return api.publishedConnectionPersistenceServiceCreatePublishedConnectionRevision(m_siteLuid, r, m_authToken);
            }
            catch (ApiException e)
            {
                throw new VirtualConnectionApiException(e);
            }
        });
    }

    /**
     * Takes the target ids from the object itself, so the object must already hold its LUID and
     * revision LUID.
     */
    public TableauPublishedconnectionV1PublishedConnection updatePublishedConnectionRevision(TableauPublishedconnectionV1PublishedConnection updated) throws VirtualConnectionApiException
    {
        return updatePublishedConnectionRevision(updated.getLuid(), updated.getRevisionLuid(), updated);
    }

    /**
     * Sends updateFromPconn as the request body for the revision named by luid and revisionLuid;
     * the ids in the path select what is updated.
     */
    public TableauPublishedconnectionV1PublishedConnection updatePublishedConnectionRevision(String luid, String revisionLuid, TableauPublishedconnectionV1PublishedConnection updateFromPconn) throws VirtualConnectionApiException
    {
        // The log title embeds the whole body through its toString(), so large connections give
        // long log lines.
        return executeApi(
                String.format("UpdatePublishedConnectionRevision(pconnLuid=%s, parentSiteLuid=%s, revisionLuid=%s, body=%s)", luid, m_siteLuid, revisionLuid, updateFromPconn),
                () ->
                {
                    try
                    {
                        // Uses the same raised timeout value as listColumnSyncDetails and
                        // updateColumns, not the default client.
                        PublishedConnectionsApi api = TagClientHelper.buildPublishedConnectionsTagClient(120);
                        return api.publishedConnectionPersistenceServiceUpdatePublishedConnectionRevision(revisionLuid, m_siteLuid, luid, updateFromPconn, m_authToken);
                    }
                    catch (ApiException e)
                    {
                        throw new VirtualConnectionApiException(e);
                    }
                }
        );
    }

    /**
     * Unlike getPublishedConnection, this names a specific revision, so it can read a revision
     * that has not been activated.
     */
    public TableauPublishedconnectionV1PublishedConnection getPublishedConnectionRevision(String luid, String revisionLuid) throws VirtualConnectionApiException
    {
        return executeApi(
                String.format("GetPublishedConnectionRevision(pconnLuid=%s, revisionLuid=%s, parentSiteLuid=%s)", luid, revisionLuid, m_siteLuid),
                () ->
                {
                    try
                    {
                        PublishedConnectionsApi api = TagClientHelper.buildPublishedConnectionsTagClient();
                        return api.publishedConnectionPersistenceServiceGetPublishedConnectionRevision(revisionLuid, luid, m_siteLuid, m_authToken);
                    }
                    catch (ApiException e)
                    {
                        throw new VirtualConnectionApiException(e);
                    }
                }
        );
    }

    public TableauPublishedconnectionV1PublishedConnection activatePublishedConnectionRevision(String luid, String revisionLuid) throws VirtualConnectionApiException
    {
        // Carries the revision to activate; the same ids are repeated as path arguments of the
        // client call.
        var request = new TableauPublishedconnectionV1ActivatePublishedConnectionRevisionRequest()
                .parentSiteLuid(m_siteLuid).revisionLuid(revisionLuid).pconnLuid(luid);

        return executeApi(request, r ->
        {
            try
            {
                // Longer timeout for this call
                PublishedConnectionsApi api = TagClientHelper.buildPublishedConnectionsTagClient(300);
                // Argument order is revision, connection, site, body, token, which differs from
                // this method's parameter order.
                return api.publishedConnectionPersistenceServiceActivatePublishedConnectionRevision(
                        revisionLuid, luid, m_siteLuid, r, m_authToken);
            }
            catch (ApiException e)
            {
                throw new VirtualConnectionApiException(e);
            }
        });
    }

    /**
     * The log title starts lower case, unlike most other titles in this class, so a search of the
     * logs must match that spelling.
     */
    public void deletePublishedConnectionRevision(String luid, String revisionLuid) throws VirtualConnectionApiException
    {
        executeApi(
                String.format("deletePublishedConnectionRevision(pconnLuid=%s, revisionLuid=%s, parentSiteLuid=%s)", luid, revisionLuid, m_siteLuid),
                () ->
                {
                    try
                    {
                        PublishedConnectionsApi api = TagClientHelper.buildPublishedConnectionsTagClient();
                        api.publishedConnectionPersistenceServiceDeletePublishedConnectionRevision(revisionLuid, luid, m_siteLuid, m_authToken);
                        return null;
                    }
                    catch (ApiException e)
                    {
                        throw new VirtualConnectionApiException(e);
                    }
                }
        );
    }

    /**
     * Creates a collection whose LUID is chosen by the caller, then unwraps the nested result to
     * return only the collection.
     */
    public TableauQuerypolicyV1QueryPolicyCollection createQueryPolicyCollection(String luid) throws VirtualConnectionApiException
    {
        var request = new TableauQuerypolicyV1CreatePolicyCollectionRequest()
                .queryPolicyCollection(new TableauQuerypolicyV1QueryPolicyCollection().luid(luid));

        return executeApi(request, r -> {
            try
            {
                QueryPolicyApi api = TagClientHelper.buildQueryPolicyTagClient();
                TableauQuerypolicyV1CreateQueryPolicyCollectionResponse response = api.queryPolicyServiceCreatePolicyCollection(r, m_authToken);
                // Would throw NullPointerException if the response had no result object, and
                // executeApi logs that too before rethrowing it.
                return response.getQueryPolicyCollectionResult().getQueryPolicyCollection();
            }
            catch (ApiException e)
            {
                throw new VirtualConnectionApiException(e);
            }
        });
    }

    /**
     * The etag goes in the request body alongside the LUID; getQueryPolicyCollectionEtag returns a
     * value of that kind for the same LUID.
     */
    public void publishQueryPolicyCollection(String luid, String etag) throws VirtualConnectionApiException
    {
        var request = new TableauQuerypolicyV1PublishQueryPolicyCollectionRequest()
                .luid(luid).etag(etag);

        executeApi(request, r -> {
            try
            {
                QueryPolicyApi api = TagClientHelper.buildQueryPolicyTagClient();
                // The LUID is sent both as a path argument and inside the request.
                api.queryPolicyServicePublishQueryPolicyCollection(luid, r, m_authToken);
                return null;
            }
            catch (ApiException e)
            {
                throw new VirtualConnectionApiException(e);
            }
        });
    }

    /**
     * Reads the whole collection but returns only its etag and discards the rest of the response.
     */
    public String getQueryPolicyCollectionEtag(String luid) throws VirtualConnectionApiException
    {
        return executeApi(
                String.format("getQueryPolicyCollection(luid=%s)", luid),
                () ->
                {
                    try
                    {
                        QueryPolicyApi api = TagClientHelper.buildQueryPolicyTagClient();
                        TableauQuerypolicyV1GetQueryPolicyCollectionResponse response =
                                api.queryPolicyServiceGetPolicyCollection(luid, m_authToken);
                        // Takes the etag from the result wrapper rather than from the collection
                        // object.
                        return response.getQueryPolicyCollectionResult().getEtag();
                    }
                    catch (ApiException e)
                    {
                        throw new VirtualConnectionApiException(e);
                    }
                }
        );
    }

    /**
     * Reads per-column sync state for one table of one revision; all three ids must belong
     * together.
     */
    public TableauPublishedconnectionV1ListColumnSyncDetailsResponse listColumnSyncDetails(
            String pconnLuid, String revisionLuid, String tableLuid
    ) throws VirtualConnectionApiException
    {
        return executeApi(
                String.format("listColumnSyncDetails(pconnLuid=%s, revision=%s, tableLuid=%s)",
                              pconnLuid, revisionLuid, tableLuid),
                () ->
                {
                    try
                    {
                        // Longer timeout for this call
                        PublishedConnectionsApi api = TagClientHelper.buildPublishedConnectionsTagClient(120);
                        return api.publishedConnectionPersistenceServiceListColumnSyncDetails(
                                revisionLuid, pconnLuid, m_siteLuid, tableLuid, m_authToken);
                    }
                    catch (ApiException e)
                    {
                        throw new VirtualConnectionApiException(e);
                    }
                }
        );
    }

    /**
     * Calls the client directly instead of going through executeApi, so neither the request nor a
     * failure is logged by this class; errors still arrive as VirtualConnectionApiException.
     */
    public void updateColumns(TableauPublishedconnectionV1UpdateColumnsRequest request
    ) throws VirtualConnectionApiException
    {
        // All path ids come from the request object, so its revision, connection and table LUIDs
        // must be set before calling.
        try
        {
            // Longer timeout for this call
            PublishedConnectionsApi api = TagClientHelper.buildPublishedConnectionsTagClient(120);
            api.publishedConnectionPersistenceServiceUpdateColumns(
                    request.getRevisionLuid(), request.getPconnLuid(), m_siteLuid, request.getTableLuid(),
                    request, m_authToken);
        }
        catch (ApiException e)
        {
            throw new VirtualConnectionApiException(e);
        }
    }

    /**
     * Refreshes the column metadata of one table in a revision;
     * createThenActivateVirtualConnection runs it before activation.
     */
    public TableauPublishedconnectionV1SyncMetadataResponse syncMetadata(String pconnLuid, String revisionLuid, String tableLuid) throws VirtualConnectionApiException
    {
        var request = new TableauPublishedconnectionV1SyncMetadataRequest()
                .parentSiteLuid(m_siteLuid).pconnLuid(pconnLuid).revisionLuid(revisionLuid).tableLuid(tableLuid);

        return executeApi(request, r ->
        {
            try
            {
                PublishedConnectionsApi api = TagClientHelper.buildPublishedConnectionsTagClient();
                // The ids are sent both in the request body and as path arguments, with
                // revisionLuid first.
                return api.publishedConnectionPersistenceServiceSyncMetadata(
                        revisionLuid, pconnLuid, m_siteLuid, tableLuid, r, m_authToken);
            }
            catch (ApiException e)
            {
                throw new VirtualConnectionApiException(e);
            }
        });
    }

    ///////////////////////////////////////////
    // Request execution and logging
    ///////////////////////////////////////////

    private <R, S> S executeApi(R request, Function<R, S> apiCall) throws VirtualConnectionApiException
    {
        // Turns a request-based call into the title-based form: the title is request.toString(),
        // and the request is bound into a Supplier. A null request throws NullPointerException
        // here, before anything is logged.
        return executeApi(request.toString(), () -> apiCall.apply(request));
    }

    /**
     * Both executeApi forms pass through here, so each wrapped call gets one log line before and
     * one after the call, or one error line.
     */
    private <R> R executeApi(String title, Supplier<R> apiCall) throws VirtualConnectionApiException
    {
        try
        {
            // Logged before the call, so a call that hangs still leaves a record of what was sent.
            m_logger.info("Sending pconn TAG API request: " + title);
            // For void operations the lambdas return null, which is then logged as "null".
            R response = apiCall.get();

            m_logger.info("Response from pconn TAG API: " + response);
            return response;
        }
        catch (RuntimeException e)
        {
            // Catches every RuntimeException, not only VirtualConnectionApiException, so failures
            // such as NullPointerException inside a lambda are logged with the title too.
            m_logger.error(String.format("Error in response to %s!: %s", title, e.getMessage()), e);
            // Rethrows the same object, so callers see the original type and stack trace.
            throw e;
        }
    }

    //  Unchecked exception wrapping ApiException from the TAG client package.
    public static class VirtualConnectionApiException extends RuntimeException
    {
        /**
         * Keeps the client exception so its code, headers and body can be read after the cause is
         * wrapped.
         */
        private final ApiException m_apiException;

        /**
         * Wraps a checked ApiException so it can cross the Function and Supplier lambdas; the
         * ApiException is also kept as the cause.
         */
        public VirtualConnectionApiException(ApiException e)
        {
            // The message comes from stringify, so logs and getMessage() show the HTTP code, body
            // and headers together.
            super(stringify(e), e);
            m_apiException = e;
        }

        public int getCode()
        {
            // Returns the code from the ApiException unchanged; no default is substituted.
            return m_apiException.getCode();
        }

        public String getResponseHeaders()
        {
            // Objects.toString gives the string "null" when the headers are null, so this method
            // never returns null itself.
            return Objects.toString(m_apiException.getResponseHeaders());
        }

        public String getResponseBody()
        {
            // Unlike getResponseHeaders, this returns null unchanged if the body is null.
            return m_apiException.getResponseBody();
        }

        /**
         * Builds a compact message without a class name: a 404 with body "nf" gives something like
         * [code=404,response=nf,headers=...].
         */
        private static String stringify(ApiException e)
        {
            // NO_CLASS_NAME_STYLE leaves out the class name, so the message holds only the
            // bracketed fields added below.
            return new ToStringBuilder(e, ToStringStyle.NO_CLASS_NAME_STYLE)
                    .append("code", e.getCode())
                    .append("response", e.getResponseBody())
                    .append("headers", e.getResponseHeaders())
                    .build();
        }
    }
}
