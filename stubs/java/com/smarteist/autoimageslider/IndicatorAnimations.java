// Replacement for the AutoImageSlider library (com.github.smarteist:autoimageslider, which no registry here serves).
package com.smarteist.autoimageslider;

public enum IndicatorAnimations {
    WORM
}
