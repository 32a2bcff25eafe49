/*
 * Drives a checkbox list of gas-volume trades. setList supplies the trades, and getView inflates a
 * row for each position showing gas amount, price, money and formatted time. A click on a row's
 * checkbox updates three things together: the per-position check state, the list of selected
 * trades with a running total, and the outer checkbox and total text passed into the constructor.
 * When the context is one of two known activities, the total is also written into that activity's
 * static fields, and for the first activity the selected list is written as well.
 */
package com.fensavio.mqj.act.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fensavio.mqj.R;
import com.fensavio.mqj.act.home.CongZiBTCardQuanCunAct_4442_BXD;
import com.fensavio.mqj.act.home.CongZiNFCCardQuanCunAct_4442_BXD;
import com.fensavio.mqj.bean.Trade;
import com.fensavio.mqj.utils.Arith;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CzQuanCunGasListAdapter extends BaseAdapter {

    /**
     * The caller's list is stored by reference, not copied, so clear() empties the caller's list
     * too.
     */
    public ArrayList<Trade> mBeanList = new ArrayList<Trade>();
    private ArrayList<Trade> mQuanCunItemInfoList = new ArrayList<>();
    /**
     * Running sum of tradeGasAmount over the checked rows. setTotalMoney can seed or reset it, and
     * clicks change it through Arith.add and Arith.sub.
     */
    double mTotal = 0.0;
    public Context mContext;
    /**
     * Check state keyed by position. SparseBooleanArray.get returns false for a position that was
     * never put, so rows nobody has touched show as unchecked.
     */
    public SparseBooleanArray isCheckedMap;
    public TextView mTextView;
    public CheckBox mCheckBox;

    public CzQuanCunGasListAdapter(Context context, TextView tv, CheckBox cbx) {
        this.mContext = context;
        this.mTextView = tv;
        this.mCheckBox = cbx;

        isCheckedMap = new SparseBooleanArray();
        for (int i = 0; i < mBeanList.size(); i++) {
            isCheckedMap.put(i, false);
        }
    }

    public void setList(ArrayList<Trade> list) {
        if (list != null) {
            this.mBeanList = list;
            this.notifyDataSetChanged();
        }
    }

    public void setTotalMoney(double total) {
        this.mTotal = total;
    }

    public void clear() {
        if (mBeanList != null) {
            this.mBeanList.clear();
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.mBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final SparseArray<View> array = new SparseArray<View>();
        View view = null;
        if ((view = array.get(position)) != null) {
            convertView = view;
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.cong_zi_card_order_gas_list_item, null);
            holder = new ViewHolder(convertView);
            array.put(position, convertView);
            holder.cbx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cbx = (CheckBox) v;
                    // The click has already toggled the checkbox, so isChecked gives the new
                    // state. Storing it here lets getView restore it when the row is drawn again.
                    isCheckedMap.put(position, cbx.isChecked());

                    double money = mBeanList.get(position).tradeGasAmount;
                    if (cbx.isChecked()) {
                        mQuanCunItemInfoList.add(mBeanList.get(position));
                        mTotal = Arith.add(mTotal, money);
                    } else {
                        // remove(Object) drops the first element equal to this Trade, which undoes
                        // the add made when the row was checked.
                        mQuanCunItemInfoList.remove(mBeanList.get(position));
                        mTotal = Arith.sub(mTotal, money);
                    }

                    // getClass().toString() yields "class " followed by the full class name, which
                    // is why the compared strings carry that prefix. Only the first activity
                    // receives the list object itself, so its static mQuanCunList and this adapter
                    // share one list.
                    if (mContext.getClass().toString().equalsIgnoreCase("class com.fensavio.mqj.act.home.CongZiBTCardQuanCunAct_4442_BXD")) {
                        CongZiBTCardQuanCunAct_4442_BXD.mQuanCunList = mQuanCunItemInfoList;
                        CongZiBTCardQuanCunAct_4442_BXD.mTotal = mTotal;
                    } else if (mContext.getClass().toString().equalsIgnoreCase("class com.fensavio.mqj.act.home.CongZiNFCCardQuanCunAct_4442_BXD")) {
                        CongZiNFCCardQuanCunAct_4442_BXD.mTotal = mTotal;
                    }

                    // Every row counts as selected when the selected list is as long as the data
                    // list. For example, checking 3 of 3 rows ticks the outer checkbox, and
                    // unchecking any one of them clears it.
                    if (mQuanCunItemInfoList.size() == mBeanList.size()) {
                        mCheckBox.setChecked(true);
                    } else {
                        mCheckBox.setChecked(false);
                    }
                    // A zero total gets the fixed 0.00 text. Any other total goes through the
                    // "#.00" pattern, which keeps exactly two decimals, so 12.5 shows as 12.50.
                    if (mTotal == 0) {
                        mTextView.setText("充值气量0.00方");
                    } else {
                        DecimalFormat df = new DecimalFormat("#.00");
                        mTextView.setText("充值气量" + df.format(mTotal) + "方");
                    }
                }
            });
            convertView.setTag(holder);
        }
        // This runs for every row, so the checkbox always reflects isCheckedMap rather than the
        // state the freshly inflated view had.
        holder.cbx.setChecked(isCheckedMap.get(position));
        Trade info = mBeanList.get(position);
        holder.bean = info;
        holder.tv1_v.setText(getGasStr(String.valueOf(info.tradeGasAmount)));
        holder.tv2_v.setText(String.valueOf(info.tradePrice));
        holder.tv3_v.setText(getMoneyStr(String.valueOf(info.tradeAmount)));
        holder.tv4_v.setText(getDateStr(info.prepayTime));
        return convertView;
    }

    /**
     * Returns "0.00" only for null or empty input; any other text comes back unchanged.
     */
    public String getGasStr(String gas) {
        return TextUtils.isEmpty(gas) ? "0.00" : gas;
    }

    public String getMoneyStr(String money) {
        return TextUtils.isEmpty(money) ? "0.00" : money;
    }

    /**
     * Reads the first 14 characters as yyyyMMddHHmmss and returns them as yyyy-MM-dd HH:mm:ss; any
     * characters after the fourteenth are ignored. Null or empty input returns the all-zero text,
     * and a non-empty string shorter than 14 characters makes substring throw.
     */
    public String getDateStr(String date) {
        return !TextUtils.isEmpty(date) ? date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8) + " " + date.substring(8, 10) + ":" + date.substring(10, 12) + ":" +
                date.substring(12, 14) : "0000-00-00 00:00:00";
    }

    public static class ViewHolder {
        @Bind(R.id.cz_card_order_gas_cbx)
        CheckBox cbx;

        @Bind(R.id.cz_card_order_list_item_tv1_value)
        TextView tv1_v;
        @Bind(R.id.cz_card_order_list_item_tv2_value)
        TextView tv2_v;
        @Bind(R.id.cz_card_order_list_item_tv3_value)
        TextView tv3_v;
        @Bind(R.id.cz_card_order_list_item_tv4_value)
        TextView tv4_v;

        public Trade bean;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
