/*
 * Server hit-test interaction; inherits all behavior from HitTestSceneInteraction unchanged.
 */
package com.elverel.test.tools.interactor.interactions;

public class ServerHitTestSceneInteraction extends HitTestSceneInteraction {
}
