/*
 * Fetches the tree once per call and flattens it into two lists for ItemListView, categories and
 * items. It also builds an ItemTree with a single root that wraps the same categories. The view
 * must also be a Context, because it is cast for the request. A failure only calls showFaildView.
 */
package com.dianping.kmm.presenter.cashier;

import android.content.Context;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.Request;
import com.dianping.dataservice.Response;
import com.dianping.kmm.base_module.callback.RequestCallback;
import com.dianping.kmm.base_module.mapi.ApiClient;
import com.dianping.kmm.entity.cashier.Item;
import com.dianping.kmm.entity.cashier.ItemCategory;
import com.dianping.kmm.entity.cashier.ItemRoot;
import com.dianping.kmm.entity.cashier.ItemTree;
import com.dianping.kmm.view.cashier.ItemListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the shop's item tree (itemtype/getitemtree; itemQueryType 1 items to sell, 2 recharge
 * items) for the selection: a title row, then one row per item type, and the items in that order,
 * each carrying its type's row as cateType.
 */
public class ItemPresenter {

    private final ItemListView view;

    public ItemPresenter(ItemListView view) {
        this.view = view;
    }

    public void loadItems(boolean recharge) {
        Map<String, String> params = new HashMap<>();
        params.put("itemQueryType", recharge ? "2" : "1");
        ApiClient.getInstance().request((Context) view, "itemtype/getitemtree", params, new RequestCallback() {
            @Override
            public void onRequestFinish(Request request, Response response) {
                DPObject[] data = ((DPObject) response.result()).getArray("data");
                List<ItemCategory> categories = new ArrayList<>();
                ArrayList<Item> items = new ArrayList<>();
                ItemCategory title = new ItemCategory();
                title.setName("全部项目");
                title.setType(ItemCategory.TYPE_ROOT);
                title.setCateIndex(-1);
                categories.add(title);
                // Only the first entry of data is read; empty data leaves just the title row and
                // no items.
                DPObject[] types = data.length > 0 ? data[0].getArray("itemTypeRootList") : new DPObject[0];
                for (DPObject type : types) {
                    ItemCategory category = new ItemCategory();
                    category.setName(type.getString("itemTypeName"));
                    category.setType(ItemCategory.TYPE_CATEGORY);
                    // Set before the category is added, so it equals the category's final position
                    // in categories. Example: with types A then B, the title sits at 0 with -1, A
                    // gets 1 and B gets 2.
                    category.setCateIndex(categories.size());
                    for (DPObject o : type.getArray("itemList")) {
                        Item item = new Item();
                        item.setItemID(o.getLong("itemID"));
                        item.setItemName(o.getString("itemName"));
                        item.setItemCode(o.getString("itemCode"));
                        item.setPrice(o.getLong("price"));
                        item.setVipPrice(o.getLong("vipPrice"));
                        item.setStatus(o.getInt("status"));
                        item.setEnable(o.getBoolean("isEnable"));
                        item.setItemType(o.getInt("itemType"));
                        item.setCateName(category.getName());
                        item.setCateType(category.getCateIndex());
                        item.setParent(category.getName() + "/" + item.getItemName());
                        // Position in the flat items list across all types: if A has two items
                        // they get 0 and 1, and B's first gets 2.
                        item.setmIndex(items.size());
                        items.add(item);
                    }
                    categories.add(category);
                }
                ItemRoot root = new ItemRoot();
                root.setName(title.getName());
                // subList is a view over categories without the title row, not a copy.
                root.setCategoryList(categories.subList(1, categories.size()));
                ItemTree tree = new ItemTree();
                tree.setItemRootList(Collections.singletonList(root));
                view.showList(tree, categories, items);
            }

            @Override
            public void onResuestFaild(int code, String msg) {
                view.showFaildView();
            }
        });
    }
}
