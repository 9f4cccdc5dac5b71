package com.dianping.kmm.view.cashier;

import com.dianping.kmm.entity.cashier.Item;
import com.dianping.kmm.entity.cashier.ItemCategory;
import com.dianping.kmm.entity.cashier.ItemTree;

import java.util.ArrayList;
import java.util.List;

/**
 * The item selection as its presenter sees it: the tree with its category rows and items, or the
 * failure.
 */
public interface ItemListView {

    void showList(ItemTree tree, List<ItemCategory> treeData, ArrayList<Item> item);

    void showFaildView();
}
