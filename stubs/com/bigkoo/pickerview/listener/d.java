// Stand-in for the open-source picker library (not served on Maven Central): hears the date the
// user confirmed in a time picker, with the view that confirmed it.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface d {

    void a(Date date, View v);
}
