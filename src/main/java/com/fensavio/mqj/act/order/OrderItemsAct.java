/*
 * Shows an order's cost breakdown. processLogic fetches the items by order id, and show() draws
 * one block per group with its title, subtotal and numbered lines, then fills in the other-cost
 * and total fields.
 */
package com.fensavio.mqj.act.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensavio.mqj.R;
import com.fensavio.mqj.base.BaseAct;
import com.fensavio.mqj.base.BaseUtil;
import com.fensavio.mqj.base.Config;
import com.fensavio.mqj.base.TopView;
import com.fensavio.mqj.bean.OrderItemsResult;
import com.fensavio.mqj.libs.http.LoadingCallback;
import com.fensavio.mqj.libs.http.OkHttpHelper;

import java.util.HashMap;

/**
 * 工单费用明细
 */
public class OrderItemsAct extends BaseAct {

	private String mOrderId;

	public static void show(Context context, String orderId) {
		Intent intent = new Intent(context, OrderItemsAct.class);
		intent.putExtra(Config.PARAM_STR_ONE, orderId);
		context.startActivity(intent);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.order_items_act);
	}

	@Override
	protected TopView getTopViews() {
		return new TopView(mRLTopLeft, mTVTopTitle);
	}

	@Override
	protected void processLogic() {
		setTopTitle("费用明细");
		mOrderId = getIntent().getStringExtra(Config.PARAM_STR_ONE);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", mOrderId);
		OkHttpHelper.getInstance().post(Config.URL_ORDER_ITEMS, params, new LoadingCallback<OrderItemsResult>(this, null) {
			@Override
			public void success(OrderItemsResult result) {
				// A null body leaves the layout as defined in XML.
				if (result.body != null) {
					show(result.body);
				}
			}
		});
	}

	/**
	 * Overloads the static show(Context, String); this one renders the fetched data into the
	 * screen.
	 */
	private void show(OrderItemsResult.Items items) {
		LinearLayout content = (LinearLayout) findViewById(R.id.order_items_ll_content);
		// Clearing first means a second render replaces the groups instead of adding to them.
		content.removeAllViews();
		if (items.groups != null) {
			for (OrderItemsResult.Group group : items.groups) {
				View g = View.inflate(this, R.layout.order_items_1, null);
				((TextView) g.findViewById(R.id.order_items_1_tv_title)).setText(group.title);
				((TextView) g.findViewById(R.id.order_items_1_tv_money)).setText("￥" + BaseUtil.getStringValueWithPoint(group.money));
				LinearLayout lines = (LinearLayout) g.findViewById(R.id.order_items_1_ll_content);
				// A group with null items gets no lines; numbering restarts at 1 in each group, so
				// three items read "1.", "2.", "3.".
				for (int i = 0; group.items != null && i < group.items.size(); i++) {
					OrderItemsResult.Item item = group.items.get(i);
					View line = View.inflate(this, R.layout.order_items_2, null);
					((TextView) line.findViewById(R.id.order_items_2_tv_no)).setText((i + 1) + ".");
					((TextView) line.findViewById(R.id.order_items_2_tv_name)).setText(item.name);
					((TextView) line.findViewById(R.id.order_items_2_tv_count)).setText("x" + item.count);
					((TextView) line.findViewById(R.id.order_items_2_tv_price)).setText("￥" + BaseUtil.getStringValueWithPoint(item.price));
					lines.addView(line);
				}
				// Groups are added one after another with no divider between them.
				content.addView(g);
			}
		}
		((TextView) findViewById(R.id.order_item_tv_otherCost)).setText("￥" + BaseUtil.getStringValueWithPoint(items.otherCost));
		((TextView) findViewById(R.id.order_item_tv_totalCost)).setText("￥" + BaseUtil.getStringValueWithPoint(items.totalCost));
	}

	@Override
	protected BaseAct getAct() {
		return this;
	}
}
