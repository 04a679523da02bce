// Stand-in for the swipe-menu ListView library's SwipeMenuCreator: fills the menu of each row.
package com.swipelistview.libs;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
