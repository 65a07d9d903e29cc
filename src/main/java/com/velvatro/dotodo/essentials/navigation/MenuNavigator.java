/*
 * Fragment that holds the navigation drawer's menu list. onCreateView creates the list, setUp must
 * then be called to attach the drawer toggle and fill the list with MenuPairs, and a tap or
 * simulateMenuClick builds a MenuTransaction for the chosen position. The transaction goes to the
 * hosting activity, which must implement MenuClickCallbacks, and the drawer is then closed.
 */
package com.velvatro.dotodo.essentials.navigation;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.entity.menu.MenuPair;
import com.velvatro.dotodo.essentials.entity.menu.MenuTransaction;

import java.util.List;

/**
 * The navigation drawer: the menus with their icons. A choice goes to the activity's
 * onMenuItemClicked and closes the drawer.
 */
public class MenuNavigator extends Fragment implements AdapterView.OnItemClickListener {

    ListView menuListView;
    DrawerLayout drawerLayout;
    View fragmentContainerView;
    List<MenuPair> menuPairs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the ListView itself, so it is both the list and the fragment's
        // view.
        menuListView = (ListView) inflater.inflate(R.layout.fragment_menu_navigator, container, false);
        menuListView.setOnItemClickListener(this);
        return menuListView;
    }

    /**
     * Must run after onCreateView, because it sets the adapter on menuListView; fragmentId is the
     * drawer view that closeDrawer later closes.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar, List<MenuPair> menuPairs) {
        this.fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        this.menuPairs = menuPairs;

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        drawerToggle.syncState();

        menuListView.setAdapter(new ArrayAdapter<MenuPair>(getActivity(), R.layout.item_menu, menuPairs) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses item_menu, whose root must be a TextView; text
                // and left icon are then replaced from the MenuPair.
                TextView itemTv = (TextView) super.getView(position, convertView, parent);
                itemTv.setText(getItem(position).menuTitle);
                itemTv.setCompoundDrawablesWithIntrinsicBounds(getItem(position).menuIconRes, 0, 0, 0);
                return itemTv;
            }
        });
    }

    /**
     * Lets code choose an item without a tap; it needs setUp to have run and a position inside
     * menuPairs, or get throws IndexOutOfBoundsException.
     */
    public void simulateMenuClick(int position) {
        MenuTransaction menuTransaction = new MenuTransaction();
        menuTransaction.fragment = menuPairs.get(position).baseFragment;
        menuTransaction.menuTitle = menuPairs.get(position).menuTitle;
        menuTransaction.position = position;
        menuListView.setItemChecked(position, true);
        ((MenuClickCallbacks) getActivity()).onMenuItemClicked(menuTransaction);
        // The activity handles the transaction before the drawer closes; a host that does not
        // implement MenuClickCallbacks fails with ClassCastException on the call above.
        drawerLayout.closeDrawer(fragmentContainerView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        simulateMenuClick(position);
    }

    public interface MenuClickCallbacks {
        void onMenuItemClicked(MenuTransaction menuTransaction);
    }
}
