/*
 * Mutable holder of a fragment, a title and a position, which start as null, null and 0.
 */
package com.velvatro.dotodo.essentials.entity.menu;

import com.velvatro.dotodo.essentials.fragment.base.BaseFragment;

public class MenuTransaction {
    public BaseFragment fragment;
    public String menuTitle;
    public int position;
}
