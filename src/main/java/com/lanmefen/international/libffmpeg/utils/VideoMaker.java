/*
 * Mutable holder for image paths, an output path, an audio path and a thread count, all public.
 */
package com.lanmefen.international.libffmpeg.utils;

import java.util.ArrayList;

public class VideoMaker {

    public int threadCount = 3;
    public ArrayList<String> imagePaths = null;
    public String outputPath = null;
    public String audioPath = null;
}
