/*
 * Runs the same "groupchat" room as a full activity with its own toolbar, and each send also
 * queues a notification request in the database. onCreate wires the views and reads the display
 * name from the "MyName" preferences. It then either asks for the name in a dialog or starts
 * getPickOfTheDay at once; the dialog starts it after saving the name. A send goes through
 * getNewEntries, which writes the notification request, clears the input and attaches
 * refreshPickOfTheDay, after which the click handler stores the chat entry under a fresh push key.
 * Listeners are collected in listeners and detached in onDestroy.
 */
package com.lannedex.tamilflashnews.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRoomActivity extends AppCompatActivity {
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
     * Display name put on each message and notification request. The send button reads it at click
     * time, so a name entered in the dialog is used straight away.
     */
    String nameStr="";
    private DatabaseReference notifyDatabase;
    /**
     * The listeners on "groupchat" that this screen added; they are removed when it goes.
     */
    private final List<ValueEventListener> listeners = new ArrayList<ValueEventListener>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Same file name and "name" key as the chat fragment, so a name given in either screen is
        // found by the other.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar2);
        // The toolbar arrow and onSupportNavigateUp both just finish the activity.
        toolbar.setNavigationIcon(R.drawable.left_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mDatabase = FirebaseDatabase.getInstance().getReference();


    // Chat node shared with the fragment. Entries written here appear in both screens' lists.
    pickOftheDayRef=mDatabase.child("groupchat");



        infoText=(TextView)findViewById(R.id.infoText);
        progressBar=(ProgressBar)findViewById(R.id.progressBar2);
        typeMessage=(EditText)findViewById(R.id.editText);
        sendBtn=(Button)findViewById(R.id.button2);


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        nameStr=sharedpreferences.getString("name","");
        // An absent key returns the empty default, so a first launch opens the name dialog instead
        // of loading messages.
        if(nameStr.equalsIgnoreCase("")){
            showNameDlg();
        }
        else {
            getPickOfTheDay();
        }

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input only shows a toast, and no entry or notification request is written.
                if(typeMessage.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(ChatRoomActivity.this,"Enter message !",Toast.LENGTH_LONG).show();
                }
                else {

                    // getNewEntries empties the input box as a side effect, so the text is read
                    // before the call.
                    List<ChatRoomPickOfTheDay> newEntries = getNewEntries(typeMessage.getText().toString(),nameStr);
                    for (ChatRoomPickOfTheDay pickDay : newEntries) {
                        // The client-made push key is stored in the entry and used as its path, so
                        // stockId matches the node key. Push keys sort by creation time, so this
                        // entry reads back last.
                        String key = pickOftheDayRef.push().getKey();
                        pickDay.setStockId(key);
                        pickOftheDayRef.child(key).setValue(pickDay);
                    }
                }
            }
        });



    }

    /**
     * Unlike the fragment's version, this one also writes a notification request first. Each send
     * therefore makes two writes: the request here and the chat entry in the caller's loop. The
     * entry gets the device's current time in epoch milliseconds.
     */
    public List<ChatRoomPickOfTheDay> getNewEntries(String message,String name) {
        List<ChatRoomPickOfTheDay> entries = new ArrayList<ChatRoomPickOfTheDay>();


        ChatRoomPickOfTheDay entry = new ChatRoomPickOfTheDay();

        entry.setName(name);
        entry.setMessage(message);
        sendNotificationToUser(name,message);
        Calendar calendar1 = GregorianCalendar.getInstance();
        entry.setDateCreated(calendar1.getTimeInMillis());

        entries.add(entry);
        typeMessage.setText("");

        refreshPickOfTheDay();
        return entries;
    }
    /**
     * Attaches a lasting listener that first delivers the node's current children and then fires
     * again on every change, rebuilding the list each time.
     */
    public void getPickOfTheDay() {
        final List<ChatRoomPickOfTheDay> messages = new ArrayList<ChatRoomPickOfTheDay>();
        listeners.add(pickOftheDayRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                // The captured list is reused across callbacks. Clearing it keeps each snapshot
                // from adding to the previous one.
                messages.clear();


                for(com.google.firebase.database.DataSnapshot chatSnapshot : dataSnapshot.getChildren()){

                    ChatRoomPickOfTheDay chat = chatSnapshot.getValue(ChatRoomPickOfTheDay.class);
                    messages.add(chat);
                    Log.e("Log Pick of the day","**********"+chat.getMessage());
                }

                // An empty room only hides the spinner and shows a snackbar. infoText and the list
                // keep their state.
                if (messages != null && messages.size()==0) {
                    progressBar.setVisibility(View.GONE);
                    Snackbar.make(recyclerView,"No message found!", Snackbar.LENGTH_LONG).show();
                } else {
                    progressBar.setVisibility(View.GONE);
                   infoText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // A fresh adapter is built for each change. mAdapter keeps the latest one for
                    // refreshPickOfTheDay.
                    mAdapter = new ChatRoomAdapter(messages,ChatRoomActivity.this);
                    recyclerView.setAdapter(mAdapter);
                    LinearLayoutManager manager = (LinearLayoutManager)recyclerView.getLayoutManager();
                    // Puts the last, newest entry at the top edge: 8 messages give position 7,
                    // offset 0.
                    manager.scrollToPositionWithOffset(messages.size()-1, 0);
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed read swaps the list for infoText.
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                infoText.setVisibility(View.VISIBLE);
                Log.d("Log Pick of the day",databaseError.getMessage());
                Snackbar.make(recyclerView,"Please check internet connection or try after sometime!", Snackbar.LENGTH_LONG).show();
            }
        }));
    }


    /**
     * Same node and listening as getPickOfTheDay, but it updates the existing adapter instead of
     * making one, so mAdapter must already have been set by a getPickOfTheDay callback.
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
     * Shows a dialog that Back cannot cancel and that closes only once a non-empty name is saved.
     */
    public void showNameDlg(){
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.name_layout);

        final EditText nameEtx=(EditText)dialog.findViewById(R.id.editText2);
        Button btnSend=(Button)dialog.findViewById(R.id.button3);

        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(nameEtx.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(ChatRoomActivity.this,"Enter name !",Toast.LENGTH_LONG).show();
                }
                else{

                    // commit() saves synchronously before the list loads. nameStr is also set, so
                    // sends use the new name at once.
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    nameStr=nameEtx.getText().toString();
                    editor.putString("name", nameEtx.getText().toString());
                    editor.commit();
                    dialog.dismiss();
                    // When no name was stored at creation, this is the only point where loading
                    // the list starts.
                    getPickOfTheDay();
                }

            }
        });

        dialog.show();
    }

    /**
     * Returning true tells the support library that the up action was handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Stops the updates of this screen's list once it is gone.
     */
    @Override
    protected void onDestroy() {
        // Detached before super.onDestroy, because the callbacks use this activity's views and
        // context. Clearing the list leaves nothing to remove a second time.
        for (ValueEventListener listener : listeners) {
            pickOftheDayRef.removeEventListener(listener);
        }
        listeners.clear();
        super.onDestroy();
    }

    /**
     * Leaves one notification request with the user and the message under "notificationRequests".
     * A server that watches that node sends them on to the other devices.
     */
    public void sendNotificationToUser(String user, final String message) {
        // Each request goes under its own push key, so repeated sends add new requests rather than
        // overwrite earlier ones.
        notifyDatabase = mDatabase.child("notificationRequests");
        // Serialised as a child node with exactly two string fields, username and message.
        Map<String, String> notification = new HashMap<>();
        notification.put("username", user);
        notification.put("message", message);
        notifyDatabase.push().setValue(notification);
    }

}
