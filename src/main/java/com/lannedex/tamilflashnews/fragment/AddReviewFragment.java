/*
 * Collects a title, a description and a name, plus an optional picture, and stores them as a new
 * record under the "movie_review" child of the Firebase Realtime Database. Tapping the image
 * either requests storage write permission or, once it is granted, launches a picker limited to
 * one image. onActivityResult shows that image and saves its Base64 JPEG form in imageBase64. On
 * submit the three field values go to getNewEntries, which returns the record and clears the form,
 * and each returned record is saved under a fresh push key.
 */
package com.lannedex.tamilflashnews.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lannedex.tamilflashnews.R;
import com.lannedex.tamilflashnews.utils.PickOfTheDay;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.filter.entity.ImageFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class AddReviewFragment extends Fragment{

    Button submit;
    ImageView addImage;
    EditText title,description,name;
    /**
     * Holds the encoded picture between the pick and the submit; getNewEntries resets it after
     * each submit.
     */
    String imageBase64 = "";
    private DatabaseReference pickOftheDayRef;
    private DatabaseReference mDatabase;
    private static final int REQUEST_WRITE_STORAGE = 112;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_add_news_fragment, container, false);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // mDatabase is only the root reference; every write from this fragment goes below this
        // child.
        pickOftheDayRef = mDatabase.child("movie_review");
        submit = (Button) view.findViewById(R.id.submit);
        addImage = (ImageView) view.findViewById(R.id.addImage);
        title = (EditText) view.findViewById(R.id.title);
        description = (EditText) view.findViewById(R.id.description);
        name = (EditText) view.findViewById(R.id.name);
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean result= (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED);
                // When permission is missing, this tap just raises the prompt, and the user has to
                // tap again after granting it.
                if(!result){
                    ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_WRITE_STORAGE);
                }
                else {
                    Intent intent1 = new Intent(getActivity(), ImagePickActivity.class);
                    // No camera option and at most one image; 256 is the request code that
                    // onActivityResult tests.
                    intent1.putExtra("IsNeedCamera", false);
                    intent1.putExtra("MaxNumber", 1);
                    AddReviewFragment.this.startActivityForResult(intent1, 256);
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields must be non-empty strings, and whitespace counts as content; no
                // picture is needed.
                if(!title.getText().toString().equalsIgnoreCase("") && !description.getText().toString().equalsIgnoreCase("") && !name.getText().toString().equalsIgnoreCase("")) {
                    List<PickOfTheDay> newEntries = getNewEntries(title.getText().toString(),description.getText().toString(),imageBase64,name.getText().toString());
                    for(PickOfTheDay pickDay : newEntries) {

                        // The key from push() is generated locally and written into the record
                        // before saving, so the stored object holds its own key.
                        String key = pickOftheDayRef.push().getKey();
                        pickDay.setStockId(key);
                        pickOftheDayRef.child(key).setValue(pickDay);
                        // Appears once per record, right after the asynchronous setValue call, not
                        // after the server acknowledges the write.
                        Snackbar.make(submit, "Successfully submitted. Under review!", Snackbar.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(getActivity(),"Enter all the values !",Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    /**
     * Creates a single PickOfTheDay from the arguments, with a creation time in epoch
     * milliseconds, and returns a list holding only it. As a side effect it empties the text
     * fields, puts back the placeholder image and resets imageBase64. Any values needed from the
     * form must be read before the call.
     */
    public List<PickOfTheDay> getNewEntries(String titles, String content, String image, String names) {

        List<PickOfTheDay> entries = new ArrayList<>();

        PickOfTheDay entry = new PickOfTheDay();
        entry.setTitle(titles);
        entry.setContent(content);
        entry.setImages  (image);
        entry.setName(names);
        Calendar calendar1 = GregorianCalendar.getInstance();
        entry.setDateCreated(calendar1.getTimeInMillis());
        entries.add(entry);

        title.setText("");
        description.setText("");
        name.setText("");
        addImage.setImageResource(R.drawable.image);
        imageBase64 = "";
        return entries;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 256 with data is handled; cancelling keeps the
        // earlier picture.
        if (requestCode == 256 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<ImageFile> list = data.getParcelableArrayListExtra("ResultPickImage");
            ImageLoader imageLoader = ImageLoader.getInstance();
            // Each file in the list replaces the preview and imageBase64, so only the last one
            // counts.
            for (int i = 0; i < list.size(); i++) {
                imageLoader.displayImage ("file:///" + list.get(i).getPath(), addImage);
                imageBase64 = encodeImage(list.get(i).getPath());
            }

        }
    }
    /**
     * Turns an image file into Base64 text by decoding it to a Bitmap and compressing it as JPEG
     * at quality 100. A FileNotFoundException is printed, and decoding then runs with a null
     * stream. The DEFAULT Base64 flag wraps the output across lines.
     */
    private String encodeImage(String path)
    {
        File imagefile = new File(path);
        FileInputStream fis = null;
        try{
            fis = new FileInputStream(imagefile);
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }
        Bitmap bm = BitmapFactory.decodeStream(fis);
        // The stream can be closed once decodeStream has returned, because the Bitmap holds its
        // own pixels.
        if(fis != null){
            try{
                fis.close();
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        // An unreadable file, or one that is no picture, gives no image.
        if(bm == null){
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Whatever the picked file's format, the stored text is JPEG data.
        bm.compress(Bitmap.CompressFormat.JPEG,100,baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

    }

}
