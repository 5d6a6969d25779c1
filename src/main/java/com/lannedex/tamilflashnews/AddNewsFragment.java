/*
 * Lets a user enter a title, description and name, optionally pick one picture, and store the
 * result as a new child of the "tamilusernews" node in Firebase Realtime Database. onCreateView
 * binds the views, starts loading an interstitial ad and wires two buttons. The picture button
 * checks storage permission and launches the picker, whose reply reaches onActivityResult; that
 * method previews the file and keeps it as Base64 in imageBase64. The submit button checks the
 * fields and then either shows the ad, or builds a record through getNewEntries, which also clears
 * the form, and pushes it under a generated key.
 */
package com.lannedex.tamilflashnews;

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

import com.lannedex.tamilflashnews.utils.PickOfTheDay;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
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

public class AddNewsFragment extends Fragment {
    ImageView addImage;
    Button submit;
    /**
     * Base64 JPEG of the chosen picture. The empty string means none was picked, and it is
     * submitted as is because the picture is optional.
     */
    String imageBase64 = "";
    EditText title, description, name;
    private DatabaseReference mDatabase;
    private DatabaseReference pickOftheDayRef;
    private static final int REQUEST_WRITE_STORAGE = 112;
    private InterstitialAd mInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_add_news_fragment, container, false);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Every record this fragment writes goes under this child of the database root.
        pickOftheDayRef = mDatabase.child("tamilusernews");
        submit = (Button) view.findViewById(R.id.submit);
        addImage = (ImageView) view.findViewById(R.id.addImage);
        title = (EditText) view.findViewById(R.id.title);
        description = (EditText) view.findViewById(R.id.description);
        name = (EditText) view.findViewById(R.id.name);
        MobileAds.initialize(getActivity(), getString(R.string.app_id));
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.adunit_inter));
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading runs in the background, so a submit right after opening may find no loaded ad
        // and write the record at once.
        mInterstitialAd.loadAd(adRequest);
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean hasPermission = (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                // Without the permission this tap only raises the system prompt, whose answer goes
                // to the host activity; the picker opens on a later tap once access is granted.
                if (!hasPermission) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_WRITE_STORAGE);
                } else {
                    Intent intent1 = new Intent(getActivity(), ImagePickActivity.class);
                    intent1.putExtra("IsNeedCamera", false);
                    intent1.putExtra("MaxNumber", 1);
                    // 256 must match the check in onActivityResult. The extras ask the picker for
                    // one image at most and no camera option.
                    startActivityForResult(intent1, 256);
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // equalsIgnoreCase("") is true only for an empty field, so a field holding just
                // spaces passes.
                if (title.getText().toString().equalsIgnoreCase("")
                        || description.getText().toString().equalsIgnoreCase("")
                        || name.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Enter all the values !", Toast.LENGTH_LONG).show();
                } else {
                    // When a loaded ad is shown, this tap writes nothing and the form keeps its
                    // text; a later tap with no loaded ad submits it.
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        // The field texts are read here as arguments, before getNewEntries
                        // clears the form.
                        List<PickOfTheDay> newEntries = getNewEntries(title.getText().toString(), description.getText().toString(), imageBase64, name.getText().toString());
                        for (PickOfTheDay pickDay : newEntries) {
                            // push() makes a unique key on the client. Storing that key with
                            // setStockId lets the record carry its own id.
                            String pickDayId = pickOftheDayRef.push().getKey();
                            pickDay.setStockId(pickDayId);
                            pickOftheDayRef.child(pickDayId).setValue(pickDay);
                            // setValue finishes asynchronously and nothing waits for it, so this
                            // message appears before the server has the data.
                            Snackbar.make(submit, "Successfully submitted. Under review!", Snackbar.LENGTH_LONG)
                                    .show();
                        }
                    }
                }

            }
        });
        return view;
    }

    /**
     * Builds one record stamped with the current time in epoch milliseconds. It then resets the
     * fields, the preview and imageBase64, so callers must read the form before calling.
     */
    public List<PickOfTheDay> getNewEntries(String titles, String content, String image, String names) {
        List<PickOfTheDay> entries = new ArrayList<>();
        PickOfTheDay entry = new PickOfTheDay();
        entry.setTitle(titles);
        entry.setContent(content);
        entry.setImages(image);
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
        // A cancelled pick fails the result check, so the earlier picture and its Base64 stay in
        // place.
        if (requestCode == 256 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<ImageFile> list = data.getParcelableArrayListExtra("ResultPickImage");
                ImageLoader imageLoader = ImageLoader.getInstance();
                // With MaxNumber 1 the list holds one file at most; if it held more, the last
                // would win the preview and imageBase64.
                for (int i = 0; i < list.size(); i++) {
                    imageLoader.displayImage("file:///" + list.get(i).getPath(),  addImage);
                    imageBase64 = encodeImage(list.get(i).getPath());
                }
            }
        }
    }

    /**
     * Re-encodes the file as JPEG at quality 100 and returns it as Base64 text. An unreadable file
     * or one that is no picture gives an empty string. Base64.DEFAULT inserts line breaks into the
     * output.
     */
    private String encodeImage(String path) {
        File imagefile = new File(path);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(imagefile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bm = BitmapFactory.decodeStream(fis);
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bm == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparent areas are lost. Base64 adds a third, so 300000
        // bytes become 400000 characters plus line breaks.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }
}
