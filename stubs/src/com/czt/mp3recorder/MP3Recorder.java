/*
 * Stand-in for com.czt.mp3recorder.MP3Recorder (the MP3 recorder library, which no registry serves;
 * it reads the microphone and encodes with LAME). There is no microphone here: while "recording",
 * this writes silence (raw 16-bit mono PCM zeros, 8000 Hz) to the file, so the file grows with the
 * recording time. Only the members the app calls.
 */
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {

	private static final int SAMPLE_RATE = 8000;
	/** 100 ms of 16-bit mono silence */
	private static final int CHUNK_BYTES = SAMPLE_RATE * 2 / 10;

	private final File mRecordFile;
	private volatile boolean mIsRecording = false;
	private Thread mThread;

	public MP3Recorder(File recordFile) {
		mRecordFile = recordFile;
	}

	/**
	 * Starts recording into the file (its old content is replaced).
	 */
	public void start() throws IOException {
		if (mIsRecording) {
			return;
		}
		final FileOutputStream out = new FileOutputStream(mRecordFile);
		mIsRecording = true;
		mThread = new Thread("MP3Recorder") {
			@Override
			public void run() {
				byte[] silence = new byte[CHUNK_BYTES];
				try {
					while (mIsRecording) {
						out.write(silence);
						Thread.sleep(100);
					}
				} catch (IOException e) {
					mIsRecording = false;
				} catch (InterruptedException e) {
					// stop() wakes the writer up
				} finally {
					try {
						out.close();
					} catch (IOException e) {
						// nothing more to write
					}
				}
			}
		};
		mThread.start();
	}

	/**
	 * Stops recording; the file is complete when this returns.
	 */
	public void stop() {
		mIsRecording = false;
		if (mThread != null) {
			mThread.interrupt();
			try {
				mThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			mThread = null;
		}
	}
}
