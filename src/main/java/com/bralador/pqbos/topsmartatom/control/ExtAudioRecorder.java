/*
 * States run from INITIALIZING (or ERROR if the platform recorder cannot be set up) through
 * setOutputFile, prepare to READY, start to RECORDING and stop to STOPPED; a call out of order
 * sets ERROR, and prepare and start also throw. reset returns to INITIALIZING for another take,
 * and release frees the platform recorders. In WAV mode a background thread copies AudioRecord
 * buffers to the file while the state stays RECORDING, and stop changes the state, waits for that
 * thread and rewrites the header with the byte total.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Audio recorder of the recorder atom. Uncompressed, it records 16-bit mono PCM with AudioRecord
 * into a WAV file (the RIFF header is written on prepare and its sizes filled in on stop);
 * compressed, it hands on to MediaRecorder (AMR narrow band). The quality picks the sample rate:
 * 0 8000 Hz, 1 22050 Hz, 2 (or more) 44100 Hz.
 */
public class ExtAudioRecorder {
	public enum State { INITIALIZING, READY, RECORDING, ERROR, STOPPED }

	/**
	 * Indexed by the clamped quality.
	 */
	private static final int[] SAMPLE_RATES = { 8000, 22050, 44100 };
	private static final int BITS_PER_SAMPLE = 16;
	private static final int CHANNELS = 1;

	private final boolean m_bUncompressed;
	private final int m_nSampleRate;
	private AudioRecord m_audioRecord;
	private MediaRecorder m_mediaRecorder;
	private String m_strFilePath;
	private RandomAccessFile m_fileWriter;
	private byte[] m_arBuffer;
	/**
	 * PCM bytes written so far; only the read thread adds to it while recording, and stop reads it
	 * after joining that thread.
	 */
	private int m_nPayloadSize;
	private Thread m_readThread;
	/**
	 * Volatile because the read thread polls it while the caller's thread changes it.
	 */
	private volatile State m_state;

	public static ExtAudioRecorder getInstanse(boolean bRecordingCompressed, int nQuality) {
		// Quality is clamped: -1 gives 8000 Hz and 5 gives 44100 Hz.
		int nIndex = Math.max(0, Math.min(SAMPLE_RATES.length - 1, nQuality));
		return new ExtAudioRecorder(!bRecordingCompressed, SAMPLE_RATES[nIndex]);
	}

	private ExtAudioRecorder(boolean bUncompressed, int nSampleRate) {
		m_bUncompressed = bUncompressed;
		m_nSampleRate = nSampleRate;
		try {
			if (bUncompressed) {
				int nBufferSize = AudioRecord.getMinBufferSize(nSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
				// If getMinBufferSize reports an error, a tenth of a second of 16-bit mono is
				// used, e.g. 22050 * 2 / 10 = 4410 bytes.
				if (nBufferSize <= 0) nBufferSize = nSampleRate * 2 / 10;
				m_arBuffer = new byte[nBufferSize];
				m_audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, nSampleRate,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, nBufferSize * 2);
				// A failed AudioRecord reports it through its state; the exception turns that into
				// ERROR in the catch below.
				if (m_audioRecord.getState() != AudioRecord.STATE_INITIALIZED)
					throw new IllegalStateException("AudioRecord initialization failed");
			} else {
				m_mediaRecorder = new MediaRecorder();
				m_mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				m_mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				m_mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			}
			m_state = State.INITIALIZING;
		} catch (RuntimeException e) {
			m_state = State.ERROR;
		}
	}

	public State getState() {
		return m_state;
	}

	public void setOutputFile(String strPath) {
		// Ignored outside INITIALIZING; compressed mode passes the path on to MediaRecorder at
		// once.
		if (m_state != State.INITIALIZING) return;
		m_strFilePath = strPath;
		if (!m_bUncompressed)
			m_mediaRecorder.setOutputFile(strPath);
	}

	/**
	 * Opens the output; a WAV file gets its header with the sizes still zero.
	 */
	public void prepare() throws IOException {
		if (m_state != State.INITIALIZING || m_strFilePath == null) {
			m_state = State.ERROR;
			throw new IllegalStateException("prepare() in state " + m_state);
		}
		if (m_bUncompressed) {
			m_fileWriter = new RandomAccessFile(m_strFilePath, "rw");
			// Truncates any older file at the path.
			m_fileWriter.setLength(0);
			// The placeholder header makes the samples start at byte 44.
			writeWaveHeader(0);
			m_nPayloadSize = 0;
		} else {
			m_mediaRecorder.prepare();
		}
		m_state = State.READY;
	}

	public void start() {
		if (m_state != State.READY) {
			m_state = State.ERROR;
			throw new IllegalStateException("start() in state " + m_state);
		}
		if (m_bUncompressed) {
			m_audioRecord.startRecording();
			m_readThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (m_state == State.RECORDING) {
						// Blocks until data arrives; non-positive results are skipped and the
						// state is checked again.
						int nRead = m_audioRecord.read(m_arBuffer, 0, m_arBuffer.length);
						if (nRead <= 0) continue;
						try {
							m_fileWriter.write(m_arBuffer, 0, nRead);
							// At 44100 Hz this grows by 88200 bytes a second.
							m_nPayloadSize += nRead;
						} catch (IOException e) {
							// ERROR ends the loop.
							m_state = State.ERROR;
						}
					}
				}
			});
			// Set before the thread starts, so the loop's first check sees RECORDING.
			m_state = State.RECORDING;
			m_readThread.start();
		} else {
			m_mediaRecorder.start();
			m_state = State.RECORDING;
		}
	}

	/**
	 * Ends the recording; a WAV file gets its RIFF and data sizes.
	 */
	public void stop() {
		if (m_state != State.RECORDING) {
			m_state = State.ERROR;
			return;
		}
		// Changing the state first ends the read loop; the join below waits for its last write, so
		// the byte total is final before the header is rewritten.
		m_state = State.STOPPED;
		if (m_bUncompressed) {
			m_audioRecord.stop();
			try {
				if (m_readThread != null) m_readThread.join();
				writeWaveHeader(m_nPayloadSize);
				m_fileWriter.close();
			} catch (IOException | InterruptedException e) {
				m_state = State.ERROR;
			}
		} else {
			m_mediaRecorder.stop();
		}
	}

	/**
	 * Back to INITIALIZING with no output file, so the recorder can be set up again.
	 */
	public void reset() {
		// A take still running is stopped first, so a WAV file gets its sizes before it is closed.
		if (m_state == State.RECORDING) stop();
		closeFile();
		m_strFilePath = null;
		if (!m_bUncompressed && m_mediaRecorder != null) {
			// MediaRecorder.reset drops the source, format and encoder, so they are set again as
			// in the constructor before setOutputFile and prepare can follow.
			m_mediaRecorder.reset();
			m_mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			m_mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			m_mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		}
		// ERROR is kept, so a failed recorder stays unusable.
		if (m_state != State.ERROR) m_state = State.INITIALIZING;
	}

	public void release() {
		if (m_state == State.RECORDING) stop();
		closeFile();
		if (m_audioRecord != null) m_audioRecord.release();
		if (m_mediaRecorder != null) m_mediaRecorder.release();
		// Both recorders are dropped, so this object cannot record again.
		m_audioRecord = null;
		m_mediaRecorder = null;
	}

	private void closeFile() {
		try {
			if (m_fileWriter != null) m_fileWriter.close();
		} catch (IOException e) {
			m_state = State.ERROR;
		}
		m_fileWriter = null;
	}

	/**
	 * The 44-byte RIFF/WAVE header of PCM data of nDataSize bytes, written at the file's start.
	 */
	private void writeWaveHeader(int nDataSize) throws IOException {
		// E.g. 44100 Hz × 1 channel × 16 bits / 8 = 88200 bytes a second, with a block of 2 bytes
		// per sample.
		int nByteRate = m_nSampleRate * CHANNELS * BITS_PER_SAMPLE / 8;
		m_fileWriter.seek(0);
		m_fileWriter.writeBytes("RIFF");
		// RandomAccessFile writes big-endian, so each number is byte-reversed into WAV's
		// little-endian; the RIFF size is the 36 header bytes after this field plus the data.
		m_fileWriter.writeInt(Integer.reverseBytes(36 + nDataSize));
		m_fileWriter.writeBytes("WAVE");
		m_fileWriter.writeBytes("fmt ");
		// The fmt chunk of plain PCM is 16 bytes long.
		m_fileWriter.writeInt(Integer.reverseBytes(16));
		m_fileWriter.writeShort(Short.reverseBytes((short) 1));			// PCM
		m_fileWriter.writeShort(Short.reverseBytes((short) CHANNELS));
		m_fileWriter.writeInt(Integer.reverseBytes(m_nSampleRate));
		m_fileWriter.writeInt(Integer.reverseBytes(nByteRate));
		m_fileWriter.writeShort(Short.reverseBytes((short) (CHANNELS * BITS_PER_SAMPLE / 8)));
		m_fileWriter.writeShort(Short.reverseBytes((short) BITS_PER_SAMPLE));
		m_fileWriter.writeBytes("data");
		m_fileWriter.writeInt(Integer.reverseBytes(nDataSize));
		// Back to the end, so recorded data keeps appending after the header is rewritten.
		m_fileWriter.seek(m_fileWriter.length());
	}
}
