/*
 * Binds NewsStr items to rows of news_adapter_layout. Each row gets the title in the given
 * typeface, an image loaded by URL through ImageLoader, the publication date as a relative phrase,
 * and a share view that opens a plain-text chooser. The date is tried against a long weekday-month
 * format first and, on ParseException, against the RSS-style format; if both fail, or a runtime
 * error occurs, the raw pubDate text is shown. Tapping the title opens DetailsActivity with link,
 * title, description and image URL as extras.
 */
package com.lannedex.tamilflashnews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannedex.tamilflashnews.utils.NewsStr;
import com.github.marlonlom.utilities.timeago.TimeAgo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class News7NewsAdapter extends RecyclerView.Adapter<News7NewsAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied; getItemCount and each bind read it directly.
     */
    private List<NewsStr> moviesList;
    Context ctxx;

    private DisplayImageOptions options;
    Typeface font;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, date,share;
        public TextView name;
        public ImageView newsImage;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.mTitle);
            date = (TextView) view.findViewById(R.id.date);
            share= (TextView) view.findViewById(R.id.share);
            newsImage = (ImageView)view.findViewById(R.id.newsImage);
        }
    }

    public News7NewsAdapter(List<NewsStr> moviesList, Context ctx, Typeface typef) {

        this.ctxx = ctx;
        this.font = typef;
        this.moviesList = moviesList;
        // One placeholder drawable covers loading, an empty URI and failure; images are cached in
        // memory and on disk with EXIF rotation applied.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_images1)
                .showImageForEmptyUri(R.drawable.no_images1)
                .showImageOnFail(R.drawable.no_images1)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.news_adapter_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final NewsStr movie = moviesList.get(position);
        holder.title.setText(movie.getTitle());
        holder.title.setTypeface(font);
        // The loader fills the view asynchronously, so the placeholder shows first and the
        // listener may fade the bitmap in when it arrives.
        ImageLoader.getInstance().displayImage(movie.getImage_url(),holder.newsImage,options,animateFirstListener);
        try {
            String pubDate = movie.getPubDate();
            // Matches full weekday and month names, then " -HH:mm" with the hyphen right before
            // the hour. Names are parsed in English, so a mismatch falls through to
            // ParseException.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy -HH:mm", Locale.ENGLISH);
            Date date = sdf.parse(pubDate);
            long millis = date.getTime();
            String convertedData = TimeAgo.using(millis);
            holder.date.setText(""+convertedData);
        }catch (RuntimeException ex){
            Log.e("error", "ERRORR :: " + ex.getMessage());
            holder.date.setText(""+movie.getPubDate());

        }  catch (ParseException ex) {
            Log.e("error","ERRORR :: "+ex.getMessage());

            // Fall back to the RFC 822 style date used by RSS feeds
            String convertedData = null;
            String pubDate = movie.getPubDate();
            try {
                // Second attempt: abbreviated day name, day of month, short month, year, time with
                // seconds and a zone name, all read in English.
                SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
                Date date = sdf.parse(pubDate);
                long millis = date.getTime();
                convertedData = TimeAgo.using(millis);
                holder.date.setText(""+convertedData);
            } catch (ParseException e1) {
                // Neither format matched, so the date text falls back to the raw string.
                holder.date.setText(""+movie.getPubDate());
            }    }

        holder.title.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent in = new Intent(ctxx,DetailsActivity.class);
                in.putExtra("url",movie.getLink());
                in.putExtra("title",movie.getTitle());
                in.putExtra("description",movie.getDescription());
                // DetailsActivity receives the image URL as text under the key imageurl.
                in.putExtra("imageurl",movie.getImage_url());
                ctxx.startActivity(in);

            }
        });


        holder.share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    // fromHtml strips the markup from the link string, and concatenation turns it
                    // into plain text after the description; failures are swallowed.
                    shareText(movie.getTitle(),movie.getDescription()+" "+Html.fromHtml(ctxx.getString(R.string.short_play_link)),ctxx);

                }catch (RuntimeException e){

                }
            }

        });


    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }


    /**
     * Sends subject and body as an ACTION_SEND text/plain intent through a chooser titled Flash
     * News : Tamil.
     */
    public static void shareText(String subject, String body ,Context ctx){
        Intent txtIntent =new Intent(android.content.Intent.ACTION_SEND);
        txtIntent .setType("text/plain");
        txtIntent .putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        txtIntent .putExtra(android.content.Intent.EXTRA_TEXT, body);
        ctx.startActivity(Intent.createChooser(txtIntent, "Flash News : Tamil"));
    }

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static to this adapter class: a URI faded in by any instance is remembered for the life
         * of the process, and each contains call scans the whole list.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap gets no fade and no record; a URI already recorded shows without
            // animation on later binds.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
