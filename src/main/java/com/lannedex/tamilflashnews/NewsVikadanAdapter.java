/*
 * Turns a list of NewsStr items into scrolling rows. Each bind sets the title in the given
 * typeface and starts an asynchronous image load with the bg drawable as placeholder. It also
 * rewrites the feed's publication time as relative text, and shows the raw string when that fails.
 * Tapping the title opens DetailsActivity with the item's link, title, description and image URL.
 * Tapping share opens a chooser for a plain-text send intent. A static list in the nested listener
 * makes each image URI fade in only on its first successful load.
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
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class NewsVikadanAdapter extends RecyclerView.Adapter<NewsVikadanAdapter.MyViewHolder> {

    /**
     * Held by reference rather than copied, so later changes to the caller's list are what
     * getItemCount and each bind see.
     */
    private List<NewsStr> moviesList;
    /**
     * Both click paths call startActivity on this with no new-task flag, which Android accepts
     * only from an Activity context.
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


    public NewsVikadanAdapter(List<NewsStr> moviesList, Context ctx, Typeface typef) {
        ctxx = ctx;
        font = typef;
        this.moviesList = moviesList;
        // One options object serves every row. The same drawable shows while loading, for an empty
        // URI and on failure. Results are cached in memory and on disk, and EXIF orientation is
        // applied when decoding.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg)
                .showImageForEmptyUri(R.drawable.bg)
                .showImageOnFail(R.drawable.bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vikadan_news_adapter_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final NewsStr movie = moviesList.get(position);
        holder.title.setText(movie.getTitle());
        holder.title.setTypeface(font);
        // Relies on the shared ImageLoader having been configured before the first bind; the
        // listener only adds the fade after a load completes.
        ImageLoader.getInstance().displayImage(movie.getImage_url(), holder.newsImage, options, animateFirstListener);
        try {
            String pubDate = movie.getPubDate();
            // The pattern has no zone field, so a time without an offset is read in the device zone.
            // Day and month names are matched in English. Where parsing stops before the end, the
            // rest is the feed's offset, and the time is read again with it. A new formatter per
            // bind keeps it confined to this call.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", Locale.ENGLISH);

            // Parsing with a ParsePosition returns null instead of throwing and records where it
            // stopped, which is what the check below reads.
            ParsePosition end = new ParsePosition(0);
            Date date = sdf.parse(pubDate, end);
            // Suppose the text has " +0530" after the seconds. The first parse stops before that
            // space, six characters short of the end, so the pattern with Z is used. If the first
            // parse fails outright its index stays 0, so any nonempty text also takes this path,
            // and a ParseException from it reaches the catch below.
            if (end.getIndex() < pubDate.length()) {
                date = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH).parse(pubDate);
            }
            // An empty pubDate leaves date null here, and the resulting NullPointerException is
            // caught below as a RuntimeException, so the row shows an empty string.
            long millis = date.getTime();

            String text = TimeAgo.using(millis);

            holder.date.setText("" + text);
        } catch (RuntimeException ex) {
            // Both catches log and fall back to the feed's text, so a recycled holder never keeps
            // the relative time of the item it showed before. A null pubDate also ends up here,
            // and "" + null prints null.
            Log.e("error", "ERRORR :: " + ex.getMessage());
            holder.date.setText("" + movie.getPubDate());
        } catch (ParseException ex) {
            Log.e("error", "ERRORR :: " + ex.getMessage());
            holder.date.setText("" + movie.getPubDate());
        }

        // A fresh listener is set on every bind and replaces the one from the holder's earlier
        // item, so a tap always acts on the movie bound here.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(ctxx, DetailsActivity.class);
                // The four extras use these exact key strings; renaming one changes what
                // DetailsActivity receives.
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
                    // Html.fromHtml strips markup from the link string before it is joined to the
                    // description as plain text. Any RuntimeException while building or starting
                    // the share is swallowed, so the tap then does nothing.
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
     * Static, so any caller with a Context can use it; the chooser makes the user pick the
     * receiving app on each share.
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
         * Static, so it is shared by every instance of this adapter and lasts for the process. A
         * URI that has faded in once appears without animation afterwards, even in a new adapter.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap is neither animated nor recorded, so a later successful load of that
            // URI still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades over 500 ms, then records the URI so this branch is skipped for it
                    // next time.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
