/*
 * Follows the same flow as DjuiceSecond but reads another branch of the same sitemap page.
 * onCreate reads Id and TBTitle, shows a spinner and starts MyAsyncTask on the sitemap at
 * DjuiceSecond.site(). onPostExecute selects the links under the fourth-positioned li.parent of
 * the first list at child position Id. It then fills the parallel ArrTxt and ArrUrl lists and
 * binds the list, where a tap opens PackageDetail with that link and its text.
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

public class InternetSecond extends AppCompatActivity {

    ListView lv;
    /**
     * Filled in step with ArrUrl in onPostExecute, so the same index in both lists names one link.
     * The click handler relies on this.
     */
    ArrayList<String> ArrTxt;
    ArrayList<String> ArrUrl;
    LinearLayout progressSpinner;
    /**
     * A missing extra gives 0, which matches no element because nth-child counts from 1.
     */
    int Id;
    private AdView adView;
    RelativeLayout adViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_second);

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
        lv= (ListView) findViewById(R.id.listView1);

        progressSpinner = (LinearLayout)findViewById(R.id.linlaHeaderProgress);
        progressSpinner.setVisibility(View.VISIBLE);
        // Takes the base address from DjuiceSecond.site(), so the site property moves both
        // screens. The value must end with a slash before "sitemap" is appended.
        new MyAsyncTask().execute(DjuiceSecond.site() + "sitemap");
    }

    /**
     * All exceptions are swallowed and an empty string is returned. That parses to a document with
     * no matches, so the user sees an empty list and a toast that the page could not be loaded.
     */
    public static String getContents(String url) {
        String contents = "";
        try {
            URL lastUrl = new URL(url);
            URLConnection c = lastUrl.openConnection();
            InputStream in = c.getInputStream();
            // convertStreamToString reads the whole body and closes the stream.
            contents = convertStreamToString(in);
        } catch (MalformedURLException mue) {
        } catch (IOException ioe) {
        }
        return contents;
    }

    private static String convertStreamToString(InputStream is) throws UnsupportedEncodingException {
        // Decodes as UTF-8 regardless of any charset the server declares.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // readLine drops line endings, so each line gets \n back, including the last.
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing in finally releases the stream after both normal and failed reads.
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


    private class MyAsyncTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread. It gets an empty string whenever the download fails.
            return getContents(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            Document doc = Jsoup.parse(result);
            // Example: Id 2 gives "... li.parent:nth-child(4) > ol > li:nth-child(2) ol li a".
            // Only nth-child(4) differs from DjuiceSecond's selector, so the two screens read
            // different branches of one page.
            Elements eleTxt = doc.select("ol:nth-child(1) > li.parent:nth-child(4) > ol > li:nth-child("+ Id +") ol li a");
            for (Element ele : eleTxt) {
                ArrTxt.add(ele.text());
                ArrUrl.add(ele.attr("href"));
            }
            progressSpinner.setVisibility(View.GONE);
            // The toast fires only on an empty download. A page that loads but has no matching
            // links shows an empty list with no toast.
            if (result.isEmpty()) {
                Toast.makeText(getBaseContext(), "Could not load the page.", Toast.LENGTH_SHORT).show();
            }
            // Built after the loop, so the lists are complete and no change notification is
            // needed.
            MyAdapter ad = new MyAdapter(getBaseContext(), R.layout.layout_custom_lv, ArrTxt);
            lv.setAdapter(ad);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Intent in = new Intent(getBaseContext(), PackageDetail.class);
                    // The tapped position indexes both parallel lists. The href is passed as
                    // written in the page.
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
            // Inflates a new row on each call rather than reusing convertView, and takes the text
            // from ArrTxt by position.
            LayoutInflater inflater=(LayoutInflater)getBaseContext().getSystemService(getBaseContext().LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_custom_lv, null);
            TextView txt = (TextView) convertView.findViewById(R.id.textView1);
            txt.setText(ArrTxt.get(position));
            return convertView;
        }
    }
}
