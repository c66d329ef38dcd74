/*
 * Stores a pivot as an axis plus a coded value and writes it onto a view, resolving the special
 * codes against the view's current width or height. The nested enums supply ready-made left,
 * centre, right, top, centre and bottom specs, and each builds a new PivotSpec on every call.
 */
package app.layout.transform;

import android.view.View;

public class PivotSpec {

    // 0 = X axis, 1 = Y axis
    public int axis;
    // -1 = center, -2 = end of the view, otherwise the pivot in pixels
    public int value;
    
    public PivotSpec(int axis, int value) {
        this.axis = axis;
        this.value = value;
    }
    
    /**
     * Only axis 0 or 1 has any effect; any other axis leaves the pivot untouched. Size is read at
     * call time, so on a view with zero size both -1 and -2 resolve to 0.
     */
    public void applyPivot(View view) {
        if (this.axis == 0) {
            float pivotX;
            switch (this.value) {
                case -1:
                    // For a view 200 px wide, -1 gives 100 and -2 gives 200.
                    pivotX = view.getWidth() * 0.5f;
                    break;
                case -2:
                    pivotX = view.getWidth();
                    break;
                // Any other value is used directly as a pixel position, including negatives other
                // than -1 and -2, such as -3.
                default:
                    pivotX = this.value;
            }

            view.setPivotX(pivotX);
        }
        else if (this.axis == 1) {
            float pivotY;
            switch (this.value) {
                case -1:
                    pivotY = view.getHeight() * 0.5f;
                    break;
                case -2:
                    pivotY = view.getHeight();
                    break;
                default:
                    pivotY = this.value;
            }

            view.setPivotY(pivotY);
        }
    }
    
    /*
        HorizontalPivot and VerticalPivot it's like a helper factories for creating basic pivot points for visual effects 
     */
    
    public enum HorizontalPivot {
        LEFT {
            @Override
            public PivotSpec createPivot() {
                // Value 0 falls through to the default case, so LEFT puts the pivot at x = 0.
                return new PivotSpec(0, 0);
            }
        },
        CENTER {
            @Override
            public PivotSpec createPivot() {
                return new PivotSpec(0, -1);
            }
        },
        RIGHT {
            @Override
            public PivotSpec createPivot() {
                return new PivotSpec(0, -2);
            }
        };

        public abstract PivotSpec createPivot();
    }

    public enum VerticalPivot {
        TOP {
            @Override
            public PivotSpec createPivot() {
                return new PivotSpec(1, 0);
            }
        },
        CENTER {
            @Override
            public PivotSpec createPivot() {
                return new PivotSpec(1, -1);
            }
        },
        BOTTOM {
            @Override
            public PivotSpec createPivot() {
                return new PivotSpec(1, -2);
            }
        };

        public abstract PivotSpec createPivot();
    }
    
}
