/*
 * Shows one worker's profile and reviews and lets the user favorite or book that worker.
 * processLogic reads the worker id, wires the back, favorite and booking taps, then loadDatas
 * fetches the detail; on success the body goes into mWorker and updateViews redraws the whole
 * screen from it. favorite() posts the new state and, after a successful reply, flips
 * mWorker.favorite and redraws again. mWorker stays null until the first load succeeds, so the tap
 * handlers check it first.
 */
package com.fensavio.mqj.act.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.BaseUtil;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.BaseResult;
import com.fensavio.mqj.bean.WorkerDetailResult;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * 师傅详情：头像、星级、评分、接单次数、简介和评价；可收藏，可预约
 */
public class WorkerDetailAct extends BaseAct {

	/**
	 * Formats each comment's createTime as year-month-day in the device locale.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	private String mWorkerId;
	/**
	 * Null until the first successful load; updateViews and favorite read it without a null check.
	 */
	private WorkerDetailResult.WorkerDetail mWorker;

	public static void show(Context context, String workerId) {
		Intent intent = new Intent(context, WorkerDetailAct.class);
		intent.putExtra(Config.PARAM_STR_ONE, workerId);
		context.startActivity(intent);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.worker_detail_act);
	}

	@Override
	protected TopView getTopViews() {
		// No shared top bar here; the layout has its own back button, worker_detail_rl_back,
		// handled in onClick.
		return null;
	}

	@Override
	protected void processLogic() {
		mWorkerId = getIntent().getStringExtra(Config.PARAM_STR_ONE);
		findViewById(R.id.worker_detail_rl_back).setOnClickListener(this);
		findViewById(R.id.worker_detail_rl_soucang).setOnClickListener(this);
		findViewById(R.id.worker_detail_btn_ordain).setOnClickListener(this);
		loadDatas();
	}

	private void loadDatas() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", mWorkerId);
		OkHttpHelper.getInstance().post(Config.URL_WORKER_DETAIL, params, new LoadingCallback<WorkerDetailResult>(this, null) {
			@Override
			public void success(WorkerDetailResult result) {
				// A null body leaves mWorker and the screen as they were.
				if (result.body != null) {
					mWorker = result.body;
					updateViews();
				}
			}
		});
	}

	/**
	 * Every part is drawn from scratch, including the star rows and the comment list, so calling
	 * it again after a favorite change adds no duplicate views.
	 */
	private void updateViews() {
		ImageLoader.getInstance().displayImage(Config.getImagePath(mWorker.workerHeadPic),
				(ImageView) findViewById(R.id.worker_detail_iv_head), Config.OptionsCircle);
		text(R.id.worker_detail_tv_title, mWorker.workerRealName);
		stars((LinearLayout) findViewById(R.id.worker_detail_ll_star), mWorker.workerStars);
		text(R.id.worker_detail_tv_info, "工号：" + mWorker.workerNumber + " | 接单" + mWorker.workerOrderTimes + "次");
		text(R.id.worker_detail_tv_desc, mWorker.workerDesc);
		// Each score line passes "0" to BaseUtil.getStringValue as the fallback value.
		text(R.id.worker_detail_tv_gt, "沟通 " + BaseUtil.getStringValue(mWorker.scoreGt, "0"));
		text(R.id.worker_detail_tv_ss, "守时 " + BaseUtil.getStringValue(mWorker.scoreSs, "0"));
		text(R.id.worker_detail_tv_zy, "专业 " + BaseUtil.getStringValue(mWorker.scoreZy, "0"));
		((ImageView) findViewById(R.id.worker_detail_iv_soucang))
				.setImageResource(mWorker.favorite ? R.drawable.icon_love_2 : R.drawable.icon_love_1);
		LinearLayout ll_content = (LinearLayout) findViewById(R.id.worker_detail_ll_content);
		ll_content.removeAllViews();
		// A null comment list counts as zero: the heading shows "评价(0)" and the loop is skipped.
		int count = mWorker.comments == null ? 0 : mWorker.comments.size();
		text(R.id.worker_detail_tv_comment_count, "评价(" + count + ")");
		for (int i = 0; i < count; i++) {
			WorkerDetailResult.Comment comment = mWorker.comments.get(i);
			View item = View.inflate(this, R.layout.comment_item_view_image, null);
			((TextView) item.findViewById(R.id.comment_item_tv_phone)).setText(comment.phone);
			((TextView) item.findViewById(R.id.comment_item_tv_time))
					.setText(comment.createTime == null ? "" : sdf.format(comment.createTime));
			((TextView) item.findViewById(R.id.comment_item_tv_desc)).setText(comment.content);
			stars((LinearLayout) item.findViewById(R.id.comment_item_ll_star), comment.stars);
			ll_content.addView(item);
			ll_content.addView(getLineView());
		}
	}

	private void text(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	/**
	 * Draws one star view per unit of the parsed count, so "4" gives four stars; clearing first
	 * keeps redraws from stacking stars.
	 */
	private void stars(LinearLayout layout, String stars) {
		layout.removeAllViews();
		for (int i = 0; i < BaseUtil.stringToInt(stars); i++) {
			layout.addView(BaseUtil.getStarView(this));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.worker_detail_rl_back:
			finish();
			break;
		case R.id.worker_detail_rl_soucang:
			// Taps before the detail has loaded are ignored.
			if (mWorker != null) {
				favorite(!mWorker.favorite);
			}
			break;
		case R.id.worker_detail_btn_ordain:
			if (mWorker != null) {
				OrdainRepairAct.show(this, mWorker);
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Sends "1" to add and "0" to remove, keyed by mWorkerId; the icon changes only after a
	 * successful reply, so a failed request keeps the old state.
	 */
	private void favorite(final boolean add) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("workerId", mWorkerId);
		params.put("favorite", add ? "1" : "0");
		OkHttpHelper.getInstance().post(Config.URL_WORKER_FAVORITE, params, new LoadingCallback<BaseResult>(this, null) {
			@Override
			public void success(BaseResult result) {
				mWorker.favorite = add;
				toast(add ? "收藏成功！" : "已取消收藏！");
				updateViews();
			}
		});
	}

	@Override
	protected BaseAct getAct() {
		return this;
	}
}
