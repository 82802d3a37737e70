/*
 * Builds the main screen: it makes sure UserTbl row 1 exists, forces right-to-left layout from API
 * 17 on, links the drawer toggle to the toolbar and shows the current user's name in the drawer
 * header. Each drawer item either opens a fragment through open(), which hands it to
 * OpenFragment.showFragment, or shows the comment dialog. On a fresh start it adds Home, or Login
 * when the intent asks for it. While AcceptTbl has no rows, the terms dialog is shown.
 */
package com.belnotra.app.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belnotra.app.R;
import com.belnotra.app.database.AcceptTbl;
import com.belnotra.app.database.UserTbl;
import com.belnotra.app.services.FragmentManager.OpenFragment;
import com.belnotra.app.services.dialogs.ShowDialogs;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The app's shell: the fragments live in R.id.relativeLayout, Home first, and the drawer opens
 * the other screens. Row id 1 of UserTbl is the current user, a guest with the email
 * "not_register" until someone logs in.
 */
public class MainActivity extends AppCompatActivity {

    private DrawerLayout drawer;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every view inflated in this activity is built from the wrapped context, so the
        // Calligraphy library can apply its fonts to them.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // every screen reads row 1 as it is built, so it must exist before the first fragment
        if (UserTbl.findById(UserTbl.class, 1) == null) {
            // The guest row has -1 as its user id, and the guest check below looks only at the
            // email.
            new UserTbl(-1, "not_register", "", "", "").save();
        }
        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Layout direction only exists from API 17, so older devices keep the default
            // left-to-right layout.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar icon match the drawer's current open or closed state;
        // without it the icon can show the wrong state.
        toggle.syncState();

        final UserTbl userTbl = UserTbl.findById(UserTbl.class, 1);
        // The flag is read once and captured by the listener, so a later login does not change
        // where nav_user leads until this activity is created again.
        final boolean guest = userTbl.useremail.equals("not_register");
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        TextView navUserTitle = (TextView) navigationView.getHeaderView(0).findViewById(R.id.nav_header_main_user_title);
        navUserTitle.setText(guest ? "کاربر میهمان" : userTbl.firstname + " " + userTbl.lastname);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The drawer closes for every item, including ids the switch does not handle.
                drawer.closeDrawer(GravityCompat.START);
                switch (item.getItemId()) {
                    case R.id.nav_home:
                        return open(new FragmentHome());
                    case R.id.nav_plants:
                        return open(new FragmentPlantList());
                    case R.id.nav_news:
                        return open(new FragmentNewsList());
                    case R.id.nav_search:
                        return open(new FragmentSearch());
                    case R.id.nav_user:
                        return open(guest ? new FragmentLogin() : new FragmentProfile());
                    case R.id.nav_about:
                        return open(new FragmentAbout());
                    case R.id.nav_comment:
                        // This item opens a dialog and does not change the fragment, but it still
                        // returns true, so the item counts as handled.
                        ShowDialogs.commentApp(MainActivity.this);
                        return true;
                }
                // Returning false for an unknown id leaves that item unselected.
                return false;
            }
        });

        // After a recreation the fragment manager restores the fragment that was shown, so adding
        // another one here would put two fragments in the container.
        if (savedInstanceState == null) {
            // The extra must equal "FragmentLogin" exactly. If it is missing, the null fails
            // equals() and Home opens.
            Fragment first = "FragmentLogin".equals(getIntent().getStringExtra("keyPageName")) ? new FragmentLogin() : new FragmentHome();
            // The first fragment is added without a back stack entry, so pressing back on it
            // leaves the activity instead of showing an empty container.
            getSupportFragmentManager().beginTransaction().add(R.id.relativeLayout, first).commit();
        }
        // The dialog shows again on every launch until a row exists in AcceptTbl.
        if (AcceptTbl.count(AcceptTbl.class) == 0) {
            ShowDialogs.firstAccept(this, this);
        }
    }

    /**
     * Always returns true, so the listener marks the chosen item as selected.
     */
    private boolean open(Fragment fragment) {
        // The drawer is the view argument; the fragment replaces whatever is in relativeLayout and
        // goes on the back stack.
        OpenFragment.showFragment(drawer, fragment, getSupportFragmentManager().beginTransaction());
        return true;
    }
}
