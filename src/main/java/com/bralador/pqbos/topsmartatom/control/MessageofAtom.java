/*
 * Image button for a message atom, showing a mail icon when the message type is 0 and an SMS icon
 * for any other value, over a two-state small-button background. It also holds a sending flag that
 * callers set and read; nothing in this class changes that flag itself.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;

public class MessageofAtom extends ImageButton {

    private boolean isSending = false;

    public MessageofAtom(Context ctx, int messageType) {
        super(ctx);
        GraphicLib.setBackgroundDrawable(this , R.drawable.button_small_on, R.drawable.button_small);
        this.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (messageType == 0)
            this.setImageResource(R.drawable.message_atom_mail);
        else
            this.setImageResource(R.drawable.message_atom_sms);
    }



    public boolean isSending() {
        return isSending;
    }

    public void setSending(boolean isSending) {
        this.isSending = isSending;
    }


}
