package com.pelvivel.chenming.wheelview.view;

/**
 * Single method, so a lambda fits. index is the selected item's position.
 */
public interface OnItemSelectedListener {

    /**
     * Item被选择
     * @param index 索引
     */
    void onItemSelected(int index);
}
