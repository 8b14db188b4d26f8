/*
 * Marker interface with no methods; BrushController implements it to register with the brush view.
 */
package c.j.a.a.editor;

public interface BrushViewListener {

}
