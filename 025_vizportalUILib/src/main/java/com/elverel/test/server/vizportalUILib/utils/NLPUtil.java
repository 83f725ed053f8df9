/*
 * Helpers for tests that work with lenses on data sources: one builds a relative data source page
 * path, one fetches all lenses over the web client API and picks the first whose name and project
 * match, and one reduces that match to its repository URL. Lookups go through GetLensesMethod and
 * a JsonPath filter run on Jackson nodes. Creating a lens is handed to ServerRestApiHelpers.
 */
package com.elverel.test.server.vizportalUILib.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.spi.json.JacksonJsonNodeJsonProvider;
import com.elverel.test.server.serverRestApiUtils.ServerRestApiHelpers;
import com.elverel.vizportal.test.apiMethods.webClient.GetLensesMethod;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.junit.Assert;

public class NLPUtil {
        
        /**
         * With the Jackson node provider, JsonPath reads return JsonNode values, so a filter query
         * yields an ArrayNode that can be cast directly.
         */
        public static final Configuration JSONCONFIG = Configuration.builder().jsonProvider(new JacksonJsonNodeJsonProvider()).build();
         
        /**
         * A non-empty siteName adds a site prefix: site "sales" and id 7 give
         * "site/sales/datasources/7", while a null or empty site gives "datasources/7".
         */
        public static String getNLPRelatedPageUrl(int datasourceId, String siteName) {
            StringBuffer url = new StringBuffer();
            if (!StringUtils.isEmpty(siteName)) {
                url.append("site/");
                url.append(siteName);
                url.append("/");
            }
            url.append("datasources/");
            url.append(datasourceId);
            return url.toString();
        }
        
        public static JsonNode getLensByNameAndProject(String lensName, int projectId) {
            GetLensesMethod getLensesAPI = new GetLensesMethod();
            Map<String, Object> response;
            try {
                response = getLensesAPI.run();
            } catch (RuntimeException e) {
                // An IOException cause on an aborted request makes the lookup return null, as it
                // does when nothing matches; any other runtime failure propagates.
                if (e.getCause() instanceof IOException && getLensesAPI.isAborted()) {
                    return null;
                }
                throw e;
            }

            // The test fails unless the response code is 200, with the API method name as the
            // assertion message.
            Assert.assertEquals(getLensesAPI.getMethodName(), Integer.valueOf(200),
                    response.get(com.elverel.vizportal.test.yamlTestCaseHelpers.StringConstants.responseCode));

            // The deep scan "..lenses" searches every nested lenses array in the response, not
            // just the top level, and keeps each lens matching both name and projectId.
            ArrayNode node = JsonPath.using(JSONCONFIG)
                    .parse((String) response.get(com.elverel.vizportal.test.yamlTestCaseHelpers.StringConstants.json))
                    .read(String.format("$..lenses[?(@.name=='%s' && @.projectId=='%d')]", lensName, projectId));

            if (node.isEmpty(null)) {
                return null;
            }

            // With several matches, the first in document order wins.
            return node.get(0);
        }

        public static String getLensUrlIfAlreadyExists(String lensName, int projectId) {
            JsonNode lens = null;
            lens = getLensByNameAndProject(lensName, projectId);
            // A null from the first lookup leads to exactly one more attempt before giving up.
            if (lens == null) {
                lens = getLensByNameAndProject(lensName, projectId);
            }
            if (lens == null) {
                return null;
            } else {
                // findValue returns the first "repositoryUrl" in the lens node or any node beneath
                // it.
                return lens.findValue("repositoryUrl").asText();
            }
        }
        
        public static void createLens(String adminUsername, String adminPassword, String siteNameUrl, String lensName, int projectId, int datasourceId, int ownerId, int siteId) {
            ServerRestApiHelpers.createLens(adminUsername, adminPassword, siteNameUrl, lensName, projectId, datasourceId, ownerId, siteId);

        }
}
