// Stand-in for the repackaged commons-codec Base64 (org.apaches.commons.codec.binary.Base64):
// hands on to java.util.Base64, giving one line with no line breaks like commons-codec's
// encodeBase64String.
package org.apaches.commons.codec.binary;

public class Base64 {

    public static String encodeBase64String(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
