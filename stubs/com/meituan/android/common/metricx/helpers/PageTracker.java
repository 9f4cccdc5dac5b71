// Stand-in for the monitoring-base (metricx) SDK (not available): follows the app's pages
// (activities, fed by AppStateMonitor): the current page, the number of pages opened, the last
// page events and the current page's view tree.
package com.meituan.android.common.metricx.helpers;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Deque;

public final class PageTracker {

    private static final int BREADCRUMB_SIZE = 20;
    private static final PageTracker INSTANCE = new PageTracker();

    private final Deque<String> breadcrumb = new ArrayDeque<>();
    private WeakReference<Activity> current = new WeakReference<>(null);
    private String currentPage = "";
    private int launchCount;

    private PageTracker() {
    }

    public static PageTracker getInstance() {
        return INSTANCE;
    }

    synchronized void onPage(String event, Activity activity) {
        String page = activity.getClass().getName();
        if ("create".equals(event)) {
            launchCount++;
        } else if ("resume".equals(event)) {
            current = new WeakReference<>(activity);
            currentPage = page;
        }
        if (breadcrumb.size() == BREADCRUMB_SIZE) {
            breadcrumb.removeFirst();
        }
        breadcrumb.addLast(event + " " + page);
    }

    /** The page in front when the memory ran out: the last resumed one. */
    public synchronized String getOomPage() {
        return currentPage;
    }

    public synchronized int getLaunchCount() {
        return launchCount;
    }

    /** One line per page event, oldest first. */
    public synchronized String getBreadcrumb() {
        StringBuilder sb = new StringBuilder();
        for (String line : breadcrumb) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    /**
     * The views of the current page, one per line, indented by depth: class, id name and text;
     * with bounds, also each view's position and size.
     */
    public String getViewTree(boolean withBounds) {
        Activity activity;
        synchronized (this) {
            activity = current.get();
        }
        if (activity == null || activity.getWindow() == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(activity.getClass().getName()).append('\n');
        appendView(sb, activity.getWindow().getDecorView(), 1, withBounds);
        return sb.toString();
    }

    private static void appendView(StringBuilder sb, View view, int depth, boolean withBounds) {
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                sb.append(" id/").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
                sb.append(" id/").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (withBounds) {
            sb.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                    .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        }
        sb.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                appendView(sb, group.getChildAt(i), depth + 1, withBounds);
            }
        }
    }
}
