package utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalvatra.veromca.photocollage.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dialog.CancelClickListener;
import app.dialog.PermissionSettingsClickListener;

/**
 * Shared helpers: unit conversion, the colour palette, asset images and fonts, the saved notch and
 * keyboard heights ("PHOTO_EDITOR_PRO" preferences), storage permission checks and the purchase
 * checks.
 */
public class AppUtils {

    /**
     * File of the saved notch and keyboard heights, under the keys "height_of_notch" and
     * "height_of_keyboard".
     */
    public static final String PREFS = "PHOTO_EDITOR_PRO";

    /**
     * The palette as "#RRGGBB" strings. White and black come last: BackgroundAdapter leaves the
     * last two out, since it lists them as fixed entries already.
     */
    public static final String[] COLORS = {
            "#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5", "#2196F3", "#03A9F4", "#00BCD4",
            "#009688", "#4CAF50", "#8BC34A", "#CDDC39", "#FFEB3B", "#FFC107", "#FF9800", "#FF5722",
            "#795548", "#9E9E9E", "#607D8B", "#FF4081", "#424160", "#FFFFFF", "#000000"
    };

    /**
     * Font file names under assets/fonts/; the text editor's font list follows this order.
     */
    public static final String[] FONTS = {
            "DejaVuSans.ttf", "DejaVuSerif.ttf", "DejaVuSerif-Italic.ttf", "DejaVuSansMono.ttf"
    };

    /**
     * Billing stand-in: no billing library is in the build, so nothing is ever bought and both
     * purchase checks answer false. Only tests change these, through setPurchasesForTest.
     */
    static boolean premium;
    static boolean adRemoved;

    public static int dpToPx(Context context, int dp) {
        // The cast drops the fraction; for example, 10 dp at density 2.625 gives 26.25, so 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static List<String> getColors() {
        // A fixed-size view backed by COLORS: set writes through to the array, and add and remove
        // throw.
        return Arrays.asList(COLORS);
    }

    /**
     * A new mutable list on every call, so a caller may insert into its own copy.
     */
    public static List<String> getColorList() {
        return new ArrayList<>(Arrays.asList(COLORS));
    }

    /**
     * Decodes an image from the app's assets; null when the asset cannot be read.
     */
    public static Bitmap loadBitmap(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            // Also null when the asset opens but cannot be decoded.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static List<String> pageItems(String page, int count) {
        List<String> items = new ArrayList<>();
        // Paths run from "sticker/p01/1.png" to "sticker/p01/4.png", numbered from 1.
        for (int i = 1; i <= count; i++)
            items.add("sticker/" + page + "/" + i + ".png");
        return items;
    }

    public static List<String> firstPageItems() {
        return pageItems("p01", 4);
    }

    public static List<String> secondPageItems() {
        return pageItems("p02", 4);
    }

    public static List<String> thirdPageItems() {
        return pageItems("p03", 4);
    }

    public static List<String> fourthPageItems() {
        return pageItems("p04", 4);
    }

    public static List<String> fifthPageItems() {
        return pageItems("p05", 4);
    }

    public static List<String> sixthPageItems() {
        return pageItems("p06", 4);
    }

    public static List<String> seventhPageItems() {
        return pageItems("p07", 4);
    }

    public static List<String> eighthPageItems() {
        return pageItems("p08", 4);
    }

    public static List<String> ninthPageItems() {
        return pageItems("p09", 4);
    }

    public static List<String> tenthPageItems() {
        return pageItems("p10", 4);
    }

    public static List<String> eleventhPageItems() {
        return pageItems("p11", 4);
    }

    /**
     * Tells the user that a permission was denied for good and offers the app's settings page.
     */
    public static void showSettingsDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.need_permissions);
        builder.setMessage(R.string.permission_settings_message);
        builder.setPositiveButton(R.string.goto_settings, new PermissionSettingsClickListener(activity));
        builder.setNegativeButton(R.string.cancel, CancelClickListener.instance);
        builder.show();
    }

    public static boolean isPremium(Context context) {
        return premium;
    }

    public static boolean isAdRemoved(Context context) {
        return adRemoved;
    }

    /**
     * Test hook of the billing stand-in; the app itself never calls it.
     */
    public static void setPurchasesForTest(boolean isPremium, boolean isAdRemoved) {
        premium = isPremium;
        adRemoved = isAdRemoved;
    }

    public static boolean canSaveImage(Activity activity) {
        return checkPermission(activity);
    }

    /**
     * True when the image may be written to storage. From Android 10 saving goes through scoped
     * storage and needs no permission; before that, write access is asked for when missing (code 1)
     * and this call answers false.
     */
    public static boolean checkPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            return true;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
            return true;
        // Read and write are asked for together. The answer reaches the activity's
        // onRequestPermissionsResult under code 1, and since this call has already returned false,
        // saving needs a new call after the grant.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }

    /**
     * Draws the view into a bitmap whose width is size, keeping the view's aspect ratio.
     */
    public static Bitmap getBitmapFromView(View view, int size) {
        // For example, a 540×960 view with size 1080 gives scale 2 and a 1080×1920 bitmap; the
        // height is rounded to whole pixels.
        float scale = (float) size / view.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(size, Math.round(view.getHeight() * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        // Drawn through the scaled canvas, so the view's content fills the whole bitmap.
        view.draw(canvas);
        return bitmap;
    }

    public static int getHeightOfNotch(Context context) {
        // 0 when no height has been saved.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("height_of_notch", 0);
    }

    public static void setHeightOfKeyboard(Context context, int height) {
        // apply writes to disk in the background; reads from the same preferences see the value at
        // once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("height_of_keyboard", height).apply();
    }

    public static void applyFont(Context context, TextView textView, String fontName) {
        // Names are relative to assets/fonts/, as in FONTS.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
    }

    public static List<String> getFontList() {
        // A new list on each call, like getColorList.
        return new ArrayList<>(Arrays.asList(FONTS));
    }
}
