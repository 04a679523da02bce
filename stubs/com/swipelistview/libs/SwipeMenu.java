// Stand-in for the swipe-menu ListView library's SwipeMenu: the menu items of one row.
package com.swipelistview.libs;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void setmenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
