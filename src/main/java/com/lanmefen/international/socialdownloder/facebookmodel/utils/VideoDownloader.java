/*
 * Declares an empty interface that FbVideoDownloader implements.
 */
package com.lanmefen.international.socialdownloder.facebookmodel.utils;

public interface VideoDownloader {
}
