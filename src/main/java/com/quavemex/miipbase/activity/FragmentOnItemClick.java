/*
 * Callback through which a host receives the position of a selected menu item.
 */
package com.quavemex.miipbase.activity;

/**
 * 菜单选中事件接口
 * 
 */
public interface FragmentOnItemClick {
	public void setOnItemClick(int position);
}
