// Stand-in for the Picasso engine (not available): the page host as the box screens drive it,
// under the engine's short member names: e_3 the page's name, a(ViewGroup) the container, d() the
// navigation bar, r() the page view, e() start, t() resume, u() pause, f() destroy,
// a(int, int, Intent) an activity result.
package com.dianping.picassocontroller.vc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.picassocontroller.widget.NavBar;

import org.json.JSONObject;

public class e extends PicassoHost {

    public String e_3;

    public e(Context context, String js, Point size, JSONObject params) {
        super(context, js, size, params);
    }

    public void a(ViewGroup container) {
        setContainer(container);
    }

    public NavBar d() {
        return getNavBar();
    }

    public View r() {
        return getPicassoView();
    }

    public void e() {
        if (e_3 != null) {
            tag = e_3;
        }
        start();
    }

    public void t() {
        resume();
    }

    public void u() {
        pause();
    }

    public void f() {
        destroy();
    }

    public void a(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }
}
