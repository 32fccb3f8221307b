/*
 * Builds the update screen in code as a vertical, centered, white layout: the update text on top,
 * then a row with the progress bar and the tip text, then a row of left, center and right buttons.
 * The class only creates and exposes these widgets; the code that uses it decides what is visible
 * and what it says.
 */
package cn.mibetia.supersdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 更新界面：更新说明、下载进度行（进度条和提示文字）以及左、中、右三个按钮
 */
public class UpdateView extends LinearLayout {
	private TextView updateContentTv;
	private LinearLayout progressLayout;
	private ProgressBar downloadBar;
	private TextView tipTv;
	private Button leftBtn;
	private Button centerBtn;
	private Button rightBtn;

	public UpdateView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.WHITE);

		updateContentTv = new TextView(context);
		updateContentTv.setTextColor(Color.BLACK);
		addView(updateContentTv);

		progressLayout = new LinearLayout(context);
		progressLayout.setOrientation(HORIZONTAL);
		// The horizontal style gives a determinate bar that obeys setMax and setProgress; a plain
		// ProgressBar would be a spinner.
		downloadBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Width 0 with weight 1 lets the bar take all the width the tip text leaves.
		progressLayout.addView(downloadBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		tipTv = new TextView(context);
		tipTv.setTextColor(Color.BLACK);
		progressLayout.addView(tipTv);
		addView(progressLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		leftBtn = new Button(context);
		centerBtn = new Button(context);
		rightBtn = new Button(context);
		buttons.addView(leftBtn);
		buttons.addView(centerBtn);
		buttons.addView(rightBtn);
		// The button row is horizontal by default, and a button set to GONE takes no space, so the
		// visible ones close up.
		addView(buttons);
	}

	public TextView getUpdateContentTv() {
		return updateContentTv;
	}

	public LinearLayout getProgressLayout() {
		return progressLayout;
	}

	public ProgressBar getDownloadBar() {
		return downloadBar;
	}

	public TextView getTipTv() {
		return tipTv;
	}

	public Button getLeftBtn() {
		return leftBtn;
	}

	public Button getCenterBtn() {
		return centerBtn;
	}

	public Button getRightBtn() {
		return rightBtn;
	}
}
