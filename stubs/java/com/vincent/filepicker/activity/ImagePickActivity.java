// Stand-in for the image picker com.vincent.filepicker, which no registry here serves: lists the
// picture files of the device's pictures folder and returns the ones tapped, "MaxNumber" of them,
// as the ArrayList of ImageFile "ResultPickImage".
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vincent.filepicker.filter.entity.ImageFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImagePickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pick an image");
        final int maxNumber = getIntent().getIntExtra("MaxNumber", 1);
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        final List<File> pictures = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && file.getName().matches("(?i).*\\.(jpe?g|png|gif|bmp|webp)")) {
                    pictures.add(file);
                    names.add(file.getName());
                }
            }
        }
        final ArrayList<ImageFile> picked = new ArrayList<>();
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageFile file = new ImageFile();
                file.setPath(pictures.get(position).getAbsolutePath());
                picked.add(file);
                // The result goes back only once MaxNumber taps are made, and tapping a picture
                // again adds it twice. The real picker toggles selections and returns them from a
                // done button, so fewer than MaxNumber can be picked.
                if (picked.size() >= maxNumber) {
                    setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickImage", picked));
                    finish();
                }
            }
        });
        setContentView(list);
    }
}
