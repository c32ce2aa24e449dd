/*
 * Shows a fixed six-entry menu under a toolbar and a banner ad, and turns a tap into the next
 * screen. Each tap first checks for an active connection; with none it only shows a toast.
 * Otherwise the tapped position picks the target: Offers, PackageDetail with a fixed site path, or
 * DjuiceSecond with a numeric Id. Every target gets the tapped label as its toolbar title through
 * the TBTitle extra.
 */
package com.dorreren.telenorpackages;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class Djuice extends AppCompatActivity {

    ListView lv;
    /**
     * Labels for the list rows. The click handler reads them by position and branches on indexes
     * 0, 4 and 5, so reordering or inserting entries changes which screen each row opens.
     */
    String[] ArrTxt = {"Offers","Internet","Packages","Devices","Djuice Int'l Dialing","Djuice Int'l Roaming"};
    private AdView adView;
    RelativeLayout adViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_djuice);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //init facebook
        adView = new AdView(this, getString(R.string.Banner_ad_id), AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        adViewContainer = (RelativeLayout) findViewById(R.id.adView);
        // Add the ad view to your activity layout
        adViewContainer.addView(adView);
        // Request an ad
        adView.loadAd();

        lv = (ListView) findViewById(R.id.listView1);
        // The adapter gets the same array that getView reads, so both the row count and the row
        // text come from ArrTxt.
        MyAdapter ad = new MyAdapter(getBaseContext(), R.layout.layout_custom_lv, ArrTxt);
        lv.setAdapter(ad);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Checked on each tap rather than once in onCreate, so a connection lost after the
                // screen opened is still caught before another screen starts.
                if (!isNetworkAvailable()) {
                    Toast.makeText(getBaseContext(), "No Internet Connection.", Toast.LENGTH_SHORT).show();
                }
                else {
                    if (position == 0) {
                        Intent in = new Intent(getBaseContext(), Offers.class);
                        // Offers receives a fixed Id of 2 rather than one derived from the tapped
                        // position.
                        in.putExtra("Id", 2);
                        in.putExtra("TBTitle", ArrTxt[position]);
                        startActivity(in);
                    }
                    else if (position == 4){//Int'l Dialing
                        Intent in = new Intent(getBaseContext(), PackageDetail.class);
                        // The Url extra here is a site path with no scheme or host. DjuiceSecond
                        // also fills this key, but with hrefs taken from the sitemap page.
                        in.putExtra("Url", "personal/djuice/djuice-international-direct-dailing");
                        in.putExtra("TBTitle", ArrTxt[position]);
                        startActivity(in);
                    }
                    else if (position == 5) {//Int Roaming
                        Intent in = new Intent(getBaseContext(), PackageDetail.class);
                        in.putExtra("Url", "personal/djuice/djuice-international-roaming");
                        in.putExtra("TBTitle", ArrTxt[position]);
                        startActivity(in);
                    }
                    else {// Internet, Packages, Devices
                        Intent in = new Intent(getBaseContext(), DjuiceSecond.class);
                        // Positions 1 to 3 become Id 2 to 4. For example, Packages at position 2
                        // sends Id 3, which DjuiceSecond places into its nth-child selector to
                        // pick the third li under its sitemap branch.
                        in.putExtra("Id", position + 1);
                        in.putExtra("TBTitle", ArrTxt[position]);
                        startActivity(in);
                    }
                }
            }
        });
    }

    private boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when there is no default network, and the null check
        // turns that into false.
        ConnectivityManager connectivityManager=(ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private class MyAdapter extends ArrayAdapter<String>
    {

        public MyAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call instead of reusing convertView. The row text comes
            // from ArrTxt at the same position.
            LayoutInflater inflater=(LayoutInflater)getBaseContext().getSystemService(getBaseContext().LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_custom_lv, null);
            TextView txt = (TextView) convertView.findViewById(R.id.textView1);
            txt.setText(ArrTxt[position]);
            return convertView;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The three checks are separate ifs, not else-if. Every path still returns the superclass
        // result, so each selected item also reaches the default handling.
        if (id == R.id.moreapps){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio")));
        }
        if (id == R.id.rate){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dorreren.telenorpackages")));
        }
        if (id == R.id.about){
            startActivity(new Intent(getBaseContext(), About.class));
        }
        return super.onOptionsItemSelected(item);
    }
}
