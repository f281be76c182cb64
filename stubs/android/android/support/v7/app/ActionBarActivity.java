/*
 * Stand-in for the support library's v7 ActionBarActivity, which no registry here serves: a plain
 * support-v4 FragmentActivity with nothing of its own; the platform's action bar shows the menu.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Unlike the support library's class, this has no getSupportActionBar and no support action bar.
 */
public class ActionBarActivity extends FragmentActivity {
}
