/*
 * Builds a popup in code with three tag rows and two buttons, and holds the working choices in
 * three fields seeded from FilterManager. Tapping a tag changes a field and calls mark(), which
 * repaints all three rows from the fields. The choices stay local until 确定 copies them back to
 * FilterManager, closes the popup and then calls the callback. In both single-choice rows an id of
 * 0 means nothing is chosen.
 */
package com.dianping.kmm.member.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dianping.kmm.base_module.listener.OnTagClickListener;
import com.dianping.kmm.base_module.widget.FlowLayout;
import com.dianping.kmm.base_module.widget.TagAdapter;
import com.dianping.kmm.member.entity.ConsumeNumEnum;
import com.dianping.kmm.member.entity.DaoDianTimeEnum;
import com.dianping.kmm.member.entity.MemberSourceEnum;
import com.dianping.kmm.member.manager.FilterManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The member list's filter: one choice of visit count, one of time since the last visit (a second
 * tap clears it) and any number of member sources. It starts from FilterManager's filter;
 * "确定" writes the choices back and calls the callback, "重置" clears them.
 */
public class FilterPopupWindow extends PopupWindow {

    /**
     * Called only after the confirmed choices have been written to FilterManager, so the listener
     * reads the new filter from there.
     */
    public interface FilterCallback {
        void onFilterConfirm();
    }

    private FilterCallback filterCallback;
    /**
     * Id of the chosen ConsumeNumEnum, or 0 for none; indexesOf never matches 0 to a tag.
     */
    private int consumeNumId;
    private int daoDianTimeId;
    /**
     * Picked member source ids in any order; a tap either removes an id or adds it, so each id
     * appears at most once.
     */
    private final List<Integer> sourceIds;
    private final FlowLayout consumeFlow;
    private final FlowLayout timeFlow;
    private final FlowLayout sourceFlow;

    public FilterPopupWindow(Context context) {
        super(context);
        FilterManager filter = FilterManager.getInstance();
        consumeNumId = filter.getConsumeNumId();
        daoDianTimeId = filter.getDaoDianTimeId();
        sourceIds = filter.getSourceIds();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // 12 dp in pixels: at density 2.0 this is 24 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        consumeFlow = group(context, root, "消费次数");
        List<String> consume = new ArrayList<>();
        for (ConsumeNumEnum e : ConsumeNumEnum.values()) {
            consume.add(e.getNum());
        }
        consumeFlow.setAdapter(new TagAdapter<>(context, consume));
        consumeFlow.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(FlowLayout parent, View view, int index) {
                // The tag index equals the enum's ordinal, because the labels were added in
                // values() order. Tapping the chosen tag again sets 0, which clears it, the same
                // as in the time row.
                int id = ConsumeNumEnum.values()[index].getNumID();
                consumeNumId = consumeNumId == id ? 0 : id;
                mark();
            }
        });

        timeFlow = group(context, root, "到店时间");
        List<String> times = new ArrayList<>();
        for (DaoDianTimeEnum e : DaoDianTimeEnum.values()) {
            times.add(e.getTime());
        }
        timeFlow.setAdapter(new TagAdapter<>(context, times));
        timeFlow.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(FlowLayout parent, View view, int index) {
                int id = DaoDianTimeEnum.values()[index].getTimeID();
                daoDianTimeId = daoDianTimeId == id ? 0 : id;
                mark();
            }
        });

        sourceFlow = group(context, root, "会员来源");
        List<String> sources = new ArrayList<>();
        for (MemberSourceEnum e : MemberSourceEnum.values()) {
            sources.add(e.getSources());
        }
        sourceFlow.setAdapter(new TagAdapter<>(context, sources));
        sourceFlow.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(FlowLayout parent, View view, int index) {
                // Boxed on purpose: List.remove(Object) drops the id itself, while an int would
                // call remove(int) and drop by position. When remove finds nothing the id was not
                // picked, so it is added, and a tap toggles it.
                Integer id = MemberSourceEnum.values()[index].getSourceId();
                if (!sourceIds.remove(id)) {
                    sourceIds.add(id);
                }
                mark();
            }
        });

        LinearLayout buttons = new LinearLayout(context);
        TextView reset = button(context, buttons, "重置");
        TextView confirm = button(context, buttons, "确定");
        root.addView(buttons);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears only the working choices; FilterManager keeps its filter until 确定
                // is pressed.
                consumeNumId = 0;
                daoDianTimeId = 0;
                sourceIds.clear();
                mark();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes before dismiss and before the callback, so the callback already sees the
                // new filter in FilterManager.
                FilterManager filter = FilterManager.getInstance();
                filter.setConsumeNumId(consumeNumId);
                filter.setDaoDianTimeId(daoDianTimeId);
                filter.setSourceIds(sourceIds);
                dismiss();
                if (filterCallback != null) {
                    filterCallback.onFilterConfirm();
                }
            }
        });
        // Paints the starting choices once all three rows have their adapters.
        mark();
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Outside touches, together with the background drawable, let a tap outside the popup
        // close it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setFilterCallback(FilterCallback filterCallback) {
        this.filterCallback = filterCallback;
    }

    private static FlowLayout group(Context context, LinearLayout root, String title) {
        TextView label = new TextView(context);
        label.setText(title);
        label.setTextColor(Color.DKGRAY);
        root.addView(label);
        FlowLayout flow = new FlowLayout(context);
        root.addView(flow);
        return flow;
    }

    private static TextView button(Context context, LinearLayout parent, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.rgb(0x33, 0x77, 0xff));
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        // Width 0 with weight 1 makes the two buttons share the row equally.
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /** Marks the chosen tags: selected and in the app's blue. */
    private void mark() {
        markFlow(consumeFlow, indexesOf(consumeNumId, ConsumeNumEnum.values()));
        markFlow(timeFlow, indexesOf(daoDianTimeId, DaoDianTimeEnum.values()));
        List<Integer> chosen = new ArrayList<>();
        MemberSourceEnum[] all = MemberSourceEnum.values();
        for (int i = 0; i < all.length; i++) {
            if (sourceIds.contains(all[i].getSourceId())) {
                chosen.add(i);
            }
        }
        markFlow(sourceFlow, chosen);
    }

    /**
     * Returns the one tag position whose enum has this id, given as its ordinal, or else an empty
     * list. Pass only ConsumeNumEnum or DaoDianTimeEnum arrays, because any other enum is cast to
     * DaoDianTimeEnum. Example: id 0 always returns empty, so nothing is marked.
     */
    private static List<Integer> indexesOf(int id, Enum<?>[] values) {
        for (Enum<?> e : values) {
            int eid = e instanceof ConsumeNumEnum ? ((ConsumeNumEnum) e).getNumID() : ((DaoDianTimeEnum) e).getTimeID();
            if (eid == id && id != 0) {
                return Arrays.asList(e.ordinal());
            }
        }
        return new ArrayList<>();
    }

    /**
     * Child i is the tag for index i, and each child must be a TextView for the colour cast.
     * Chosen tags get the selected state and blue text; the rest get dark grey.
     */
    private static void markFlow(FlowLayout flow, List<Integer> chosen) {
        for (int i = 0; i < flow.getChildCount(); i++) {
            View tag = flow.getChildAt(i);
            tag.setSelected(chosen.contains(i));
            ((TextView) tag).setTextColor(chosen.contains(i) ? Color.rgb(0x33, 0x77, 0xff) : Color.DKGRAY);
        }
    }
}
