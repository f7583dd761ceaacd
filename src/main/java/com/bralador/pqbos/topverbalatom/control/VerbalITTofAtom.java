/*
 * A frame with one ImageView that shows the image to recognize; click and long-click listeners set
 * on the frame go to that image view. Message 0 on the main-thread handler runs startDetection,
 * which fires script event 1506. It then sends the request on a new thread and posts the result
 * back to the main thread, where receiveDetection fires event 1507, writes the output atom and
 * calls the listener. setLandStyle must be called before any detection, because the attribute is
 * read without a null check.
 */
package com.bralador.pqbos.topverbalatom.control;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topverbalatom.VerbalITT;
import com.bralador.pqbos.topverbalatom.VerbalITTAttrib;
import com.bralador.pqbos.topwebatom.PictureAtom;
import com.bralador.pqcore.library.StringLib;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * View of the image-to-text atom: shows the image to recognize and, when its handler gets
 * message 0, sends the image (set on it, or taken from the picture atom named by the input
 * value) to the image recognition service with the attribute's detection type. The text found is
 * given to the script (event 1507), put into the output atom, and the atom is told it ran.
 */
public class VerbalITTofAtom extends FrameLayout {
	public interface OnAtomExcuteListenr {
		void onAtomExcute();
	}

	private VerbalITT			m_verbalITTAtom;
	private VerbalITTAttrib		m_objAttrib;
	private ImageView			m_wndImageView;
	private byte[]				m_arImage;
	private OnAtomExcuteListenr	m_listener;

	/** Message 0 starts a detection. */
	public Handler hd = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0)
				startDetection();
		}
	};

	public VerbalITTofAtom(Context context, VerbalITT atom) {
		super(context);
		m_verbalITTAtom = atom;
		m_wndImageView = new ImageView(context);
		m_wndImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The image view fills the frame, and FIT_CENTER keeps the whole image visible at its own
		// aspect ratio.
		addView(m_wndImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setLandStyle(Attrib attrib) {
		m_objAttrib = (VerbalITTAttrib) attrib;
	}

	public void setOnAtomExcuteListener(OnAtomExcuteListenr listener) {
		m_listener = listener;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		m_wndImageView.setOnClickListener(l);
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		m_wndImageView.setOnLongClickListener(l);
	}

	public void setImage(byte[] arImage) {
		m_arImage = arImage;
		// arImage must not be null, since its length is read; bytes that do not decode give a null
		// bitmap, which clears the image view.
		m_wndImageView.setImageBitmap(BitmapFactory.decodeByteArray(arImage, 0, arImage.length));
	}

	/**
	 * The image to recognize: the one set on the view, else the picture atom's image.
	 */
	private byte[] getSourceImage() {
		// An image set through setImage wins over the picture atom, even when the input value
		// names one.
		if (m_arImage != null)
			return m_arImage;
		String strName = m_objAttrib.getInputValue();
		if (!StringLib.isEmpty(strName)) {
			Atom atom = m_verbalITTAtom.getDocument().getAtomByVarName(strName);
			// A name that resolves to nothing, or to an atom that is not a picture atom, gives
			// null, and startDetection then does nothing.
			if (atom instanceof PictureAtom)
				return ((PictureAtom) atom).getImageValue();
		}
		return null;
	}

	private void startDetection() {
		final byte[] arImage = getSourceImage();
		// With no image, an empty image or no service URL, it returns before event 1506, so the
		// script hears nothing.
		if (arImage == null || arImage.length == 0 || StringLib.isEmpty(m_objAttrib.getServiceURL()))
			return;

		m_verbalITTAtom.getDocument().executeScriptAction(m_verbalITTAtom.getScriptIndex(), 1506, null, true);
		// The type is read on the main thread before the worker starts, so the request uses the
		// value current at that moment.
		final String strType = m_objAttrib.getDetectionType();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String strText = detect(arImage, strType);
				// The result goes back through the main-looper handler, so receiveDetection
				// touches views, atoms and scripts only on the UI thread.
				hd.post(new Runnable() {
					@Override
					public void run() {
						receiveDetection(strText);
					}
				});
			}
		}).start();
	}

	/**
	 * Posts an images:annotate request and returns the text found: the full text for text
	 * detection, else the descriptions of the annotations, one a line; "" when nothing is found.
	 */
	private String detect(byte[] arImage, String strType) {
		try {
			// The body is {"requests":[{"image":{"content":base64},"features":[{"type":type}]}]};
			// NO_WRAP keeps the Base64 text on one line.
			JSONObject feature = new JSONObject().put("type", strType);
			JSONObject request = new JSONObject()
					.put("image", new JSONObject().put("content", Base64.encodeToString(arImage, Base64.NO_WRAP)))
					.put("features", new JSONArray().put(feature));
			String strBody = new JSONObject().put("requests", new JSONArray().put(request)).toString();

			String strURL = m_objAttrib.getServiceURL();
			if (!StringLib.isEmpty(m_objAttrib.getServiceKey()))
				strURL += (strURL.contains("?") ? "&" : "?") + "key=" + m_objAttrib.getServiceKey();
			HttpURLConnection conn = (HttpURLConnection) new URL(strURL).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(strBody.getBytes("UTF-8"));
			os.close();

			// getInputStream throws on an error status, which lands in the catch and yields "".
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) > 0) bos.write(buf, 0, n);
			is.close();
			conn.disconnect();

			// Only the first response is read, because exactly one request was sent.
			JSONObject response = new JSONObject(bos.toString("UTF-8")).getJSONArray("responses").getJSONObject(0);
			if (response.has("fullTextAnnotation"))
				return response.getJSONObject("fullTextAnnotation").optString("text", "");
			StringBuilder sb = new StringBuilder();
			// With no full text, every array in the response is scanned and each non-empty
			// description is appended; labels "Cat" and "Pet" give "Cat\nPet".
			java.util.Iterator<String> keys = response.keys();
			while (keys.hasNext()) {
				Object value = response.get(keys.next());
				if (!(value instanceof JSONArray)) continue;
				JSONArray arAnnotation = (JSONArray) value;
				for (int i = 0; i < arAnnotation.length(); i++) {
					String strDesc = arAnnotation.getJSONObject(i).optString("description", "");
					if (strDesc.isEmpty()) continue;
					if (sb.length() > 0) sb.append('\n');
					sb.append(strDesc);
				}
			}
			return sb.toString();
		} catch (Exception e) {
			// Any network, HTTP or JSON failure gives "", so the script still gets event 1507,
			// with empty text.
			return "";
		}
	}

	private void receiveDetection(String strText) {
		String[] values = { strText };
		m_verbalITTAtom.getDocument().executeScriptAction(m_verbalITTAtom.getScriptIndex(), 1507, values, true);

		String strName = m_objAttrib.getOutputValue();
		if (!StringLib.isEmpty(strName)) {
			Atom atom = m_verbalITTAtom.getDocument().getAtomByVarName(strName);
			// An output name that resolves to no atom is skipped, and the listener below is still
			// called.
			if (atom != null)
				atom.setValue(strText);
		}
		if (m_listener != null)
			m_listener.onAtomExcute();
	}

	public void onDestroyProc() {
		// This drops pending start messages only; a request already running on its thread still
		// posts its result.
		hd.removeMessages(0);
		m_arImage = null;
	}
}
