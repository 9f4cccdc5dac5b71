package com.dianping.kmm.appointment.manager;

/**
 * The member of an appointment being billed (opened from the appointment board): phone and id,
 * kept until the checkout closes.
 */
public class AppointmentHelper {

    private static AppointmentHelper sInstance;

    private String phone = "";
    private int type;

    public static synchronized AppointmentHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AppointmentHelper();
        }
        return sInstance;
    }

    public void setMember(String phone, int memberId) {
        this.phone = phone;
        this.type = memberId;
    }

    public String getPhone() {
        return phone;
    }

    public int getType() {
        return type;
    }

    public void reset() {
        phone = "";
        type = 0;
    }
}
