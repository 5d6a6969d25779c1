/*
 * Hosts every screen in the R.id.container area of activity_main. onCreate first initialises the
 * shared ImageLoader and, on a fresh start only, places the News7 feed list. Each options menu
 * item then swaps the container's fragment through show. The five feed lists differ only in the
 * category string given to NewsListFragment.newInstance. The chat room item is the one exception:
 * it starts ChatRoomActivity as a separate screen instead of replacing the fragment.
 */
package com.lannedex.tamilflashnews;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.lannedex.tamilflashnews.chat.ChatFragment;
import com.lannedex.tamilflashnews.chat.ChatRoomActivity;
import com.lannedex.tamilflashnews.fragment.AddJothidamFragment;
import com.lannedex.tamilflashnews.fragment.AddReviewFragment;
import com.lannedex.tamilflashnews.fragment.MakkalNewsFragment;
import com.lannedex.tamilflashnews.fragment.NewsListFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The launcher screen. It shows the News7 list first, and its options menu opens every other
 * screen in the content area.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The adapters and add screens call ImageLoader.getInstance(), which fails until it is
        // initialised. A second init only logs a warning.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        // On recreation the fragment manager restores the fragment that was last shown. Adding
        // News7 again here would replace whatever the user had picked.
        if (savedInstanceState == null) {
            show(NewsListFragment.newInstance(NewsListFragment.NEWS7));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled case returns true, either through show or directly. Any id not listed falls
        // to the default, so the superclass can still handle it.
        switch (item.getItemId()) {
            case R.id.news7:
                return show(NewsListFragment.newInstance(NewsListFragment.NEWS7));
            case R.id.vikatan:
                return show(NewsListFragment.newInstance(NewsListFragment.VIKATAN));
            case R.id.samayam:
                return show(NewsListFragment.newInstance(NewsListFragment.SAMAYAM));
            case R.id.puthiyathalaimurai:
                return show(NewsListFragment.newInstance(NewsListFragment.PUTHIYA_THALAIMURAI));
            case R.id.generalNews:
                return show(NewsListFragment.newInstance(NewsListFragment.GENERAL));
            case R.id.makkalNews:
                return show(new MakkalNewsFragment());
            case R.id.addNews:
                return show(new AddNewsFragment());
            case R.id.addVideo:
                return show(new AddVideoFragment());
            case R.id.addWeather:
                return show(new AddWeatherFragment());
            case R.id.addJothidam:
                return show(new AddJothidamFragment());
            case R.id.addReview:
                return show(new AddReviewFragment());
            case R.id.chat:
                return show(new ChatFragment());
            case R.id.chatRoom:
                startActivity(new Intent(this, ChatRoomActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * replace removes whatever fragment is in the container, so one screen at a time is shown
     * there. No back stack entry is added, so Back does not step through earlier lists. commit is
     * asynchronous: the new fragment is attached only when the main looper runs the transaction,
     * which is why the tests call executePendingTransactions. Returning true lets callers return
     * the result of show directly as the menu result.
     */
    private boolean show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        return true;
    }
}
