/*
 * Feeds NewsStr items into rows of news_adapter_layout. Each bind sets the styled title and starts
 * an asynchronous image load with no_images1 as placeholder. It also reads a numeric publication
 * time as relative text, showing the raw value when parsing fails. Tapping the title opens
 * DetailsActivity with the item's fields, and tapping share opens a chooser for a plain-text send
 * intent. A static list in the nested listener limits the fade-in to the first successful load of
 * each image URI.
 */
package com.lannedex.tamilflashnews.adapter;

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

import com.lannedex.tamilflashnews.DetailsActivity;
import com.lannedex.tamilflashnews.R;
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

public class PuthiyaThalaimuraiAdapter extends RecyclerView.Adapter<PuthiyaThalaimuraiAdapter.MyViewHolder> {

    /**
     * Stored by reference, so the caller's later edits to the list are what each bind and
     * getItemCount see.
     */
    private List<NewsStr> moviesList;
    /**
     * startActivity is called on this with no new-task flag, so it has to be an Activity context
     * for the click paths to open anything.
     */
    Context ctxx;
    Typeface font;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name,title,date,share;
        public ImageView newsImage;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.mTitle);
            date = (TextView) view.findViewById(R.id.date);
            newsImage = (ImageView) view.findViewById(R.id.newsImage);
            share = (TextView) view.findViewById(R.id.share);
        }
    }

    public PuthiyaThalaimuraiAdapter(List<NewsStr> moviesList, Context ctx, Typeface typef) {
        ctxx = ctx;
        font = typef;
        this.moviesList = moviesList;
        // One drawable covers loading, empty URI and failure. Memory and disk caching are on, and
        // EXIF orientation is honoured when decoding.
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
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final NewsStr movie = moviesList.get(position);
        holder.title.setText(movie.getTitle());
        holder.title.setTypeface(font);
        // The shared ImageLoader has to be configured before the first bind; the listener adds the
        // fade only after a completed load.
        ImageLoader.getInstance().displayImage(movie.getImage_url(), holder.newsImage, options, animateFirstListener);
        try {
            String pubDate = movie.getPubDate();
            // No locale is given, so the device default is used, and with no zone field the time
            // is read in the device zone. The formatter is lenient by default, so a month of 13
            // rolls into January of the next year.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // parse(String) reads a prefix, so text after the seconds is ignored. A value with T
            // between date and time, an empty value, or any other shape throws ParseException and
            // is shown raw.
            Date date = sdf.parse(pubDate);
            long millis = date.getTime();

            String text = TimeAgo.using(millis);

            holder.date.setText("" + text);
        } catch (RuntimeException ex) {
            // Both catches log and write the raw text, so a recycled holder never keeps an earlier
            // item's time. A null pubDate reaches the RuntimeException branch and shows null.
            Log.e("error", "ERRORR :: " + ex.getMessage());
            holder.date.setText("" + movie.getPubDate());
        } catch (ParseException ex) {
            Log.e("error", "ERRORR :: " + ex.getMessage());
            holder.date.setText("" + movie.getPubDate());
        }

        // Set again on every bind, replacing the previous item's listener, so taps always use the
        // movie bound now.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(ctxx, DetailsActivity.class);
                // These key strings are what DetailsActivity gets the values under; changing one
                // here changes what it receives.
                in.putExtra("url", movie.getLink());
                in.putExtra("title", movie.getTitle());
                in.putExtra("description", movie.getDescription());
                in.putExtra("imageurl", movie.getImage_url());
                ctxx.startActivity(in);
            }
        });

        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Markup in the link string is stripped by fromHtml before it follows the
                    // description. Any RuntimeException is swallowed, and the tap then does
                    // nothing.
                    shareText(movie.getTitle(), movie.getDescription() + " " + Html.fromHtml(ctxx.getString(R.string.short_play_link)), ctxx);
                } catch (RuntimeException e) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }

    /**
     * Static helper: any Context can share, and the chooser asks the user for a target app on each
     * call.
     */
    public static void shareText(String subject, String body, Context ctx) {
        Intent txtIntent = new Intent(android.content.Intent.ACTION_SEND);
        txtIntent.setType("text/plain");
        txtIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        txtIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        ctx.startActivity(Intent.createChooser(txtIntent,"Flash News : Tamil"));
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so the record of faded URIs is shared by all instances of this adapter and lasts
         * for the process.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap gets no fade and no record, so a later successful load of that URI
            // will still animate.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades over 500 ms, then records the URI so later loads of it appear at once.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
