// Stands in for the product's generated enumeration of authentication options of a connection,
// with the options the connection dialogs (004) choose between.
package com.elverel.presModel.generatedObjs;

public enum AuthenticationEnumsAuthOption {
    authOptionExplicit,
    authOptionExplicitUnindented,
    authOptionWindowsPreferred
}
