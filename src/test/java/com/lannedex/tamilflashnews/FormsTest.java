/*
 * Runs each of the five add forms from MainActivity's menu with native graphics, so bitmaps are
 * really encoded and decoded. For every form it checks the empty-field toast, the storage
 * permission request, and picking a real image through the file picker. It also checks the entry
 * written under that form's node, including its Base64 image, and then entries with no new pick or
 * with a non-picture file. Finally it opens people's news and its details screen to check
 * newest-first order and the decoded image. read snapshots a node by idling the main looper;
 * submit fills the three fields, clicks submit and returns the node's last child.
 */
package com.lannedex.tamilflashnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lannedex.tamilflashnews.utils.PickOfTheDay;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.filter.entity.ImageFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The five submission forms with an attached image, and people's news.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormsTest {

    /**
     * A one-element array lets the anonymous listener hand its snapshot back. It stays null if no
     * callback runs during the idle, and the listener stays registered afterwards.
     */
    private static DataSnapshot read(String path) {
        final DataSnapshot[] read = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                read[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Idling runs the queued database callback on the main thread before the value is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return read[0];
    }

    private static PickOfTheDay submit(Activity activity, String node, String title) {
        ((EditText) activity.findViewById(R.id.title)).setText(title);
        ((EditText) activity.findViewById(R.id.description)).setText("Content");
        ((EditText) activity.findViewById(R.id.name)).setText("Kumar");
        activity.findViewById(R.id.submit).performClick();
        PickOfTheDay entry = null;
        // The loop keeps the last child in key order, which is taken to be the entry just written.
        for (DataSnapshot child : read(node).getChildren()) {
            entry = child.getValue(PickOfTheDay.class);
        }
        return entry;
    }

    @Test
    public void eachFormWritesOneEntryWithItsImageUnderItsNode() throws Exception {
        // Two files go into the public pictures folder: a real 40 by 30 blue PNG, and notes.txt,
        // which is not an image.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "picture.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new File(pictures, "notes.txt").createNewFile();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // items and nodes are parallel arrays: the form opened by items[i] must write under
        // nodes[i].
        int[] items = {R.id.addNews, R.id.addVideo, R.id.addWeather, R.id.addJothidam, R.id.addReview};
        String[] nodes = {"tamilusernews", "videoslist", "weather", "jothidam", "movie_review"};
        for (int i = 0; i < items.length; i++) {
            shadow.clickMenuItem(items[i]);
            activity.getSupportFragmentManager().executePendingTransactions();
            // Reset so that the toast read next comes from this form's submit, not from an earlier
            // form.
            ShadowToast.reset();
            // All fields are still empty here, so the form must refuse to submit.
            activity.findViewById(R.id.submit).performClick();
            assertEquals("Enter all the values !", ShadowToast.getTextOfLatestToast());

            ImageView addImage = (ImageView) activity.findViewById(R.id.addImage);
            // With storage permission denied, tapping the image must request the permission
            // instead of opening the picker.
            shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            addImage.performClick();
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            addImage.performClick();
            // Once the permission is granted, the same tap starts the picker for a result and
            // limits it to one image.
            Intent pick = shadow.getNextStartedActivityForResult().intent;
            assertEquals(1, pick.getIntExtra("MaxNumber", 0));
            Activity picker = Robolectric.buildActivity(ImagePickActivity.class, pick).setup().get();
            ListView files = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
            // Exactly one file is listed, so notes.txt is not offered as a picture.
            assertEquals(1, files.getCount());
            files.performItemClick(files.getChildAt(0), 0, 0);
            // Tapping the file finishes the picker with RESULT_OK. Its result intent is then
            // delivered to the form's activity as if the picker had returned.
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            shadow.receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
            // The placeholder's constant state identifies the default drawable. The loop polls
            // until the form replaces it, for at most 200 waits of 20 ms, which is four seconds,
            // because the picked image is shown asynchronously.
            Object placeholder = activity.getResources().getDrawable(R.drawable.image).getConstantState();
            for (int wait = 0; wait < 200 && addImage.getDrawable().getConstantState() == placeholder; wait++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A width of 40 shows the picked picture itself is on screen, not the placeholder.
            assertEquals(40, ((BitmapDrawable) addImage.getDrawable()).getBitmap().getWidth());

            ((EditText) activity.findViewById(R.id.title)).setText("Title " + nodes[i]);
            ((EditText) activity.findViewById(R.id.description)).setText("Content");
            ((EditText) activity.findViewById(R.id.name)).setText("Kumar");
            // The time taken before the click and the time read after it bound dateCreated, so the
            // form must stamp it at submit time in epoch milliseconds.
            long before = System.currentTimeMillis();
            activity.findViewById(R.id.submit).performClick();
            PickOfTheDay entry = null;
            for (DataSnapshot child : read(nodes[i]).getChildren()) {
                entry = child.getValue(PickOfTheDay.class);
            }
            assertEquals("Title " + nodes[i], entry.getTitle());
            assertEquals("Content", entry.getContent());
            assertEquals("Kumar", entry.getName());
            assertTrue(entry.getDateCreated() >= before && entry.getDateCreated() <= System.currentTimeMillis());
            // Reading nodes[i]/stockId back proves that stockId holds the entry's own key.
            assertEquals(entry.getTitle(), read(nodes[i] + "/" + entry.getStockId()).getValue(PickOfTheDay.class).getTitle());
            // The stored text must decode back into the 40-pixel-wide image.
            byte[] image = Base64.decode(entry.getImages(), Base64.DEFAULT);
            assertEquals(40, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
            // A successful submit clears the title field.
            assertEquals("", ((EditText) activity.findViewById(R.id.title)).getText().toString());

            // The next entry, with no new pick, and one whose picked file is no picture, carry no image.
            assertEquals("", submit(activity, nodes[i], "Without image").getImages());
            // An ImageFile pointing at notes.txt stands for picking a file that is not a picture.
            // It is delivered under the ResultPickImage extra, as the picker's own result would
            // be.
            ImageFile notAPicture = new ImageFile();
            notAPicture.setPath(new File(pictures, "notes.txt").getPath());
            addImage.performClick();
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickImage",
                    new ArrayList<>(Collections.singletonList(notAPicture))));
            // The text file cannot be decoded as an image, so this entry must also carry an empty
            // image string.
            assertEquals("", submit(activity, nodes[i], "Not a picture").getImages());
        }

        // People's news lists tamilusernews, which now holds the three entries written by the
        // first form.
        shadow.clickMenuItem(R.id.makkalNews);
        activity.getSupportFragmentManager().executePendingTransactions();
        // Idling delivers the database snapshot so the adapter has rows before layout.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        // Layout creates the row views, and getChildAt can only return a row once it has been laid
        // out.
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(2); // newest first: the two entries without an image come above it
        assertEquals("Title tamilusernews", ((TextView) row.findViewById(R.id.mTitle)).getText().toString());
        assertEquals(40, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.newsImage)).getDrawable()).getBitmap().getWidth());
        // Clicking the title starts MakkalKaruthuDetailsActivity. That intent is then used to
        // build the details screen directly.
        row.findViewById(R.id.mTitle).performClick();
        Intent details = shadow.getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(MakkalKaruthuDetailsActivity.class, details).setup().get();
        // The author's name is shown in the link view.
        assertEquals("Kumar", ((TextView) screen.findViewById(R.id.link)).getText().toString());
        assertEquals("Content", ((TextView) screen.findViewById(R.id.description)).getText().toString());
        ImageView image = (ImageView) screen.findViewById(R.id.newsImage);
        // The details screen shows the same 40-pixel image, which reaches it through
        // MakkalNewsAdapter's static field rather than the intent.
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
