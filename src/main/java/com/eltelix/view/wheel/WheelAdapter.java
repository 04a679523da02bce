package com.eltelix.view.wheel;

/**
 * 轮设置适配器接口
 */
public interface WheelAdapter {
    
    /**
     * 获取项目
     * @return 项目数量count
     */
    public int getItemsCount();
    
    /**
     * 返回指定项的数据
     */
    public String getItem(int index);
    
    /**
     * 返回项目的最大长度
     */
    public int getMaximumLength();
}
