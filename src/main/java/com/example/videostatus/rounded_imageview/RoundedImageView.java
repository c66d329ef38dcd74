/*
 * Image view whose shape comes from a RoundedShapeHelper created in the base class hook and kept
 * in a field, so the corner radius can be read and changed later.
 */
package com.example.videostatus.rounded_imageview;

import android.content.Context;
import android.util.AttributeSet;

import lib.shared.core.shape.RoundedShapeHelper;
import lib.shared.core.shape.ShapeHelper;
import lib.shared.core.shape.ShapeImageView;

public class RoundedImageView extends ShapeImageView {

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedShapeHelper shape;

	/**
	 * Reads as 0, and setRadius does nothing, until createShapeHelper has filled shape; a
	 * successful set calls invalidate so the new radius is drawn.
	 */
	public final int getRadius() {
		return shape != null ? shape.getRadius() : 0;
	}

	public final void setRadius(int radius) {
		if (shape != null) {
			shape.setRadius(radius);
			invalidate();
		}
	}

	@Override
	public ShapeHelper createShapeHelper() {
		shape = new RoundedShapeHelper();
		return shape;
	}
	
}
