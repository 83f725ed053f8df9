// Stands in for the product's generated presentation model of a connection's settings; the
// connection dialogs (004) only name it as a return type.
package com.elverel.presModel.generatedObjs;

public class ConnectionSettingsPresModel {
}
