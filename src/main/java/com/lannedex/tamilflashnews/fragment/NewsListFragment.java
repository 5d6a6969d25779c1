/*
 * Fetches one page of news for a category from the feed backend through RetroClient, then chooses
 * an adapter class by that same category to show the result. The category is stored in the
 * fragment arguments so it survives recreation. The request is asynchronous: the progress bar
 * stays visible until onResponse or onFailure runs. Both callbacks check isAdded before touching
 * the screen.
 */
package com.lannedex.tamilflashnews.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lannedex.tamilflashnews.News7NewsAdapter;
import com.lannedex.tamilflashnews.NewsAdapter;
import com.lannedex.tamilflashnews.NewsVikadanAdapter;
import com.lannedex.tamilflashnews.R;
import com.lannedex.tamilflashnews.SamayamNewsAdapter;
import com.lannedex.tamilflashnews.adapter.PuthiyaThalaimuraiAdapter;
import com.lannedex.tamilflashnews.utils.NewsStr;
import com.lannedex.tamilflashnews.utils.RetroClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the news of one feed backend category with that source's adapter.
 */
public class NewsListFragment extends Fragment {
    /**
     * Each constant is both the category sent to the backend and a key that adapterFor switches
     * on. A new feed needs a constant, a case there, and a menu entry in MainActivity.
     */
    public static final String NEWS7 = "news7";
    public static final String VIKATAN = "vikatan";
    public static final String SAMAYAM = "samayam";
    public static final String PUTHIYA_THALAIMURAI = "puthiyathalaimurai";
    /**
     * GENERAL has no case of its own in adapterFor, so it falls to the default and gets the plain
     * NewsAdapter.
     */
    public static final String GENERAL = "news";
    /**
     * The page size, passed to loadNews as text: at most twenty items are asked for.
     */
    private static final String LIMIT = "20";

    /**
     * Use this factory instead of setting fields. The framework recreates fragments through the
     * no-argument constructor and restores only the arguments Bundle, so a category kept in a
     * field would be lost.
     */
    public static NewsListFragment newInstance(String category) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_list, container, false);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar2);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Read once and captured by both callbacks. A fragment made without newInstance has null
        // arguments and fails here.
        final String category = getArguments().getString("category");
        RetroClient.getApiService().loadNews(category, LIMIT).enqueue(new Callback<List<NewsStr>>() {
            @Override
            public void onResponse(Call<List<NewsStr>> call, Response<List<NewsStr>> response) {
                // An HTTP error and a null body both go down the failure path with a null
                // Throwable, so they show the same toast as a network failure. This is why
                // onFailure must not use t.
                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, null);
                } else if (isAdded()) {
                    progressBar.setVisibility(View.GONE);
                    // The adapter is created only now, so the list shows nothing until a
                    // successful response arrives.
                    recyclerView.setAdapter(adapterFor(category, response.body()));
                }
            }

            @Override
            public void onFailure(Call<List<NewsStr>> call, Throwable t) {
                if (isAdded()) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Please check internet connection or try after sometime!", Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }

    private RecyclerView.Adapter<?> adapterFor(String category, List<NewsStr> news) {
        Typeface font = Typeface.DEFAULT;
        // A String switch compares with equals. Any unknown category, including one with no case
        // such as GENERAL, falls to the default NewsAdapter.
        switch (category) {
            case NEWS7:
                return new News7NewsAdapter(news, getActivity(), font);
            case VIKATAN:
                return new NewsVikadanAdapter(news, getActivity(), font);
            case SAMAYAM:
                return new SamayamNewsAdapter(news, getActivity(), font);
            case PUTHIYA_THALAIMURAI:
                return new PuthiyaThalaimuraiAdapter(news, getActivity(), font);
            default:
                return new NewsAdapter(news, getActivity(), font);
        }
    }
}
