/*
 * Records through the MP3Recorder passed to setAudioRecord while the button is held. A press
 * starts recording; a release or cancel stops it and reports the elapsed seconds to the
 * RecordListener. isRecording keeps each stop paired with a successful start.
 */
package cn.soltera.wc.shopapp.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.czt.mp3recorder.MP3Recorder;

import java.io.IOException;

/**
 * 按住录音按钮：按下开始录音，松开结束录音并回调录音时长（秒）
 * 
 */
public class RecordButton extends ImageView {
	private static final String TAG = "RecordButton";

	private MP3Recorder mAudioRecord;
	private RecordListener recordListener;

	private boolean isRecording = false;
	private long startTime;

	public RecordButton(Context context) {
		super(context);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAudioRecord(MP3Recorder audioRecord) {
		this.mAudioRecord = audioRecord;
	}

	public void setRecordListener(RecordListener listener) {
		this.recordListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The raw getAction value is compared, so only single-finger down, up and cancel match.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecord();
			break;
		case MotionEvent.ACTION_UP:
			stopRecord();
			break;
		case MotionEvent.ACTION_CANCEL:
			stopRecord();
			break;
		}
		// 同时保留普通的点击处理
		super.onTouchEvent(event);
		return true;
	}

	private void startRecord() {
		// Without a recorder, a press does nothing.
		if (isRecording || mAudioRecord == null) {
			return;
		}
		try {
			mAudioRecord.start();
			isRecording = true;
			startTime = System.currentTimeMillis();
			Log.d(TAG, "开始录音");
		} catch (IOException e) {
			Log.e(TAG, "录音失败:" + e.getMessage());
		}
	}

	private void stopRecord() {
		if (!isRecording) {
			return;
		}
		mAudioRecord.stop();
		isRecording = false;
		// Measured with the wall clock from the successful start; 2500 ms gives 2.5.
		float length = (System.currentTimeMillis() - startTime) / 1000f;
		Log.d(TAG, "录音结束，时长:" + length);
		// The listener is optional; recording stops either way.
		if (recordListener != null) {
			recordListener.recordEnd(length);
		}
	}

	/**
	 * 录音结束监听
	 */
	public interface RecordListener {
		public void recordEnd(float length);
	}
}
