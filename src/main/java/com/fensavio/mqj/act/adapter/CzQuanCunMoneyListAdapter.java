/*
 * Drives a checkbox list of money trades. Each row shows tradeAmount and the formatted prepay
 * time, and a click on a row's checkbox adds or removes that tradeAmount from a running total. The
 * same click updates the per-position check state, the selected-trade list, the outer all-selected
 * checkbox and the total text passed into the constructor. When the context is one of two known
 * activities, it also writes the total, and for the first activity the selected list, into that
 * activity's static fields.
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

public class CzQuanCunMoneyListAdapter extends BaseAdapter {

    /**
     * The caller's list is stored by reference, so clear() empties the caller's list as well.
     */
    public ArrayList<Trade> mBeanList = new ArrayList<Trade>();
    private ArrayList<Trade> mQuanCunItemInfoList = new ArrayList<>();
    /**
     * Running sum of tradeAmount over the checked rows. setTotalMoney can seed or reset it before
     * any clicks arrive.
     */
    double mTotal = 0.0;
    public Context mContext;
    /**
     * Check state keyed by position. A position that was never put reads as false.
     */
    public SparseBooleanArray isCheckedMap;
    public TextView mTextView;
    public CheckBox mCheckBox;

    public CzQuanCunMoneyListAdapter(Context context,TextView tv,CheckBox cbx) {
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
            convertView = View.inflate(mContext, R.layout.cong_zi_card_order_money_list_item, null);
            holder = new ViewHolder(convertView);
            array.put(position, convertView);
            holder.cbx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cbx = (CheckBox) v;
                    // The checkbox has already toggled when onClick runs, so this records the new
                    // state for getView to restore later.
                    isCheckedMap.put(position, cbx.isChecked());

                    double money = mBeanList.get(position).tradeAmount;
                    if (cbx.isChecked()) {
                        mQuanCunItemInfoList.add(mBeanList.get(position));
                        mTotal = Arith.add(mTotal, money);
                    } else {
                        // remove(Object) drops the first element equal to this Trade, reversing
                        // the add made on the earlier check.
                        mQuanCunItemInfoList.remove(mBeanList.get(position));
                        mTotal = Arith.sub(mTotal, money);
                    }

                    // The compared strings include the "class " prefix that getClass().toString()
                    // adds. Only the first activity shares this adapter's selected list through
                    // its static field.
                    if (mContext.getClass().toString().equalsIgnoreCase("class com.fensavio.mqj.act.home.CongZiBTCardQuanCunAct_4442_BXD")) {
                        CongZiBTCardQuanCunAct_4442_BXD.mQuanCunList = mQuanCunItemInfoList;
                        CongZiBTCardQuanCunAct_4442_BXD.mTotal = mTotal;
                    }else if(mContext.getClass().toString().equalsIgnoreCase("class com.fensavio.mqj.act.home.CongZiNFCCardQuanCunAct_4442_BXD")){
                        CongZiNFCCardQuanCunAct_4442_BXD.mTotal = mTotal;
                    }

                    // The outer checkbox is ticked only while the selected count equals the row
                    // count, for example 2 of 2 rows.
                    if (mQuanCunItemInfoList.size() == mBeanList.size()) {
                        mCheckBox.setChecked(true);
                    } else {
                        mCheckBox.setChecked(false);
                    }
                    // A zero total gets the fixed 0.00 text. Otherwise "#.00" keeps two decimals,
                    // so 30.0 shows as 30.00.
                    if (mTotal == 0) {
                        mTextView.setText("充值金额0.00元");
                    } else {
                        DecimalFormat df = new DecimalFormat("#.00");
                        mTextView.setText("充值金额" + df.format(mTotal) + "元");
                    }
                }
            });
            convertView.setTag(holder);
        }
        // Restores the stored check state on every draw, so the checkbox shows isCheckedMap rather
        // than the state of the newly inflated view.
        holder.cbx.setChecked(isCheckedMap.get(position));
        Trade info = mBeanList.get(position);
        holder.bean = info;
        holder.tv1_v.setText(getMoneyStr(String.valueOf(info.tradeAmount)));
        holder.tv2_v.setText(getDateStr(info.prepayTime));
        return convertView;
    }


    /**
     * Returns "0.00" only for null or empty input; any other text is returned unchanged.
     */
    public String getMoneyStr(String money) {
        return TextUtils.isEmpty(money) ? "0.00" : money;
    }

    /**
     * Turns the first 14 characters, read as yyyyMMddHHmmss, into yyyy-MM-dd HH:mm:ss. Empty input
     * gives the all-zero text, and a non-empty string shorter than 14 characters makes substring
     * throw.
     */
    public String getDateStr(String date) {
        return !TextUtils.isEmpty(date) ? date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8) + " " + date.substring(8, 10) + ":" + date.substring(10, 12) + ":" +
                date.substring(12, 14) : "0000-00-00 00:00:00";
    }

    public static class ViewHolder {
        @Bind(R.id.cz_card_order_cbx)
        CheckBox cbx;

        @Bind(R.id.cz_card_order_list_item_tv1_value)
        TextView tv1_v;
        @Bind(R.id.cz_card_order_list_item_tv2_value)
        TextView tv2_v;

        public Trade bean;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
