package com.meituan.epassport.base.widgets;

/**
 * Entries of a {@link PopupListWindow}.
 */
public final class PopupList {

    private PopupList() {
    }

    /**
     * One entry: the text shown and the value it stands for.
     */
    public static class Item<T> {
        private final String label;
        private final T value;

        public Item(String label, T value) {
            this.label = label;
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public T getValue() {
            return value;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
