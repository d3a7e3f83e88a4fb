/*
 * An AlertDialog drawn from dialog_layout with a message, a second content line and two text
 * buttons. Callers set texts and listeners through the setters before the dialog is first shown.
 * onCreate then copies those stored values into the inflated views, so later setter calls change
 * only the fields, not what is on screen. A button click goes to its listener, or dismisses the
 * dialog when none is set.
 */
package com.obvanix.Alarm.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvanix.Alarm.R;

public class CustomDialog extends AlertDialog implements
		View.OnClickListener {

	private Context mContext;
	private String mMessage;
	private String mMessageContent;
	private TextView mMessageView;
	private TextView mMessageContentView;
	private String mOKText;
	private String mCancelText;
	private DialogInterface.OnClickListener mCancelListener;
	private DialogInterface.OnClickListener mOKListener;
	private TextView mCancelButton;
	private TextView mOKButton;

	public CustomDialog(Context context) {
		super(context, R.style.custom_dialog);

		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initDialog();
	}

	private void initDialog() {

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_layout, null);
		setContentView(view);

		mMessageView = (TextView) view.findViewById(R.id.textView_message);
		mMessageContentView = (TextView) view
				.findViewById(R.id.textview_content);
		mCancelButton = (TextView) view.findViewById(R.id.textView_negative);
		mOKButton = (TextView) view.findViewById(R.id.textView_positive);
		mCancelButton.setOnClickListener(this);
		mOKButton.setOnClickListener(this);

		mMessageView.setText(mMessage);
		mMessageContentView.setText(mMessageContent);
		mOKButton.setText(mOKText);
		mCancelButton.setText(mCancelText);
	}

	/**
	 * Resolves the string resource and hands it to the CharSequence overload.
	 */
	public void setButton(int whichButton, int textId,
			DialogInterface.OnClickListener listener) {

		String text = mContext.getResources().getString(textId);
		setButton(whichButton, text, listener);
	}

	@Override
	public void setButton(int whichButton, CharSequence text,
			DialogInterface.OnClickListener listener) {
		// Only the positive and negative buttons are stored; any other whichButton, such as
		// BUTTON_NEUTRAL, is ignored. String.valueOf turns null text into the word "null".
		if (whichButton == BUTTON_POSITIVE) {
			mOKText = String.valueOf(text);
			mOKListener = listener;
		} else if (whichButton == BUTTON_NEGATIVE) {
			mCancelText = String.valueOf(text);
			mCancelListener = listener;
		}
	}

	@Override
	public void setMessage(CharSequence message) {
		// A null message likewise becomes the word "null".
		mMessage = String.valueOf(message);
	}

	public void setMessageContent(String messageContent) {
		mMessageContent = messageContent;
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons register this listener, so any view that is not the OK button
		// counts as cancel.
		if (v == mOKButton) {

			// A listener given here replaces the dismiss, so it must close the dialog itself if it
			// should close.
			if (mOKListener != null) {
				mOKListener.onClick(this, BUTTON_POSITIVE);
			} else {
				dismiss();
			}
		} else {

			if (mCancelListener != null) {
				mCancelListener.onClick(this, BUTTON_NEGATIVE);
			} else {
				dismiss();
			}

		}

	}

}
