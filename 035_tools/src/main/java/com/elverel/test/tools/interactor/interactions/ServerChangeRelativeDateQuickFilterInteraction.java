/*
 * Server variant that inherits all relative-date quick filter behaviour unchanged.
 */
package com.elverel.test.tools.interactor.interactions;

public class ServerChangeRelativeDateQuickFilterInteraction extends ChangeRelativeDateQuickFilterInteraction
{
}
