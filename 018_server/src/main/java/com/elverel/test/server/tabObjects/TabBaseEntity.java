/*
 * Base entity whose default ordering ranks every instance equal, whose clone returns null and
 * whose clear does nothing.
 */
package com.elverel.test.server.tabObjects;

public abstract class TabBaseEntity implements Comparable<TabBaseEntity>
{
    /*
    * Default comparison treats all entities as equal
    */
    @Override
    public int compareTo(TabBaseEntity o)
    {
        return 0;
    }

    public TabBaseEntity clone(TabBaseEntity o)
    {
        return null;
    }

    public void clear()
    {
    }
}
