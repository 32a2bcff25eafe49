/*
 * Lists gas suppliers by name. setList stores the caller's list, and getView reuses the recycled
 * row when the list passes one in, taking its holder from the view tag. Otherwise getView inflates
 * a new row and tags it with a freshly bound holder. Each row then shows the supplier's name and
 * the same check icon.
 */
package com.fensavio.mqj.act.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fensavio.mqj.R;
import com.fensavio.mqj.bean.SupplierInfo;

import java.util.ArrayList;

public class GasCompanyAdapter extends BaseAdapter {

    /**
     * The caller's list is held by reference, so clear() empties the caller's list too.
     */
    public ArrayList<SupplierInfo> mBeanList = new ArrayList<SupplierInfo>();
    public Context mContext;

    public GasCompanyAdapter(Context context){
        this.mContext=context;
    }

    public void setList(ArrayList<SupplierInfo> list) {
        if (list != null) {
            this.mBeanList = list;
            this.notifyDataSetChanged();
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A non-null convertView was inflated and tagged by an earlier call, so its holder comes
        // from the tag instead of running a new bind.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.gas_company_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        SupplierInfo info = mBeanList.get(position);
        holder.bean = info;
        // Every row gets the same icon resource, whatever its position or supplier.
        holder.iv_icon.setImageResource(R.drawable.icon_cz_gou_1);
        holder.tv_name.setText(info.name);
        return convertView;
    }

    public static class ViewHolder{
        @Bind(R.id.gas_company_list_item_tv_name)
        TextView tv_name;
        @Bind(R.id.gas_company_list_item_iv_gou)
        ImageView iv_icon;
        @Bind(R.id.gas_company_list_item_rl)
        RelativeLayout rl;

        /**
         * Stores the SupplierInfo last drawn in this row; getView overwrites it on each call.
         */
        public SupplierInfo bean;
        public ViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }
}
