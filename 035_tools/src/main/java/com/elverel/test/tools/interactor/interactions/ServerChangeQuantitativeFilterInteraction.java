package com.elverel.test.tools.interactor.interactions;

/**
* Tries the server implementation of a quantitative slider change using existing VizPortal smarts
*/
public class ServerChangeQuantitativeFilterInteraction extends ChangeQuantitativeFilterInteraction
{
}
