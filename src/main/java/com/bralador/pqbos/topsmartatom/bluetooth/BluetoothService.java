/*
 * Runs one RFCOMM link at a time on three worker threads: an accept thread waiting on a server
 * socket, a connect thread dialling a chosen device, and a connected thread reading and writing
 * the open socket. start, connect, connected and stop swap these threads under the service's lock
 * and record the state, and every state change is posted to the handler. Both the accept and the
 * connect thread end by calling connected, which cancels the other threads. A failed dial or a
 * lost link falls back to start, so the service goes back to listening.
 */
package com.bralador.pqbos.topsmartatom.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Bluetooth serial (RFCOMM) link of the Bluetooth atoms: listens for a peer, or connects to one,
 * with the service UUID UUID_MODIFIY_VALUE, then reads and writes the stream. Incoming bytes are
 * framed into lines: each '\n' ends a message and a '\r' before it is dropped. State changes,
 * messages, the peer's name and failures go to the handler.
 */
public class BluetoothService {
	/**
	 * Sent to the handler as arg1 of MESSAGE_STATE_CHANGE.
	 */
	public static final int STATE_NONE			= 0;
	public static final int STATE_LISTEN		= 1;
	public static final int STATE_CONNECTING	= 2;
	public static final int STATE_CONNECTED		= 3;

	/**
	 * Handler `what` codes; MESSAGE_READ carries the line length in arg1 and the bytes as obj, and
	 * MESSAGE_WRITE carries the written buffer as obj.
	 */
	public static final int MESSAGE_STATE_CHANGE	= 1;
	public static final int MESSAGE_READ			= 2;
	public static final int MESSAGE_WRITE			= 3;
	public static final int MESSAGE_DEVICE_NAME		= 4;
	public static final int MESSAGE_CONNECTION_FAILED	= 5;

	/**
	 * Bundle keys of the MESSAGE_DEVICE_NAME message.
	 */
	public static final String DEVICE_NAME		= "device_name";
	public static final String DEVICE_ADDRESS	= "device_address";

	/**
	 * Service record name under which the accept thread listens.
	 */
	private static final String NAME_SECURE = "Bluetooth Secure";

	/** Serial port profile UUID; the simple-connect mode replaces it with the atom's own. */
	private static UUID UUID_MODIFIY_VALUE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final BluetoothAdapter m_adapter;
	private final Handler m_handler;
	private AcceptThread m_acceptThread;
	private ConnectThread m_connectThread;
	private ConnectedThread m_connectedThread;
	private int m_nState = STATE_NONE;

	public BluetoothService(BluetoothAdapter adapter, Handler handler) {
		m_adapter = adapter;
		m_handler = handler;
	}

	/**
	 * Static, so it is shared by every instance; it is read when an AcceptThread is built or a
	 * ConnectThread runs, so a server socket already listening keeps the old UUID.
	 */
	public static void setUUID_MODIFIY_VALUE(UUID uuid) {
		UUID_MODIFIY_VALUE = uuid;
	}

	public static UUID getUUID_MODIFIY_VALUE() {
		return UUID_MODIFIY_VALUE;
	}

	private synchronized void setState(int nState) {
		m_nState = nState;
		m_handler.obtainMessage(MESSAGE_STATE_CHANGE, nState, -1).sendToTarget();
	}

	public synchronized int getState() {
		return m_nState;
	}

	/**
	 * Drops any link and waits for a peer to connect.
	 */
	public synchronized void start() {
		// An existing accept thread is kept, so calling start while already listening opens no
		// second server socket.
		cancelConnect();
		cancelConnected();
		setState(STATE_LISTEN);
		if (m_acceptThread == null) {
			m_acceptThread = new AcceptThread();
			m_acceptThread.start();
		}
	}

	/**
	 * The accept thread keeps listening while dialling, so an incoming or an outgoing link may
	 * come first; whichever reaches connected first wins.
	 */
	public synchronized void connect(BluetoothDevice device) {
		if (m_nState == STATE_CONNECTING)
			cancelConnect();
		cancelConnected();
		m_connectThread = new ConnectThread(device);
		m_connectThread.start();
		setState(STATE_CONNECTING);
	}

	/**
	 * Starts reading and writing on an open socket.
	 */
	public synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		// Cleared without cancel because the socket of a finished dial is the one handed over
		// here; a dial still running is only forgotten, and its failure check (m_connectThread ==
		// this) then stays silent.
		m_connectThread = null;
		cancelConnected();
		// Closing the server socket makes its blocked accept() throw, which ends the accept loop,
		// so no second peer is taken.
		if (m_acceptThread != null) {
			m_acceptThread.cancel();
			m_acceptThread = null;
		}
		m_connectedThread = new ConnectedThread(socket);
		m_connectedThread.start();

		Message msg = m_handler.obtainMessage(MESSAGE_DEVICE_NAME);
		Bundle bundle = new Bundle();
		try {
			// Without Bluetooth permission getName throws SecurityException, and an empty name is
			// sent instead.
			bundle.putString(DEVICE_NAME, device.getName());
		} catch (SecurityException e) {
			bundle.putString(DEVICE_NAME, "");
		}
		bundle.putString(DEVICE_ADDRESS, device.getAddress());
		msg.setData(bundle);
		m_handler.sendMessage(msg);
		setState(STATE_CONNECTED);
	}

	public synchronized void stop() {
		cancelConnect();
		cancelConnected();
		if (m_acceptThread != null) {
			m_acceptThread.cancel();
			m_acceptThread = null;
		}
		setState(STATE_NONE);
	}

	/**
	 * Writes to the connected peer; nothing happens while not connected.
	 */
	public void write(byte[] out) {
		// The thread is taken under the lock but written to outside it, so a blocking write does
		// not hold the lock the worker threads need.
		ConnectedThread thread;
		synchronized (this) {
			if (m_nState != STATE_CONNECTED) return;
			thread = m_connectedThread;
		}
		thread.write(out);
	}

	/**
	 * Callers (start, connect, stop) all hold the service's lock.
	 */
	private void cancelConnect() {
		if (m_connectThread != null) {
			m_connectThread.cancel();
			m_connectThread = null;
		}
	}

	private void cancelConnected() {
		if (m_connectedThread != null) {
			m_connectedThread.cancel();
			m_connectedThread = null;
		}
	}

	/**
	 * Reached with the lock held from ConnectThread; the failure is posted, then listening
	 * restarts.
	 */
	private void connectionFailed() {
		m_handler.obtainMessage(MESSAGE_CONNECTION_FAILED).sendToTarget();
		start();
	}

	private void connectionLost() {
		// The handler sees NONE and then LISTEN from the start call.
		setState(STATE_NONE);
		start();
	}

	private class AcceptThread extends Thread {
		private final BluetoothServerSocket m_serverSocket;

		AcceptThread() {
			BluetoothServerSocket tmp = null;
			try {
				// On failure or missing permission the socket stays null and run returns at once.
				tmp = m_adapter.listenUsingRfcommWithServiceRecord(NAME_SECURE, UUID_MODIFIY_VALUE);
			} catch (IOException | SecurityException e) {
				tmp = null;
			}
			m_serverSocket = tmp;
		}

		@Override
		public void run() {
			if (m_serverSocket == null) return;
			// accept() blocks; any IOException, including the one from cancel closing the socket,
			// ends the thread.
			while (m_nState != STATE_CONNECTED) {
				BluetoothSocket socket;
				try {
					socket = m_serverSocket.accept();
				} catch (IOException e) {
					break;
				}
				if (socket == null) continue;
				synchronized (BluetoothService.this) {
					// The socket is taken only while LISTEN or CONNECTING; otherwise, for example
					// when a link is already up, it is closed.
					if (m_nState == STATE_LISTEN || m_nState == STATE_CONNECTING) {
						connected(socket, socket.getRemoteDevice());
					} else {
						try { socket.close(); } catch (IOException e) { }
					}
				}
			}
		}

		void cancel() {
			try {
				if (m_serverSocket != null) m_serverSocket.close();
			} catch (IOException e) { }
		}
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice m_device;
		private BluetoothSocket m_socket;

		ConnectThread(BluetoothDevice device) {
			m_device = device;
		}

		@Override
		public void run() {
			try {
				// Discovery is stopped before connecting, since a running discovery slows the
				// connection down.
				m_adapter.cancelDiscovery();
				m_socket = m_device.createRfcommSocketToServiceRecord(UUID_MODIFIY_VALUE);
				m_socket.connect();
			} catch (IOException | SecurityException e) {
				cancel();
				synchronized (BluetoothService.this) {
					// Only the current dial reports failure; a thread replaced by a newer connect
					// or an accepted link returns silently.
					if (m_connectThread == this) connectionFailed();
				}
				return;
			}
			synchronized (BluetoothService.this) {
				// Cleared so a later cancelConnect no longer closes the socket now passed to
				// connected.
				m_connectThread = null;
			}
			connected(m_socket, m_device);
		}

		void cancel() {
			try {
				if (m_socket != null) m_socket.close();
			} catch (IOException e) { }
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket m_socket;
		private InputStream m_inStream;
		private OutputStream m_outStream;

		ConnectedThread(BluetoothSocket socket) {
			m_socket = socket;
			try {
				m_inStream = socket.getInputStream();
				m_outStream = socket.getOutputStream();
			} catch (IOException e) {
				m_inStream = null;
				m_outStream = null;
			}
		}

		@Override
		public void run() {
			// Holds the bytes of the current line between reads; bytes after the last '\n' are
			// dropped when the link ends.
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			while (m_inStream != null) {
				int nByte;
				try {
					nByte = m_inStream.read();
				} catch (IOException e) {
					synchronized (BluetoothService.this) {
						// A thread replaced through cancelConnected has its socket closed, so its
						// read throws here; the identity check keeps that from restarting the
						// service.
						if (m_connectedThread == this) connectionLost();
					}
					break;
				}
				if (nByte < 0) {
					synchronized (BluetoothService.this) {
						if (m_connectedThread == this) connectionLost();
					}
					break;
				}
				// Only one trailing '\r' is removed: bytes 'O','K','\r','\n' give a message of
				// length 2, and a bare "\r\n" a message of length 0.
				if (nByte == '\n') {
					byte[] arLine = line.toByteArray();
					int nLength = arLine.length;
					if (nLength > 0 && arLine[nLength - 1] == '\r')
						nLength--;
					byte[] arMessage = new byte[nLength];
					System.arraycopy(arLine, 0, arMessage, 0, nLength);
					// The message gets its own array, so line.reset() below does not change data
					// already posted.
					m_handler.obtainMessage(MESSAGE_READ, nLength, -1, arMessage).sendToTarget();
					line.reset();
				} else {
					line.write(nByte);
				}
			}
		}

		void write(byte[] buffer) {
			try {
				m_outStream.write(buffer);
				m_outStream.flush();
				// The posted obj is the caller's own array.
				m_handler.obtainMessage(MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
			} catch (IOException | NullPointerException e) {
				connectionLost();
			}
		}

		void cancel() {
			try {
				// Closing the socket unblocks a pending read in run.
				m_socket.close();
			} catch (IOException e) { }
		}
	}
}
