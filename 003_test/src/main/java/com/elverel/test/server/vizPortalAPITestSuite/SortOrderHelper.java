/*
 * Provides sort field names for user and site queries, and builds SortOrderClause lists from them.
 * It also keeps a public static map of ready-made clause lists. Each key in that map is the
 * concatenation of field and direction constants; for example, DISP_NAME+DSC gives the key
 * "displayNamedsc". The map is filled once by the static initializer when the class loads. Because
 * it is public and mutable, callers can change it. The factory methods wrap a field name and an
 * ascending flag into clauses, either one at a time or for a whole list or map of fields.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.vizportal.test.webClientApi.viewmodels.SortOrderClause;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper class for building sort order clauses
 */
public class SortOrderHelper {
    // list of possible test clauses to apply to query params for user queries
    static public HashMap<String, ArrayList<SortOrderClause>> testClauses;

    /**
     * Specific const char for sort order params
     */
    // asc, desc
    static public final String ASC = "asc";
    /**
     * Used only as a key suffix in testClauses; the direction a clause actually sorts in comes
     * from its Boolean flag, not from this string.
     */
    static public final String DSC = "dsc";
    // params for users
    static public final String DISP_NAME = "displayName";
    static public final String USER_NAME = "username";
    static public final String SITE_ROLE = "siteRole";
    static public final String GROUPS = "groupCount";
    static public final String DOMAIN = "domainName";
    static public final String LAST_SIGN_IN = "lastSignIn";
    // params for sites
    static public final String SITE_COUNT = "siteCount";
    static public final String MAX_SITE_ROLE = "maxSiteRole";
    static public final String NAME = "name";
    static public final String USER_COUNT = "userCount";
    static public final String STORAGE_USED_BYTES = "storageUsedBytes";
    static public final String CREATED = "createdAt";
    static public final String ADMIN_COUNT = "adminCount";
    static public final String STATUS = "status";

    static{
        // Each put stores its own list object, so every key keeps the clauses that were added for it.
        testClauses = new HashMap<String, ArrayList<SortOrderClause>>();
        ArrayList<SortOrderClause> clauses = new ArrayList<SortOrderClause>();
        clauses.clear();
        // false makes this a descending clause, matching the DSC suffix in its key.
        clauses.add(createSingleClause(DISP_NAME, false));
        testClauses.put(DISP_NAME+DSC, clauses);
        clauses = new ArrayList<SortOrderClause>();
        clauses.add(createSingleClause(USER_NAME, false));
        testClauses.put(USER_NAME+DSC, clauses);
        //Last login
        clauses = new ArrayList<SortOrderClause>();
        clauses.add(createSingleClause(LAST_SIGN_IN, true));
        // Ascending and descending lastSignIn each get their own entry, under the keys
        // "lastSignInasc" and "lastSignIndsc".
        testClauses.put(LAST_SIGN_IN+ASC, clauses);
        clauses = new ArrayList<SortOrderClause>();
        clauses.add(createSingleClause(LAST_SIGN_IN, false));
        testClauses.put(LAST_SIGN_IN+DSC, clauses);
        //sort by role, last signed in
        clauses = new ArrayList<SortOrderClause>();
        clauses.add(createSingleClause(SITE_ROLE, false));
        clauses.add(createSingleClause(LAST_SIGN_IN, true));
        // A two-clause list where siteRole descending sorts first and lastSignIn ascending breaks
        // ties. Its key is "siteRoledsclastSignInasc".
        testClauses.put(SITE_ROLE+DSC+LAST_SIGN_IN+ASC, clauses);
        //groupCount
        clauses = new ArrayList<SortOrderClause>();
        clauses.add(createSingleClause(GROUPS, false));
        testClauses.put(GROUPS+DSC, clauses);
    }

    /**
     * The Boolean is passed through unchanged: true means ascending, false means descending.
     */
    static public SortOrderClause createSingleClause(String field, Boolean isAscending)
    {
        return new SortOrderClause(field, isAscending);
    }

    /**
     * Every field gets the same direction, and the clauses keep the order of the input list.
     */
    static public ArrayList<SortOrderClause> createFilterClause(ArrayList<String> fields, Boolean isAscending)
    {
        ArrayList<SortOrderClause> clauses = new ArrayList<SortOrderClause>();
        for (String field : fields) {
            clauses.add(createSingleClause(field, isAscending));
        }
        return clauses;
    }

    /**
     * Each entry's value sets its own direction. Clause order follows the map's iteration order,
     * for example insertion order for a LinkedHashMap.
     */
    static public ArrayList<SortOrderClause> createFilterClause(Map<String, Boolean> entries)
    {
        ArrayList<SortOrderClause> clauses = new ArrayList<SortOrderClause>();
        for (Map.Entry<String, Boolean> entry : entries.entrySet()) {
            clauses.add(createSingleClause(entry.getKey(), entry.getValue()));
        }
        return clauses;
    }
}
