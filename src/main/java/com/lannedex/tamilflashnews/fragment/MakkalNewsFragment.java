/*
 * Shows people's news from the database over the shared fragment_news_list layout. A value
 * listener on the node rebuilds the whole adapter list on every change, reversing the child order,
 * then hides the progress bar and notifies the adapter. An error also hides the bar and shows the
 * database message when the fragment is still attached.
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

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lannedex.tamilflashnews.MakkalNewsAdapter;
import com.lannedex.tamilflashnews.R;
import com.lannedex.tamilflashnews.utils.PickOfTheDay;

import java.util.ArrayList;
import java.util.List;

/**
 * People's news: the entries of the "tamilusernews" node, newest first.
 */
public class MakkalNewsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_list, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar2);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final List<PickOfTheDay> entries = new ArrayList<>();
        final MakkalNewsAdapter adapter = new MakkalNewsAdapter(entries, getActivity(), Typeface.DEFAULT);
        recyclerView.setAdapter(adapter);
        // A value listener fires once with the current data, then again with the full snapshot
        // after every later change. Each callback therefore rebuilds the list from scratch.
        FirebaseDatabase.getInstance().getReference().child("tamilusernews").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first keeps a new snapshot from appending copies of entries already
                // shown.
                entries.clear();
                // Children come in key order, oldest first.
                for (DataSnapshot entry : dataSnapshot.getChildren()) {
                    // Inserting each child at index 0 reverses the order: children a, b, c end up
                    // as [c, b, a].
                    entries.add(0, entry.getValue(PickOfTheDay.class));
                }
                progressBar.setVisibility(View.GONE);
                // The list was changed in place rather than replaced, so the adapter only needs
                // telling to redraw.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
                // The error can arrive after the fragment has been detached, when getActivity
                // would have no activity for the Toast.
                if (isAdded()) {
                    Toast.makeText(getActivity(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }
}
