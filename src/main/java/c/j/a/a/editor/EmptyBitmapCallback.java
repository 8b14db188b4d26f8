/*
 * Abstract BitmapCallback adding nothing; subclasses still implement onBitmapReady.
 */
package c.j.a.a.editor;

public abstract class EmptyBitmapCallback implements BitmapCallback {

}
