package com.lannedex.tamilflashnews;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one news item from the extras url, title, description and imageurl. A tap on the link
 * opens it in a browser.
 */
public class DetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        final Intent in = getIntent();
        ((TextView) findViewById(R.id.mTitle)).setText(in.getStringExtra("title"));
        // Feeds send the description as HTML.
        String description = in.getStringExtra("description");
        ((TextView) findViewById(R.id.description)).setText(description == null ? "" : Html.fromHtml(description));
        ImageLoader.getInstance().displayImage(in.getStringExtra("imageurl"), (ImageView) findViewById(R.id.newsImage));
        TextView link = (TextView) findViewById(R.id.link);
        link.setText(in.getStringExtra("url"));
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(in.getStringExtra("url"))));
            }
        });
    }
}
