package com.elverel.test.server.configuration;

/**
 * One entry of the Solr instance list of a server test config. No caller reads a setting of it
 * yet.
 */
public class SolrInstance
{
}
