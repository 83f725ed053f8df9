/*
 * Server redo interaction; all behavior comes unchanged from RedoInteraction.
 */
package com.elverel.test.tools.interactor.interactions;

public class ServerRedoInteraction extends RedoInteraction {}
