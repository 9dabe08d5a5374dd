/*
 * Returns the text after a URL's last '/', which is empty when the URL ends in '/' and the whole
 * string when there is no '/'.
 */
package com.edu.ism.ism.utils;

public class URLLastSegmentParser {

    public static String parseURLLastSegment(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
