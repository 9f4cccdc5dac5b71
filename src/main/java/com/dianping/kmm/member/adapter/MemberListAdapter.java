/*
 * Shows member records (DPObject) in a RecyclerView, one item_card row per record with a name, a
 * phone and a date. BaseListAdapter holds the data and calls onCreateItemViewHolder and
 * onBindItemViewHolder. bindItem fills each row. When the current keyword is not empty, it passes
 * the name and phone through PriceFormatter.format together with that keyword.
 */
package com.dianping.kmm.member.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dianping.archive.DPObject;
import com.dianping.kmm.R;
import com.dianping.kmm.apapter.BaseListAdapter;
import com.dianping.kmm.base_module.config.PriceFormatter;
import com.dianping.kmm.utils.DateUtil;

public class MemberListAdapter extends BaseListAdapter<DPObject> {

    protected Context context;
    protected LayoutInflater inflater;


    /**
     * Set through setKeyword before rows are rebound. Only the exact empty string skips the
     * formatter branch, so a null keyword also goes to PriceFormatter.format.
     */
    public String keyword = "";

    public MemberListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        final View view = inflater.inflate(R.layout.item_card, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewholder, int position, DPObject data) {
        bindItem((ViewHolder) viewholder, data);
    }


    private void bindItem(final ViewHolder holder, final DPObject data) {

        String name = data.getString("clientName");
        if (name != null && !"".equals(keyword)) {
            holder.tvName.setText(PriceFormatter.format(keyword, name));
        } else {
            // The placeholder for a missing or empty name appears only when the keyword is empty.
            // With a keyword, an empty name still goes to the formatter.
            if (name != null && !"".equals(name)) {
                holder.tvName.setText(name);
            } else {
                holder.tvName.setText("未知姓名");
            }
        }

        String phone = data.getString("mobilePhone");

        if (phone != null && !"".equals(keyword)) {
            holder.tvPhone.setText(PriceFormatter.format(keyword, phone));
        } else {
            // Without a keyword the phone is shown as it is, null included.
            holder.tvPhone.setText(phone);
        }

        long addTime = data.getLong("addTime");
        long lastUseTime = data.getLong("lastUseTime");
        // A record with lastUseTime zero or negative falls back to its add time. For example,
        // lastUseTime 0 with addTime set shows addTime.
        if (lastUseTime <= 0) {
            holder.tvTime.setText(DateUtil.formatDate(addTime));
        } else {
            holder.tvTime.setText(DateUtil.formatDate(lastUseTime));
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View rootView;

        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_phone)
        TextView tvPhone;
        @BindView(R.id.tv_time)
        TextView tvTime;


        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            ButterKnife.bind(this, rootView);
        }

    }

}
