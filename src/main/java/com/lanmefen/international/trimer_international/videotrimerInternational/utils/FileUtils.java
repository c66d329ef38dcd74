/*
 * Declares an empty public class with no members.
 */
package com.lanmefen.international.trimer_international.videotrimerInternational.utils;

public class FileUtils {
}
