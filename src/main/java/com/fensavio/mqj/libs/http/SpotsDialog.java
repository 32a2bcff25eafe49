/*
 * Loading dialog that builds its spots and their animators in onCreate, starts them in onStart and
 * cancels them in onStop, so the animation runs only while the dialog is shown. Neither the back
 * key nor an outside touch can cancel it.
 */
package com.fensavio.mqj.libs.http;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fensavio.mqj.R;

/**
 * 请求中的加载框：一排圆点从左向右移动，标题取自Dialog样式的DialogTitleText
 */
public class SpotsDialog extends AlertDialog {

	private static final int DURATION = 1500;
	private static final int DELAY = 150;

	private AnimatorSet mAnimator;

	public SpotsDialog(Context context) {
		super(context, R.style.SpotsDialogDefault);
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dmax_spots_dialog);
		setCanceledOnTouchOutside(false);

		TypedArray a = getContext().obtainStyledAttributes(R.style.SpotsDialogDefault, R.styleable.Dialog);
		// The spot count and title come from the SpotsDialogDefault style, with 5 spots when the
		// style sets no count.
		int count = a.getInt(R.styleable.Dialog_DialogSpotCount, 5);
		CharSequence title = a.getText(R.styleable.Dialog_DialogTitleText);
		a.recycle();
		((TextView) findViewById(R.id.dmax_spots_title)).setText(title);

		FrameLayout progress = (FrameLayout) findViewById(R.id.dmax_spots_progress);
		int width = getContext().getResources().getDimensionPixelSize(R.dimen.progress_width);
		int size = getContext().getResources().getDimensionPixelSize(R.dimen.spot_size);
		Animator[] animators = new Animator[count];
		for (int i = 0; i < count; i++) {
			View spot = new View(getContext());
			spot.setBackgroundResource(R.drawable.dmax_spots_spot);
			progress.addView(spot, size, size);
			// Each spot slides from just past the left edge to progress_width over 1.5 s.
			ObjectAnimator move = ObjectAnimator.ofFloat(spot, "translationX", -size, width);
			move.setDuration(DURATION);
			// Staggered starts: with 5 spots they begin at 0, 150, 300, 450 and 600 ms, which
			// forms a moving row.
			move.setStartDelay(i * DELAY);
			move.setRepeatCount(ObjectAnimator.INFINITE);
			move.setInterpolator(new HesitateInterpolator());
			animators[i] = move;
		}
		mAnimator = new AnimatorSet();
		// Grouping the animators lets onStart and onStop control all spots at once.
		mAnimator.playTogether(animators);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mAnimator.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mAnimator.cancel();
	}
}
