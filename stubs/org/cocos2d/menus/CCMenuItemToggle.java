// Stand-in for cocos2d-android's CCMenuItemToggle: cycles through its sub items (not children) on
// each activation, then calls its selector; its size is the selected sub item's.
package org.cocos2d.menus;

import java.util.ArrayList;
import java.util.Arrays;

public class CCMenuItemToggle extends CCMenuItem
{
	private final ArrayList<CCMenuItem> subItems_;
	private int selectedIndex_ = -1;

	public static CCMenuItemToggle item(Object target, String selector, CCMenuItem... items)
	{
		return new CCMenuItemToggle(target, selector, items);
	}

	protected CCMenuItemToggle(Object target, String selector, CCMenuItem... items)
	{
		super(target, selector);
		subItems_ = new ArrayList<CCMenuItem>(Arrays.asList(items));
		setSelectedIndex(0);
	}

	public int selectedIndex()
	{
		return selectedIndex_;
	}

	public void setSelectedIndex(int index)
	{
		if (index == selectedIndex_)
			return;
		selectedIndex_ = index;
		// The sub item is neither added as a child nor placed at the toggle's centre, unlike
		// cocos2d-android, which swaps it in as the toggle's current child; only its size is
		// copied.
		CCMenuItem item = subItems_.get(index);
		contentSize_.width = item.getContentSize().width;
		contentSize_.height = item.getContentSize().height;
	}

	public CCMenuItem selectedItem()
	{
		return subItems_.get(selectedIndex_);
	}

	public void activate()
	{
		if (isEnabled_)
			setSelectedIndex((selectedIndex_ + 1) % subItems_.size());
		super.activate();
	}

	public void setIsEnabled(boolean enabled)
	{
		super.setIsEnabled(enabled);
		for (CCMenuItem item : subItems_)
			item.setIsEnabled(enabled);
	}
}
