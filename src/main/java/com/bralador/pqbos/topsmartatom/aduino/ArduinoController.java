/*
 * Connects a SerialConnector to a window handler supplied by the caller. The constructor builds a
 * listener and an ActivityHandler and gives both to the connector as its callbacks. Events from
 * either path show a short toast. Some events are also forwarded to the window handler as message
 * 12469, 12468 or 21, with code 21 carrying the received text. The context and window handler are
 * used without null checks.
 */
package com.bralador.pqbos.topsmartatom.aduino;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

public class ArduinoController {

    /**
     * Window handler from the constructor. It receives the forwarded codes 12469, 12468 and 21.
     */
    private Handler m_wndViewHd = null;

    private Context mContext = null;
    private ActivityHandler mHandler = null;
    private SerialListener mListener = null;

    private SerialConnector mSerialConn = null;

    public SerialConnector getSerialConnector() {
        return mSerialConn;
    }

    private TextView mTextLog = null;
    private TextView mTextInfo = null;

    public ArduinoController(Context context, Handler handler) {

        mContext = context;
        m_wndViewHd = handler;
        mListener = new SerialListener();
        mHandler = new ActivityHandler();
        // The listener and handler must exist before this call, because the connector receives
        // them as its callbacks.
        mSerialConn = new SerialConnector(mContext, mListener, mHandler);
    }

    public class SerialListener {

        /**
         * iWhat selects the case. iMessage is a count for codes 1 and 21, szMessage is the text
         * for -1 and 11, and oBuffer is the text for 22, which is skipped when null. Any other
         * code is ignored.
         */
        public void onReceive(int iWhat, int iMessage, int iBytes,
                              String szMessage, Object oBuffer) {
            switch (iWhat) {
                case -1:
                    Toast.makeText(mContext, szMessage,
                            Toast.LENGTH_SHORT).show();
                    // Code -1 is also passed on to the window handler as the empty message 12469.
                    m_wndViewHd.sendEmptyMessage(12469);
                    break;

                case 1:
                    Toast.makeText(
                            mContext,
                            Integer.toString(iMessage) + " device(s) found",
                            Toast.LENGTH_SHORT).show();
                    break;

                case 11:
                    Toast.makeText(mContext, szMessage,
                            Toast.LENGTH_SHORT).show();
                    break;

                case 21:
                    Toast.makeText(mContext,
                            Integer.toString(iMessage) + " listner buffer received",
                            Toast.LENGTH_SHORT).show();
                    break;

                case 22:
                    if (oBuffer != null) {
                        Toast.makeText(mContext, (String) oBuffer + " read Data",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * The no-argument Handler constructor binds this handler to the Looper of the thread that
     * builds the controller, so that thread needs a Looper.
     */
    public class ActivityHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    Toast.makeText(mContext, (String) msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 21:
                    // A fresh Message is built because msg still belongs to the current dispatch
                    // and cannot be sent again.
                    Message receiveMessage = mHandler.obtainMessage(21, 0, 0, (String) msg.obj);
                    m_wndViewHd.sendMessage(receiveMessage);
                    break;
                case 12468:
                    m_wndViewHd.sendEmptyMessage(12468);
                    Log.d("SilverTak", "serialHandler handler sendmessage 12468");
                    break;
                case 22:
                    // 아두이노 버퍼를 서피스에 보여주기
                    Toast.makeText(mContext, (String) msg.obj + " buffer received",
                            Toast.LENGTH_SHORT).show();
                    // Code 22 is toasted here and then forwarded under code 21, so the window
                    // handler sees both kinds of buffer as code 21.
                    Message message = mHandler.obtainMessage(21, 0, 0, (String) msg.obj);
                    m_wndViewHd.sendMessage(message);
                    break;
                default:
                    break;
            }

        }
    }
}
