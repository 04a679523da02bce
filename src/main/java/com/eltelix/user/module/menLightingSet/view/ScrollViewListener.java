package com.eltelix.user.module.menLightingSet.view;

public interface ScrollViewListener
{
    /**
     * Called with the new scroll offsets x and y and the previous ones, oldx and oldy.
     */
    public void onScrollChanged(LightSrcollView scrollView, int x, int y, int oldx, int oldy);
}
