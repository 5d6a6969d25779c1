/*
 * Binds NewsStr items to rows of news_adapter_layout, with no_images1 as the image placeholder.
 * Each bind sets the styled title and starts an asynchronous image load. It then turns a
 * publication time that must carry a zone name into relative text, falling back to the raw string.
 * Title taps open DetailsActivity with the item's fields, and share taps open a chooser for a
 * plain-text send intent. The nested listener keeps a static list of loaded URIs so each one fades
 * in only the first time.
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

public class SamayamNewsAdapter extends RecyclerView.Adapter<SamayamNewsAdapter.MyViewHolder> {

    /**
     * Kept by reference, not copied, so binds and getItemCount read whatever the caller's list
     * holds at that moment.
     */
    private List<NewsStr> moviesList;
    /**
     * Used for startActivity without a new-task flag, which Android allows only from an Activity
     * context, and for reading the share link string.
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


    public SamayamNewsAdapter(List<NewsStr> moviesList, Context ctx, Typeface typef) {
        ctxx = ctx;
        font = typef;
        this.moviesList = moviesList;
        // All three placeholder states share one drawable. Images are cached in memory and on disk
        // and decoded with EXIF orientation applied.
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
        // Needs the shared ImageLoader configured before the first bind; the listener only acts
        // once a load completes.
        ImageLoader.getInstance().displayImage(movie.getImage_url(), holder.newsImage, options, animateFirstListener);
        try {
            String pubDate = movie.getPubDate();
            // The trailing z requires a zone name after the seconds. The parsed instant is
            // converted from that zone, so the relative text does not depend on the device zone.
            // Day and month names are English, as in the feed.
            SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);

            // parse(String) reads a prefix and throws ParseException only if nothing parses, so
            // text after the zone is ignored. When parsing, the letter count is ignored, so a
            // one-digit day still matches dd. Text with " GMT" after the seconds parses. Text that
            // stops at the seconds throws, and the raw text is shown.
            Date date = sdf.parse(pubDate);
            long millis = date.getTime();

            String text = TimeAgo.using(millis);

            holder.date.setText("" + text);
        } catch (RuntimeException ex) {
            // Both paths log and put the raw feed text in the row, so a recycled holder never
            // shows an earlier item's time. A null pubDate lands in the RuntimeException branch
            // and prints null.
            Log.e("error", "ERRORR :: " + ex.getMessage());
            holder.date.setText("" + movie.getPubDate());
        } catch (ParseException ex) {
            Log.e("error", "ERRORR :: " + ex.getMessage());
            holder.date.setText("" + movie.getPubDate());
        }

        // Replaced on every bind, so a recycled holder's tap opens the item bound now, not the one
        // it showed before.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(ctxx, DetailsActivity.class);
                // The extras go under these exact key strings; DetailsActivity receives whatever
                // is stored under them.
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
                    // fromHtml drops markup from the link string before it is appended to the
                    // description. Any RuntimeException, such as a missing resource or a failed
                    // start, is swallowed and the tap has no effect.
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
     * Wraps the send intent in a chooser so the user picks a target every time. The subject and
     * body go into the standard extras.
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
         * Static, so one list serves every instance of this adapter for the whole process, and a
         * URI animates at most once across adapters.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Null bitmaps skip the fade and are not recorded, so a later successful load of the
            // same URI still animates.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades in over 500 ms and then records the URI so later loads show it
                    // directly.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
