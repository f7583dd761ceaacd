package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topsmartatom.SmartSocketAtom;
import com.bralador.pqbos.topsmartatom.SmartSocketAttrib;
import com.bralador.pqcore.library.StringLib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The socket link of the smart socket atom (no view of its own): socket type 0 is a TCP client,
 * 1 UDP, to the attribute's IP address and port. A message is one UTF-8 line: "key\tdata\n" with
 * a token key, "data\n" without (UDP: one datagram, no line end). Each message received goes to
 * the script (event 1511 with data and key) and its data into the output atom; the connection
 * result goes to the script (event 1515, "True" or "False").
 */
public class SmartSocketofAtom extends View {
	/**
	 * Milliseconds, for the TCP connect only; connecting a UDP socket sends nothing and does not
	 * wait.
	 */
	private static final int CONNECT_TIMEOUT = 5000;

	private final SmartSocketAtom m_objAtom;
	private final SmartSocketAttrib m_objAttrib;
	private final Handler m_handler = new Handler(Looper.getMainLooper());
	private Socket m_socket;
	private OutputStream m_outStream;
	private DatagramSocket m_datagramSocket;
	private InetSocketAddress m_address;
	private Thread m_readThread;

	public SmartSocketofAtom(Context context, SmartSocketAtom atom) {
		super(context);
		m_objAtom = atom;
		m_objAttrib = (SmartSocketAttrib) atom.getAttrib();
		setVisibility(View.GONE);
	}

	/**
	 * Opens the link in the background and reads messages until it is closed.
	 */
	public void startSocketManager() {
		// Closes any earlier link first, so calling this again reconnects; closing ends the old
		// thread's blocked read with an exception.
		socketClose();
		final String strHost = m_objAttrib.getIPAddress();
		final int nPort;
		try {
			// A missing or non-numeric port reports a failed connect (event 1515 "False") without
			// starting a thread.
			nPort = Integer.parseInt(m_objAttrib.getPortNumber().trim());
		} catch (RuntimeException e) {
			reportConnect(false);
			return;
		}
		m_readThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The name lookup and connect run on this thread, because Android forbids
					// network calls on the main thread.
					m_address = new InetSocketAddress(InetAddress.getByName(strHost), nPort);
					if (m_objAttrib.getSocketType() == 1) {
						m_datagramSocket = new DatagramSocket();
						// Connecting fixes the peer, so only datagrams from this address are
						// received.
						m_datagramSocket.connect(m_address);
						reportConnect(true);
						readDatagrams(m_datagramSocket);
					} else {
						Socket socket = new Socket();
						socket.connect(m_address, CONNECT_TIMEOUT);
						// The fields are set only after the connect succeeds, so sendSocketData
						// sends nothing until then.
						m_socket = socket;
						m_outStream = socket.getOutputStream();
						reportConnect(true);
						readLines(socket.getInputStream());
					}
				} catch (IOException | RuntimeException e) {
					// "False" is reported only when no socket is held at that moment.
					if (m_socket == null && m_datagramSocket == null)
						reportConnect(false);
				}
			}
		});
		m_readThread.start();
	}

	/**
	 * Splits the stream into lines ('\n', with a '\r' before it dropped).
	 */
	private void readLines(InputStream is) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int nByte;
		// Bytes are gathered per line so multi-byte UTF-8 characters are decoded only once the
		// line is whole; text after the last '\n' when the stream ends is never delivered.
		while ((nByte = is.read()) >= 0) {
			if (nByte != '\n') {
				line.write(nByte);
				continue;
			}
			String strLine = new String(line.toByteArray(), StandardCharsets.UTF_8);
			if (strLine.endsWith("\r"))
				strLine = strLine.substring(0, strLine.length() - 1);
			line.reset();
			receiveMessage(strLine);
		}
	}

	private void readDatagrams(DatagramSocket socket) throws IOException {
		// 65507 is the largest UDP payload over IPv4: 65535 minus the 8-byte UDP header and the
		// 20-byte IP header.
		byte[] buf = new byte[65507];
		while (!socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			socket.receive(packet);
			// The buffer is reused; each datagram is decoded before the next receive overwrites
			// it.
			receiveMessage(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
		}
	}

	private void receiveMessage(String strMessage) {
		// Split at the first tab only: "k\ta\tb" gives key "k" and data "a\tb"; with no tab the
		// key is empty.
		int nTab = strMessage.indexOf('\t');
		final String strKey = (nTab < 0) ? "" : strMessage.substring(0, nTab);
		final String strData = (nTab < 0) ? strMessage : strMessage.substring(nTab + 1);
		// Posted to the main thread because the script and the output atom's view are changed
		// there.
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				m_objAtom.getDocument().executeScriptAction(m_objAtom.getScriptIndex(), 1511, new String[] { strData, strKey }, true);
				String strVarName = m_objAttrib.getOutputValue();
				if (!StringLib.isEmpty(strVarName)) {
					Atom output = m_objAtom.getDocument().getAtomByVarName(strVarName);
					if (output != null)
						output.setValue(strData);
				}
			}
		});
	}

	private void reportConnect(final boolean bConnected) {
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				m_objAtom.getDocument().executeScriptAction(m_objAtom.getScriptIndex(), 1515,
						new String[] { bConnected ? "True" : "False" }, true);
			}
		});
	}

	/**
	 * Sends one message (see the class comment); nothing while not connected.
	 */
	public void sendSocketData(String strTokenKey, String strData) {
		// An empty token key sends the data alone, with no tab.
		String strMessage = StringLib.isEmpty(strTokenKey) ? strData : strTokenKey + "\t" + strData;
		// The fields are read once into locals so a close on another thread cannot leave them null
		// between the check and the send.
		final DatagramSocket datagramSocket = m_datagramSocket;
		final OutputStream outStream = m_outStream;
		if (datagramSocket == null && outStream == null)
			return;
		final byte[] arData = (datagramSocket != null ? strMessage : strMessage + "\n").getBytes(StandardCharsets.UTF_8);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (datagramSocket != null) {
						datagramSocket.send(new DatagramPacket(arData, arData.length, m_address));
					} else {
						// Locked on the stream so two sending threads never interleave the bytes
						// of two messages.
						synchronized (outStream) {
							outStream.write(arData);
							outStream.flush();
						}
					}
				} catch (IOException e) {
					// A failed send closes the link; no event is reported.
					socketClose();
				}
			}
		}).start();
	}

	public void socketClose() {
		try {
			// Closing the TCP socket also closes its streams and ends the blocked read.
			if (m_socket != null) m_socket.close();
		} catch (IOException e) {
			// already closed
		}
		if (m_datagramSocket != null) m_datagramSocket.close();
		m_socket = null;
		m_outStream = null;
		m_datagramSocket = null;
	}
}
