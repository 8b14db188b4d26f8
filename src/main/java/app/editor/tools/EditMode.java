package app.editor.tools;

/**
 * The tool panel the editing activities have open; NONE when only the tools bar is shown.
 */
public enum EditMode {
    /**
     * The state with no panel open; each other constant names one panel.
     */
    NONE,
    BRUSH,
    TEXT,
    STICKER,
    FILTER,
    ADJUST,
    LAYOUT,
    BACKGROUND
}
