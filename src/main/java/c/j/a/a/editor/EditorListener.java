/*
 * Empty interface; BrushController logs added views only while one is set.
 */
package c.j.a.a.editor;

public interface EditorListener {
}
