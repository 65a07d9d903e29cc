/*
 * Holds a fragment, a menu title and an int icon value. The constructor sets all three, but they
 * stay public mutable fields.
 */
package com.velvatro.dotodo.essentials.entity.menu;

import com.velvatro.dotodo.essentials.fragment.base.BaseFragment;

@SuppressWarnings("unused")
public class MenuPair {
    public BaseFragment baseFragment;

    public String menuTitle;

    public int menuIconRes;

    public MenuPair(BaseFragment baseFragment, String menuTitle, int menuIconRes) {
        this.baseFragment = baseFragment;
        this.menuTitle = menuTitle;
        this.menuIconRes = menuIconRes;
    }
}
