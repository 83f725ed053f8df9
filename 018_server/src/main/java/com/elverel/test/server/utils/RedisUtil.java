package com.elverel.test.server.utils;

import com.elverel.test.server.commands.TabAdmin;
import com.elverel.test.server.configuration.ServerTestConfig;

import java.util.ArrayList;

import org.apache.log4j.Logger;

import redis.clients.jedis.Jedis;

public class RedisUtil implements AutoCloseable{
    /** Host of worker0, where the redis servers run */
    protected static String s_worker0Host;

    /** password to access redis server */
    protected static String s_redisPassword;

    /** the time in millisecond that we wait to get a response */
    protected static int s_redisConnectionTimeoutMS;

    protected static boolean s_useNewTabadmin = TabAdmin.useNewTabAdminExe();

    protected static String s_hostName = ServerTestConfig.getInstance().getHostName();

    /** Connections to Redis servers, one Jedis object for each Redis server process */
    protected ArrayList<Jedis> m_connections = null;

    protected static Logger s_logger = Logger.getLogger(RedisUtil.class);

    public RedisUtil() {
        m_connections = new ArrayList<Jedis>();
        // These statics are overwritten by every new instance, so all instances share the latest
        // values.
        s_worker0Host = TabAdmin.get("worker0.host", "localhost").toString();
        s_redisPassword = TabAdmin.get("redis.password", "test").toString();
        // The process count decides how many connections are opened; "1" gives a single server.
        int numCacheProcs = Integer.parseInt(TabAdmin.get("worker0.cacheserver.procs", "1"));

        //Redis servers are numbered starting from 0 upwards
        int[] cacheServerPorts = new int[numCacheProcs];
        for (int i = 0; i < numCacheProcs; i++) {
            String defaultPort = Integer.toString(6379 + i);
            if (s_useNewTabadmin) {
                // New tabadmin reads a port per process, defaulting to 6379 plus the index.
                cacheServerPorts[i] = Integer.parseInt(TabAdmin.get("worker0.cacheserver_" +i +".port", defaultPort));
            } else {
                // Old tabadmin reads one base port and adds the index, e.g. base 6379 with three
                // processes gives 6379, 6380 and 6381.
                cacheServerPorts[i] = Integer.parseInt(TabAdmin.get("worker0.cacheserver.port", "6379").toString()) + i;
            }
        }
        if (s_useNewTabadmin) {
            connectRedis(s_hostName, cacheServerPorts);
        } else {
            connectRedis(s_worker0Host, cacheServerPorts);
        }
    }

    private void connectRedis(String hostname, int[] cacheServerPorts) {
        // If we're reconnecting, close out the old connections so they don't leak.
        close();

        // Connect to redis server
        for (int i = 0; i < cacheServerPorts.length; i++) {
            // s_redisConnectionTimeoutMS is never assigned here, so it stays 0 unless set
            // elsewhere.
            Jedis connection = new Jedis(hostname, cacheServerPorts[i], s_redisConnectionTimeoutMS);
            connection.auth(s_redisPassword);
            m_connections.add(connection);
        }
    }

    /**
     * Call this at the start of each test to make sure the redis cache does not persist across runs.
     */
    public void clearRedisCache() {

        s_logger.info("Flushing redis keys.");
        for (Jedis connection : m_connections) {
            // flushAll wipes every database on each server, not only test keys.
            connection.flushAll();
        }
    }

    @Override
    public void close() {
        // Always closes the first element, repeating once per element, which empties the list.
        for (int i = m_connections.size(); i > 0; i--) {
            Jedis connection = m_connections.get(0);
            connection.close();
            m_connections.remove(connection);
        }
    }

}
