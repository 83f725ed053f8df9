/*
 * Single-constant enum whose only value is tabid.
 */
package com.elverel.test.online.model;

public enum AuthType {
    tabid
}
