/*
 * Shared application-wide values: a list of image file-name extensions and a set of app package
 * name strings. Every field is public, static and non-final, so any caller can reassign or change
 * them.
 */
package app.constant;

import java.util.ArrayList;

public class AppConstants {

    // available image type
    public static ArrayList<String> imageExtensions = new ImageExtensionList();

    // social app package names
    public static String instagramPackage = "com.instagram.android";
    public static String facebookMessengerPackage = "com.facebook.orca";
    public static String twitterPackage = "com.twitter.android";
    public static String whatsappPackage = "com.whatsapp";
    public static String facebookPackage = "com.facebook.katana";
    public static String gmailPackage = "com.google.android.gm";

    /**
     * Lists each extension in upper and lower case so a case-sensitive check accepts either one;
     * mixed case such as ".Png" is not included.
     */
    public static class ImageExtensionList extends ArrayList<String> {
        public ImageExtensionList() {
            add(".PNG");
            add(".JPEG");
            add(".jpg");
            add(".png");
            add(".jpeg");
            add(".JPG");
        }
    }
}
