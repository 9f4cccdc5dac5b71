/*
 * Lists cards as rows with at most one selected, and reports each change of selection to an
 * OnItemSelectListener. onBindItem fills a row through fillItemView and sets its click handler. A
 * click updates selectedPosition and calls notifyDataSetChanged, so every visible row is rebound
 * and only the row at selectedPosition shows as selected and checked. fillItemView derives the
 * balance, count, discount and validity text from the item's fields, and shows or hides the
 * balance, times and discount rows according to the cardTypes values.
 */
package com.dianping.kmm.member.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dianping.archive.DPObject;
import com.dianping.kmm.R;
import com.dianping.kmm.apapter.BaseListAdapter;
import com.dianping.kmm.base_module.config.PriceFormatter;
import com.dianping.kmm.utils.DateUtil;
import com.dianping.kmm.base.common.widget.BoldTextView;

import java.util.ArrayList;
import java.util.List;

public class AddMemberAdapter extends BaseListAdapter<DPObject> {
    private Context context;
    private LayoutInflater inflater;
    private OnItemSelectListener listener;
    /**
     * Position of the selected row, or -1 when none is selected; fillItemView compares it with
     * each row's position.
     */
    private int selectedPosition = -1;

    /**
     * Only stores the value; callers must refresh the list themselves before the rows reflect it.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public interface OnItemSelectListener {
        void onItemSelected(DPObject member);
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public AddMemberAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.member_card_item,parent,false);
        AddMemberAdapter.MyViewHolder holder = new AddMemberAdapter.MyViewHolder(view);
        return holder;
    }

    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder1, final int position, final DPObject item) {
        AddMemberAdapter.MyViewHolder holder = (AddMemberAdapter.MyViewHolder) holder1;
        fillItemView(holder, position, item);
        // Clicks do nothing when no listener is set. A row that shows as unselected becomes the
        // selection and reports its item; a selected row clears the selection and reports null.
        // For example, tapping row 2 while row 0 is selected sets selectedPosition to 2, and the
        // full rebind unchecks row 0.
        holder.memberItemLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (!holder.memberItemLl.isSelected()) {
                        setSelectedPosition(position);
                        listener.onItemSelected(item);
                    } else {
                        selectedPosition = -1;
                        listener.onItemSelected(null);
                    }

                    notifyDataSetChanged();
                }
            }
        });
    }

    private void fillItemView(AddMemberAdapter.MyViewHolder holder, int position, DPObject item) {
        if (position == selectedPosition) {
            holder.memberItemLl.setSelected(true);
            holder.check.setChecked(true);
        } else {
            holder.memberItemLl.setSelected(false);
            holder.check.setChecked(false);
        }
        holder.cardName.setText(item.getString("name"));
        // The balance is the sum of initialAmount and freeAmount, so 5000 + 1000 gives 6000, which
        // is formatted by PriceFormatter.formatAmount after a currency sign.
        long ba = item.getLong("initialAmount") + item.getLong("freeAmount");
        holder.cardBlance.setText("¥" + PriceFormatter.formatAmount(ba));
        int te = item.getInt("totalTimes");
        holder.cardTimes.setText(te + "次");
        String dis = item.getString("discount");
        // An empty discount string shows "-"; otherwise the parsed value is multiplied by ten, so
        // "0.85" becomes 8.5 before PriceFormatter.round and the unit suffix.
        if ("".equals(dis)) {
            holder.cardDiscount.setText("-");
        } else {
            double discount = PriceFormatter.round(PriceFormatter.parseDouble(dis) * 10.0);
            holder.cardDiscount.setText(discount + "折");
        }
        // expirationType 0 shows a fixed text; 1 shows effectiveStartDate to effectiveEndDate as
        // yyyy.MM.dd joined by a dash; any other value shows the validDays count.
        int type = item.getInt("expirationType");
        if (type == 0) {
            holder.cardData.setText("永久有效");
        } else if (1 == type) {
            long bgDate = item.getLong("effectiveStartDate");
            long edDate = item.getLong("effectiveEndDate");
            String dateType = DateUtil.format(bgDate, "yyyy.MM.dd") + "-" + DateUtil.format(edDate, "yyyy.MM.dd");
            holder.cardData.setText(dateType);
        } else {
            long day = item.getInt("validDays");
            holder.cardData.setText("从购买日期" + day + "天有效");
        }

        int[] cardTypes = item.getIntArray("cardTypes");
        // cardTypes values are collected without repeats. Value 1 shows the balance row, 8 the
        // times row and 4 the discount row, and each row is hidden when its value is absent. An
        // empty array hides all three, because a recycled row may still show rows from its
        // previous item.
        if (cardTypes.length > 0) {
            List<Integer> types = new ArrayList<>();
            for (int i = 0; i < cardTypes.length; i++) {
                if (!types.contains(cardTypes[i])) {
                    types.add(cardTypes[i]);
                }
            }
            if (types.contains(1)) {
                holder.blance_ll.setVisibility(View.VISIBLE);
            } else {
                holder.blance_ll.setVisibility(View.GONE);
            }
            if (types.contains(8)) {
                holder.time_ll.setVisibility(View.VISIBLE);
            } else {
                holder.time_ll.setVisibility(View.GONE);
            }
            if (types.contains(4)) {
                holder.discountLl.setVisibility(View.VISIBLE);
            } else {
                holder.discountLl.setVisibility(View.GONE);
            }
        } else {
            holder.blance_ll.setVisibility(View.GONE);
            holder.time_ll.setVisibility(View.GONE);
            holder.discountLl.setVisibility(View.GONE);
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.check)
        CheckBox check;
        @BindView(R.id.card_name)
        BoldTextView cardName;
        @BindView(R.id.card_blance)
        TextView cardBlance;
        @BindView(R.id.card_times)
        TextView cardTimes;
        @BindView(R.id.card_discount)
        TextView cardDiscount;
        @BindView(R.id.card_data)
        TextView cardData;
        @BindView(R.id.member_item_ll)
        LinearLayout memberItemLl;
        private View itemView;
        @BindView(R.id.discount_ll)
        LinearLayout discountLl;
        @BindView(R.id.time_ll)
        LinearLayout time_ll;
        @BindView(R.id.blance_ll)
        LinearLayout blance_ll;

        /**
         * ButterKnife.bind fills the annotated fields from the item view, so the holder can be
         * used as soon as it is constructed.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }

}
