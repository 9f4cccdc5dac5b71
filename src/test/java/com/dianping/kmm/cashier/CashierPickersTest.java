/*
 * Checks two cashier screens under Robolectric, with the cashier test backend started before each
 * test. The QR payment page's countdown is driven by advancing the main looper's clock.
 * ChooseEmployeeActivity loads the shop's employees from the backend, ticks those passed in the
 * list extra and returns the ticked ones with its result. The picker's empty case first signs in
 * to a shop that has no employees.
 */
package com.dianping.kmm.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.activities.cashier.QRcodeGatheringActivity;
import com.dianping.kmm.cashier.activity.ChooseEmployeeActivity;
import com.dianping.kmm.cashier.bean.EmployeeBean;
import com.dianping.kmm.entity.cashier.Item;
import com.dianping.kmm.manager.CartManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The QR payment countdown and the employee picker. */
@RunWith(RobolectricTestRunner.class)
public class CashierPickersTest {

    @Before
    public void setUp() throws Exception {
        CashierTestSupport.start();
    }

    @Test
    public void theQrPaymentCountsDownFromTheGivenTime() {
        // A time extra of 3; the label shows the whole seconds left.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRcodeGatheringActivity.class).putExtra("time", 3);
        Activity activity = Robolectric.buildActivity(QRcodeGatheringActivity.class, intent).setup().get();
        TextView left = activity.findViewById(R.id.count_down_txt);
        assertEquals("3秒", left.getText().toString());
        // After 1.5 s of looper time one tick has passed, 3 to 2; 2 s more, 3.5 s in total, brings
        // the label to 0.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("2秒", left.getText().toString());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("0秒", left.getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theEmployeePickerKeepsTheEarlierChoiceTickedAndHandsTheTickedEmployeesBackWithResult103() {
        // the line's earlier choice: 李技师
        EmployeeBean earlier = new EmployeeBean();
        earlier.setEmployeeId(4101);
        earlier.setEmployeeName("李技师");
        // The cart line holds the earlier choice as its selected employees, and the same choice is
        // passed in the list extra.
        Item line = new Item();
        line.setItemID(701);
        line.setSelectEmpyList(new ArrayList<>(Collections.singletonList(earlier)));
        CartManager.getInstance().setItems(new ArrayList<>(Collections.singletonList(line)), false);
        CartManager.getInstance().check(line, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseEmployeeActivity.class)
                .putExtra("itemType", ChooseEmployeeActivity.CHOOSE_TECHNICIAN)
                .putExtra("list", new ArrayList<>(Collections.singletonList(earlier)));
        Activity activity = Robolectric.buildActivity(ChooseEmployeeActivity.class, intent).setup().get();
        // Waits until the backend's employee list has loaded.
        TestSupport.until(() -> CashierTestSupport.screen(activity).contains("赵技师"));
        assertTrue(CashierTestSupport.screen(activity).contains("选择技师"));
        // Tapping 王技师 adds him to the ticked set, and 李技师 stays ticked.
        CashierTestSupport.click(activity.findViewById(R.id.rv_list), "王技师");
        activity.findViewById(R.id.ok_button).performClick();

        // 103 is the result code set on confirm; the list extra holds the ticked employees, the
        // earlier one first.
        assertEquals(103, shadowOf(activity).getResultCode());
        List<EmployeeBean> chosen = (List<EmployeeBean>) shadowOf(activity).getResultIntent().getSerializableExtra("list");
        assertEquals(2, chosen.size());
        assertEquals(4101, chosen.get(0).getEmployeeId());
        assertEquals(4102, chosen.get(1).getEmployeeId());
    }

    @Test
    public void theEmployeePickerOfAShopWithoutEmployeesShowsItsEmptyView() throws Exception {
        // shop 1003 of the account has no employees
        TestSupport.signIn(TestSupport.server(), "owner01", 1003);
        // The sales picker, opened for shop 1003, finds no employees and shows its empty view
        // instead of rows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseEmployeeActivity.class)
                .putExtra("itemType", ChooseEmployeeActivity.CHOOSE_SALE);
        Activity activity = Robolectric.buildActivity(ChooseEmployeeActivity.class, intent).setup().get();

        TestSupport.until(() -> CashierTestSupport.screen(activity).contains("暂无数据"));
    }
}
