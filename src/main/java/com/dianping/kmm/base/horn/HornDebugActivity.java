/*
 * Shows a debug screen listing named Boolean switches, each bound to a toggle that forwards
 * changes to Horn.debug. initData finds the ListView, and initPresenter then calls
 * addTitleBarToLayout. That method initializes Horn, merges a built-in default with every Boolean
 * found in the "HORN_DEBUG" storage into debugSwitches, and hands the keys to ConfigAdapter. The
 * adapter reads debugSwitches for each row's initial state. The storage handle is static, so all
 * instances share the one opened first.
 */
package com.dianping.kmm.base.horn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dianping.kmm.base.AppResources;
import com.dianping.kmm.base.common.activity.KmmBaseActivity;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.e;
import com.meituan.android.common.horn.extra.uuid.d;

import java.util.HashMap;
import java.util.Map;

public class HornDebugActivity extends KmmBaseActivity {
    ListView configList;
    /**
     * Maps switch name to the state shown when a row is bound. It is filled once by
     * loadDebugSwitches and read by the adapter.
     */
    Map<String, Boolean> debugSwitches = new HashMap<>();

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.base_debug_config_list;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        configList = (ListView) findViewById(AppResources.IdRes.config_list);
        // The adapter binds its own toggle listener to each row.
        configList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initPresenter() {
        // Any exception from Horn setup, loading or binding the adapter is only printed, so the
        // screen can open with an empty list.
        try {
            addTitleBarToLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissTitleBarLoading() {

    }

    /**
     * Uses configList, so it depends on initData having run first. Horn must be initialized before
     * the adapter's toggles call Horn.debug.
     */
    void addTitleBarToLayout() {
        Horn.init(this, new e() {
            @Override
            public com.meituan.android.common.horn.extra.uuid.b a() {
                return d.a().b();
            }

            @Override
            public com.meituan.android.common.horn.extra.sharkpush.b b() {
                return com.meituan.android.common.horn.extra.sharkpush.d.a().b();
            }

            @Override
            public int c() {
                // Returns the fixed value 3 to Horn.
                return 3;
            }
        });

        // An empty array makes toArray allocate one of the right size. Because the keys come from
        // a HashMap, row order is not sorted or stable.
        String[] configs = new String[]{};

        loadDebugSwitches(this);
        ConfigAdapter adapter = new ConfigAdapter(this, debugSwitches.keySet().toArray(configs));
        configList.setAdapter(adapter);
    }

    private static CIPStorageCenter storage;

    /**
     * Seeds "kmm_degrade_android" as false only when it is absent, so a stored value for that key
     * still overrides it in the loop below.
     */
    void loadDebugSwitches(Context context) {
        try {
            if (debugSwitches.get("kmm_degrade_android")==null){
                debugSwitches.put("kmm_degrade_android", false);
            }
            // Opened lazily once with the first context passed in, then reused by every later call
            // and instance.
            if (storage == null)
                storage = CIPStorageCenter.instance(context, "HORN_DEBUG", 0);
            // A null result leaves only the seeded default in the map.
            Map<String, ?> all = storage.getAll();
            if (all == null) {
                return;
            }
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                // Non-Boolean values and the "horn_mock" entry are skipped, so only real on/off
                // switches get rows.
                if (entry.getValue() instanceof Boolean && !"horn_mock".equals(entry.getKey()))
                    debugSwitches.put(entry.getKey(), (Boolean) entry.getValue());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Inner class, so it reads the enclosing activity's debugSwitches directly. It shows one row
     * per name in items.
     */
    public class ConfigAdapter extends BaseAdapter {
        private Context context;
        private String[] items;
        private LayoutInflater inflater;

        @Override
        public Object getItem(int position) {
            return getItemName(position);
        }

        public ConfigAdapter(Context context, String[] items) {
            this.context = context;
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if (items == null)
                return 0;
            return items.length;
        }

        /**
         * position must be within 0 to items.length - 1. A null items array gives null rather than
         * an exception.
         */
        public String getItemName(int position) {
            if (items == null)
                return null;
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ConfigViewHolder holder;
            View v;
            // Rows are recycled. A new view gets a holder stored as its tag, and a reused view
            // gives back that holder.
            if (convertView == null) {
                holder = new ConfigViewHolder();
                v = inflater.inflate(AppResources.LayoutRes.base_debug_setting_item, parent, false);
                holder.nameView = v.findViewById(AppResources.IdRes.name);
                holder.switchView = v.findViewById(AppResources.IdRes.switchButton);
                v.setTag(holder);
            } else {
                holder = (ConfigViewHolder) convertView.getTag();
                v = convertView;
            }
            holder.nameView.setText(getItemName(position));
            // The old listener is removed before setChecked. Otherwise, setting the state of a
            // recycled row would call Horn.debug for whatever name the row showed before.
            holder.switchView.setOnCheckedChangeListener(null);
            // Every name in items is a key of debugSwitches, so the lookup finds the loaded value
            // to unbox.
            holder.switchView.setChecked(debugSwitches.get(getItemName(position)));
            holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only Horn.debug is told of the change. debugSwitches keeps the loaded value,
                    // so a row that is rebound shows the state from when the screen opened.
                    Horn.debug(context, getItemName(position), isChecked);
                }
            });
            return v;
        }

        class ConfigViewHolder {
            TextView nameView;
            Switch switchView;
        }
    }
}
