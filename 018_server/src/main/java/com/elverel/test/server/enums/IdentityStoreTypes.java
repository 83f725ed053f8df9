/*
 * Plain enum of identity store kinds, with Invalid as a further constant.
 */
package com.elverel.test.server.enums;

public enum IdentityStoreTypes{
	ActiveDirectory,
	Local,
	OpenLDAP,
	Invalid
   }
