/*
 * Lists NONE, RESTART, STOP and START as the possible service actions.
 */
package com.elverel.test.serveradministration;

public enum ServiceAction
{
    NONE,
    RESTART,
    STOP,
    START;
}
