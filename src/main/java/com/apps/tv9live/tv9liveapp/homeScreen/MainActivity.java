/*
 * Builds the home screen from one dashboard response held by an activity-scoped MainNewsViewModel.
 * Each delivered response sets a fresh tab adapter on the pager, links the tab strip to it and
 * builds the navigation drawer from the response's menu. A null delivery means the load failed and
 * leaves the screen without tabs. The load starts only while the view model has no value, so a
 * recreated activity reuses the stored response. Drawer taps open SectionsActivity with the whole
 * response and the tapped entry's positions.
 */
package com.apps.tv9live.tv9liveapp.homeScreen;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.apps.tv9live.tv9liveapp.NewModelsresponse.DashboardResponse;
import com.apps.tv9live.tv9liveapp.NewModelsresponse.MenuItem;
import com.apps.tv9live.tv9liveapp.R;
import com.apps.tv9live.tv9liveapp.SectionsActivity;
import com.apps.tv9live.tv9liveapp.ViewModels.MainNewsViewModel;
import com.google.android.material.tabs.TabLayout;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;

/**
 * The home screen: loads the dashboard from the address in the app's settings, shows one tab per
 * section and a drawer with the dashboard's menu.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ViewPager viewPager = findViewById(R.id.view_pager);
        TabLayout tabLayout = findViewById(R.id.tab_layout);

        // Scoped to this activity: NewNewsFragment reads the dashboard from the same instance.
        MainNewsViewModel mainNewsViewModel = ViewModelProviders.of(this).get(MainNewsViewModel.class);
        mainNewsViewModel.getData().observe(this, response -> {
            if (response == null) {
                Toast.makeText(this, "Couldn't load the news. Please try again", Toast.LENGTH_LONG).show();
                return;
            }
            // A new adapter is set on every delivery, so a later response replaces all tabs at
            // once.
            viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager(), response));
            tabLayout.setupWithViewPager(viewPager);
            buildDrawer(toolbar, response);
        });
        if (mainNewsViewModel.getData().getValue() == null)
            mainNewsViewModel.loadData(getString(R.string.dashboard_url));
    }

    /**
     * One entry per menu item; an item with a sub-menu expands to its entries. An entry's tag holds
     * its menu and sub-menu positions (-1 when it is not in a sub-menu).
     */
    private void buildDrawer(Toolbar toolbar, DashboardResponse response) {
        DrawerBuilder drawerBuilder = new DrawerBuilder().withActivity(this).withToolbar(toolbar);
        for (int i = 0; i < response.getMenu().size(); i++) {
            MenuItem menuItem = response.getMenu().get(i);
            // For example, with a plain item first and a sub-menu item second, the plain entry
            // gets tag {0, -1} and the sub-menu's first entry gets {1, 0}. The expandable header
            // itself gets no tag.
            if (menuItem.getIsSubMenu()) {
                // Not selectable, so the header is never marked as the selected entry.
                ExpandableDrawerItem expandableItem = new ExpandableDrawerItem().withName(menuItem.getSectionName()).withSelectable(false);
                for (int j = 0; j < menuItem.getSubMenu().size(); j++)
                    expandableItem.withSubItems(new SecondaryDrawerItem().withName(menuItem.getSubMenu().get(j).getSectionName()).withTag(new int[]{i, j}));
                drawerBuilder.addDrawerItems(expandableItem);
            } else {
                drawerBuilder.addDrawerItems(new PrimaryDrawerItem().withName(menuItem.getSectionName()).withTag(new int[]{i, -1}));
            }
        }
        drawerBuilder.withOnDrawerItemClickListener((view, position, drawerItem) -> {
            // Untagged entries, such as expandable headers, fall through to the drawer's default
            // handling and start nothing.
            if (!(drawerItem.getTag() instanceof int[]))
                return false;
            int[] menuPosition = (int[]) drawerItem.getTag();
            Intent intent = new Intent(this, SectionsActivity.class);
            // SectionsActivity receives the whole dashboard together with the two positions from
            // the tag.
            intent.putExtra("response", response);
            intent.putExtra("position", menuPosition[0]);
            intent.putExtra("sub_position", menuPosition[1]);
            intent.putExtra("from_nav_drawer", true);
            startActivity(intent);
            // Both branches return false, so the drawer's own handling of the click still runs
            // after the activity starts.
            return false;
        }).build();
    }
}
