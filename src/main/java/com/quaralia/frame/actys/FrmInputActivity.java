/*
 * Collects free-text feedback and sends it in the background. onCreate shows the navigation bar's
 * right-hand text as a send button and loads the frm_input layout, and inputItem is first used
 * only after setLayout. onNBRight rejects empty input with a toast, and otherwise starts a
 * FeedbackTask whose listener shows a thank-you toast and closes the screen on a true result.
 */
package com.quaralia.frame.actys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.server.FeedbackTask;
import com.quaralia.mobileoa.actys.MOABaseActivity;

public class FrmInputActivity extends MOABaseActivity {
	@InjectView(R.id.inputItem)
	EditText inputItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		getNbBar().nbRightText.setText("发送");
		getNbBar().setNBTitle("提提意见");
		setLayout(R.layout.frm_input);
		inputItem.setHint("请输入您的宝贵意见");
	}

	@Override
	public void onNBRight() {
		super.onNBRight();
		// TextUtils.isEmpty checks for zero length only, so input made only of spaces is still
		// sent.
		if (TextUtils.isEmpty(inputItem.getText())) {
			ToastHelper.showShort(getContext(), "意见为空");
		} else {
			FeedbackTask feedbackTask = new FeedbackTask();
			// The text is copied when the task is built, so edits made after sending do not change
			// what is submitted.
			feedbackTask.feedbackContent = inputItem.getText().toString();
			feedbackTask.listener = new BackgroundTask.ResultListener() {

				@Override
				public void refresh(Object data) {
					// On a false result nothing is shown and the screen stays open, so the user
					// can send again.
					if ((Boolean) data) {
						ToastHelper.showShort(getContext(), "感谢您的反馈");
						finish();
					}
				}
			};
			feedbackTask.start();
		}
	}
}
