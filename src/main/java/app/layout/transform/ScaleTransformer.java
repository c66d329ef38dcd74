/*
 * Scales each item on both axes around a centred pivot, shrinking it linearly as it moves away
 * from the current position.
 */
package app.layout.transform;

import android.view.View;

public class ScaleTransformer implements PageTransformer {

    public PivotSpec horizontalPivot = PivotSpec.HorizontalPivot.CENTER.createPivot();

    public PivotSpec verticalPivot = PivotSpec.VerticalPivot.CENTER.createPivot();

    public float minScale = 0.8f;

    public float scaleRange = 0.2f;
    
    @Override
    public void transformPage(View view, float position) {
        this.horizontalPivot.applyPivot(view);
        this.verticalPivot.applyPivot(view);

        float absScale = 1.0f - Math.abs(position);
        // With the defaults, position 0 gives 1.0, ±0.5 gives 0.9 and ±1 gives 0.8. Nothing clamps
        // the result, so position 2 gives 0.6.
        float scale = this.minScale + (this.scaleRange * absScale);

        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    public static class ScaleTransformerBuilder {

        public ScaleTransformer transformer = new ScaleTransformer();
        public float maxScale = 1.0f;

        public ScaleTransformerBuilder setMinScale(float scale) {
            this.transformer.minScale = scale;
            return this;
        }

        public ScaleTransformer build() {
            // The range is derived so that position 0 reaches maxScale. For example,
            // setMinScale(0.5) gives a range of 0.5, so scale runs from 1.0 down to 0.5.
            this.transformer.scaleRange = this.maxScale - this.transformer.minScale;
            return this.transformer;
        }
    }

    
}
