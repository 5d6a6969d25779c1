/*
 * Fills the shared details layout from the intent extras for title, description and author. The
 * entry's image is decoded from Base64 text read from a static field rather than from an extra.
 * When that text is null or empty, a placeholder drawable is shown instead.
 */
package com.lannedex.tamilflashnews;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows one people's news entry. MakkalNewsAdapter sends the author as the "url" extra and the
 * image through its static base64Image field.
 */
public class MakkalKaruthuDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses DetailsActivity's layout, but unlike DetailsActivity no click listener is set on
        // the link view.
        setContentView(R.layout.activity_details);
        ((TextView) findViewById(R.id.mTitle)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.description)).setText(getIntent().getStringExtra("description"));
        ((TextView) findViewById(R.id.link)).setText(getIntent().getStringExtra("url"));
        ImageView image = (ImageView) findViewById(R.id.newsImage);
        String base64Image = MakkalNewsAdapter.base64Image;
        // Null and empty both mean no image, which matches PickOfTheDay.images being empty when no
        // image was picked.
        if (base64Image != null && !base64Image.equals("")) {
            byte[] decoded = Base64.decode(base64Image, Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not an image, which leaves the view
            // without a picture.
            Bitmap bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
            image.setImageBitmap(bitmap);
        } else {
            image.setImageResource(R.drawable.no_images1);
        }
    }
}
