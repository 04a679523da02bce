package com.eltelix.view.wheel;

/**
 * 滚轮点按监听器
 */
public interface OnWheelClickedListener {
    /**
     * 点击一个项目的调用
     * @param wheel 已单击的视觉滚轮视图
     * @param itemIndex 单击项的索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
