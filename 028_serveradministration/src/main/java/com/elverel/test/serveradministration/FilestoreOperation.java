/*
 * Names the two filestore operations as constants: Recommission and Decommission.
 */
package com.elverel.test.serveradministration;

public enum FilestoreOperation
{
    Recommission,
    Decommission
}
