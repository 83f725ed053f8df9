// Stands in for the desktop client, the host program that DesktopDriver launches: a plain process
// on this machine that serves the command sockets <java.io.tmpdir>/<CommandServer>Command and
// <CommandServer>Response (AF_UNIX, junixsocket), connects to the event socket
// <java.io.tmpdir>/<EventObserver> that the driver serves, and frames each packet as int32 length,
// int32 id, int32 payload length, UTF-16BE JSON. It keeps one workbook's sheets and the main window's
// widgets in memory and answers the commands the desktop automation code sends from that state.
package com.elverel.standin.desktop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.newsclub.net.unix.AFUNIXServerSocket;
import org.newsclub.net.unix.AFUNIXSocket;
import org.newsclub.net.unix.AFUNIXSocketAddress;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DesktopStandIn
{
    private static final String MAIN_WINDOW = "TMainWindow";
    /** The modal box shown when a workbook cannot be opened; its OK button closes it. */
    private static final String ERROR_DIALOG = "InformationBox";
    private static final List<String> ZOOM_ITEMS =
        Arrays.asList("Standard", "Fit Width", "Fit Height", "Entire View", "Cell Size");

    private static class Sheet
    {
        String name;
        long windowID;
        boolean isDashboard;
        boolean isStoryboard;
    }

    private final List<Sheet> m_sheets = new ArrayList<>();
    private long m_nextWindowId = 1;
    private String m_activeSheet = "";
    private String m_zoom = ZOOM_ITEMS.get(0);
    private String m_modalDialog = "";
    private Socket m_responseSocket;
    private Socket m_eventSocket;
    private int m_eventId;
    private final List<File> m_socketFiles = new ArrayList<>();

    public static void main(String[] args) throws Exception
    {
        String eventObserver = "TabEvtSrv";
        String commandServer = "TabComSrv";
        for (String arg : args)
        {
            if (arg.startsWith("-DEventObserver="))
            {
                eventObserver = arg.substring("-DEventObserver=".length());
            }
            else if (arg.startsWith("-DCommandServer="))
            {
                commandServer = arg.substring("-DCommandServer=".length());
            }
        }
        new DesktopStandIn().run(eventObserver, commandServer);
    }

    private void run(String eventObserver, String commandServer) throws Exception
    {
        String dir = System.getProperty("java.io.tmpdir");
        addSheet("Sheet", false, false);

        AFUNIXServerSocket responses = bind(new File(dir, commandServer + "Response"));
        AFUNIXServerSocket commands = bind(new File(dir, commandServer + "Command"));
        acceptAll(responses, socket -> {
            synchronized (this)
            {
                m_responseSocket = socket;
                notifyAll();
            }
        });
        acceptAll(commands, socket -> readCommands(socket));

        Socket eventSocket = connect(new File(dir, eventObserver));
        synchronized (this)
        {
            m_eventSocket = eventSocket;
        }
        System.out.println("Desktop stand-in is up: " + dir + " " + commandServer + " " + eventObserver);
        // The driver never writes on the event socket: end of stream means it has gone.
        while (eventSocket.getInputStream().read() >= 0)
        {
        }
        exit();
    }

    private AFUNIXServerSocket bind(File file) throws IOException
    {
        AFUNIXServerSocket server = AFUNIXServerSocket.newInstance();
        server.bind(AFUNIXSocketAddress.of(file));
        m_socketFiles.add(file);
        return server;
    }

    private static Socket connect(File file) throws IOException, InterruptedException
    {
        long endTime = System.currentTimeMillis() + 30000;
        while (true)
        {
            try
            {
                AFUNIXSocket socket = AFUNIXSocket.newInstance();
                socket.connect(AFUNIXSocketAddress.of(file));
                return socket;
            }
            catch (IOException ex)
            {
                if (System.currentTimeMillis() > endTime)
                {
                    throw ex;
                }
                Thread.sleep(250);
            }
        }
    }

    private static void acceptAll(AFUNIXServerSocket server, Consumer<Socket> handler)
    {
        Thread thread = new Thread(() -> {
            try
            {
                while (true)
                {
                    handler.accept(server.accept());
                }
            }
            catch (IOException ex)
            {
                System.out.println("Stopped accepting: " + ex);
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** Reads command packets until the driver closes the connection; each command runs on its own thread. */
    private void readCommands(Socket socket)
    {
        Thread thread = new Thread(() -> {
            try (DataInputStream in = new DataInputStream(socket.getInputStream()))
            {
                while (true)
                {
                    int packetLength = in.readInt();
                    int id = in.readInt();
                    byte[] payload = new byte[in.readInt()];
                    in.readFully(payload);
                    in.skipBytes(packetLength - 8 - payload.length);
                    String command = new String(payload, StandardCharsets.UTF_16BE);
                    Thread worker = new Thread(() -> respond(id, command));
                    worker.setDaemon(true);
                    worker.start();
                }
            }
            catch (IOException endOfConnection)
            {
                // the driver opens a new connection for each command
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void respond(int id, String command)
    {
        JsonObject json = JsonParser.parseString(command).getAsJsonObject();
        String name = json.get("commandNamespace").getAsString() + ":" + json.get("commandName").getAsString();
        JsonObject params = json.getAsJsonObject("commandParams");
        JsonElement windowLocator = json.get("windowLocator");
        JsonObject response = execute(name, params, windowLocator == null ? null : windowLocator.getAsString());
        synchronized (this)
        {
            try
            {
                long endTime = System.currentTimeMillis() + 30000;
                while (m_responseSocket == null && System.currentTimeMillis() < endTime)
                {
                    wait(250);
                }
                if (m_responseSocket == null)
                {
                    throw new IOException("the driver has not connected to the response socket");
                }
                writePacket(m_responseSocket, id, response.toString());
            }
            catch (IOException | InterruptedException ex)
            {
                System.out.println("No response sent for " + name + ": " + ex);
            }
        }
        if (name.equals("tabui:exit-application"))
        {
            exit();
        }
    }

    private synchronized JsonObject execute(String name, JsonObject params, String windowLocator)
    {
        JsonObject response = new JsonObject();
        switch (name)
        {
            case "tabdoc:get-client-info":
                JsonObject clientInfo = new JsonObject();
                clientInfo.addProperty("appName", "Desktop stand-in");
                response.add("clientInfoPresModel", clientInfo);
                return response;
            case "tabui:is-work-happening":
                // Each command does its work under this object's lock, so no query ever finds work going on.
                response.addProperty("isWorkHappening", false);
                return response;
            case "tabui:get-debugging-info":
                JsonObject debuggingInfo = new JsonObject();
                debuggingInfo.addProperty("modalDialog", m_modalDialog);
                response.add("debuggingInfoPresModel", debuggingInfo);
                return response;
            case "tabdoc:get-sheets-info":
                JsonArray sheets = new JsonArray();
                for (Sheet sheet : m_sheets)
                {
                    JsonObject info = new JsonObject();
                    info.addProperty("name", sheet.name);
                    info.addProperty("windowID", sheet.windowID);
                    info.addProperty("isVisible", true);
                    info.addProperty("isDashboard", sheet.isDashboard);
                    info.addProperty("isStoryboard", sheet.isStoryboard);
                    sheets.add(info);
                }
                response.add("sheetsInfo", sheets);
                return response;
            case "tabdoc:get-active-sheet":
                response.addProperty("sheet", m_activeSheet);
                return response;
            case "tabdoc:go-to-sheet":
                for (Sheet sheet : m_sheets)
                {
                    if (Long.toString(sheet.windowID).equals(windowLocator))
                    {
                        m_activeSheet = sheet.name;
                        return response;
                    }
                }
                return error("No sheet window " + windowLocator);
            case "tabdoc:rename-sheet":
                return renameSheet(text(params, "sheet"), text(params, "new-sheet"));
            case "tabui:open-workbook":
                return openWorkbook(text(params, "file"));
            case "tabui:get-sheet-tab-ui-text":
                int row = params.get("row-index").getAsInt();
                boolean isFound = MAIN_WINDOW.equals(text(params, "window-name"))
                    && "SheetListWidget".equals(text(params, "component-name"))
                    && row >= 0 && row < m_sheets.size();
                return uiAutomation(isFound, isFound, isFound ? m_sheets.get(row).name : null);
            case "tabui:exit-application":
                return response;
            default:
                if (name.startsWith("tabtestsvc:execute-ui-automation-"))
                {
                    return executeUIAutomation(text(params, "action-name"), text(params, "window-name"),
                        text(params, "component-name"), text(params, "extra-argument"));
                }
                return error("Unknown command " + name);
        }
    }

    private JsonObject renameSheet(String sheetName, String newName)
    {
        if (findSheet(newName) != null)
        {
            return error("A sheet named " + newName + " already exists");
        }
        Sheet sheet = findSheet(sheetName);
        if (sheet == null)
        {
            return error("No sheet named " + sheetName);
        }
        sheet.name = newName;
        if (m_activeSheet.equals(sheetName))
        {
            m_activeSheet = newName;
        }
        return new JsonObject();
    }

    /**
     * Reads the worksheets and dashboards of a workbook file (XML) in document order. A file that
     * cannot be read shows a modal error box, and the command returns once the box is closed.
     */
    private JsonObject openWorkbook(String file)
    {
        sendEvent("OpenWorkbook", "began", file);
        List<Sheet> sheets = new ArrayList<>();
        try
        {
            NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file))
                .getElementsByTagName("*");
            for (int i = 0; i < elements.getLength(); i++)
            {
                Element element = (Element) elements.item(i);
                boolean isDashboard = element.getTagName().equals("dashboard");
                if ((isDashboard || element.getTagName().equals("worksheet")) && !element.getAttribute("name").isEmpty())
                {
                    Sheet sheet = new Sheet();
                    sheet.name = element.getAttribute("name");
                    sheet.windowID = m_nextWindowId++;
                    sheet.isDashboard = isDashboard;
                    sheet.isStoryboard = element.getAttribute("type").equals("storyboard");
                    sheets.add(sheet);
                }
            }
        }
        catch (Exception ex)
        {
            showModalDialog(ERROR_DIALOG);
            sendEvent("OpenWorkbook", "ended", file);
            return error("Cannot open " + file + ": " + ex.getMessage());
        }
        m_sheets.clear();
        m_sheets.addAll(sheets);
        m_activeSheet = sheets.isEmpty() ? "" : sheets.get(0).name;
        sendEvent("OpenWorkbook", "ended", file);
        return new JsonObject();
    }

    private JsonObject executeUIAutomation(String action, String window, String component, String extraArgument)
    {
        String widget = findWidget(window, component);
        switch (String.valueOf(action))
        {
            case "gui-exists":
                return uiAutomation(true, widget != null, null);
            case "get-all-states":
                return uiAutomation(true, widget != null, "combo".equals(widget) ? m_zoom : null);
            case "click":
                if ("button".equals(widget))
                {
                    press(component);
                    return uiAutomation(true, true, null);
                }
                break;
            case "select-item":
                if ("combo".equals(widget) && ZOOM_ITEMS.contains(extraArgument))
                {
                    m_zoom = extraArgument;
                    return uiAutomation(true, true, m_zoom);
                }
                break;
            case "get-selected-item":
                if ("combo".equals(widget))
                {
                    return uiAutomation(true, true, m_zoom);
                }
                break;
            case "close-dialog":
                if ("window".equals(widget) && window.equals(m_modalDialog))
                {
                    closeModalDialog();
                    return uiAutomation(true, true, null);
                }
                break;
            default:
                break;
        }
        return uiAutomation(false, widget != null, null);
    }

    /** @return the kind of the named widget, or null when it is not showing */
    private String findWidget(String window, String component)
    {
        if (window == null || window.isEmpty() || !window.equals(MAIN_WINDOW) && !window.equals(m_modalDialog))
        {
            return null;
        }
        if (component == null)
        {
            return "window";
        }
        switch (window + "/" + component)
        {
            case MAIN_WINDOW + "/m_newSheetTab":
            case MAIN_WINDOW + "/m_newDashboardTab":
            case MAIN_WINDOW + "/m_newStoryboardTab":
            case ERROR_DIALOG + "/m_buttonBoxOk":
                return "button";
            case MAIN_WINDOW + "/ToolbarZoomComboBox":
                return "combo";
            case MAIN_WINDOW + "/SheetListWidget":
                return "itemview";
            default:
                return null;
        }
    }

    private void press(String button)
    {
        switch (button)
        {
            case "m_newSheetTab":
                addSheet("Sheet", false, false);
                break;
            case "m_newDashboardTab":
                addSheet("Dashboard", true, false);
                break;
            case "m_newStoryboardTab":
                addSheet("Story", true, true);
                break;
            default:
                closeModalDialog();
                break;
        }
    }

    private void addSheet(String kind, boolean isDashboard, boolean isStoryboard)
    {
        Sheet sheet = new Sheet();
        for (int n = 1; sheet.name == null; n++)
        {
            if (findSheet(kind + " " + n) == null)
            {
                sheet.name = kind + " " + n;
            }
        }
        sheet.windowID = m_nextWindowId++;
        sheet.isDashboard = isDashboard;
        sheet.isStoryboard = isStoryboard;
        m_sheets.add(sheet);
        m_activeSheet = sheet.name;
        sendEvent("CreatedSheet", "no-disposition", sheet.name);
    }

    private Sheet findSheet(String name)
    {
        return m_sheets.stream().filter(sheet -> sheet.name.equals(name)).findFirst().orElse(null);
    }

    /** Shows a modal dialog and blocks the calling command until it is closed; other commands go on. */
    private void showModalDialog(String dialog)
    {
        m_modalDialog = dialog;
        sendEvent("Dialog", "began", dialog);
        while (m_modalDialog.equals(dialog))
        {
            try
            {
                wait();
            }
            catch (InterruptedException ex)
            {
                return;
            }
        }
    }

    private void closeModalDialog()
    {
        sendEvent("Dialog", "ended", m_modalDialog);
        m_modalDialog = "";
        notifyAll();
    }

    private void sendEvent(String eventName, String disposition, String nameParameter)
    {
        if (m_eventSocket == null)
        {
            return;
        }
        JsonObject parameters = new JsonObject();
        parameters.addProperty("name", nameParameter);
        JsonObject activityEvent = new JsonObject();
        activityEvent.addProperty("eventName", eventName);
        activityEvent.addProperty("disposition", disposition);
        activityEvent.add("eventParameters", parameters);
        JsonObject event = new JsonObject();
        event.add("activity-event", activityEvent);
        JsonObject eventPresModel = new JsonObject();
        eventPresModel.add("event", event);
        try
        {
            writePacket(m_eventSocket, ++m_eventId, eventPresModel.toString());
        }
        catch (IOException ex)
        {
            System.out.println("Event not sent: " + ex);
        }
    }

    private static void writePacket(Socket socket, int id, String text) throws IOException
    {
        byte[] payload = text.getBytes(StandardCharsets.UTF_16BE);
        ByteBuffer packet = ByteBuffer.allocate(12 + payload.length);
        packet.putInt(8 + payload.length).putInt(id).putInt(payload.length).put(payload);
        OutputStream out = socket.getOutputStream();
        out.write(packet.array());
        out.flush();
    }

    private static JsonObject uiAutomation(boolean isSuccess, boolean isFound, String value)
    {
        JsonObject presModel = new JsonObject();
        presModel.addProperty("commandStatus", isSuccess ? "success" : "failure");
        presModel.addProperty("isFound", isFound);
        presModel.addProperty("isEnabled", isFound);
        presModel.addProperty("value", value);
        JsonObject response = new JsonObject();
        response.add("uiAutomation", presModel);
        return response;
    }

    private static JsonObject error(String message)
    {
        JsonObject response = new JsonObject();
        response.addProperty("error", message);
        return response;
    }

    private static String text(JsonObject params, String name)
    {
        JsonElement value = params == null ? null : params.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private void exit()
    {
        m_socketFiles.forEach(File::delete);
        System.exit(0);
    }
}
