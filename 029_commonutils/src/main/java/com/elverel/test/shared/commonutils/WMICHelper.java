/*
 * Builds Windows WMIC command lines from an alias, a target node, a verb, switches and
 * where-clause tokens, then runs them through a process runner and returns their output. The
 * static helpers createWhereClause and joinWhereClauses produce token lists that list, get and
 * delete pass to runWMIC. runWMIC puts the tokens in WMIC order, runs the command with a 60 second
 * timeout and throws when the command fails or exits non-zero.
 */
package com.elverel.test.shared.commonutils;

import com.elverel.test.shared.commonutils.process.BaseProcessRunnerFactory;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * A helper class to create simple WMIC commands
 *
 */
public class WMICHelper {

    private static final String DEFAULT_WMIC_PATH = "c:\\windows\\system32\\wbem\\wmic";
    /**
     * Milliseconds, passed to runProcess on every call, so a hung WMIC call fails after one
     * minute.
     */
    private static final long DEFAULT_TIMEOUT = 60000; // set a 60 second default timeout

    private final IBaseProcessRunner m_processRunner;
    private final String m_alias;
    private final String m_node;
    /**
     * Added after the verb by list and get so their output comes back comma-separated; delete
     * leaves it out.
     */
    private static final String LIST_FORMAT_STRING = "/format:CSV";

    /**
     * toString gives the operator text that createWhereClause puts between the field and each
     * value.
     */
    public enum Comparison {
        EQUALS("="),
        LIKE("like");

        private String m_s;

        Comparison(String s) {
            m_s = s;
        }

        @Override
        public String toString() {
            return m_s;
        }
    };

    public WMICHelper(String alias) {
        this(alias, "localhost");
    }

    public WMICHelper(String alias, String node) {
        m_alias = alias;
        m_node = node;
        // The runner always starts processes locally; a remote node is reached only through the
        // /node switch that runWMIC adds.
        m_processRunner = BaseProcessRunnerFactory.createBaseProcessRunner("localhost");
    }

    /**
     * Builds a where-clause matching the field against any of the given values (joined with "or").
     */
    public static List<String> createWhereClause(String field, Comparison comparison, Collection<? extends Object> values) {
        // Each value adds field, operator, value and "or". For field Name, EQUALS and values ["a",
        // 5] the result is [Name, =, 'a', or, Name, =, 5] once the trailing "or" is removed.
        List<String> whereClause = new ArrayList();
        for(Object value : values) {
            whereClause.add(field);
            whereClause.add(comparison.toString());
            
            //strings values need to be enclosed in quotes
            if (value instanceof String) {
                whereClause.add("'" + value.toString() +"'");
            } else {
                whereClause.add(value.toString());
            }
            
            whereClause.add("or");
        }
        // Removes the dangling connector; an empty values collection yields an empty list.
        if(whereClause.size() > 0)
            whereClause.remove(whereClause.size() - 1);
        return whereClause;
    }

    /**
     * Joins the given where-clauses, each in parentheses, with "and".
     */
    public static List<String> joinWhereClauses(List<List<String>> whereClauses) {
        // Clauses [A] and [B] give [(, A, ), and, (, B, )]; an empty input gives an empty list.
        List<String> whereClause = new ArrayList();
        for(List<String> clause : whereClauses) {
            whereClause.add("(");
            whereClause.addAll(clause);
            whereClause.add(")");
            whereClause.add("and");
        }
        if(whereClause.size() > 0)
            whereClause.remove(whereClause.size() - 1);
        return whereClause;
    }

    public String list(List<String> whereClauses) {
        List<String> switches = new ArrayList();
        switches.add(LIST_FORMAT_STRING);
        return runWMIC("list", switches, whereClauses);
    }

    public String get(List<String> properties, List<String> whereClauses) {
        if (null == properties || properties.isEmpty()) {
            throw new IllegalArgumentException("No properties given for 'wmic get'");
        }
        List<String> switches = new ArrayList();

        // Properties become one comma-joined token, e.g. [Name, ProcessId] becomes
        // "Name,ProcessId", placed before the format switch.
        switches.add(StringUtils.join(properties, ","));
        switches.add(LIST_FORMAT_STRING);
        return runWMIC("get", switches, whereClauses);
    }

    public String delete(List<String> whereClauses) {
        // Refuses to build a delete without a filter, so delete always has a where condition.
        if (null == whereClauses || whereClauses.isEmpty()) {
            throw new IllegalArgumentException("No where-clauses given for 'wmic delete'");
        }
        return runWMIC("delete", null, whereClauses);
    }

    private String runWMIC(String verb, List<String> switches, List<String> whereClauses) {

        // Build the WMIC arguments
        List<String> args = new ArrayList();
        args.add(DEFAULT_WMIC_PATH);

        // Get the node name, e.g. localhost
        args.add("/node:\"" + m_node + "\"");

        // Add alias (process,pagefile,etc.)
        args.add(m_alias);

        if (null != whereClauses && !whereClauses.isEmpty()) {
            // Add the where keyword followed by start and end quotes so that all whereclause
            // strings can be appended after into one pre-validated string.
            args.add("where");
            // The where part must come before the verb, matching WMIC's "alias where ... verb
            // switches" order.
            args.add("\"");
            args.addAll(whereClauses);
            args.add("\"");
        }

        //Add verb(get,list,delete,create, etc.)
        args.add(verb);

        if (null != switches && !switches.isEmpty()) {
            args.addAll(switches);
        }

        // Run the actual WMIC command
        IBaseProcessRunner.Result result = null;
        try {
            result = m_processRunner.runProcess(args, DEFAULT_TIMEOUT);
        } catch (IOException | InterruptedException ex) {
            // Launch failures and interrupts are rethrown unchecked, with the alias, verb and node
            // added to the message.
            throw new RuntimeException("Caught error attempting to run 'wmic " + m_alias + " " + verb + "' against node " + m_node + ". Error: " + ex.getMessage(), ex);
        }

        // Output is returned only on exit code 0; otherwise the exception carries the full command
        // line and its output.
        if (0 != result.exitValue) {
            throw new RuntimeException("WMIC call failed. Command: \"" + StringUtils.join(result.args, " ") + "\". Output:\n" + result.output);
        }

        return result.output;
    }
}
