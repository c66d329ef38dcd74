package com.lanmefen.international.interdiscretescrollview;

/**
 * The direction a DiscreteScrollView scrolls in.
 */
public enum DSVOrientation {
    HORIZONTAL, VERTICAL
}
