/*
 * Starts the app. It sets the package name used by Database, gives LocalData its context, copies
 * the bundled database and adds columns, and asks the server for a newer version. It then shows
 * the layout with the action bar logo and opens Settings or Register from the menu.
 */
package com.welverex.smartfire;

import DBManage.Database;
import DBManage.UpdateTable;

import DataManage.LocalData;

import PeltaTix.CheckVersion;

import Util.Pubfunction;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

import java.io.IOException;

/**
 * The launcher: prepares settings and the database, then hosts FanViewFragment.
 */
public class MainActivity extends AppCompatActivity implements FanViewFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Database builds its path from package_name when first used, and the fragment reads
        // LocalData as soon as it is created, so both come before super.onCreate.
        Pubfunction.package_name = getPackageName();
        LocalData.mContext = this;
        try {
            Database.getInstance().copyDBToDatabases(this);
        } catch (IOException e) {
            // A failed copy is only logged, and startup carries on to the column update with
            // whatever database is already in place.
            Log.e("copy db", e.getMessage());
        }
        UpdateTable.addColumn();
        CheckVersion.checkVersion(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setLogo(R.drawable.logo);
            actionBar.setDisplayUseLogoEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Each known menu item opens its screen and returns true, and any other item goes to
            // the default handling.
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.action_register:
                startActivity(new Intent(this, RegisterActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This is required by FanViewFragment's listener interface, and nothing is done with what the
     * fragment passes.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
