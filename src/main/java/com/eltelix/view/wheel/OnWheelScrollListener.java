package com.eltelix.view.wheel;

/**
 * 滚轮滚动监听器接口
 */
public interface OnWheelScrollListener {
    /**
     * 一个等待轮开始滚动时回调
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 当等待轮停止滚动时调用
     */
    void onScrollingFinished(WheelView wheel);
}
