/*
 * Part of the stand-in server (stubs/server): notices and attendance. Answers are
 * computed from the stored "notices", "noticeReads" and "attendance" (seed.json)
 * and what is sent.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class NoticeApi implements StubServer.Api {

    static final int PAGE_SIZE = 5;

    @Override
    public void register(final StubServer server) {
        // list (pageNo from 1; noticeType=newNotice: the unread ones) and, by prefix, /m/notice/info/<id>
        server.route("/m/notice/info", request -> {
            if (request.driver == null) {
                return StubServer.Response.status(401);
            }
            synchronized (server.store) {
                JsonArray read = reads(server, request.driver);
                JsonObject answer = new JsonObject();
                if (request.path.startsWith("/m/notice/info/")) {
                    String id = request.path.substring("/m/notice/info/".length());
                    JsonObject notice = null;
                    for (JsonElement e : server.store.getAsJsonArray("notices")) {
                        if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                            notice = e.getAsJsonObject();
                        }
                    }
                    if (notice == null) {
                        answer.addProperty("result", false);
                        answer.addProperty("msg", "通知不存在");
                    } else {
                        if (!read.contains(notice.get("id"))) {
                            read.add(notice.get("id"));
                        }
                        answer.addProperty("result", true);
                        answer.add("noticeInfo", withStatus(notice, read));
                    }
                    return StubServer.Response.json(answer);
                }
                boolean onlyNew = "newNotice".equals(request.param("noticeType"));
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonElement e : server.store.getAsJsonArray("notices")) {
                    JsonObject notice = withStatus(e.getAsJsonObject(), read);
                    if (!onlyNew || notice.get("status").getAsInt() == 0) {
                        rows.add(notice);
                    }
                }
                // newest first
                rows.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
                JsonObject page = AccountApi.page(rows, request);
                answer.addProperty("result", true);
                answer.add("noticeInfos", page.get("infos"));
                int pageNo = request.param("pageNo") == null ? 1 : Integer.parseInt(request.param("pageNo"));
                answer.addProperty("more", pageNo < page.get("totalPage").getAsInt());
                return StubServer.Response.json(answer);
            }
        });
        server.route("/m/driverattendance/index", request -> {
            if (request.driver == null) {
                return StubServer.Response.status(401);
            }
            synchronized (server.store) {
                JsonObject attendance = attendance(server, request.driver);
                JsonObject answer = new JsonObject();
                String year = request.param("year");
                String month = request.param("month");
                if (year == null || !year.matches("\\d{4}") || month == null || !month.matches("\\d{2}")) {
                    answer.addProperty("result", false);
                    answer.addProperty("msg", "年月不正确");
                    return StubServer.Response.json(answer);
                }
                JsonArray infos = new JsonArray();
                for (JsonElement day : attendance.getAsJsonArray("days")) {
                    if (day.getAsJsonObject().get("date").getAsString().startsWith(year + "-" + month + "-")) {
                        infos.add(day);
                    }
                }
                answer.addProperty("result", true);
                answer.addProperty("msg", "");
                answer.add("allowCancelManagedAttendance", attendance.get("allowCancelManagedAttendance"));
                answer.add("infos", infos);
                return StubServer.Response.json(answer);
            }
        });
        // attendanceType 1 asks for leave on attendanceDate, 0 cancels it
        server.route("/m/driverattendance/set", request -> {
            if (request.driver == null) {
                return StubServer.Response.status(401);
            }
            synchronized (server.store) {
                JsonObject attendance = attendance(server, request.driver);
                JsonObject answer = new JsonObject();
                String date = request.param("attendanceDate");
                String type = request.param("attendanceType");
                JsonObject day = null;
                for (JsonElement e : attendance.getAsJsonArray("days")) {
                    if (e.getAsJsonObject().get("date").getAsString().equals(date)) {
                        day = e.getAsJsonObject();
                    }
                }
                String msg = null;
                if (!"POST".equals(request.method) || date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")
                        || !("0".equals(type) || "1".equals(type))) {
                    msg = "参数不正确";
                } else if (date.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0) {
                    msg = "不能修改已过去日期的考勤";
                } else if ("1".equals(type) && day != null) {
                    msg = "该日期已请假";
                } else if ("0".equals(type) && day == null) {
                    msg = "该日期没有请假";
                } else if ("0".equals(type) && "false".equals(day.get("allowCancelAttendance").getAsString())) {
                    msg = "不允许取消管理员设置的考勤记录";
                }
                if (msg != null) {
                    answer.addProperty("result", false);
                    answer.addProperty("msg", msg);
                } else if ("1".equals(type)) {
                    day = new JsonObject();
                    day.addProperty("date", date);
                    day.addProperty("attendanceType", "1");
                    day.addProperty("allowCancelAttendance", "true");
                    attendance.getAsJsonArray("days").add(day);
                    answer.addProperty("result", true);
                    answer.addProperty("msg", "请假成功");
                } else {
                    attendance.getAsJsonArray("days").remove(day);
                    answer.addProperty("result", true);
                    answer.addProperty("msg", "消假成功");
                }
                return StubServer.Response.json(answer);
            }
        });
    }

    /** The ids of the notices the driver has read. */
    private static JsonArray reads(StubServer server, String driver) {
        JsonObject all = server.store.getAsJsonObject("noticeReads");
        if (!all.has(driver)) {
            all.add(driver, new JsonArray());
        }
        return all.getAsJsonArray(driver);
    }

    private static JsonObject withStatus(JsonObject notice, JsonArray read) {
        JsonObject copy = notice.deepCopy();
        copy.addProperty("status", read.contains(notice.get("id")) ? 1 : 0);
        return copy;
    }

    private static JsonObject attendance(StubServer server, String driver) {
        JsonObject all = server.store.getAsJsonObject("attendance");
        if (!all.has(driver)) {
            JsonObject empty = new JsonObject();
            empty.addProperty("allowCancelManagedAttendance", "true");
            empty.add("days", new JsonArray());
            all.add(driver, empty);
        }
        return all.getAsJsonObject(driver);
    }
}
