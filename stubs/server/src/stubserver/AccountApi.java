/*
 * Part of the stand-in server (stubs/server): the driver's account. Answers are
 * computed from the stored "accounts" and "deductions" (seed.json) and what is sent.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Account records: type 1 top-up, 2 order commission (income); 3 withdrawal,
 * 4 order charge (outlay). A withdrawal lowers the balance and is stored as a type 3 record.
 */
final class AccountApi implements StubServer.Api {

    static final int PAGE_SIZE = 5;

    @Override
    public void register(final StubServer server) {
        server.route("/m/driveraccount/index", request -> {
            synchronized (server.store) {
                JsonObject account = find(server, "accounts", request);
                if (account == null) {
                    return StubServer.Response.status(401);
                }
                Map<String, BigDecimal[]> months = new TreeMap<String, BigDecimal[]>();
                for (JsonElement e : account.getAsJsonArray("records")) {
                    JsonObject r = e.getAsJsonObject();
                    BigDecimal[] sums = months.computeIfAbsent(r.get("date").getAsString().substring(0, 7),
                            k -> new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO });
                    sums[income(r) ? 0 : 1] = sums[income(r) ? 0 : 1].add(new BigDecimal(r.get("money").getAsString()));
                }
                JsonArray infos = new JsonArray();
                for (Map.Entry<String, BigDecimal[]> month : ((TreeMap<String, BigDecimal[]>) months).descendingMap().entrySet()) {
                    JsonObject info = new JsonObject();
                    info.addProperty("yearMonth", month.getKey());
                    info.addProperty("income", month.getValue()[0].toPlainString());
                    info.addProperty("expense", month.getValue()[1].toPlainString());
                    infos.add(info);
                }
                JsonObject answer = new JsonObject();
                answer.add("account", summary(account));
                answer.add("infos", infos);
                return StubServer.Response.json(answer);
            }
        });
        server.route("/m/driveraccount/monthhistory", request -> {
            synchronized (server.store) {
                JsonObject account = find(server, "accounts", request);
                if (account == null) {
                    return StubServer.Response.status(401);
                }
                boolean wantIncome = "1".equals(request.param("exchangeType"));
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject r : inRange(account, request)) {
                    if (income(r) == wantIncome) {
                        rows.add(r);
                    }
                }
                return StubServer.Response.json(page(rows, request));
            }
        });
        server.route("/m/driverdeductaccount/index", request -> {
            synchronized (server.store) {
                JsonObject account = find(server, "deductions", request);
                if (account == null) {
                    return StubServer.Response.status(401);
                }
                Map<String, BigDecimal> sums = new TreeMap<String, BigDecimal>();
                Map<String, Integer> counts = new TreeMap<String, Integer>();
                for (JsonElement e : account.getAsJsonArray("records")) {
                    JsonObject r = e.getAsJsonObject();
                    String month = r.get("date").getAsString().substring(0, 7);
                    sums.put(month, sums.getOrDefault(month, BigDecimal.ZERO).add(new BigDecimal(r.get("money").getAsString())));
                    counts.put(month, counts.getOrDefault(month, 0) + 1);
                }
                JsonArray infos = new JsonArray();
                for (String month : ((TreeMap<String, BigDecimal>) sums).descendingKeySet()) {
                    JsonObject info = new JsonObject();
                    info.addProperty("yearMonth", month);
                    info.addProperty("income", sums.get(month).toPlainString());
                    info.addProperty("orderNum", String.valueOf(counts.get(month)));
                    infos.add(info);
                }
                JsonObject answer = new JsonObject();
                answer.add("account", summary(account));
                answer.add("infos", infos);
                return StubServer.Response.json(answer);
            }
        });
        server.route("/m/driverdeductaccount/monthhistory", request -> {
            synchronized (server.store) {
                JsonObject account = find(server, "deductions", request);
                if (account == null) {
                    return StubServer.Response.status(401);
                }
                return StubServer.Response.json(page(inRange(account, request), request));
            }
        });
        server.route("/m/driverApplyAccount/applyAccount/index", request -> {
            synchronized (server.store) {
                JsonObject account = find(server, "accounts", request);
                if (account == null) {
                    return StubServer.Response.status(401);
                }
                JsonObject answer = new JsonObject();
                BigDecimal balance = new BigDecimal(account.get("balance").getAsString());
                if ("1".equals(request.param("detailOrApplyMark"))) {
                    BigDecimal money;
                    try {
                        money = new BigDecimal(request.param("applyMoney")).setScale(2, java.math.RoundingMode.HALF_UP);
                    } catch (Exception e) {
                        money = null;
                    }
                    if (money == null || money.signum() <= 0) {
                        answer.addProperty("result", false);
                        answer.addProperty("msg", "提现金额不正确");
                    } else if (money.compareTo(balance) > 0) {
                        answer.addProperty("result", false);
                        answer.addProperty("msg", "余额不足，当前余额" + balance.toPlainString() + "元");
                    } else {
                        balance = balance.subtract(money);
                        account.addProperty("balance", balance.toPlainString());
                        JsonObject record = new JsonObject();
                        record.addProperty("type", 3);
                        record.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                        record.addProperty("money", money.toPlainString());
                        account.getAsJsonArray("records").add(record);
                        JsonObject data = new JsonObject();
                        data.addProperty("accountBalance", balance.toPlainString());
                        answer.addProperty("result", true);
                        answer.addProperty("msg", "提现申请已提交");
                        answer.add("data", data);
                    }
                } else {
                    JsonArray infos = new JsonArray();
                    for (JsonElement e : account.getAsJsonArray("records")) {
                        JsonObject r = e.getAsJsonObject();
                        if (r.get("type").getAsInt() == 3) {
                            JsonObject info = new JsonObject();
                            info.addProperty("exchangeMoney", r.get("money").getAsString());
                            info.addProperty("exchangeTime", r.get("date").getAsString());
                            infos.add(info);
                        }
                    }
                    answer.addProperty("account", balance.toPlainString());
                    answer.add("infos", infos);
                }
                return StubServer.Response.json(answer);
            }
        });
    }

    /** The logged-in driver's entry in the given list, or null when nobody is logged in. */
    static JsonObject find(StubServer server, String key, StubServer.Request request) {
        if (request.driver == null) {
            return null;
        }
        for (JsonElement e : server.store.getAsJsonArray(key)) {
            if (e.getAsJsonObject().get("driver").getAsString().equals(request.driver)) {
                return e.getAsJsonObject();
            }
        }
        JsonObject empty = new JsonObject();
        empty.addProperty("driver", request.driver);
        empty.addProperty("name", request.driver);
        empty.addProperty("balance", "0.00");
        empty.add("records", new JsonArray());
        server.store.getAsJsonArray(key).add(empty);
        return empty;
    }

    private static boolean income(JsonObject record) {
        int type = record.get("type").getAsInt();
        return type == 1 || type == 2;
    }

    private static JsonObject summary(JsonObject account) {
        JsonObject summary = new JsonObject();
        summary.addProperty("name", account.get("name").getAsString());
        summary.addProperty("balance", account.get("balance").getAsString());
        return summary;
    }

    /** Records whose day lies between startDate and endDate, newest first. */
    private static List<JsonObject> inRange(JsonObject account, StubServer.Request request) {
        String start = String.valueOf(request.param("startDate"));
        String end = String.valueOf(request.param("endDate"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : account.getAsJsonArray("records")) {
            String day = e.getAsJsonObject().get("date").getAsString().substring(0, 10);
            if (day.compareTo(start) >= 0 && day.compareTo(end) <= 0) {
                rows.add(0, e.getAsJsonObject());
            }
        }
        return rows;
    }

    /** One page (pageNo from 1) of the rows, with totalPage. */
    static JsonObject page(List<JsonObject> rows, StubServer.Request request) {
        int pageNo;
        try {
            pageNo = Math.max(1, Integer.parseInt(request.param("pageNo")));
        } catch (Exception e) {
            pageNo = 1;
        }
        JsonArray infos = new JsonArray();
        for (int i = (pageNo - 1) * PAGE_SIZE; i < rows.size() && i < pageNo * PAGE_SIZE; i++) {
            infos.add(rows.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("infos", infos);
        answer.addProperty("totalPage", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return answer;
    }
}
