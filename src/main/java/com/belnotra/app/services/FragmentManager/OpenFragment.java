package com.belnotra.app.services.FragmentManager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.belnotra.app.R;
import com.belnotra.app.activity.FragmentHome;

/**
 * Puts a fragment into MainActivity's R.id.relativeLayout, with the app's slide animations and
 * on the back stack, as FragmentLogin does by hand.
 */
public class OpenFragment {

    public static void showFragment(View view, Fragment fragment, FragmentTransaction fragmentTransaction) {
        showFragment(view, fragment, fragmentTransaction, null);
    }

    public static void showFragment(View view, Fragment fragment, FragmentTransaction fragmentTransaction, Bundle bundle) {
        fragment.setArguments(bundle);
        fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        fragmentTransaction.replace(R.id.relativeLayout, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Opens a new FragmentHome in the activity that shows the given view.
     */
    public static void showHome(View view) {
        FragmentActivity activity = (FragmentActivity) view.getContext();
        showFragment(view, new FragmentHome(), activity.getSupportFragmentManager().beginTransaction());
    }
}
