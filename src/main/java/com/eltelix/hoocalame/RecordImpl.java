/*
 * A single background thread started by start() reads up to 100 ms of PCM per pass, encodes it
 * with LameEncoder and appends the mp3 bytes to the file. stop() clears the volatile mRecording
 * flag and joins that thread, which then flushes the encoder, releases the recorder and closes the
 * file. onConvertFinishEnd fires only once the file has closed without error.
 */
package com.eltelix.hoocalame;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone (16 kHz, 16-bit mono PCM) and encodes it with LAME (jump3r) into an mp3
 * file until stop(), which returns once the file is complete.
 */
public class RecordImpl {

	private static final int SAMPLE_RATE = 16000;
	private static final int BIT_RATE = 32;
	/** 100 ms of audio per read. */
	private static final int READ_BYTES = SAMPLE_RATE / 10 * 2;

	private final File mFile;
	private final ILameCodecListener mListener;
	private volatile boolean mRecording;
	private Thread mThread;

	public RecordImpl(File file, ILameCodecListener listener) {
		mFile = file;
		mListener = listener;
	}

	public void start() throws IOException {
		// The buffer holds at least four reads: READ_BYTES is 16000 / 10 * 2 = 3200 bytes, so
		// 12800 bytes, 400 ms of 16-bit mono audio, unless the device minimum is larger.
		int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, READ_BYTES * 4));
		if (record.getState() != AudioRecord.STATE_INITIALIZED) {
			record.release();
			throw new IOException("AudioRecord not initialized");
		}
		final FileOutputStream out;
		try {
			out = new FileOutputStream(mFile);
		} catch (IOException e) {
			record.release();
			throw e;
		}
		final LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
				BIT_RATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
		record.startRecording();
		mRecording = true;
		mThread = new Thread("RecordImpl") {
			@Override
			public void run() {
				byte[] pcm = new byte[READ_BYTES];
				byte[] mp3 = new byte[encoder.getMP3BufferSize()];
				boolean ok = false;
				try {
					mListener.onBeginningOfConvert();
					while (mRecording) {
						int n = record.read(pcm, 0, pcm.length);
						if (n < 0) {
							throw new IOException("AudioRecord.read " + n);
						}
						// n - n % 2 drops a trailing odd byte so only whole 16-bit samples are
						// encoded, e.g. a read of 3199 bytes encodes 3198.
						out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n - n % 2, mp3));
					}
					mListener.onConvertFinishStart();
					out.write(mp3, 0, encoder.encodeFinish(mp3));
					ok = true;
				} catch (Exception e) {
					mListener.onConvertError();
				} finally {
					record.stop();
					record.release();
					encoder.close();
					try {
						out.close();
					} catch (IOException e) {
						// A failed close clears ok, so onConvertFinishEnd is skipped, and no
						// onConvertError is sent for it either.
						ok = false;
					}
				}
				if (ok) {
					mListener.onConvertFinishEnd();
				}
			}
		};
		mThread.start();
	}

	public void stop() {
		// The loop sees the cleared flag only after its current read returns, so join can wait for
		// about one 100 ms read plus the final flush.
		mRecording = false;
		if (mThread != null) {
			try {
				mThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			mThread = null;
		}
	}
}
