/*
 * Orders Pair<Integer, Float> values by their float field b alone through Float.compare, so NaN
 * sorts after every number and -0.0 before 0.0.
 */
package com.intel.inde.mp.domain.pipeline;

class TriangleVerticesCalculator$GetMinMax$1 implements java.util.Comparator<com.intel.inde.mp.domain.Pair<java.lang.Integer, java.lang.Float>> {
    TriangleVerticesCalculator$GetMinMax$1() {
    }
    
    public final int compare(com.intel.inde.mp.domain.Pair<java.lang.Integer, java.lang.Float> a, com.intel.inde.mp.domain.Pair<java.lang.Integer, java.lang.Float> b) {
        return Float.compare(a.b, b.b);
    }
}
