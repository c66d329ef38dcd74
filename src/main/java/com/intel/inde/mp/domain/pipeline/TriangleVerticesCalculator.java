/*
 * Supplies a full-screen quad as four vertices of five floats each (X, Y, Z, U, V) and computes
 * per-axis scale factors that fit a source frame inside a target while keeping its aspect ratio.
 * computeScale writes into the shared defaultScale array and returns that same array, so each call
 * overwrites the previous result.
 */
package com.intel.inde.mp.domain.pipeline;

/*
* Represents texture vertex and geometry vertex for quad shape with 2 triangle.
* Class provides method for calculate video scale for fit source picture to target picture.
* */
public class TriangleVerticesCalculator {

    public final float[] defaultScale = {1.0f, 1.0f};
    public final float[] textureVertices;
    public final float[] vertices;

    public TriangleVerticesCalculator() {
        textureVertices = createVertices();
        this.vertices = createVertices();
    }

    /**
     * Example: rotation 0, source 1920x1080, target 1080x1920 gives scale 1.78; 1080 / 1.78 =
     * 607.5 is below 1920, so the result is {1, 0.316}. Rotations 90 and 270 swap the source sides
     * first.
     */
    public float[] computeScale(int rotation, int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
        defaultScale[0] = 1;
        defaultScale[1] = 1;
        if (rotation == 90 || rotation == 270) {
            int temp = sourceHeight;
            sourceHeight = sourceWidth;
            sourceWidth = temp;
        }

        float scale = (float) sourceWidth / (float) sourceHeight;
        if (targetWidth / scale < targetHeight) {
            defaultScale[1] = (targetWidth / scale) / targetHeight;
        } else {
            defaultScale[0] = (targetHeight * scale) / targetWidth;
        }
        return defaultScale;
    }

    public class GetMinMax {

        /**
         * Orders Pair<Integer, Float> values by their float field b alone through Float.compare, so NaN
         * sorts after every number and -0.0 before 0.0.
         */
        static class ValueComparator implements java.util.Comparator<com.intel.inde.mp.domain.Pair<java.lang.Integer, java.lang.Float>> {
            ValueComparator() {
            }
            
            public final int compare(com.intel.inde.mp.domain.Pair<java.lang.Integer, java.lang.Float> a, com.intel.inde.mp.domain.Pair<java.lang.Integer, java.lang.Float> b) {
                return Float.compare(a.b, b.b);
            }
        }
    }

    /**
     * Returns a fresh array on each call, so textureVertices and vertices never share storage.
     */
    public static float[] createVertices() {
        return new float[] {
                // X, Y, Z, U, V
                -1.0f, -1.0f, 0, 0.f, 0.f,
                1.0f, -1.0f, 0, 1.f, 0.f,
                -1.0f, 1.0f, 0, 0.f, 1.f,
                1.0f, 1.0f, 0, 1.f, 1.f,
        };
    }
}
