/*
 * Builds a categorical check-list filter command and a server drop-on-shelf command, logs the
 * filter once in desktop form and both in server form, and reads the last three lines of
 * CommandLogger's file back. Each line is split on tabs: the level is the first field, the command
 * class the third and the message the fourth, from which the command's text or JSON is cut by its
 * prefix.
 */
package com.elverel.test.tools.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elverel.presModel.generatedObjs.ShelfType;
import com.elverel.test.tools.commands.server.ServerDropOnShelfCommand;
import com.elverel.test.tools.logmanager.CommandLogger;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Builds commands, writes them in both forms (desktop string and server JSON) and logs them through
 * CommandLogger to its file.
 */
public class CommandLoggingTest {
    @Test
    public void commandsAreWrittenInBothFormsAndLogged() throws Exception {
        // Indices 1 and 2 are added and none removed; the desktop and JSON checks below both
        // depend on the remove list being empty.
        Command filter = new CategoricalFilterForCheckListCommand("Sheet 1", "", "[Region]",
                Arrays.asList(1, 2), new ArrayList<Integer>());
        Command drop = new ServerDropOnShelfCommand("Sheet 1", "[Sales]", ShelfType.rowsShelf);

        // The three calls write three lines in this order, which the reads at size-3, size-2 and
        // size-1 rely on; lines already in the file from earlier runs don't matter since only the
        // tail is read.
        CommandLogger.logCommandInfo(filter, true);
        CommandLogger.logServerCommandInfo(filter);
        CommandLogger.logServerCommandInfo(drop);

        List<String> log = Files.readAllLines(CommandLogger.getLogFile().toPath());
        String desktopLine = log.get(log.size() - 3);
        String[] fields = desktopLine.split("\t");
        assertEquals("INFO", fields[0]);
        assertEquals(CategoricalFilterForCheckListCommand.class.getName(), fields[2]);
        // The prefix is cut off by its length, so what remains is exactly the desktop command
        // string.
        String desktopForm = fields[3].substring("Executing Desktop command: ".length());
        assertTrue(desktopForm, desktopForm.startsWith("tabdoc:categorical-filter-by-index "));
        assertTrue(desktopForm, desktopForm.contains(" filter-add-indices=\"[1, 2]\""));
        assertTrue(desktopForm, desktopForm.contains(" global-field-name=\"[Region]\""));
        // The empty optional dashboard and the empty remove list stay out of the string form.
        assertFalse(desktopForm, desktopForm.contains("dashboard="));
        assertFalse(desktopForm, desktopForm.contains("filter-remove-indices"));

        JSONObject filterJson = new JSONObject(log.get(log.size() - 2).split("\t")[3]
                .substring("Executing server command: ".length()));
        assertEquals("tabdoc", filterJson.getString("commandNamespace"));
        JSONObject params = filterJson.getJSONObject("commandParams");
        assertEquals("filter-delta", params.getString("filter-update-type"));
        // The server form keeps the empty remove list as an empty array, unlike the desktop form.
        assertEquals(0, params.getJSONArray("filter-remove-indices").length());
        assertFalse(params.has("dashboard"));

        JSONObject dropJson = new JSONObject(log.get(log.size() - 1).split("\t")[3]
                .substring("Executing server command: ".length()));
        assertEquals("drop-on-shelf", dropJson.getString("commandName"));
        JSONObject target = dropJson.getJSONObject("commandParams").getJSONObject("drop-target-position");
        assertEquals("rows-shelf", target.getString("shelf-type"));
        // field-encodings is a string holding JSON text, not a nested array, so it is compared
        // character for character, spacing included.
        assertEquals("[{\"fn\": \"[Sales]\",\"encoding-type\": \"invalid-encoding\"}]",
                dropJson.getJSONObject("commandParams").getString("field-encodings"));
    }
}
