/*
 * Stand-in for the landlord app's servers (every https host name the app uses, paths under /v11/).
 * One JDK HttpsServer on 127.0.0.1:443 (or -Dlandlord.server.ip=...), TLS key from stubs/server/server.p12 (password "landlord",
 * path relative to the project root, or -Dlandlord.server.p12=...). Data lives in memory only.
 * Uploaded avatars are served over plain http (port 80) as from an image host.
 * Answers are {"status": "1" or an error code, "message": ..., "data": {...}}; every call after login
 * must bring phone_number and persist_code, else status "401".
 * SMS codes are drawn at random, printed, and appended as "SMS <phone> <code>" to
 * target/server-sms.log (or -Dlandlord.server.smslog=...).
 * Tenant side (the tenant's app is not ours): POST form, no auth:
 *   /v11/admin/tenant         {phone_number, username, password[, icon_url, certified, id_number, id_front, id_back]}
 *   /v11/admin/tenant_request {tenant_phone_number, landlord_phone_number, room_number, info}: tenant_launch request
 *   /v11/admin/tenant_answer  {request_id, action=agree|disagree}: answer a landlord_launch request
 *   /v11/admin/pay            {order_id, third_party=alipay|weixin}: pay a pending bill into the landlord's wallet
 * While the static field down is true (the tests set it), every call is dropped unanswered, as on a failed network.
 * Started once per test run by surefire's listener LandlordServer$Starter; alone (as root, from the project root):
 *   java -cp target/test-classes:$HOME/.m2/repository/com/alibaba/fastjson/1.2.83/fastjson-1.2.83.jar LandlordServer
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONAware;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LandlordServer implements HttpHandler {

    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Charset ISO = Charset.forName("ISO-8859-1");
    static final SecureRandom RND = new SecureRandom();
    static final JSONAware NULL = new JSONAware() { // a user's field not set yet, answered as null (no sex chosen)
        public String toJSONString() {
            return "null";
        }
    };
    static final List<String> FEES = Arrays.asList("rents", "deposit", "management", "broadband", "television",
            "parking", "gas", "other");
    static final String[] METERS = {"water", "electricity"};
    static HttpsServer server;
    static volatile boolean down;

    final Map<String, JSONObject> users = new HashMap<String, JSONObject>();      // by phone number
    final Map<String, String> sessions = new HashMap<String, String>();           // persist_code -> phone
    final Map<String, String> codes = new HashMap<String, String>();              // "purpose:phone" -> SMS code
    final Map<String, String> regTypes = new HashMap<String, String>();           // phone -> type asked at register
    final Map<String, String> setPasswordCodes = new HashMap<String, String>();   // phone -> set_password_code
    final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
    // each record has "owner", the landlord's phone
    final TreeMap<Integer, JSONObject> requests = new TreeMap<Integer, JSONObject>();
    final TreeMap<Integer, JSONObject> relations = new TreeMap<Integer, JSONObject>();
    final TreeMap<Integer, JSONObject> orders = new TreeMap<Integer, JSONObject>();
    final TreeMap<Integer, JSONObject> templates = new TreeMap<Integer, JSONObject>();
    final TreeMap<Integer, JSONObject> banks = new TreeMap<Integer, JSONObject>();
    final TreeMap<Integer, JSONObject> income = new TreeMap<Integer, JSONObject>();
    final TreeMap<Integer, JSONObject> cash = new TreeMap<Integer, JSONObject>();
    int nextId = 1;

    /** JUnit listener named in surefire's configuration: starts the server before the first test. */
    public static class Starter extends RunListener {
        @Override
        public void testRunStarted(Description description) {
            start();
        }
    }

    public static void main(String[] args) {
        if (!start()) {
            System.exit(1);
        }
    }

    static synchronized boolean start() {
        if (server != null) {
            return true;
        }
        try {
            char[] pass = "landlord".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(System.getProperty("landlord.server.p12", "stubs/server/server.p12"));
            try {
                keys.load(in, pass);
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            ssl.createSSLEngine(); // sets up the JDK's TLS before Robolectric adds its Conscrypt provider
            String ip = System.getProperty("landlord.server.ip", "127.0.0.1");
            HttpsServer s = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            LandlordServer handler = new LandlordServer();
            // All the https host names the app uses reach this one context, so the Host header,
            // used only for avatar links, is what tells them apart.
            s.createContext("/v11/", handler);
            ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "LandlordServer");
                    t.setDaemon(true);
                    return t;
                }
            });
            s.setExecutor(executor);
            s.start();
            // the uploaded pictures are served over plain http, as from an image host
            HttpServer images = HttpServer.create(new InetSocketAddress(ip, 80), 50);
            images.createContext("/v11/avatar/", handler);
            images.setExecutor(executor);
            images.start();
            server = s;
            System.out.println("LandlordServer: https://" + ip + ":443/v11/, SMS codes in " + smsLog());
            return true;
        } catch (BindException e) {
            System.out.println("LandlordServer: port 443 is already taken, not started here");
        } catch (Exception e) {
            System.out.println("LandlordServer: not started: " + e);
        }
        return false;
    }

    static String smsLog() {
        return System.getProperty("landlord.server.smslog", "target/server-sms.log");
    }

    /** An error answer: its status code and message. */
    static class Err extends RuntimeException {
        final String status;

        Err(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    public void handle(HttpExchange ex) throws IOException {
        if (down) {
            ex.close();
            return;
        }
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath().substring("/v11/".length());
        if (method.equals("GET") && path.startsWith("avatar/")) {
            byte[] image;
            synchronized (this) {
                image = avatars.get(path.substring("avatar/".length()));
            }
            if (image != null) {
                send(ex, 200, "image/png", image);
                return;
            }
        }
        JSONObject answer;
        try {
            Map<String, String> p = params(ex);
            synchronized (this) {
                answer = route(method, path, p, ex.getRequestHeaders().getFirst("Host"));
            }
        } catch (Err e) {
            answer = env(e.status, e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            answer = env("500", "服务器错误: " + e, null);
        }
        System.out.println("LandlordServer: " + method + " /v11/" + path + " -> " + answer.get("status"));
        send(ex, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(UTF8));
    }

    JSONObject route(String method, String path, Map<String, String> p, String host) {
        List<Integer> ids = new ArrayList<Integer>();
        StringBuilder k = new StringBuilder(method).append(' ');
        for (String s : path.split("/")) {
            if (s.isEmpty()) {
                continue;
            }
            if (s.matches("\\d{1,9}")) {
                ids.add(Integer.valueOf(s));
                s = "#";
            }
            k.append(k.charAt(k.length() - 1) == ' ' ? "" : "/").append(s);
        }
        String key = k.toString();
        switch (key) {
        case "POST user/register": {
            String phone = opt(p, "phone_number");
            refuse(!phone.matches("1\\d{10}"), "202", "请输入有效的手机号");
            JSONObject u = users.get(phone);
            if (u != null) {
                throw "tenant".equals(u.get("type")) ? new Err("203", "该号码已经注册过租客版") : new Err("202", "该号码已注册");
            }
            regTypes.put(phone, p.containsKey("type") ? p.get("type") : "landlord");
            sms("register", phone);
            return ok("已发送验证码", null);
        }
        case "POST user/validate": {
            String phone = opt(p, "phone_number");
            refuse(users.containsKey(phone), "202", "该号码已注册");
            String password = password(p, "password");
            refuse(!useCode("register", phone, p.get("activation_code")), "205", "验证码错误");
            String type = regTypes.remove(phone);
            return ok("注册成功", pub(newUser(phone, password, type == null ? "landlord" : type, "")));
        }
        case "POST user/login":
        case "POST user/login_with_type": {
            JSONObject u = users.get(opt(p, "phone_number"));
            refuse(u == null, "208", "该号码没有注册");
            refuse(p.containsKey("type") && !p.get("type").equals(u.get("type")), "210", "该账号已经注册过" + ("tenant".equals(u.get("type")) ? "租客版" : "房东版"));
            refuse(!u.getString("password").equals(p.get("password")), "209", "用户不存在或密码错误");
            String code = token();
            sessions.put(code, u.getString("phone_number"));
            JSONObject data = pub(u);
            data.put("persist_code", code);
            data.put("check_day", u.get("check_day"));
            JSONObject answer = ok("登录成功", data);
            answer.putAll(data); // the login screens read these at the top level
            return answer;
        }
        case "POST user/forget_password": {
            String phone = opt(p, "phone_number");
            refuse(!users.containsKey(phone), "208", "该号码没有注册");
            sms("reset", phone);
            return ok("已发送验证码", null);
        }
        case "POST user/reset_password_check": {
            String phone = opt(p, "phone_number");
            refuse(!users.containsKey(phone) || !useCode("reset", phone, p.get("activation_code")), "205", "验证码错误");
            String code = token();
            setPasswordCodes.put(phone, code);
            JSONObject answer = ok("验证成功", obj("set_password_code", code));
            answer.put("set_password_code", code);
            return answer;
        }
        case "POST user/reset_password": {
            String phone = opt(p, "phone_number");
            String code = setPasswordCodes.get(phone);
            refuse(code == null || !code.equals(p.get("set_password_code")), "206", "重置密码的凭证无效，请重新获取验证码");
            users.get(phone).put("password", password(p, "password"));
            setPasswordCodes.remove(phone);
            return ok("设置新密码成功", null);
        }
        case "POST admin/tenant": {
            String phone = opt(p, "phone_number");
            refuse(!phone.matches("1\\d{10}") || users.containsKey(phone), "202", "手机号无效或已注册");
            JSONObject u = newUser(phone, password(p, "password"), "tenant", opt(p, "username"));
            for (String f : new String[] {"icon_url", "certified", "id_number", "id_front", "id_back"}) {
                if (p.containsKey(f)) {
                    u.put(f, p.get(f));
                }
            }
            return ok("租客已创建", pub(u));
        }
        case "POST admin/tenant_request": {
            JSONObject tenant = user(p.get("tenant_phone_number"), "tenant");
            JSONObject landlord = user(p.get("landlord_phone_number"), "landlord");
            JSONObject q = newRequest(landlord, tenant, "tenant_launch", opt(p, "room_number"), opt(p, "info"));
            return ok("请求已发送", obj("request", reqView(q)));
        }
        case "POST admin/tenant_answer": {
            JSONObject q = requests.get(intParam(p, "request_id"));
            refuse(q == null || !"landlord_launch".equals(q.get("type")), "404", "没有这个房东发出的请求");
            if (oneOf(p, "action", "agree", "disagree").equals("agree")) {
                JSONObject r = newRelation(q);
                requests.remove(q.getInteger("id"));
                return ok("已同意", obj("relation", relView(r)));
            }
            q.put("type", "tenant_refuse");
            return ok("已拒绝", obj("request", reqView(q)));
        }
        case "POST admin/pay": {
            JSONObject o = orders.get(intParam(p, "order_id"));
            refuse(o == null, "404", "账单不存在");
            String via = p.containsKey("third_party") ? oneOf(p, "third_party", "alipay", "weixin") : "alipay";
            // No payment provider is called here: the bill is marked paid and the landlord's
            // income is credited at once.
            finish(o, via);
            JSONObject r = relations.get(o.getInteger("relation_id"));
            add(income, obj("owner", o.get("owner"), "money", o.get("total"),
                    "title", r.getString("title") + " " + o.getString("title"), "created_at", now()));
            return ok("支付成功", obj("order", orderView(o)));
        }
        default:
            break;
        }

        String phone = sessions.get(opt(p, "persist_code"));
        refuse(phone == null || !phone.equals(p.get("phone_number")), "401", "登录已失效，请重新登录");
        JSONObject me = users.get(phone);
        switch (key) {
        case "GET myself/info":
            return ok("成功", pub(me));
        case "POST myself/name":
            me.put("username", need(p, "username", "名字不能为空"));
            return ok("修改成功", pub(me));
        case "POST myself/sex":
            me.put("sex", need(p, "sex", "请选择性别"));
            return ok("修改成功", pub(me));
        case "POST myself/password":
            refuse(!me.getString("password").equals(p.get("old_password")), "206", "原密码错误");
            me.put("password", password(p, "new_password"));
            return ok("修改成功", null);
        case "GET myself/message_token":
            // This token is made up here and is not issued by RongCloud's server, so RongCloud's
            // IM service will not accept it.
            if (me.get("token") == null || "true".equals(p.get("refresh"))) {
                me.put("token", "im-" + me.get("id") + "-" + token());
            }
            return ok("成功", obj("token", me.get("token"), "user_id", me.get("id") + ""));
        case "GET myself/check_day": {
            int day = intParam(p, "check_day");
            refuse(day < 1 || day > 31, "227", "抄表日只能是1到31号");
            me.put("check_day", day);
            return ok("设置成功", obj("check_day", day));
        }
        case "POST myself/upload_avatar": {
            String file = p.get("file");
            refuse(file == null || file.isEmpty(), "229", "没有收到图片");
            String name = me.get("id") + "-" + (nextId++) + ".png";
            avatars.put(name, file.getBytes(ISO));
            String url = "http://" + (host == null ? "api.landlord.example" : host) + "/v11/avatar/" + name;
            me.put("icon_url", url);
            return ok("头像已上传", obj("url", url));
        }
        case "POST myself/cash_password": {
            String password = p.get("new_password");
            refuse(password == null || !password.matches("\\d{6}"), "207", "提现密码必须是6位数字");
            String old = me.getString("cash_password");
            if (p.containsKey("old_password")) {
                if (old == null || !old.equals(p.get("old_password"))) {
                    throw new Err("212", "原提现密码错误");
                }
            } else if (old != null && !me.getBooleanValue("cash_reset")) {
                throw new Err("214", "已经设置过提现密码，请输入原密码");
            }
            me.put("cash_password", password);
            me.remove("cash_reset");
            return ok("设置成功", null);
        }
        case "POST myself/check_cash_password":
            refuse(me.get("cash_password") == null, "213", "还没有设置提现密码");
            refuse(!me.getString("cash_password").equals(p.get("password")), "212", "提现密码错误");
            return ok("密码正确", null);
        case "POST myself/forget_cash_password":
            for (JSONObject b : banks.values()) {
                if (phone.equals(b.get("owner")) && b.get("name").equals(opt(p, "name"))
                        && b.get("bank_name").equals(opt(p, "bank_name")) && b.get("account").equals(opt(p, "account"))) {
                    sms("cash", phone);
                    return ok("已发送验证码", null);
                }
            }
            throw new Err("215", "填写的信息有误");
        case "POST myself/check_reset_cash_password_code":
            refuse(!useCode("cash", phone, p.get("code")), "205", "验证码错误");
            me.put("cash_reset", true);
            return ok("验证成功", null);

        case "GET banks": {
            JSONArray list = new JSONArray();
            for (JSONObject b : banks.values()) {
                if (phone.equals(b.get("owner"))) {
                    list.add(bankView(b));
                }
            }
            return ok("成功", obj("banks", list));
        }
        case "POST banks": {
            JSONObject b = obj("owner", phone, "name", need(p, "name", "请填写持卡人姓名"),
                    "bank_name", need(p, "bank_name", "请选择开户银行"), "account", need(p, "account", "请填写银行卡号"));
            for (JSONObject other : banks.values()) {
                refuse(phone.equals(other.get("owner")) && other.get("account").equals(b.get("account")), "217", "这张银行卡已经添加过了");
            }
            return ok("添加成功", obj("bank", bankView(add(banks, b))));
        }
        case "DELETE banks/#":
            banks.remove(own(banks, ids.get(0), phone, "银行卡不存在").getInteger("id"));
            if (list(banks, phone).isEmpty()) { // with no card on file the app sets the withdrawal password anew
                me.put("cash_reset", true);
            }
            return ok("删除成功", null);

        case "GET wallet/money":
            return ok("成功", obj("money", money(balance(phone))));
        case "GET wallet/income":
            return ok("成功", obj("income", list(income, phone)));
        case "GET wallet/cash":
            return ok("成功", obj("cash", list(cash, phone)));
        case "POST wallet/apply": {
            BigDecimal money;
            try {
                money = new BigDecimal(opt(p, "money"));
            } catch (NumberFormatException e) {
                money = BigDecimal.ZERO;
            }
            refuse(money.signum() <= 0, "220", "请输入正确的提现金额");
            refuse(money.compareTo(balance(phone)) > 0, "222", "余额不足，请重新输入");
            own(banks, intParam(p, "bank_id"), phone, "请选择银行卡");
            JSONObject c = add(cash, obj("owner", phone, "money", money(money), "status", "pending",
                    "bank_id", intParam(p, "bank_id"), "created_at", now()));
            return ok("提现申请成功", obj("cash", strip(c), "money", money(balance(phone))));
        }

        case "GET landlord/requests": {
            JSONArray list = new JSONArray();
            for (JSONObject q : requests.descendingMap().values()) {
                if (phone.equals(q.get("owner"))) {
                    list.add(reqView(q));
                }
            }
            return ok("成功", obj("request", list));
        }
        case "POST landlord/requests": {
            JSONObject tenant = null;
            if (p.containsKey("tenant_id")) {
                for (JSONObject u : users.values()) {
                    if (u.getInteger("id") == intParam(p, "tenant_id")) {
                        tenant = u;
                    }
                }
            } else {
                tenant = users.get(need(p, "tenant_phone_number", "请填写租客手机号"));
            }
            refuse(tenant == null, "304", "该手机号还没有注册，可以短信邀请租客");
            JSONObject q = newRequest(me, user(tenant.getString("phone_number"), "tenant"), "landlord_launch",
                    opt(p, "room_number"), opt(p, "info"));
            return ok("发送好友请求成功", obj("request", reqView(q)));
        }
        case "GET landlord/requests/#":
            return ok("成功", obj("relation", reqView(own(requests, ids.get(0), phone, "请求不存在"))));
        case "PUT landlord/requests/#": {
            JSONObject q = own(requests, ids.get(0), phone, "请求不存在");
            refuse(!"tenant_launch".equals(q.get("type")), "225", "只能处理租客发来的请求");
            if (oneOf(p, "action", "agree", "disagree").equals("disagree")) {
                requests.remove(q.getInteger("id"));
                return ok("已拒绝", null);
            }
            JSONObject r = newRelation(q);
            requests.remove(q.getInteger("id"));
            return ok("已同意", obj("relation", relView(r)));
        }
        case "DELETE landlord/requests/#":
            requests.remove(own(requests, ids.get(0), phone, "请求不存在").getInteger("id"));
            return ok("已删除", null);

        case "GET landlord/relations": {
            boolean remind = "check_remind".equals(p.get("type")) || "hint".equals(p.get("type"));
            JSONArray list = new JSONArray();
            for (JSONObject r : relations.values()) {
                if (phone.equals(r.get("owner")) && !r.getBooleanValue("ended")) {
                    JSONObject v = relView(r);
                    if (!remind || "0".equals(v.get("this_month_order"))) {
                        list.add(v);
                    }
                }
            }
            return ok("成功", obj("relations", list));
        }
        case "GET landlord/relations/#":
            return ok("成功", obj("relation", relView(rel(phone, ids.get(0)))));
        case "PUT landlord/relations/#": {
            JSONObject r = rel(phone, ids.get(0));
            change(r, p);
            return ok("修改成功", obj("relation", relView(r)));
        }
        case "DELETE landlord/relations/#": {
            JSONObject r = rel(phone, ids.get(0));
            r.put("ended", true);
            r.put("end_reason", opt(p, "reason"));
            return ok("关系终止", null);
        }

        case "POST landlord/relations/#/orders": {
            JSONObject r = rel(phone, ids.get(0));
            JSONObject detail = json(p.get("detail"));
            for (String m : METERS) {
                if (!(detail.get(m) instanceof JSONObject)) {
                    detail.put(m, meter());
                }
            }
            String from = opt(p, "from_dt");
            String now = now();
            JSONObject o = add(orders, obj("owner", phone, "relation_id", r.get("id"), "title", need(p, "title", "请填写账单名称"),
                    "total", money(BigDecimal.valueOf(detail.getDoubleValue("total"))), "status", "pending",
                    "order_month", month(from.isEmpty() ? now : from), "from_dt", from, "to_dt", opt(p, "to_dt"),
                    "deadline", opt(p, "deadline"), "created_at", now, "updated_at", now, "is_urged", "0",
                    "detail", detail));
            for (String m : METERS) { // this month's readings are billed: the next month starts from them
                JSONObject w = r.getJSONObject("detail").getJSONObject(m);
                if (w.getDoubleValue("this_time") > 0) {
                    w.put("last_time", w.get("this_time"));
                }
                w.put("this_time", 0);
                w.put("total", 0);
            }
            sum(r);
            return ok("订单创建成功", obj("order", orderView(o)));
        }
        case "GET landlord/relations/#/orders":
            return ok("成功", obj("order", orders(phone, rel(phone, ids.get(0)).getInteger("id"), p)));
        case "GET landlord/orders":
            return ok("成功", obj("order", orders(phone, null, p)));
        case "GET landlord/relations/#/orders/#":
            return ok("成功", obj("order", orderView(order(phone, ids))));
        case "PUT landlord/relations/#/orders/#": {
            JSONObject o = order(phone, ids);
            String action = oneOf(p, "action", "cash_in", "close", "urge");
            pending(o);
            if (action.equals("cash_in")) {
                finish(o, "cash");
            } else if (action.equals("close")) {
                o.put("status", "closed");
                o.put("updated_at", now());
            } else {
                o.put("is_urged", "1");
            }
            return ok("操作成功", obj("order", orderView(o)));
        }
        case "DELETE landlord/relations/#/orders/#":
            orders.remove(order(phone, ids).getInteger("id"));
            return ok("成功删除订单", null);

        case "GET landlord/relationCost": {
            JSONArray list = new JSONArray();
            for (JSONObject t : templates.values()) {
                if (phone.equals(t.get("owner")) && (opt(p, "cost_type").isEmpty() || t.get("cost_type").equals(p.get("cost_type")))) {
                    list.add(strip(t));
                }
            }
            return ok("成功", obj("cost_temples", list));
        }
        case "POST landlord/relationCost": {
            String type = oneOf(p, "cost_type", "water", "electricity");
            JSONObject detail = json(p.get("detail"));
            refuse(detail.getString("unit_price") == null || detail.getString("unit_price").isEmpty(), "207", "请填写单价");
            number(detail.getString("unit_price"));
            for (JSONObject t : templates.values()) {
                if (phone.equals(t.get("owner")) && type.equals(t.get("cost_type")) && detail.equals(t.get("detail"))) {
                    return ok("保存成功", obj("cost_temple", strip(t)));
                }
            }
            return ok("保存成功", obj("cost_temple", strip(add(templates, obj("owner", phone, "cost_type", type, "detail", detail)))));
        }
        default:
            throw new Err("404", "没有这个接口: " + method + " /v11/" + path);
        }
    }

    // ---- records and their views

    JSONObject newUser(String phone, String password, String type, String username) {
        JSONObject u = obj("id", nextId++, "phone_number", phone, "password", password, "type", type,
                "username", username, "icon_url", null, "check_day", 0,
                "certified", "none", "id_number", null, "id_front", null, "id_back", null);
        users.put(phone, u);
        return u;
    }

    JSONObject user(String phone, String type) {
        JSONObject u = users.get(phone == null ? "" : phone.trim());
        refuse(u == null, "304", "该手机号还没有注册");
        refuse(!type.equals(u.get("type")), "211", type.equals("tenant") ? "该用户不是租客，不能建立关系" : "该用户不是房东");
        return u;
    }

    static JSONObject pub(JSONObject u) {
        JSONObject v = new JSONObject(true);
        for (String f : new String[] {"id", "username", "icon_url", "phone_number", "sex", "certified",
                "id_number", "id_front", "id_back"}) {
            v.put(f, u.get(f) == null ? NULL : u.get(f));
        }
        return v;
    }

    JSONObject newRequest(JSONObject landlord, JSONObject tenant, String type, String room, String info) {
        String l = landlord.getString("phone_number");
        String t = tenant.getString("phone_number");
        for (JSONObject r : relations.values()) {
            refuse(l.equals(r.get("owner")) && t.equals(r.get("tenant")) && !r.getBooleanValue("ended"), "219", "已经和租客建立了关系");
        }
        for (JSONObject q : requests.values()) {
            refuse(l.equals(q.get("owner")) && t.equals(q.get("tenant")) && !"tenant_refuse".equals(q.get("type")), "218", "已经发起过请求");
        }
        return add(requests, obj("owner", l, "tenant", t, "type", type, "room_number", room, "info", info,
                "created_at", now()));
    }

    JSONObject reqView(JSONObject q) {
        return obj("id", q.get("id"), "info", q.get("info"), "room_number", q.get("room_number"), "type", q.get("type"),
                "created_at", q.get("created_at"), "tenant", pub(users.get(q.getString("tenant"))));
    }

    JSONObject newRelation(JSONObject q) {
        for (JSONObject r : relations.values()) {
            refuse(r.get("owner").equals(q.get("owner")) && r.get("tenant").equals(q.get("tenant")) && !r.getBooleanValue("ended"), "219", "已经和租客建立了关系");
        }
        JSONObject detail = new JSONObject(true);
        for (String f : FEES) {
            detail.put(f, 0.0);
        }
        for (String m : METERS) {
            detail.put(m, meter());
        }
        JSONObject r = add(relations, obj("owner", q.get("owner"), "tenant", q.get("tenant"), "title", q.get("room_number"),
                "detail", detail, "created_at", now()));
        sum(r);
        return r;
    }

    static JSONObject meter() {
        return obj("count_type", 0, "price", 0.0, "last_time", 0.0, "this_time", 0.0, "add_one", false, "total", 0.0,
                "read_type", "none", "read_value", "0");
    }

    JSONObject rel(String phone, int id) {
        JSONObject r = own(relations, id, phone, "房间不存在");
        refuse(r.getBooleanValue("ended"), "404", "租赁关系已终止");
        return r;
    }

    JSONObject relView(JSONObject r) {
        String month = month(now());
        String billed = "0";
        for (JSONObject o : orders.values()) {
            if (o.get("relation_id").equals(r.get("id")) && !"closed".equals(o.get("status"))
                    && month(o.getString("created_at")).equals(month)) {
                billed = "1";
            }
        }
        return obj("id", r.get("id"), "title", r.get("title"), "trade_date", r.get("trade_date"), "this_month_order", billed,
                "tenant", pub(users.get(r.getString("tenant"))), "detail", r.get("detail"));
    }

    /** PUT landlord/relations/{id}: "type" names what changes. */
    void change(JSONObject r, Map<String, String> p) {
        String type = opt(p, "type");
        JSONObject detail = r.getJSONObject("detail");
        if (FEES.contains(type)) {
            detail.put(type, number(p.get(type)));
        } else if (type.equals("trade_date")) {
            int day = intParam(p, "trade_date");
            refuse(day < 1 || day > 31, "227", "收租日只能是1到31号");
            r.put("trade_date", day + "");
        } else if (type.equals("room_title")) {
            r.put("title", need(p, "title", "房间名不能为空"));
        } else if (type.equals("water") || type.equals("electricity")) {
            detail.getJSONObject(type).putAll(json(p.get(type)));
        } else if (type.equals("detail")) {
            JSONObject d = json(p.get("detail"));
            for (String f : FEES) {
                if (d.containsKey(f)) {
                    detail.put(f, d.getDoubleValue(f));
                }
            }
            for (String m : METERS) {
                if (d.get(m) instanceof JSONObject) {
                    detail.getJSONObject(m).putAll(d.getJSONObject(m));
                }
            }
            if (d.getString("trade_date") != null && !d.getString("trade_date").isEmpty()) {
                r.put("trade_date", d.getString("trade_date"));
            }
        } else {
            throw new Err("226", "不能修改: " + type);
        }
        sum(r);
    }

    /** Keeps detail's trade_date equal to the room's and its total the monthly fees plus the meters. */
    static void sum(JSONObject r) {
        JSONObject d = r.getJSONObject("detail");
        double total = 0;
        for (String f : FEES) {
            total += f.equals("deposit") ? 0 : d.getDoubleValue(f);
        }
        for (String m : METERS) {
            total += d.getJSONObject(m).getDoubleValue("total");
        }
        d.put("total", Double.valueOf(money(BigDecimal.valueOf(total))));
        d.put("trade_date", r.get("trade_date"));
    }

    JSONObject order(String phone, List<Integer> ids) {
        JSONObject o = own(orders, ids.get(1), phone, "账单不存在");
        refuse(!o.get("relation_id").equals(ids.get(0)), "404", "账单不存在");
        return o;
    }

    JSONArray orders(String phone, Integer relationId, Map<String, String> p) {
        JSONArray list = new JSONArray();
        for (JSONObject o : orders.descendingMap().values()) {
            if (phone.equals(o.get("owner")) && (relationId == null || relationId.equals(o.get("relation_id")))
                    && (opt(p, "status").isEmpty() || o.get("status").equals(p.get("status")))
                    && (opt(p, "year").isEmpty() || o.getString("order_month").startsWith(p.get("year") + "-"))) {
                list.add(orderView(o));
            }
        }
        return list;
    }

    JSONObject orderView(JSONObject o) {
        JSONObject v = strip(o);
        JSONObject r = relations.get(o.getInteger("relation_id"));
        v.put("relation", obj("id", r.get("id"), "title", r.get("title"), "trade_date", r.get("trade_date")));
        v.put("tenant", pub(users.get(r.getString("tenant"))));
        return v;
    }

    static void pending(JSONObject o) {
        refuse(!"pending".equals(o.get("status")), "224", "账单不是待支付状态");
    }

    static void finish(JSONObject o, String via) {
        pending(o);
        o.put("status", "finished");
        o.put("third_party", via);
        o.put("payment", via.equals("cash") ? "现金支付" : via.equals("alipay") ? "支付宝支付" : "微信支付");
        o.put("paied_at", now());
        o.put("updated_at", now());
    }

    static JSONObject bankView(JSONObject b) {
        String name = b.getString("name");
        String account = b.getString("account");
        return obj("id", b.get("id"), "name", stars(name.length() - 1) + name.substring(name.length() - 1),
                "bank_name", b.get("bank_name"),
                "account", account.length() <= 4 ? account : stars(account.length() - 4) + account.substring(account.length() - 4),
                "full_name", name, "full_account", account);
    }

    static String stars(int n) {
        StringBuilder s = new StringBuilder();
        while (s.length() < n) {
            s.append('*');
        }
        return s.toString();
    }

    BigDecimal balance(String phone) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject i : income.values()) {
            if (phone.equals(i.get("owner"))) {
                sum = sum.add(new BigDecimal(i.getString("money")));
            }
        }
        for (JSONObject c : cash.values()) {
            if (phone.equals(c.get("owner")) && !"closed".equals(c.get("status"))) {
                sum = sum.subtract(new BigDecimal(c.getString("money")));
            }
        }
        return sum;
    }

    static JSONArray list(TreeMap<Integer, JSONObject> records, String phone) {
        JSONArray list = new JSONArray();
        for (JSONObject o : records.descendingMap().values()) {
            if (phone.equals(o.get("owner"))) {
                list.add(strip(o));
            }
        }
        return list;
    }

    JSONObject add(TreeMap<Integer, JSONObject> records, JSONObject o) {
        JSONObject r = obj("id", nextId++);
        r.putAll(o);
        records.put(r.getInteger("id"), r);
        return r;
    }

    static JSONObject own(TreeMap<Integer, JSONObject> records, int id, String phone, String notFound) {
        JSONObject o = records.get(id);
        refuse(o == null || !phone.equals(o.get("owner")), "404", notFound);
        return o;
    }

    static JSONObject strip(JSONObject o) {
        JSONObject v = new JSONObject(true);
        v.putAll(o);
        v.remove("owner");
        return v;
    }

    // ---- SMS codes

    void sms(String purpose, String phone) {
        String key = purpose + ":" + phone;
        if (!codes.containsKey(key)) {
            // A code is drawn once for each purpose and phone, and asking again resends the same
            // code until it is used. Nothing is texted, so tests read the code from the log.
            codes.put(key, String.valueOf(100000 + RND.nextInt(900000)));
        }
        String line = "SMS " + phone + " " + codes.get(key);
        System.out.println("LandlordServer: " + line);
        try {
            File log = new File(smsLog());
            if (log.getAbsoluteFile().getParentFile() != null) {
                log.getAbsoluteFile().getParentFile().mkdirs();
            }
            OutputStream out = new FileOutputStream(log, true);
            try {
                out.write((line + "\n").getBytes(UTF8));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    boolean useCode(String purpose, String phone, String code) {
        String key = purpose + ":" + phone;
        if (code == null || !code.trim().equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    // ---- parameters and answers

    static void refuse(boolean bad, String status, String message) {
        if (bad) {
            throw new Err(status, message);
        }
    }

    static JSONObject ok(String message, Object data) {
        return env("1", message, data);
    }

    static JSONObject env(String status, String message, Object data) {
        return obj("status", status, "message", message, "data", data == null ? new JSONObject() : data);
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static String opt(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    static String need(Map<String, String> p, String key, String message) {
        refuse(opt(p, key).isEmpty(), "207", message);
        return opt(p, key);
    }

    static String password(Map<String, String> p, String key) {
        String v = p.get(key);
        refuse(v == null || !v.matches("[A-Za-z0-9]{6,16}"), "207", "密码须为6-16位字母或数字");
        return v;
    }

    static String oneOf(Map<String, String> p, String key, String... allowed) {
        String v = opt(p, key);
        refuse(!Arrays.asList(allowed).contains(v), "226", key + " 只能是 " + Arrays.toString(allowed));
        return v;
    }

    static int intParam(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(opt(p, key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static Double number(String s) {
        try {
            return Double.valueOf(s.trim());
        } catch (RuntimeException e) {
            throw new Err("227", "请输入正确的数字");
        }
    }

    static JSONObject json(String s) {
        try {
            JSONObject o = JSON.parseObject(s);
            if (o != null) {
                return o;
            }
        } catch (RuntimeException e) {
            // answered below
        }
        throw new Err("227", "数据格式不正确");
    }

    static String money(BigDecimal m) {
        return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** "yyyy-MM" of a time in seconds or milliseconds (now if it is not a number). */
    static String month(String time) {
        long t;
        try {
            t = Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            t = System.currentTimeMillis();
        }
        return new SimpleDateFormat("yyyy-MM").format(new Date(t < 100000000000L ? t * 1000 : t));
    }

    static String token() {
        return Long.toHexString(RND.nextLong() & Long.MAX_VALUE) + Long.toHexString(RND.nextLong() & Long.MAX_VALUE);
    }

    /** The query string plus the form-encoded or multipart body; a file part keeps its bytes as ISO-8859-1 text. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        form(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        String raw = new String(body.toByteArray(), ISO);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/") && type.contains("boundary=")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
            Pattern name = Pattern.compile("\\bname=\"([^\"]*)\"");
            for (String part : raw.split(Pattern.quote("--" + boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher m = name.matcher(head < 0 ? "" : part.substring(0, head));
                if (m.find()) {
                    String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2)); // less the CRLF
                    p.put(m.group(1), part.substring(0, head).contains("filename=")
                            ? content : new String(content.getBytes(ISO), UTF8));
                }
            }
        } else {
            form(raw, p);
        }
        return p;
    }

    static void form(String s, Map<String, String> p) {
        if (s == null) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) {
                p.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
            }
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s; // the app puts GET values in the URL without encoding them
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
