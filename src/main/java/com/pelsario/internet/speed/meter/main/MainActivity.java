/*
 * Hosts the home screen: a toolbar whose menu button opens a navigation drawer, and a content
 * area, flContent, that shows HomeFragment or AppInfoFragment. setupViews, called from onCreate
 * after the layout is set, counts app starts in shared preferences, builds the drawer's menu
 * entries and shows HomeFragment. Taps on drawer rows go through DrawerAdapter to
 * onDrawerItemClick, which swaps the fragment, opens another activity, or stops the network
 * service and exits. onBackPressed steps back from the open drawer, to HomeFragment, to an
 * optional rate prompt before leaving.
 */
package com.pelsario.internet.speed.meter.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsario.internet.speed.meter.R;
import com.pelsario.internet.speed.meter.appinfo.AppInfoFragment;
import com.pelsario.internet.speed.meter.deviceinfo.InfoActivity;
import com.pelsario.internet.speed.meter.history.HomeFragment;
import com.pelsario.internet.speed.meter.model.UsageRecord;
import com.pelsario.internet.speed.meter.utility.NetworkService;
import com.pelsario.internet.speed.meter.utility.AppSettings;

import java.util.ArrayList;

//Main Activity of the application which is the home page
public class MainActivity extends AppCompatActivity {

    public Toolbar toolbar;
    private ListView drawerList;
    private DrawerLayout drawerLayout;
    private DrawerAdapter drawerAdapter;
    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    /**
     * Drawer entries in display order; their indexes are the adapter positions used by getView and
     * onDrawerItemClick, and entries built with UsageRecord(true) are the divider rows.
     */
    private ArrayList<UsageRecord> menuItems = new ArrayList<>();

    /**
     * Holds the id of the highlighted entry, not a list position; it changes on every row tap,
     * before the click is handled.
     */
    private int selectedMenuId;
    private ImageButton backButton;
    private AppSettings settingsHelper;
    /**
     * Holds the EMO_KEY preferences with START_COUNT and IS_RATE_IGNORED; it is assigned in
     * setupViews, so onBackPressed and showRateDialog rely on onCreate having run.
     */
    SharedPreferences prefs;

    //Switch to selected fragment on this activity
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment flContent held, so once the transaction runs,
        // findFragmentById returns the new one; onDrawerItemClick and onBackPressed use that to
        // tell which screen is current.
        transaction.replace(R.id.flContent, fragment);
        transaction.commit();
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    //All the views are set up here
    private void setupViews() {
        prefs = getSharedPreferences("EMO_KEY", MODE_PRIVATE);

        try {
            // START_COUNT grows by one per onCreate, and a missing value reads as 1. The first
            // start stores 2, the second 3, and so on, and the rate prompt tests its parity, so it
            // is offered on every other start, beginning with the first.
            prefs.edit()
                    .putInt("START_COUNT", prefs.getInt("START_COUNT", 1) + 1)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        settingsHelper = new AppSettings(MainActivity.this);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setTitle("");
        backButton = (ImageButton) toolbar.findViewById(R.id.ibBack);
        drawerList = (ListView) findViewById(R.id.lvDrawerMenu);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        backButton.setImageResource(R.drawable.img_menu);
        ((TextView) toolbar.findViewById(R.id.txtTitle)).setText(getString(R.string.app_name));
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.drawer_header, null, false);
        // The header sits above the adapter rows in the ListView but is not in menuItems; rows
        // react through their own itemLayout listeners, which pass adapter positions, so the
        // header does not shift indexes into menuItems.
        drawerList.addHeaderView(rowView);
        menuItems.clear();
        // Ids 1 to 5 choose the branch in onDrawerItemClick: 1 Home, 2 Device Information, 3
        // Settings, 4 Info and 5 Stop & Exit. Id 5 also gets the red title in DrawerAdapter.
        menuItems.add(new UsageRecord(1, false, "Home", R.drawable.img_data));
        menuItems.add(new UsageRecord(2, false, "Device Information", R.drawable.img_device));
        menuItems.add(new UsageRecord(true));
        menuItems.add(new UsageRecord(3, false, "Settings", R.drawable.img_settings));
        menuItems.add(new UsageRecord(4, false, "Info", R.drawable.img_info));
        menuItems.add(new UsageRecord(true));
        menuItems.add(new UsageRecord(5, false, "Stop & Exit", R.drawable.img_exit));

        selectedMenuId = 1;
        drawerAdapter = new DrawerAdapter();
        drawerList.setAdapter(drawerAdapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        showFragment(new HomeFragment());
    }

    //Show the Rate Dialog
    private void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(R.string.app_name);

        // This is the same test onBackPressed makes before calling here; when it fails, the
        // builder is dropped and no dialog appears.
        if (!prefs.getBoolean("IS_RATE_IGNORED", false) && prefs.getInt("START_COUNT", 1) % 2 == 0) {
            builder.setMessage("You really seem to like this app, since you have already used it many times! It would be great if you took a moment to rate it.");
            builder.setPositiveButton("Rate 5★", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Rate and Never both set IS_RATE_IGNORED, so after either one the prompt is
                    // not built again and back leaves normally.
                    prefs.edit().putBoolean("IS_RATE_IGNORED", true).commit();
                    dialog.dismiss();
                    final String appPackageName = getPackageName();
                    try {
                        // The market scheme opens the store app; if no activity handles it,
                        // ActivityNotFoundException sends the same page to a browser through the
                        // web address instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            });
            builder.setNeutralButton("Not now", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Not now leaves IS_RATE_IGNORED unset, so the prompt comes back on the next
                    // start with an even START_COUNT.
                    finish();
                }
            });
            builder.setNegativeButton("Never", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    prefs.edit().putBoolean("IS_RATE_IGNORED", true).commit();
                    finish();
                }
            });
            builder.create().show();
        }
    }

    /**
     * position indexes menuItems. For ids 1 and 4, a new fragment is shown at the end only if it
     * differs from the current one; tapping Home while HomeFragment is shown falls to the final
     * else and returns with nothing replaced. Ids 2 and 3 close the drawer and start an activity,
     * leaving the fragment as it is.
     */
    public void onDrawerItemClick(int position) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flContent);
        Intent intent;

        // fragment first holds the current flContent fragment so the instanceof checks can skip a
        // reload; it is then reassigned to the new fragment to show.
        if (menuItems.get(position).getId() == 1 && !(fragment instanceof HomeFragment)) {
            ((TextView) toolbar.findViewById(R.id.txtTitle)).setText(getString(R.string.app_name));
            fragment = new HomeFragment();
        } else if (menuItems.get(position).getId() == 2) {
            if (drawerLayout != null) {
                drawerLayout.closeDrawers();
            }
            intent = new Intent(MainActivity.this, InfoActivity.class);
            startActivity(intent);
            return;
        } else if (menuItems.get(position).getId() == 3) {
            if (drawerLayout != null) {
                drawerLayout.closeDrawers();
            }
            intent = new Intent(MainActivity.this, MyPreferenceActivity.class);
            startActivity(intent);
            return;
        } else if (menuItems.get(position).getId() == 4 && !(fragment instanceof AppInfoFragment)) {
            if (drawerLayout != null) {
                drawerLayout.closeDrawers();
            }
            ((TextView) toolbar.findViewById(R.id.txtTitle)).setText("App Info");
            fragment = new AppInfoFragment();
        } else if (menuItems.get(position).getId() == 5) {
            if (drawerLayout != null) {
                drawerLayout.closeDrawers();
            }
            // NetworkService is stopped and the stopped flag saved as true in AppSettings before
            // the start-foreground action is sent to it again and the activity closes;
            // SpalshActivity follows the same steps with the flag set to false.
            intent = new Intent(MainActivity.this, NetworkService.class);
            stopService(new Intent(intent));
            settingsHelper.setStopped(true);
            intent.setAction("com.best.internet.speed.meter.action.startforeground");
            startService(intent);
            finish();
            return;
        } else
            return;
        showFragment(fragment);
    }

    //Adapter
    public class DrawerAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class DrawerItemHolder {
            LinearLayout itemLayout;
            ImageView icon;
            TextView title, count;
            View selectorView, border;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DrawerItemHolder holder;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Every call inflates a fresh row and ignores convertView, so no state from an earlier
            // row carries over, and the holder lives only for this call.
            View v = inflater.inflate(R.layout.row_drawer_item, parent, false);
            holder = new DrawerItemHolder();

            holder.border = v.findViewById(R.id.border);
            holder.title = (TextView) v.findViewById(R.id.tvMenuName);

            holder.selectorView = v.findViewById(R.id.selecter_view);
            holder.icon = (ImageView) v.findViewById(R.id.ivMenuIcon);
            holder.itemLayout = (LinearLayout) v.findViewById(R.id.llMainItem);
            holder.count = (TextView) v.findViewById(R.id.tvCount);
            holder.itemLayout.setVisibility(View.VISIBLE);

            // Entries whose isDivider() is true are drawn as a border only. Their itemLayout is
            // GONE, so they cannot be clicked.
            if (menuItems.get(position).isDivider()) {
                holder.itemLayout.setVisibility(View.GONE);
                holder.border.setVisibility(View.VISIBLE);
            } else {
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.border.setVisibility(View.GONE);
                holder.title.setText(menuItems.get(position).getLabel());
                holder.title.setTextColor(android.support.v4.content.ContextCompat.getColor(MainActivity.this, menuItems.get(position).getId() == 5 ? R.color.red_menu : R.color.colorPrimaryDark));

                if (menuItems.get(position).getId() == selectedMenuId) {
                    holder.itemLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(MainActivity.this, R.color.selected_colorPrimary));
                    holder.icon.setImageResource(menuItems.get(position).getIcon());
                    holder.selectorView.setVisibility(View.VISIBLE);
                } else {
                    holder.itemLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(MainActivity.this, R.color.white));
                    holder.selectorView.setVisibility(View.INVISIBLE);
                    holder.icon.setImageResource(menuItems.get(position).getIcon());
                }
            }
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The highlight is stored and redrawn before the click is handled, so entries
                    // that open another activity also stay highlighted afterwards.
                    selectedMenuId = menuItems.get(position).getId();
                    notifyDataSetChanged();
                    onDrawerItemClick(position);
                }
            });
            return v;
        }
    }

    //Calls when the back button is clicked
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flContent);
        // The order matters: an open drawer closes first, then any screen other than HomeFragment
        // goes back to Home, and only from Home can back show the rate prompt or leave the
        // activity.
        if (drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawers();
        else if (!(fragment instanceof HomeFragment)) {
            ((TextView) toolbar.findViewById(R.id.txtTitle)).setText(getString(R.string.app_name));
            showFragment(new HomeFragment());
        } else {
            // Example: with START_COUNT 4 and IS_RATE_IGNORED unset, the dialog shows instead of
            // leaving; with 5, back leaves at once.
            if (!prefs.getBoolean("IS_RATE_IGNORED", false) && prefs.getInt("START_COUNT", 1) % 2 == 0)
                showRateDialog();
            else
                super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews, which looks up the toolbar, drawer and list in
        // it.
        setContentView(R.layout.activity_main);
        setupViews();
    }
}
