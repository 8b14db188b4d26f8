/*
 * Kinds of editor views; BrushController names BRUSH_DRAWING in its add log.
 */
package c.j.a.a.editor;

public enum ViewType {
    BRUSH_DRAWING,
    TEXT,
    IMAGE,
    EMOJI
}
