/*
 * Rates a worker on four points plus a written review. Three parallel arrays describe the points:
 * index i in RATINGS, SCORES and KEYS always refers to the same one (gt, ss, zh, zy). Each bar's
 * label follows its rating as it changes, and submitting sends every rating as a whole number,
 * along with the order id, worker id and the text.
 */
package com.fensavio.mqj.act.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.BaseResult;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;

import java.util.HashMap;

/**
 * 评价师傅：沟通、守时、综合、专业四项评分和评价内容
 */
public class OrderCommentAct extends BaseAct {

	/**
	 * The three arrays must keep the same length and order; the loops run to RATINGS.length and
	 * index the other two with the same i.
	 */
	private static final int[] RATINGS = { R.id.rb_rating_gt, R.id.rb_rating_ss, R.id.rb_rating_zh, R.id.rb_rating_zy };
	private static final int[] SCORES = { R.id.order_comment_tv_score_gt, R.id.order_comment_tv_score_ss,
			R.id.order_comment_tv_score_zh, R.id.order_comment_tv_score_zy };
	private static final String[] KEYS = { "scoreGt", "scoreSs", "scoreZh", "scoreZy" };

	private String mOrderId;
	private String mWorkerId;

	public static void show(Context context, String orderId, String workerId) {
		Intent intent = new Intent(context, OrderCommentAct.class);
		intent.putExtra(Config.PARAM_STR_ONE, orderId);
		intent.putExtra(Config.PARAM_STR_TWO, workerId);
		context.startActivity(intent);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.order_comment_act);
	}

	@Override
	protected TopView getTopViews() {
		return new TopView(mRLTopLeft, mTVTopTitle);
	}

	@Override
	protected void processLogic() {
		setTopTitle("评价");
		mOrderId = getIntent().getStringExtra(Config.PARAM_STR_ONE);
		mWorkerId = getIntent().getStringExtra(Config.PARAM_STR_TWO);
		for (int i = 0; i < RATINGS.length; i++) {
			final TextView score = (TextView) findViewById(SCORES[i]);
			RatingBar bar = (RatingBar) findViewById(RATINGS[i]);
			// The first label comes from the bar's rating as set in the layout.
			score.setText((int) bar.getRating() + "分");
			bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					// The cast cuts off fractions, so a rating of 3.5 shows "3分".
					score.setText((int) rating + "分");
				}
			});
		}
		findViewById(R.id.order_comment_tv_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.order_comment_tv_sure) {
			super.onClick(v);
			return;
		}
		EditText et_comment = (EditText) findViewById(R.id.order_comment_et_comment);
		// Only the text is required; ratings are sent as they are, including zero.
		if (!checkEditText(et_comment, "请输入评价内容！")) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", mOrderId);
		params.put("workerId", mWorkerId);
		for (int i = 0; i < RATINGS.length; i++) {
			// Uses the same truncation as the labels, so the number sent matches the number shown.
			params.put(KEYS[i], String.valueOf((int) ((RatingBar) findViewById(RATINGS[i])).getRating()));
		}
		params.put("content", et_comment.getText().toString().trim());
		OkHttpHelper.getInstance().post(Config.URL_EVALUATE_ADD, params, new LoadingCallback<BaseResult>(this, null) {
			@Override
			public void success(BaseResult result) {
				toast("评价成功！");
				// Success only closes this screen; no event is posted.
				finishWithOutAnim();
			}
		});
	}

	@Override
	protected BaseAct getAct() {
		return this;
	}
}
