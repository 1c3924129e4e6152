/*
 * Popup that moves the reader between questions with previous and next buttons, a seek bar and a
 * "current/total" label. The constructor sets the layout, and on dismiss the reader's backorpre
 * button goes back to normal; populatePanels shows it pressed and calls initComponent, which reads
 * the question count and current position from the ReaderActivity. The local serial is zero-based,
 * while ReaderActivity.serial is one-based. Releasing the seek bar sends RESET_CONTENT to the
 * reader's handler; the buttons call flingLeft or flingRight and mirror the move locally. The
 * context must be a ReaderActivity, or the casts throw ClassCastException.
 */
package com.nd.k12.app.pocketlearning.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.k12.app.pocketlearning.view.activity.reader.ReaderActivity;
import com.up91.pocket.R;

public class FindQuestionWindow extends QuickToolWindow implements View.OnClickListener{

	ReaderActivity aReaderActivity;

	private TextView  pre;
	private TextView  next;
	private TextView  total;
	private SeekBar  seek_question;
	/**
	 * Question count, re-read from book.questions each time initComponent runs; it is the
	 * denominator of the label.
	 */
	int  totalx;
	/**
	 * Zero-based index of the current question, equal to ReaderActivity.serial minus one.
	 */
	int  serial;
	public FindQuestionWindow(Context context) {
		super(context);
		setContentView(R.layout.preornext);
		aReaderActivity = (ReaderActivity)context;
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				 final ReaderActivity  aReaderActivity = (ReaderActivity)mContext;
				 // Queued on the reader's mHandler rather than applied inline, so the toolbar
				 // button is restyled when the handler runs it.
				 aReaderActivity.mHandler.post(new Runnable() {						
					public void run() {
						aReaderActivity.getDomain().backorpre.setBackgroundResource(R.drawable.prenext_normal);
					}
				});
			}
		});
	}

	@Override
	protected void prepareAnimationStyle() {
	}

	@Override
	protected void onMeasureAndLayout(Rect anchorRect, View contentView) {
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// Measured at exactly the screen width so that rootHeight below is known before the popup
		// position is worked out.
		contentView.measure(
				View.MeasureSpec.makeMeasureSpec(mScreenWidth,
						View.MeasureSpec.EXACTLY), ViewGroup.LayoutParams.WRAP_CONTENT);

		final int rootHeight = contentView.getMeasuredHeight();
		final RelativeLayout rlLayout = (RelativeLayout)contentView.findViewById(R.id.tool_ctrl);
		if (rlLayout.getLayoutParams() != null) {
			rlLayout.getLayoutParams().width = mScreenWidth;
		} else {
			rlLayout.setLayoutParams(new LinearLayout.LayoutParams(
					mScreenWidth, rootHeight));
		}

		int offsetY = 0;

		final int dyTop = anchorRect.top;
		final int dyBottom = mScreenHeight - anchorRect.bottom;

		// 上方空间较大时显示在锚点上方
		final boolean onTop = dyTop > dyBottom;

		int popupY = 0;
		if (onTop) {
			// Example: screen height 1280, anchor top 1000, bottom 1100, so dyTop 1000 > dyBottom
			// 180 and, with rootHeight 200, popupY = 1000 - 200 = 800, just above the anchor.
			popupY = anchorRect.top - rootHeight + offsetY;
		} else {
			popupY = anchorRect.bottom - offsetY;
		}
		setWidgetSpecs(popupY, onTop);
	}

	@Override
	protected void populatePanels() {
		 final ReaderActivity  aReaderActivity = (ReaderActivity)mContext;
		 aReaderActivity.mHandler.post(new Runnable() {						
			public void run() {
				aReaderActivity.getDomain().backorpre.setBackgroundResource(R.drawable.prenext_pressed);
			}
		});
		initComponent();
	}
	private void initComponent() {
		totalx = aReaderActivity.book.questions;	
		serial = aReaderActivity.serial - 1;
		View root = getContentView();
		pre = (TextView)root.findViewById(R.id.tool_pre);
		pre.setOnClickListener(this);
		next= (TextView)root.findViewById(R.id.tool_next);
		next.setOnClickListener(this);
		total = (TextView)root.findViewById(R.id.tool_total);
		seek_question  = (SeekBar)root.findViewById(R.id.tool_seek_question);
		// Progress 0..totalx-1 maps one-to-one onto the zero-based serial; with 10 questions the
		// max is 9.
		seek_question.setMax(totalx-1);
		seek_question.setProgress(serial);
		total.setText(String.format("%d/%d", serial+1, totalx));
		seek_question.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser)
			{

				// Only the label follows the drag, e.g. progress 4 shows "5/10"; the reader is not
				// moved until the touch ends.
				int progresss = seekBar.getProgress()+1;
				total.setText(String.format("%d/%d", progresss, totalx));
			}
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// The release commits the choice: the reader gets the one-based number, the window
				// keeps the zero-based one.
				int  progress =  seekBar.getProgress();
				aReaderActivity.serial = progress + 1;
				serial = progress;
				int progresss = seekBar.getProgress()+1;
				total.setText(String.format("%d/%d", progresss, totalx));
				Message  msg = new Message();
				// RESET_CONTENT asks the reader to jump; arg1 carries the one-based question
				// number.
				msg.what = ReaderActivity.RESET_CONTENT;
				msg.arg1 = progresss;
				// Both fields are set before sendMessage, so the handler sees them when it
				// processes RESET_CONTENT.
				aReaderActivity.flag = 0;
				aReaderActivity.isDataFling = true;
				aReaderActivity.mHandler.sendMessage(msg);
			}
		}
				);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.tool_pre:
				aReaderActivity.flingLeft();
				// The reader is flung even at the first question; the local index is clamped
				// instead, so 0 becomes -1 and is restored to 0.
				serial--;
				if(serial<0){
					serial=serial+1;
				}
				
				
				total.setText(String.format("%d/%d", serial+1, totalx));
				// setProgress also fires onProgressChanged when the value changes, which writes
				// the same label again.
				seek_question.setProgress(serial);
			break;
		case R.id.tool_next:
				aReaderActivity.flingRight();
				serial++;
				// Clamped to the last index: with totalx 10, serial 9 becomes 10 and is set back
				// to 9.
				if(serial>=totalx){
					serial=serial-1;
				}
			
				total.setText(String.format("%d/%d", serial+1, totalx));
				seek_question.setProgress(serial);
			break;
		}

	}
}
