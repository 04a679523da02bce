package com.eltelix.view.wheel;

/**
 * 等待轮发生变化
 */
public interface OnWheelChangedListener {
    /**
     * 在等待轮的那个变化的回调
     * @param wheel 这个等待的视轮视图
     * @param oldValue 旧价值
     * @param newValue 新的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
