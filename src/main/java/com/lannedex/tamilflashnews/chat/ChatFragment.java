/*
 * Shows the shared "groupchat" room of the Realtime Database inside a fragment and lets the user
 * post to it under a saved display name. On view creation the name is read from the "MyName"
 * preferences. If none is stored, a dialog asks for it, and only after that does getPickOfTheDay
 * attach the listener that fills the list. A send builds one entry through getNewEntries, which
 * also clears the input and attaches refreshPickOfTheDay; the click handler then writes the entry
 * under a new push key. Every listener attached goes into listeners, so onDestroyView can detach
 * them all.
 */
package com.lannedex.tamilflashnews.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lannedex.tamilflashnews.R;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class ChatFragment extends Fragment {

    private RecyclerView recyclerView;
    private ChatRoomAdapter mAdapter;
    private DatabaseReference mDatabase;
    private DatabaseReference pickOftheDayRef;
    private AdView mAdView;
    EditText typeMessage;
    Button sendBtn;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyName" ;
    Dialog dialog;

    ProgressBar progressBar;
    TextView infoText;
    /**
     * Display name put on each sent message. It is set from preferences at start or from the
     * dialog, and the send button reads it at click time, so a name typed later is still used.
     */
    String nameStr="";
    private DatabaseReference notifyDatabase;
    /**
     * The listeners on "groupchat" that this screen added; they are removed when it goes.
     */
    private final List<ValueEventListener> listeners = new ArrayList<ValueEventListener>();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Private preferences file whose "name" key holds the display name across launches.
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Every read and write of this screen goes through this one node, so the list shows the
        // entries this screen sends.
        pickOftheDayRef = mDatabase.child("groupchat");

        infoText=(TextView)view.findViewById(R.id.infoText);
        progressBar=(ProgressBar)view.findViewById(R.id.progressBar2);
        typeMessage=(EditText)view.findViewById(R.id.editText);
        sendBtn=(Button)view.findViewById(R.id.button2);


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // An absent key yields the empty default, the same as a name never saved. Both cases open
        // the dialog instead of loading messages.
        nameStr=sharedpreferences.getString("name","");
        if(nameStr.equalsIgnoreCase("")){
            showNameDlg();
        }
        else{
            getPickOfTheDay();
        }

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input only shows a toast and writes nothing.
                if(typeMessage.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(getActivity(),"Enter message !",Toast.LENGTH_LONG).show();
                }
                else {
                    // getNewEntries clears the input box and attaches the refresh listener before
                    // this loop writes anything, so the text must be read here first.
                    List<ChatRoomPickOfTheDay> newEntries = getNewEntries(typeMessage.getText().toString(), nameStr);
                    for (ChatRoomPickOfTheDay pickDay : newEntries) {
                        // push() makes the key on the client without a network round trip. Storing
                        // it in the entry and using it as the child path makes the saved stockId
                        // equal the node's own key. Push keys sort by creation time, so new
                        // entries come last when children are read back in key order.
                        String key = pickOftheDayRef.push().getKey();
                        pickDay.setStockId(key);
                        pickOftheDayRef.child(key).setValue(pickDay);
                    }
                }
            }
        });

        return view;
    }


    /**
     * Wraps one message in a one-element list, stamped with the device's current time in epoch
     * milliseconds, for the caller to loop over. It has side effects: it empties the input box and
     * calls refreshPickOfTheDay, so the caller must take the text before calling it.
     */
    public List<ChatRoomPickOfTheDay> getNewEntries(String message,String name) {
        List<ChatRoomPickOfTheDay> entries = new ArrayList<ChatRoomPickOfTheDay>();


        ChatRoomPickOfTheDay entry = new ChatRoomPickOfTheDay();

        entry.setName(name);
        entry.setMessage(message);

        Calendar calendar1 = GregorianCalendar.getInstance();
        entry.setDateCreated(calendar1.getTimeInMillis());

        entries.add(entry);
        typeMessage.setText("");
        refreshPickOfTheDay();
        return entries;
    }
    /**
     * Attaches a lasting listener that rebuilds the whole list on each change to the node,
     * starting with the data present when it attaches.
     */
    public void getPickOfTheDay() {
        // Captured by the listener and reused across callbacks. Clearing it first keeps each
        // snapshot from adding to the one before.
        final List<ChatRoomPickOfTheDay> messages = new ArrayList<ChatRoomPickOfTheDay>();
        listeners.add(pickOftheDayRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                messages.clear();


                for(com.google.firebase.database.DataSnapshot chatSnapshot : dataSnapshot.getChildren()){

                    ChatRoomPickOfTheDay chat = chatSnapshot.getValue(ChatRoomPickOfTheDay.class);
                    messages.add(chat);
                    Log.e("Log Pick of the day","**********"+chat.getMessage());
                }

                // With no children only the spinner is hidden. infoText and the list keep their
                // state, and a snackbar reports the empty room.
                if (messages != null && messages.size()==0) {
                    progressBar.setVisibility(View.GONE);
                    Snackbar.make(recyclerView,"No message found!", Snackbar.LENGTH_LONG).show();
                } else {
                    progressBar.setVisibility(View.GONE);
                    infoText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // A new adapter is made on every change and replaces the previous one.
                    // mAdapter keeps it for refreshPickOfTheDay.
                    mAdapter = new ChatRoomAdapter(messages,getActivity());
                    recyclerView.setAdapter(mAdapter);
                    LinearLayoutManager manager = (LinearLayoutManager)recyclerView.getLayoutManager();
                    // Jumps so the newest entry sits at the top edge: with 5 messages it scrolls
                    // to position 4 with offset 0.
                    manager.scrollToPositionWithOffset(messages.size()-1, 0);
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a failed read the list is hidden and infoText is shown in its place.
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                infoText.setVisibility(View.VISIBLE);
                Log.d("Log Pick of the day",databaseError.getMessage());
                Snackbar.make(recyclerView,"Please check internet connection or try after sometime!", Snackbar.LENGTH_LONG).show();
            }
        }));
    }

    /**
     * Listens to the same node as getPickOfTheDay but updates the existing adapter in place. It
     * relies on mAdapter having been set by a getPickOfTheDay callback.
     */
    public void refreshPickOfTheDay() {
        final List<ChatRoomPickOfTheDay> messages = new ArrayList<ChatRoomPickOfTheDay>();
        listeners.add(pickOftheDayRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                messages.clear();


                for(com.google.firebase.database.DataSnapshot chatSnapshot : dataSnapshot.getChildren()){

                    ChatRoomPickOfTheDay chat = chatSnapshot.getValue(ChatRoomPickOfTheDay.class);
                    messages.add(chat);


                    if (messages != null && messages.size()==0) {

                        Snackbar.make(recyclerView,"No message found!", Snackbar.LENGTH_LONG).show();
                    } else {
                        // The adapter is given the same list object that this listener keeps
                        // filling.
                        mAdapter.setItems( messages);
                        mAdapter.notifyDataSetChanged();

                        LinearLayoutManager manager = (LinearLayoutManager)recyclerView.getLayoutManager();
                        manager.scrollToPositionWithOffset(messages.size()-1, 0);
                    }

                    Log.e("Log Pick of the day","**********"+chat.getMessage());


                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d("Log Pick of the day",databaseError.getMessage());
                Snackbar.make(recyclerView,"Please check internet connection or try after sometime!", Snackbar.LENGTH_LONG).show();
            }
        }));
    }

    /**
     * Asks for a display name in a dialog that cannot be cancelled with Back. Chat loading waits
     * until a non-empty name is given.
     */
    public void showNameDlg(){
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.name_layout);

        final EditText nameEtx=(EditText)dialog.findViewById(R.id.editText2);
        Button btnSend=(Button)dialog.findViewById(R.id.button3);

        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(nameEtx.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(getActivity(),"Enter name !",Toast.LENGTH_LONG).show();
                }
                else{

                    // commit() writes synchronously, so the name is saved before the list starts
                    // loading. nameStr is set as well, so the send button uses the name without
                    // rereading preferences.
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    nameStr=nameEtx.getText().toString();
                    editor.putString("name", nameEtx.getText().toString());
                    editor.commit();
                    dialog.dismiss();
                    // When no name was stored at view creation, this is the only place list
                    // loading starts.
                    getPickOfTheDay();
                }

            }
        });

        dialog.show();
    }

    /**
     * Stops the updates of this view's list once the view is gone.
     */
    @Override
    public void onDestroyView() {
        // The listeners stay attached to the database after the views go, and their callbacks use
        // recyclerView, progressBar and the adapter. Detaching each one stops that, and clearing
        // the list means a recreated view starts with none.
        super.onDestroyView();
        for (ValueEventListener listener : listeners) {
            pickOftheDayRef.removeEventListener(listener);
        }
        listeners.clear();
    }


}
