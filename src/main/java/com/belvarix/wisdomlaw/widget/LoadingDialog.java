/*
 * Provides a loading spinner dialog held in one static slot. getInstance replaces any showing
 * dialog with a new one bound to the given context, and dismissDialog closes whichever dialog the
 * slot holds. The dialog ignores back presses and outside touches, so it closes only when dismiss
 * is called on it.
 */
package com.belvarix.wisdomlaw.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvarix.wisdomlaw.main.R;
import com.github.ybq.android.spinkit.style.MultiplePulse;

/**
 * Dialog 等待层
 */
public class LoadingDialog extends Dialog {
	public static LoadingDialog instance;
	private View view;
	private Context context;
	private TextView tvMessage;
	private ProgressBar progressBar;
    private LinearLayout ll_bg;

	public static void dismissDialog() {
		if (null != instance) {
			if (instance.isShowing()) {
				// Any RuntimeException from dismiss is printed and swallowed. The slot keeps its
				// reference here; only getInstance replaces it.
				try {
					instance.dismiss();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static LoadingDialog getInstance(Context context) {
		if (null != instance) {
			if (instance.isShowing()) {
				instance.dismiss();
				instance = null;
			}
		}
		instance = new LoadingDialog(context);
		return instance;
	}

	public LoadingDialog(Context context) {
		super(context, R.style.DialogTheme);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Transparent UI window
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);

		this.context = context;
		view = this.getLayoutInflater().inflate(R.layout.dialog_progress, null);
		ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
		tvMessage = (TextView) view.findViewById(R.id.textview_message);
		progressBar = (ProgressBar) view.findViewById(R.id.spin_kit);
		MultiplePulse multiplePulse = new MultiplePulse();
		progressBar.setIndeterminateDrawable(multiplePulse);
		this.setContentView(view);
	}

	public LoadingDialog setMessage(String message) {
		if (null != message) {
			tvMessage.setText(message);
		}
		// Returns the static slot, not necessarily this object. Right after getInstance the two
		// are the same dialog, which allows getInstance(ctx).setMessage(msg).show().
		return instance;
	}

	@Override
	public void show() {
		// The rounded background is applied only when a message is set, so an empty or never-set
		// message shows the bare spinner.
		if (tvMessage.getText() == null || tvMessage.getText().toString().isEmpty()) {
			ll_bg.setBackground(null);
		} else {
			ll_bg.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_loading));
		}
		// Shows only while the static slot and the context are non-null; otherwise it clears the
		// slot and stays hidden.
		if (null != instance && null != context) {
			super.show();
		} else {
			instance = null;
		}
	}
}
