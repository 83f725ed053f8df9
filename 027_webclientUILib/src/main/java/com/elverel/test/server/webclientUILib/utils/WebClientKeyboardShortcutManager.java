package com.elverel.test.server.webclientUILib.utils;

import com.elverel.test.server.webclientUILib.widgets.DataTab;
import com.elverel.test.server.webclientUILib.widgets.Notification;
import com.elverel.test.server.webclientUILib.widgets.RenameDataSourceDialogBox;
import com.elverel.test.server.webclientUILib.widgets.RenameFieldDialogBox;
import com.elverel.test.server.webclientUILib.widgets.SaveWorkbookDialogBox;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.interactions.Actions;

/**
 * Use this class to send keyboard shortcut combinations in the advanced editor.
 *
 */
public class WebClientKeyboardShortcutManager {

    private WebDriver m_webDriver;

    /**
     * Modifier combinations held down before the shortcut key is sent; sendShortcutKeys maps each
     * to its keyDown sequence.
     */
    private enum ModifierKeys {
        NONE,
        CONTROL,
        SHIFT,
        ALT,
        ALT_SHIFT,
        CONTROL_SHIFT,
        CONTROL_ALT_SHIFT
    }

    /**
     * Each constant pairs modifiers with one key; the key is a CharSequence so both plain
     * characters and Selenium Keys values fit.
     */
    private enum WebClientKeyboardShortcut {

        // Main navigation bar shortcuts.
        UNDO(ModifierKeys.CONTROL, Character.toString('z')),
        // Redo has 2 different key combinations.
        REDO_COMBO1(ModifierKeys.CONTROL, Character.toString('y')),
        /**
         * Same letter as UNDO; only the added Shift distinguishes redo from undo.
         */
        REDO_COMBO2(ModifierKeys.CONTROL_SHIFT, Character.toString('z')),
        SAVE(ModifierKeys.CONTROL, Character.toString('s')),
        SAVE_AS(ModifierKeys.CONTROL_SHIFT, Character.toString('s')),
        HELP(ModifierKeys.NONE, Keys.F1),

        // Data pane shortcuts.
        RENAME_FIELD(ModifierKeys.NONE, Keys.F2),
        EDIT_DATASOURCE(ModifierKeys.CONTROL_ALT_SHIFT, Character.toString('d')),

        // Rename data source shortcuts.
        RENAME_DATASOURCE(ModifierKeys.ALT, Keys.F2);

        private final ModifierKeys m_modifier;
        private final CharSequence m_shortcutKey;

        private WebClientKeyboardShortcut(ModifierKeys modifierKeys, CharSequence shortcutKey) {
            m_modifier = modifierKeys;
            m_shortcutKey = shortcutKey;
        }

        private ModifierKeys getModifierKeys() {
            return m_modifier;
        }

        private CharSequence getShortcutKey() {
            return m_shortcutKey;
        }
    }

    public WebClientKeyboardShortcutManager(WebDriver driver) {
        m_webDriver = driver;
    }

    /**
     * Opens the tableau help page (Online help center).
     */
    public void sendOpenOnlineHelpKeyboardShortcut() {
        sendShortcutKeys(WebClientKeyboardShortcut.HELP);
    }

    /**
     * Undoes the previous action.
     */
    public void sendUndoKeyboardShortcut() {
        sendShortcutKeys(WebClientKeyboardShortcut.UNDO);
    }

    /**
     * Redoes the previous action which has been undone.
     */
    public void sendRedoKeyboardShortcutCombo1() {
        sendShortcutKeys(WebClientKeyboardShortcut.REDO_COMBO1);
    }

    /**
     * Redoes the previous action which has been undone.
     */
    public void sendRedoKeyboardShortcutCombo2() {
        sendShortcutKeys(WebClientKeyboardShortcut.REDO_COMBO2);
    }

    /**
     * Opens the dialog to rename a field in the data source. Only works if one or more fields are selected.
     * @return The rename field dialog in its default state.
     */
    public RenameFieldDialogBox sendRenameFieldKeyboardShortcut() {
        sendShortcutKeys(WebClientKeyboardShortcut.RENAME_FIELD);
        // The dialog object is created right after the keys are sent, without waiting here for it
        // to appear.
        return new RenameFieldDialogBox();
    }

    /**
     * Opens the dialog to rename the data source. Only works if one or more fields are selected.
     * @return The rename data source dialog in its default state.
     */
    public RenameDataSourceDialogBox sendRenameDataSourceKeyboardShortcut() {
        sendShortcutKeys(WebClientKeyboardShortcut.RENAME_DATASOURCE);
        return new RenameDataSourceDialogBox();
    }

    /**
     * Sends the keyboard shortcut to open the data tab, used when editing a published data source.
     * @return The data tab page object.
     */
    public DataTab sendEditDataSourceKeyboardShortcut() {
        sendShortcutKeys(WebClientKeyboardShortcut.EDIT_DATASOURCE);
        return new DataTab();
    }

    /**
     * Saves the changes to the existing workbook on the server. Requires having write permissions on the workbook.
     * @return Toaster notification popup.
     */
    public Notification sendSaveKeyboardShortcut() {
        sendShortcutKeys(WebClientKeyboardShortcut.SAVE);
        Notification notification = new Notification();
        // Blocks until the toast shows, so callers receive a notification that is already visible.
        notification.waitForToastNotificationToAppear();
        return notification;
    }

    /**
     * Saves the changes to the existing workbook on the server. Used for scenario in which the logged in user does not have write
     * permissions on the workbook.
     * @return Save workbook dialog.
     */
    public SaveWorkbookDialogBox sendSaveKeyboardShortcutWithoutPermissions() {
        sendShortcutKeys(WebClientKeyboardShortcut.SAVE);
        return new SaveWorkbookDialogBox();
    }

    /**
     * Opens the dialog to save a workbook with a new name, in the event that the logged in user originally opened an existing
     * workbook on the server.
     * @return Save workbook dialog.
     */
    public SaveWorkbookDialogBox sendSaveAsKeyboardShortcut() {
        sendShortcutKeys(WebClientKeyboardShortcut.SAVE_AS);
        return new SaveWorkbookDialogBox();
    }

    /**
     * Sends the save as keyboard shortcut when an error notification is expected instead of the save dialog.
     * @return Toaster notification popup.
     */
    public Notification sendSaveAsKeyboardShortcutExpectingErrorNotification() {
        sendShortcutKeys(WebClientKeyboardShortcut.SAVE_AS);
        Notification notification = new Notification();
        notification.waitForToastNotificationToAppear();
        return notification;
    }

    /**
     * Sends the control key down keyboard shortcut.
     */
    public void sendControlKeyDown() {
        Actions keyAction = new Actions(m_webDriver);
        // Control stays held until sendControlKeyUp is called; callers must pair the two or later
        // input carries Control.
        keyAction.keyDown(Keys.CONTROL).perform();
    }

    /**
     * Sends the control key up keyboard shortcut.
     */
    public void sendControlKeyUp() {
        Actions keyAction = new Actions(m_webDriver);
        keyAction.keyUp(Keys.CONTROL).perform();
    }

    /**
     * Handles sending select keyboard shortcuts down in the web client.
     * @param shortcut The keyboard shortcut to send.
     */
    private void sendShortcutKeys(WebClientKeyboardShortcut shortcut) {

        // A fresh Actions per call so no queued actions from earlier shortcuts are replayed.
        Actions keyAction = new Actions(m_webDriver);

        // Modifiers are pressed in a fixed order: Control, then Alt, then Shift.
        switch (shortcut.getModifierKeys()) {

            case NONE:
                break;
            case ALT:
                keyAction.keyDown(Keys.ALT);
                break;
            case SHIFT:
                keyAction.keyDown(Keys.SHIFT);
                break;
            case CONTROL:
                keyAction.keyDown(Keys.CONTROL);
                break;
            case ALT_SHIFT:
                keyAction.keyDown(Keys.ALT);
                keyAction.keyDown(Keys.SHIFT);
                break;
            case CONTROL_SHIFT:
                keyAction.keyDown(Keys.CONTROL);
                keyAction.keyDown(Keys.SHIFT);
                break;
            case CONTROL_ALT_SHIFT:
                keyAction.keyDown(Keys.CONTROL);
                keyAction.keyDown(Keys.ALT);
                keyAction.keyDown(Keys.SHIFT);
                break;
            default:
                break;
        }

        // perform() sends the queued modifier presses together with the key.
        keyAction.sendKeys(shortcut.getShortcutKey()).perform();
        // Keys.NULL releases the modifier keys that are still held down.
        keyAction.sendKeys(Keys.NULL).perform();
    }
}
