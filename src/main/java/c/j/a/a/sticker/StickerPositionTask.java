package c.j.a.a.sticker;

import com.zalvatra.veromca.photocollage.sticker.StickerView;

/**
 * Places the sticker on the view at the given position.
 */
public class StickerPositionTask implements Runnable {
  /**
   * Holds every argument so the placement can be posted as a Runnable and run later.
   */
  public final StickerView view;
  public final Sticker sticker;
  public final int position;

  public StickerPositionTask(StickerView view, Sticker sticker, int position) {
    this.view = view;
    this.sticker = sticker;
    this.position = position;
  }


  @Override
  public void run() {
    view.placeSticker(sticker, position);
  }
}
