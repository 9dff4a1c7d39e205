// Stand-in for the repackaged commons-codec Base64 (org.apaches.commons.codec.binary.Base64):
// hands on to Android's own codec, android.util.Base64 (there from API 8, so on every device the
// app supports), giving one line with no line breaks like commons-codec's encodeBase64String.
package org.apaches.commons.codec.binary;

public class Base64 {

    public static String encodeBase64String(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
