/*
 * Lists the links found under one branch of the site's sitemap page and opens a tapped link in
 * PackageDetail. onCreate reads the Id and title extras, shows a spinner and starts MyAsyncTask.
 * That task downloads the sitemap on a background thread with getContents, then, back on the UI
 * thread, selects the links whose position is chosen by Id. Link texts and hrefs go into two
 * parallel lists that share indexes: the adapter shows ArrTxt, and a tap reads both lists at the
 * tapped position. InternetSecond reuses site() for its own fetch.
 */
package com.dorreren.telenorpackages;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DjuiceSecond extends AppCompatActivity {

    ListView lv;
    /**
     * Filled only in onPostExecute, in step with ArrUrl, so index i of both lists describes the
     * same link. Adding to or clearing one without the other would make taps open the wrong page.
     */
    ArrayList<String> ArrTxt;
    ArrayList<String> ArrUrl;
    LinearLayout progressSpinner;
    /**
     * Sitemap child position taken from the intent. A missing extra gives 0, which matches no
     * element because nth-child counts from 1, so the screen shows an empty list.
     */
    int Id;
    private AdView adView;
    RelativeLayout adViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_djuice_second);

        //init facebook
        adView = new AdView(this, getString(R.string.Banner_ad_id), AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        adViewContainer = (RelativeLayout) findViewById(R.id.adView);
        // Add the ad view to your activity layout
        adViewContainer.addView(adView);
        // Request an ad
        adView.loadAd();

        Intent in = getIntent();
        Id = in.getIntExtra("Id", 0);
        String TBTitle = in.getStringExtra("TBTitle");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(TBTitle);
        setSupportActionBar(toolbar);

        ArrTxt = new ArrayList<String>();
        ArrUrl = new ArrayList<String>();
        lv = (ListView) findViewById(R.id.listView1);

        progressSpinner = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
        // The spinner stays visible until onPostExecute hides it, whether or not the download
        // succeeded.
        progressSpinner.setVisibility(View.VISIBLE);
        // The URL is site() followed directly by "sitemap". A site property value must end with a
        // slash for the path to form a separate segment.
        new MyAsyncTask().execute(site() + "sitemap");
    }

    /** The operator's site address: the Java system property site, by default the real site. */
    static String site() {
        return System.getProperty("site", "https://www.telenor.com.pk/");
    }

    /**
     * Every failure (bad URL, connect or read error) is swallowed and yields an empty string. That
     * parses to a document with no matches, so the screen shows an empty list, and a toast tells
     * that the page could not be loaded.
     */
    public static String getContents(String url) {
        String contents = "";
        try {
            URL lastUrl = new URL(url);
            URLConnection c = lastUrl.openConnection();
            InputStream in = c.getInputStream();
            // The stream is handed to convertStreamToString, which also closes it.
            contents = convertStreamToString(in);
        } catch (MalformedURLException mue) {
        } catch (IOException ioe) {
        }
        return contents;
    }

    private static String convertStreamToString(InputStream is) throws UnsupportedEncodingException {

        // Decodes the response as UTF-8 regardless of any charset the server declares.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so each line is re-terminated with \n. The result
                // therefore ends with \n even if the body did not, and CR LF endings become LF.
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing in finally releases the stream both on a normal end and after a read
                // error.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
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

    String selector() {
        // Example: Id 3 gives "ol:nth-child(1) > li.parent:nth-child(2) > ol > li:nth-child(3) ol
        // li a". That is, the links nested inside the third item under the second-positioned
        // li.parent of the first list. Id is used as it stands, so only positive values can match.
        return "ol:nth-child(1) > li.parent:nth-child(2) > ol > li:nth-child("+ Id +") ol li a";
    }

    /**
     * doInBackground runs off the UI thread and onPostExecute runs on it, which is why every view
     * and list update sits in onPostExecute.
     */
    private class MyAsyncTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params) {
            return getContents(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty result parses to an empty document, so the loop adds nothing and the list
            // is shown empty.
            Document doc = Jsoup.parse(result);
            Elements eleTxt = doc.select(selector());
            for (Element ele : eleTxt) {
                ArrTxt.add(ele.text());
                ArrUrl.add(ele.attr("href"));
            }
            progressSpinner.setVisibility(View.GONE);
            if (result.isEmpty()) {
                Toast.makeText(getBaseContext(), "Could not load the page.", Toast.LENGTH_SHORT).show();
            }
            // The adapter is created after the loop, so ArrTxt is already complete and no change
            // notification is needed.
            MyAdapter ad = new MyAdapter(getBaseContext(), R.layout.layout_custom_lv, ArrTxt);
            lv.setAdapter(ad);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Intent in = new Intent(getBaseContext(), PackageDetail.class);
                    // position indexes both parallel lists. The href is passed exactly as written
                    // in the page, so it may be relative.
                    in.putExtra("Url",ArrUrl.get(position));
                    in.putExtra("TBTitle", ArrTxt.get(position));
                    startActivity(in);
                }
            });
        }
    }

    private class MyAdapter extends ArrayAdapter<String>
    {

        public MyAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater=(LayoutInflater)getBaseContext().getSystemService(getBaseContext().LAYOUT_INFLATER_SERVICE);
            // Inflates a new row on every call instead of reusing convertView, and reads the text
            // from ArrTxt by position.
            convertView = inflater.inflate(R.layout.layout_custom_lv, null);
            TextView txt = (TextView) convertView.findViewById(R.id.textView1);
            txt.setText(ArrTxt.get(position));
            return convertView;
        }
    }
}
