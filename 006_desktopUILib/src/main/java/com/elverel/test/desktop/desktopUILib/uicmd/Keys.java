/*
 * Maps special keys to the bracketed signifier strings the test service expects. Each constant can
 * be passed wherever a CharSequence is accepted, because every CharSequence method delegates to
 * that string.
 */
package com.elverel.test.desktop.desktopUILib.uicmd;

/**
 * Representation of non-human-readable keys that need to be represented with special signifiers on the test service
 * side.
 */
public enum Keys implements CharSequence {
    ESC("<esc>"),
    PRINT("<prtscrn>"),
    /**
     * Every signifier is written in angle brackets; this one wraps the '<' character itself.
     */
    LESS_THAN("<<>"),
    ALT("<alt>"),
    CTRL("<ctrl>"),
    SHIFT("<shift>"),
    ENTER("<enter>"),
    TAB("<tab>"),
    DELETE("<del>"),
    BACKSPACE("<bksp>"),
    UP("<up>"),
    DOWN("<down>"),
    LEFT("<left>"),
    RIGHT("<right>"),
    SPACE("<space>"),
    HOME("<home>"),
    END("<end>"),
    PAGE_UP("<pageup>"),
    PAGE_DOWN("<pagedown>"),
    F1("<f1>"),
    F2("<f2>"),
    F3("<f3>"),
    F4("<f4>"),
    F5("<f5>"),
    F6("<f6>"),
    F7("<f7>"),
    F8("<f8>"),
    F9("<f9>"),
    F10("<f10>"),
    F11("<f11>"),
    F12("<f12>");

    private CharSequence m_key;

    Keys(CharSequence key) {
        m_key = key;
    }

    @Override
    public int length() {
        // Gives the length of the signifier, not a single key: ESC gives 5 for "<esc>".
        return m_key.length();
    }

    @Override
    public char charAt(int index) {
        return m_key.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return m_key.subSequence(start, end);
    }

    @Override
    public String toString() {
        // Returns the signifier rather than the constant name, so string concatenation yields
        // "<enter>", not "ENTER".
        return m_key.toString();
    }
}
