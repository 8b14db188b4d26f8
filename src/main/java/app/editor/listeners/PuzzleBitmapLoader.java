package app.editor.listeners;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.zalvatra.veromca.photocollage.activities.PuzzleViewActivity;
import com.squareup.picasso.PicassoProvider;

import java.util.ArrayList;

/**
 * Loads one bitmap for each puzzle piece, but never more than there are image paths or pieces.
 */
public final class PuzzleBitmapLoader implements Runnable
{
    private final PuzzleViewActivity activity;

    @Override
    public final void run() {
        PuzzleViewActivity puzzleActivity = this.activity;
        ArrayList pieces = new ArrayList<>();
        int count;
        // Takes the smaller of the two: 5 paths and 3 pieces gives 3 loads.
        if (puzzleActivity.imagePaths.size() > puzzleActivity.puzzleView.getPieceCount()) {
            count = puzzleActivity.puzzleView.getPieceCount();
        } else {
            count = puzzleActivity.imagePaths.size();
        }
        for (int index = 0; index < count; index++) {
            // Each target gets the shared list and the total count so it can tell when all pieces
            // are in.
            PuzzlePieceTarget target = new PuzzlePieceTarget(puzzleActivity, pieces, count);
            // Lazily creates the shared image loader instance
            if (c.k.a.u.p == null) {
                synchronized (c.k.a.u.class) {
                    if (c.k.a.u.p == null) {
                        Context providerContext = PicassoProvider.a;
                        if (providerContext == null) {
                            throw new IllegalStateException("context == null");
                        }
                        Context applicationContext = providerContext.getApplicationContext();
                        c.k.a.t downloader = new c.k.a.t(applicationContext);
                        c.k.a.n cache = new c.k.a.n(applicationContext);
                        c.k.a.w service = new c.k.a.w();
                        c.k.a.u.f_2 transformer = c.k.a.u.f_2.a;
                        c.k.a.b0 stats = new c.k.a.b0(cache);
                        c.k.a.i dispatcher = new c.k.a.i(applicationContext, service, c.k.a.u.o, downloader, cache, stats);
                        c.k.a.u.p = new c.k.a.u(applicationContext, dispatcher, cache, null, transformer, null, stats, null, false, false);
                    }
                }
            }
            c.k.a.u loader = c.k.a.u.p;
            // Paths are used as local file URIs.
            String path = "file:///" + puzzleActivity.imagePaths.get(index);
            c.k.a.y creator;
            if (path == null) {
                creator = new c.k.a.y(loader, null, 0);
            } else {
                if (path.trim().length() == 0) {
                    throw new IllegalArgumentException("Path must not be empty.");
                }
                Uri uri = Uri.parse(path);
                creator = new c.k.a.y(loader, uri, 0);
            }
            // Every image is requested at the same square size.
            int size = puzzleActivity.pieceSize;
            creator.b.a(size, size);
            c.k.a.x.b_2 builder = creator.b;
            int hasImage = 1;
            builder.e = true;
            Bitmap.Config config = Bitmap.Config.RGB_565;
            if (config == null) {
                throw new IllegalArgumentException("config == null");
            }
            builder.f = config;
            long nanoTime = System.nanoTime();
            c.k.a.h0.a();
            c.k.a.x.b_2 requestBuilder = creator.b;
            if (requestBuilder.a == null && requestBuilder.b == 0) {
                hasImage = 0;
            }
            if (hasImage == 0) {
                c.k.a.u creatorLoader = creator.a;
                creatorLoader.a(target);
            } else {
                c.k.a.x request = creator.a(nanoTime);
                String key = c.k.a.h0.b(request);
                Bitmap bitmap;
                // Delivers a bitmap straight from the memory cache when one is there
                if (c.k.a.q.a(0) && (bitmap = creator.a.d(key)) != null) {
                    c.k.a.u creatorLoader = creator.a;
                    creatorLoader.a(target);
                    target.b(bitmap, c.k.a.u.d_2.MEMORY);
                } else {
                    c.k.a.e0 action = new c.k.a.e0(creator.a, target, request, 0, 0, null, key, null, 0);
                    creator.a.c(action);
                }
            }
            // Targets are kept on the activity for as long as their loads are running.
            puzzleActivity.targets.add(target);
        }

    }

    public PuzzleBitmapLoader(PuzzleViewActivity activity) {
        this.activity = activity;
    }
}
