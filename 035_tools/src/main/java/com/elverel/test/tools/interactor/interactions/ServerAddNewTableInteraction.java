package com.elverel.test.tools.interactor.interactions;

/**
 * Class that interacts with the server UI to add a new file(non-database) based table to the connection.
 */
public class ServerAddNewTableInteraction extends AddNewTableInteraction
{
}
