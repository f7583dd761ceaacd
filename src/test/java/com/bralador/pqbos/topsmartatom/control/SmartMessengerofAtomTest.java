/*
 * Checks that SmartMessengerofAtom keeps chat rooms and their messages. A room made for two users
 * gets a positive number, and a message sent through the room's ChatControlView is stored. After
 * the room list is cleared, checking the same two users in the opposite order finds the same room
 * and its message again. ChatControlViewHolder reaches the chat view through the messenger's child
 * list and sends by typing into its text field and clicking its send button.
 */
package com.bralador.pqbos.topsmartatom.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.SmartMessenger;
import com.bralador.pqbos.topsmartatom.SmartMessengerAttrib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmartMessengerofAtomTest {

    /** A room joins two users once; messages sent in it are kept and shown again on re-entry. */
    @Test
    public void keepsRoomsAndTheirTalk() {
        Context ctx = RuntimeEnvironment.getApplication();
        LightJDoc doc = new LightJDoc(new EnvironmentInfo());
        doc.setContext(ctx, ctx);
        SmartMessenger atom = new SmartMessenger();
        atom.setAttrib(new SmartMessengerAttrib());
        doc.putAtomToMap(atom);
        SmartMessengerofAtom view = new SmartMessengerofAtom(ctx, atom);
        view.setSeneder("kim");

        view.createChatRoom("kim", "lee");
        int nRoom = view.getCurrentRoomNum();
        assertTrue(nRoom > 0);
        // The holder keeps the view found now. The final check reads the list of that same object
        // after re-entry.
        ChatControlViewHolder chat = new ChatControlViewHolder(view);
        chat.send("안녕");
        assertEquals(1, chat.view.getChatListSize());

        // clearRoomList leaves no current room (number -1). checkChatRoom with the names swapped
        // must find the earlier room, so a pair's room does not depend on the order of the names.
        view.clearRoomList();
        assertEquals(-1, view.getCurrentRoomNum());
        view.checkChatRoom("lee", "kim");
        assertEquals(nRoom, view.getCurrentRoomNum());
        assertEquals("안녕", chat.view.getmChatList().get(0).getMessage());
    }

    /** The chat view is the messenger's last child once a room is open. */
    private static class ChatControlViewHolder {
        final com.bralador.pqbos.topsmartatom.control.common.ChatControlView view;

        ChatControlViewHolder(SmartMessengerofAtom messenger) {
            // Takes the last child, so the holder must be built after createChatRoom. Before a
            // room opens, the last child may not be the chat view.
            view = (com.bralador.pqbos.topsmartatom.control.common.ChatControlView) messenger.getChildAt(messenger.getChildCount() - 1);
        }

        void send(String strText) {
            view.getChat_Data().setText(strText);
            view.getChat_Send().performClick();
        }
    }
}
