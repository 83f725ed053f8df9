package com.elverel.test.tools.interactor.interactions;

/**
 * This is a desktop-only interaction. Web-only replacements for this can be found as subclasses of this
 * interaction. That means that there should be no server implementation of this interaction.
 * 
 */
@IFlowExecutableInteraction
public abstract class MarkExplanationVizImageInteraction extends AbstractBaseMarkExplanationVizImageInteraction
{
}
