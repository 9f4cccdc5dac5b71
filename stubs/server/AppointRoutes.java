// Stand-in for the app's backend (not available): the appointment endpoints of a shop (seed key
// "appoint"): the opening hours (timeline; a shop without them is refused), the count of
// appointments per day, the day's appointment list, the board of employees with their work
// periods, appointments and occupied slots, and occupying or freeing a slot. Seeded appointments
// name their day relative to today ("day" 0 is today) and their times as "HH:mm"; occupied slots
// are kept with their times.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class AppointRoutes {

    private AppointRoutes() {
    }

    static void register(BackendServer s) {
        s.route("rest/saas/appoint/timeline", call -> inShop(call, shopId -> {
            JsonObject timeline = appoint(s).getAsJsonObject("timelines").getAsJsonObject(String.valueOf(shopId));
            if (timeline == null) {
                return BackendServer.error(2001, "门店未设置营业时间");
            }
            JsonObject r = BackendServer.ok();
            r.addProperty("begintime", minutes(timeline.get("begin").getAsString()) * 60000L);
            r.addProperty("endtime", minutes(timeline.get("end").getAsString()) * 60000L);
            r.add("intervalMin", timeline.get("intervalMin"));
            return r;
        }));
        s.route("rest/saas/appoint/daycount", call -> inShop(call, shopId -> {
            long begin = Long.parseLong(call.param("begintime"));
            long end = Long.parseLong(call.param("endtime"));
            List<JsonObject> appointments = appointments(s, shopId, begin, end);
            JsonArray list = new JsonArray();
            for (long day = dayStart(begin); day <= end; day = nextDay(day)) {
                int handle = 0;
                int wait = 0;
                for (JsonObject a : appointments) {
                    if (dayStart(a.get("beginTime").getAsLong()) == day) {
                        int status = a.get("status").getAsInt();
                        handle += status == 0 || status == 1 ? 1 : 0;
                        wait += status == 0 ? 1 : 0;
                    }
                }
                JsonObject count = new JsonObject();
                count.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(day)));
                count.addProperty("handleCount", handle);
                count.addProperty("waitCount", wait);
                list.add(count);
            }
            JsonObject r = BackendServer.ok();
            r.addProperty("totalAppointCount", appointments.size());
            r.addProperty("totalWaitAppointCount", countStatus(appointments, 0));
            r.add("list", list);
            return r;
        }));
        s.route("rest/saas/appoint/list", call -> inShop(call, shopId -> {
            List<JsonObject> appointments = appointments(s, shopId, Long.parseLong(call.param("beginTime")),
                    Long.parseLong(call.param("endTime")));
            int start = Integer.parseInt(call.param("startindex"));
            JsonArray list = new JsonArray();
            for (int i = start; i < appointments.size(); i++) {
                JsonObject a = appointments.get(i);
                JsonObject vo = new JsonObject();
                vo.add("appointID", a.get("appointId"));
                vo.add("shopID", a.get("shopID"));
                vo.add("clientName", a.get("clientName"));
                vo.add("mobilephone", a.get("mobilePhone"));
                vo.add("arrivalTime", a.get("beginTime"));
                vo.add("endTime", a.get("endTime"));
                vo.add("status", a.get("status"));
                vo.add("fromType", a.get("fromType"));
                vo.add("fromTypename", a.get("fromTypeName"));
                JsonArray items = new JsonArray();
                for (String name : a.get("productNames").getAsString().split("、")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("itemName", name);
                    items.add(item);
                }
                vo.add("appointItems", items);
                list.add(vo);
            }
            JsonObject r = BackendServer.ok();
            r.addProperty("totalCount", appointments.size());
            r.addProperty("nextStartIndex", appointments.size());
            r.addProperty("isEnd", true);
            r.add("appointList", list);
            return r;
        }));
        s.route("rest/shsaas/appoint/board", call -> inShop(call, shopId -> board(s, call, shopId)));
        s.route("rest/shsaas/appoint/occupy/done", call -> inShop(call, shopId -> {
            int employeeId = Integer.parseInt(call.param("employeeId"));
            long begin = Long.parseLong(call.param("startTime"));
            long end = Long.parseLong(call.param("endTime"));
            if (employee(s, shopId, employeeId) == null) {
                return BackendServer.error(404, "员工不存在");
            }
            if (begin >= end) {
                return BackendServer.error(400, "时段无效");
            }
            for (JsonObject p : employeePeriods(s, shopId, employeeId, dayStart(begin), nextDay(dayStart(begin)) - 1)) {
                if (p.get("status").getAsInt() != 2 && p.get("beginTime").getAsLong() < end && p.get("endTime").getAsLong() > begin) {
                    return BackendServer.error(409, "该时段已有预约或占用");
                }
            }
            JsonObject appoint = appoint(s);
            long occupyId = appoint.get("nextOccupyId").getAsLong();
            appoint.addProperty("nextOccupyId", occupyId + 1);
            JsonObject occupy = new JsonObject();
            occupy.addProperty("occupyId", occupyId);
            occupy.addProperty("shopID", shopId);
            occupy.addProperty("employeeId", employeeId);
            occupy.addProperty("beginTime", begin);
            occupy.addProperty("endTime", end);
            appoint.getAsJsonArray("occupies").add(occupy);
            JsonObject r = BackendServer.ok();
            r.addProperty("data", occupyId);
            return r;
        }));
        s.route("rest/shsaas/appoint/occupy/cancel", call -> inShop(call, shopId -> {
            long occupyId = Long.parseLong(call.param("occupyId"));
            JsonArray occupies = appoint(s).getAsJsonArray("occupies");
            for (int i = 0; i < occupies.size(); i++) {
                JsonObject o = occupies.get(i).getAsJsonObject();
                if (o.get("occupyId").getAsLong() == occupyId && o.get("shopID").getAsInt() == shopId) {
                    occupies.remove(i);
                    return BackendServer.ok();
                }
            }
            return BackendServer.error(404, "占用不存在");
        }));
    }

    interface ShopBody {
        JsonObject get(int shopId) throws Exception;
    }

    /** Signed in, with a shop chosen (header pragma-shopid). */
    static JsonObject inShop(BackendServer.Call call, ShopBody body) throws Exception {
        return BackendServer.signedIn(call, () -> {
            String shopId = call.request.headers.get("pragma-shopid");
            return shopId == null ? BackendServer.error(1001, "门店不存在") : body.get(Integer.parseInt(shopId));
        });
    }

    /** GET board: one item per employee of the shop (paged), the unspecified appointments and the day's counts. */
    private static JsonObject board(BackendServer s, BackendServer.Call call, int shopId) {
        long begin = Long.parseLong(call.param("beginTime"));
        long end = Long.parseLong(call.param("endTime"));
        long pageNo = Long.parseLong(call.param("pageNo"));
        long pageSize = Long.parseLong(call.param("pageSize"));
        List<JsonObject> employees = new ArrayList<>();
        for (JsonElement e : appoint(s).getAsJsonArray("employees")) {
            if (e.getAsJsonObject().get("shopID").getAsInt() == shopId) {
                employees.add(e.getAsJsonObject());
            }
        }
        JsonArray items = new JsonArray();
        for (long i = pageNo * pageSize; i < employees.size(); i++) {
            JsonObject e = employees.get((int) i);
            JsonObject item = new JsonObject();
            for (String key : new String[]{"employeeId", "employeeName", "employeeCode", "isReservation"}) {
                item.add(key, e.get(key));
            }
            JsonArray periods = new JsonArray();
            for (JsonObject p : employeePeriods(s, shopId, e.get("employeeId").getAsInt(), begin, end)) {
                periods.add(p);
            }
            item.add("periodList", periods);
            items.add(item);
        }
        List<JsonObject> appointments = appointments(s, shopId, begin, end);
        JsonArray unspecified = new JsonArray();
        for (JsonObject a : appointments) {
            if (a.get("employeeId").getAsInt() == 0) {
                unspecified.add(period(a));
            }
        }
        JsonObject ext = new JsonObject();
        ext.addProperty("inStoreNum", countStatus(appointments, 4));
        ext.addProperty("nonArrivalNum", countStatus(appointments, 1));
        ext.addProperty("unconfirmedNum", countStatus(appointments, 0));
        ext.addProperty("openOrderNum", countStatus(appointments, 4));
        ext.add("unspecifiedAppointList", unspecified);
        JsonObject data = new JsonObject();
        data.add("appointList", items);
        data.add("extData", ext);
        data.addProperty("pageNo", pageNo);
        data.addProperty("pageSize", pageSize);
        data.addProperty("totalRecords", employees.size());
        JsonObject r = BackendServer.ok();
        r.add("data", data);
        return r;
    }

    /**
     * An employee's periods from begin to end: the daily schedule (2 work, 3 rest), the
     * appointments made with the employee and the occupied slots (6).
     */
    private static List<JsonObject> employeePeriods(BackendServer s, int shopId, int employeeId, long begin, long end) {
        List<JsonObject> periods = new ArrayList<>();
        JsonObject employee = employee(s, shopId, employeeId);
        for (long day = dayStart(begin); day <= end; day = nextDay(day)) {
            for (JsonElement e : employee.getAsJsonArray("schedule")) {
                JsonObject p = new JsonObject();
                p.addProperty("beginTime", at(day, e.getAsJsonObject().get("begin").getAsString()));
                p.addProperty("endTime", at(day, e.getAsJsonObject().get("end").getAsString()));
                p.add("status", e.getAsJsonObject().get("status"));
                periods.add(p);
            }
        }
        for (JsonObject a : appointments(s, shopId, begin, end)) {
            if (a.get("employeeId").getAsInt() == employeeId) {
                periods.add(period(a));
            }
        }
        for (JsonElement e : appoint(s).getAsJsonArray("occupies")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("shopID").getAsInt() == shopId && o.get("employeeId").getAsInt() == employeeId
                    && o.get("beginTime").getAsLong() <= end && o.get("endTime").getAsLong() > begin) {
                JsonObject p = new JsonObject();
                p.add("occupyId", o.get("occupyId"));
                p.add("beginTime", o.get("beginTime"));
                p.add("endTime", o.get("endTime"));
                p.addProperty("status", 6);
                periods.add(p);
            }
        }
        return periods;
    }

    private static JsonObject period(JsonObject appointment) {
        JsonObject p = new JsonObject();
        for (String key : new String[]{"appointId", "beginTime", "endTime", "status", "clientName", "productNames",
                "fromType", "fromTypeName", "mobilePhone"}) {
            p.add(key, appointment.get(key));
        }
        return p;
    }

    /** The shop's appointments that begin from begin to end, in time order, with their times in milliseconds. */
    private static List<JsonObject> appointments(BackendServer s, int shopId, long begin, long end) {
        List<JsonObject> result = new ArrayList<>();
        long today = dayStart(System.currentTimeMillis());
        for (JsonElement e : appoint(s).getAsJsonArray("appointments")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("shopID").getAsInt() != shopId) {
                continue;
            }
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(today);
            c.add(Calendar.DAY_OF_MONTH, a.get("day").getAsInt());
            JsonObject timed = a.deepCopy();
            timed.addProperty("beginTime", at(c.getTimeInMillis(), a.get("begin").getAsString()));
            timed.addProperty("endTime", at(c.getTimeInMillis(), a.get("end").getAsString()));
            long time = timed.get("beginTime").getAsLong();
            if (time >= begin && time <= end) {
                result.add(timed);
            }
        }
        result.sort((a, b) -> Long.compare(a.get("beginTime").getAsLong(), b.get("beginTime").getAsLong()));
        return result;
    }

    private static JsonObject employee(BackendServer s, int shopId, int employeeId) {
        for (JsonElement e : appoint(s).getAsJsonArray("employees")) {
            JsonObject employee = e.getAsJsonObject();
            if (employee.get("shopID").getAsInt() == shopId && employee.get("employeeId").getAsInt() == employeeId) {
                return employee;
            }
        }
        return null;
    }

    private static int countStatus(List<JsonObject> appointments, int status) {
        int count = 0;
        for (JsonObject a : appointments) {
            count += a.get("status").getAsInt() == status ? 1 : 0;
        }
        return count;
    }

    static JsonObject appoint(BackendServer s) {
        return s.state().getAsJsonObject("appoint");
    }

    static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    static long at(long dayStart, String hhmm) {
        return dayStart + minutes(hhmm) * 60000L;
    }

    static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static long nextDay(long dayStart) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }
}
