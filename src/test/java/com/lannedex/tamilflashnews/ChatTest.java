/*
 * Drives the group chat end to end under Robolectric against the Firebase database the app uses.
 * It opens the chat fragment from MainActivity's menu, answers the name dialog, and sends messages
 * from both the fragment and ChatRoomActivity. It then checks that both lists and the
 * notificationRequests node reflect those messages. Helpers lay out a list to read its last row,
 * type and send a message, and snapshot a node by idling the main looper. The last part tears both
 * screens down and checks that a message pushed straight to groupchat leaves both lists' counts
 * unchanged.
 */
package com.lannedex.tamilflashnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lannedex.tamilflashnews.chat.ChatRoomActivity;
import com.lannedex.tamilflashnews.chat.ChatRoomPickOfTheDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The group chat, in the fragment and in the chat room.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * A RecyclerView creates rows only during layout, so it is measured and laid out by hand here.
     * The tall 4000-pixel height lets many rows be laid out, so the bottom-most laid-out child is
     * the latest message.
     */
    private static String lastText(View screen, int id) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        View row = list.getChildAt(list.getChildCount() - 1);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Both chat screens use the same editText and button2 ids, so this helper works on either
     * decor view.
     */
    private static void send(View screen, String message) {
        ((EditText) screen.findViewById(R.id.editText)).setText(message);
        screen.findViewById(R.id.button2).performClick();
    }

    private static List<Map<?, ?>> notificationRequests() {
        final List<Map<?, ?>> requests = new ArrayList<>();
        // The listener stays registered after this method returns. A copy is returned so that
        // later callbacks cannot change the list the caller holds.
        FirebaseDatabase.getInstance().getReference().child("notificationRequests").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                requests.clear();
                for (DataSnapshot request : dataSnapshot.getChildren()) {
                    requests.add(request.getValue(Map.class));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Idling lets the database deliver its queued callback before the list is copied. Without
        // this step the result could still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        return new ArrayList<>(requests);
    }

    @Test
    public void nameIsAskedOnceThenMessagesAreSentAndListedInBothScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.chat);
        // commit is asynchronous, so the transaction is forced through before looking for the
        // dialog the fragment shows.
        activity.getSupportFragmentManager().executePendingTransactions();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first click, with the name still empty, must be refused with a toast while the
        // dialog stays open.
        dialog.findViewById(R.id.button3).performClick();
        assertEquals("Enter name !", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.editText2)).setText("Anbu");
        dialog.findViewById(R.id.button3).performClick();
        assertFalse(dialog.isShowing());

        View screen = activity.getWindow().getDecorView();
        // An empty message is refused with a toast.
        send(screen, "");
        assertEquals("Enter message !", ShadowToast.getTextOfLatestToast());
        send(screen, "Vanakkam");
        assertEquals("Vanakkam", lastText(screen, R.id.message));
        assertEquals("Anbu", lastText(screen, R.id.name));
        // A successful send clears the input.
        assertEquals("", ((EditText) screen.findViewById(R.id.editText)).getText().toString());

        ActivityController<ChatRoomActivity> roomController = Robolectric.buildActivity(ChatRoomActivity.class).setup();
        ChatRoomActivity room = roomController.get();
        // Opening the chat room must not ask for a name again. The latest dialog is still the
        // fragment's, yet messages sent from the room carry the name Anbu.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        View roomScreen = room.getWindow().getDecorView();
        assertEquals("Vanakkam", lastText(roomScreen, R.id.message));
        // The node may already hold requests, so the test checks for exactly one more after the
        // send.
        int requestsBefore = notificationRequests().size();
        send(roomScreen, "Nandri");
        assertEquals("Nandri", lastText(roomScreen, R.id.message));
        // The fragment's list, in the other activity, shows the room's message too, so both
        // screens follow the same data.
        assertEquals("Nandri", lastText(screen, R.id.message));
        List<Map<?, ?>> requests = notificationRequests();
        assertEquals(requestsBefore + 1, requests.size());
        assertEquals("Anbu", requests.get(requests.size() - 1).get("username"));
        assertEquals("Nandri", requests.get(requests.size() - 1).get("message"));

        Toolbar toolbar = (Toolbar) room.findViewById(R.id.toolbar2);
        // The toolbar's navigation icon is an ImageButton child with no id to look it up by, so
        // every ImageButton child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(room.isFinishing());

        // Once both screens are gone, a message posted by someone else no longer reaches their lists.
        roomController.pause().stop().destroy();
        RecyclerView chatList = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // Replacing the chat fragment with the add-news form takes it off screen. chatList still
        // refers to its list, so the adapter's count can be read afterwards.
        shadowOf(activity).clickMenuItem(R.id.addNews);
        activity.getSupportFragmentManager().executePendingTransactions();
        RecyclerView roomList = (RecyclerView) roomScreen.findViewById(R.id.recyclerView);
        // Counts are taken after teardown. A listener still feeding either adapter would raise
        // them once the pushed message arrives.
        int chatShown = chatList.getAdapter().getItemCount();
        int roomShown = roomList.getAdapter().getItemCount();
        ChatRoomPickOfTheDay message = new ChatRoomPickOfTheDay();
        message.setName("Mala");
        message.setMessage("Kaalai vanakkam");
        // push creates a new child key under groupchat, as a message from another user would.
        FirebaseDatabase.getInstance().getReference().child("groupchat").push().setValue(message);
        assertEquals(chatShown, chatList.getAdapter().getItemCount());
        assertEquals(roomShown, roomList.getAdapter().getItemCount());
    }
}
