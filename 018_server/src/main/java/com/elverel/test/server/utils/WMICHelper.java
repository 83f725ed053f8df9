/*
 * Runs wmic on the local machine against a remote node to list, read or delete instances of a
 * given alias, and builds where-clause token lists for those calls. createWhereClause turns one
 * field and a set of values into an "or" chain, and joinWhereClauses wraps several chains in
 * parentheses joined by "and". list, get and delete pass a verb, parameters and a clause to
 * runWMIC, which assembles "wmic /node:"node" alias [where " clause "] verb params", runs it with
 * a 30-second limit and returns the CSV-formatted output, throwing when the launch fails or the
 * exit code is non-zero.
 */
package com.elverel.test.server.utils;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.utils.ProcessRunner.Result;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class WMICHelper {

    /**
     * toString gives the operator text placed between field and value.
     */
    public static enum Comparison {
        EQUALS("="),
        LIKE("like");

        private String m_s;

        private Comparison(String s) {
            m_s = s;
        }

        @Override
        public String toString() {
            return m_s;
        }

    }

    private final static String DEFAULT_WMIC_PATH = "c:\\windows\\system32\\wbem\\wmic";
    private final static long DEFAULT_TIMEOUT = 30000;

    private final static String LIST_FORMAT_STRING = "/format:CSV";

    private final ProcessRunner m_processRunner;
    private final String m_alias;
    private final String m_node;

    public WMICHelper(String alias) {
        this(alias, ServerTestConfig.getInstance().getHost());
    }

    public WMICHelper(String alias, String node) {
        m_alias = alias;
        m_node = node;
        m_processRunner = new ProcessRunner("localhost");
    }

    /**
     * Strings are wrapped in double quotes and other values use toString as is. For field "Name",
     * EQUALS and values ["a", 5] the result is Name, =, "a", or, Name, =, 5; an empty collection
     * gives an empty list.
     */
    public static List<String> createWhereClause(String field, Comparison comp, Collection<? extends Object> valuesToMatch) {
        List<String> whereClause = new ArrayList<String>();
        for (Object o : valuesToMatch) {
            whereClause.add(field);
            whereClause.add(comp.toString());
            if (o instanceof String)
                whereClause.add("\"" + o.toString() + "\"");
            else
                whereClause.add(o.toString());
            whereClause.add("or");
        }
        // Drops the trailing "or" left after the last value.
        if (whereClause.size() > 0)
            whereClause.remove(whereClause.size() - 1);
        return whereClause;
    }

    /**
     * For clauses [x] and [y] the result is (, x, ), and, (, y, ); an empty inner list still adds
     * a "( )" pair.
     */
    public static List<String> joinWhereClauses(List<List<String>> whereClauses) {
        List<String> joinedClause = new ArrayList<String>();
        for (List<String> whereClause : whereClauses) {
            joinedClause.add("(");
            joinedClause.addAll(whereClause);
            joinedClause.add(")");
            joinedClause.add("and");
        }
        if (joinedClause.size() > 0)
            joinedClause.remove(joinedClause.size() - 1);
        return joinedClause;
    }

    public String list(List<String> whereClause) {
        List<String> params = new ArrayList<String>();
        params.add(LIST_FORMAT_STRING);
        return runWMIC("list", params, whereClause);
    }

    /**
     * The properties become one comma-separated argument, placed before the format switch.
     */
    public String get(List<String> properties, List<String> whereClause) {
        if ((properties == null) || (properties.isEmpty()))
            throw new IllegalArgumentException("No properties given for 'wmic get'");
        List<String> params = new ArrayList<String>();
        params.add(StringUtils.join(properties, ","));
        params.add(LIST_FORMAT_STRING);
        return runWMIC("get", params, whereClause);
    }

    /**
     * Rejects an empty clause because runWMIC omits the where part when there is none, so a delete
     * call here always carries a filter.
     */
    public String delete(List<String> whereClause) {
        if ((whereClause == null) || (whereClause.isEmpty()))
            throw new IllegalArgumentException("No where-clauses given for 'wmic delete'");
        return runWMIC("delete", null, whereClause);
    }

    private String runWMIC(String verb, List<String> params, List<String> whereClause) {
        List<String> args = new ArrayList<String>();
        args.add(DEFAULT_WMIC_PATH);
        args.add("/node:\"" + m_node + "\"");
        args.add(m_alias);
        if ((whereClause != null) && (!whereClause.isEmpty())) {
            args.add("where");
            // Separate quote tokens bracket the clause tokens.
            args.add("\"");
            args.addAll(whereClause);
            args.add("\"");
        }
        args.add(verb);
        if ((params != null) && (!params.isEmpty())) {
            args.addAll(params);
        }

        Result wmicResult = null;
        try {
            wmicResult = m_processRunner.runProcess(args, DEFAULT_TIMEOUT);
        } catch (IOException | InterruptedException e) {
            throw new RuntimeException("Caught error attempting to run 'wmic " + m_alias +
                                       " " + verb + "' " + "against node " + m_node + ". " + "Error: " +
                                       e.getMessage(), e);
        }
        // The message joins the arguments recorded in the Result with spaces and adds the process
        // output.
        if (wmicResult.exitValue != 0)
            throw new RuntimeException("WMIC call failed. Command: \"" +
                                       StringUtils.join(wmicResult.args, " ") + "\". " +
                                       "Output:\n" + wmicResult.output);

        return wmicResult.output;
    }
}
