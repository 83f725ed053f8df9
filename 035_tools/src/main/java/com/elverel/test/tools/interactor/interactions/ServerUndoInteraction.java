/*
 * Server undo interaction, identical to UndoInteraction with nothing overridden.
 */
package com.elverel.test.tools.interactor.interactions;

public class ServerUndoInteraction extends UndoInteraction {}
