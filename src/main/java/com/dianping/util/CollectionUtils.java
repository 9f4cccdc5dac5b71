/*
 * Null-tolerant emptiness tests for collections and arrays, where null always counts as empty.
 */
package com.dianping.util;

import java.util.Collection;
import java.util.List;

public class CollectionUtils {
    /**
     * 集合不为空时返回true.
     *
     * @param list 集合
     * @return 判断结果
     */
    public static boolean isNotEmpty(Collection<?> list) {
        return list != null && !list.isEmpty();
    }

    public static <T> boolean isNotEmpty(T[] list) {
        return list != null && list.length > 0;
    }

    /**
     * Unlike the isNotEmpty overload, this one accepts only a List, not any Collection.
     */
    public static <T> boolean isEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }

    public static <T> boolean isEmpty(T[] list) {
        return list == null || list.length == 0;
    }
}
