/*
 * Binds PickOfTheDay items to rows of makkal_adapter_layout for a RecyclerView. Each bind sets the
 * title in the supplied typeface and shows the image, decoding Base64 text in place or handing it
 * to the shared ImageLoader. It turns the creation time into a relative phrase and puts the name
 * in the share view. A title tap starts MakkalKaruthuDetailsActivity with text extras and leaves
 * the image data in the static base64Image field, and a share tap opens a plain-text chooser.
 * Failures in image, date and share handling are caught and leave the row as it was.
 */
package com.lannedex.tamilflashnews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannedex.tamilflashnews.utils.PickOfTheDay;
import com.github.marlonlom.utilities.timeago.TimeAgo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MakkalNewsAdapter extends RecyclerView.Adapter<MakkalNewsAdapter.MyViewHolder> {

    /**
     * The caller's list itself, not a copy; positions given to onBindViewHolder index into it, and
     * its size is the item count.
     */
    private List<PickOfTheDay> moviesList;
    Context ctxx;
    /**
     * Written on each title tap with the tapped item's image text and kept until the next tap
     * replaces it; static, so every instance shares it.
     */
    public static String base64Image="";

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
            newsImage = (ImageView)view.findViewById(R.id.newsImage);
            share= (TextView) view.findViewById(R.id.share);
        }
    }

    public MakkalNewsAdapter(List<PickOfTheDay> moviesList, Context ctx, Typeface typef) {

        this.ctxx = ctx;
        this.font = typef;
        this.moviesList = moviesList;
        // One placeholder drawable stands in while loading, for an empty or null URI and after a
        // failure; results are cached in memory and on disk, and EXIF orientation is applied.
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
                .inflate(R.layout.makkal_adapter_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final PickOfTheDay movie = moviesList.get(position);
        holder.title.setText(movie.getTitle());
        holder.title.setTypeface(font);

        try {
            // Images arrive as Base64 data; otherwise fall back to the image loader's placeholder
            if (movie.getImages() != null && !movie.getImages().equalsIgnoreCase("")) {
                // Invalid Base64 throws IllegalArgumentException, which is caught below, so the
                // view keeps what it showed before; valid Base64 that is not an image makes
                // decodeByteArray return null, which clears the view.
                byte[] decodedString = Base64.decode(movie.getImages(), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                holder.newsImage.setImageBitmap(decodedByte);
            } else {
                ImageLoader.getInstance()
                        .displayImage(movie.getImages(), holder.newsImage, options, animateFirstListener);
            }
        }catch (RuntimeException e){

        }

        try {
            // TimeAgo.using reads getDateCreated() as epoch milliseconds.
            String convertedData = TimeAgo.using(movie.getDateCreated());
            holder.date.setText(""+convertedData);

        }catch (RuntimeException ex){

        }

        holder.share.setText(""+movie.getName());
        holder.title.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent in = new Intent(ctxx,MakkalKaruthuDetailsActivity.class);
                in.putExtra("url",movie.getName());
                in.putExtra("title",movie.getTitle());
                in.putExtra("description",movie.getContent());
                try {
                    // Set before startActivity below, so the static field already holds this
                    // item's image text when the new activity starts.
                    base64Image=movie.getImages();
                }catch (RuntimeException e){

                }

                ctxx.startActivity(in);

            }
        });


        holder.share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                // Html.fromHtml strips the markup from the link string, and concatenation turns
                // the result into plain text placed after the content and a space.
                shareText(movie.getTitle(),movie.getContent()+" "+Html.fromHtml(ctxx.getString(R.string.short_play_link)),ctxx);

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
     * Saves the bitmap into MediaStore's image collection under the title data1 and returns the
     * URI that MediaStore reports for it.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "data1", null);
        return Uri.parse(path);
    }

    /**
     * Wraps subject and body in an ACTION_SEND text/plain intent and shows it in a chooser titled
     * Flash News : Tamil, so the user picks the receiving app.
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
         * Static, so URIs seen by any instance of this adapter count for all of them and stay for
         * the life of the process; each contains call walks the list.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Fades a bitmap in over 500 ms only the first time its URI finishes loading; later
            // loads of the same URI, such as a row scrolled back into view, appear at once.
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
