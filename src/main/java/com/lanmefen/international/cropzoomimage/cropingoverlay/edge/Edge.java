/*
 * Lists the four sides of the crop rectangle. allEdges returns them in the fixed order left, top,
 * right, bottom.
 */
package com.lanmefen.international.cropzoomimage.cropingoverlay.edge;

public enum Edge
{
    /**
     * The left edge
     */
    LEFT,
    /**
     * The top edge
     */
    TOP,
    /**
     * The right edge
     */
    RIGHT,
    /**
     * The bottom edge
     */
    BOTTOM;
    Edge()
    {
    }
    /**
     * Convenience method to return all of the Edge values.
     * Equivalent to calling {@code Edge.values()}.
     *
     * @return An array of all of the Edge values.
     */
    public static Edge[] allEdges()
    {
        // A new array is built on every call, so a caller can change its copy without affecting
        // other callers.
        return new Edge[]{LEFT, TOP, RIGHT, BOTTOM};
    }
}
