// Stand-in of the service's backend: a small in-memory HTTP server answering the app's /app/... calls.
// Fixed configuration and starting state come from /backend-seed.json on the classpath; every answer is computed from the instance's state.
package backendstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Collectors;

public class BackendServer {
    static final String POINT_PAYMENT = "積分付款";
    static final String TAOBAO_PAYMENT = "淘寶付款";
    static final String EXPIRED = "登錄狀態失效，請重新登錄";

    // Answers leave out transient fields; the seed reader takes them in (password, nested lists).
    private static final Gson OUT = new GsonBuilder().disableHtmlEscaping().create();
    private static final Gson IN = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create();

    // Serialized as UserInfo
    static class Account {
        int id;
        String nickname, telephone;
        double balance_money;
        String invite_code;
        transient String password;
        transient List<Parcel> parcels = new ArrayList<>();
        transient List<Order> orders = new ArrayList<>();
        transient List<Consume> consumes = new ArrayList<>();
    }

    static class Address {
        int id;
        String link_name, link_telephone, province, city, country, address;
        int is_default;
        transient int userId;
    }

    // Serialized as ItemRegister; userId 0: held by the warehouse, nobody registered it
    static class Parcel {
        int id;
        String express_number, express_company, item_content;
        double kg;
        String weight_long, weight_wide, weight_height, post_time;
        int item_type;
        String remarks;
        transient int userId, cargoId;
        transient long seq;
    }

    // Serialized as CargoModel (iRModelList added)
    static class Order {
        int id;
        String flow_number;
        int status;
        double weight;
        String money_rmb, cargo_channel, send_time, address, pay_type, order_no;
        transient int userId;
        transient List<Parcel> parcels = new ArrayList<>();
        transient List<Line> tracking = new ArrayList<>();
    }

    static class Line {
        String time, context;
        Line(String time, String context) { this.time = time; this.context = context; }
    }

    static class Consume {
        String consumeTypeDes, post_time, consumeDetail;
        transient int userId;
    }

    static class Page { String title, body; }
    static class Banner { String file, color; }

    static class Seed {
        JsonArray expressCompanies, timeList, chargeOffers, banks;
        JsonObject cargoChannels, contactInfo;
        List<String> payTypes;
        Page news;
        List<Banner> banners;
        Map<String, Page> pages;
        String copyright, shareLink, taobaoLink, versionNumber;
        List<Parcel> warehouseParcels;
        List<Account> accounts;
    }

    private final int port;
    private final Seed seed;
    private final List<Account> accounts = new ArrayList<>();
    private final List<Address> addresses = new ArrayList<>();
    private final List<Parcel> parcels = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Consume> consumes = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Random random = new Random();
    private int userSeq, addressSeq, parcelSeq, orderSeq, flowSeq;
    private long regSeq;
    private HttpServer server;

    public BackendServer(int port) {
        this.port = port;
        try (Reader r = new InputStreamReader(BackendServer.class.getResourceAsStream("/backend-seed.json"), StandardCharsets.UTF_8)) {
            seed = IN.fromJson(r, Seed.class);
            for (Banner b : seed.banners) {
                BufferedImage img = new BufferedImage(640, 256, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(Color.decode(b.color));
                g.fillRect(0, 0, 640, 256);
                g.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(img, "png", png);
                images.put(b.file, png.toByteArray());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Parcel p : seed.warehouseParcels) {
            p.item_type = 1;
            addParcel(p, 0);
        }
        for (Account a : seed.accounts) {
            a.id = ++userSeq;
            accounts.add(a);
            for (Parcel p : a.parcels) addParcel(p, a.id);
            for (Order o : a.orders) {
                o.id = ++orderSeq;
                o.userId = a.id;
                orders.add(o);
                for (Parcel p : o.parcels) addParcel(p, a.id).cargoId = o.id;
            }
            for (Consume c : a.consumes) {
                c.userId = a.id;
                consumes.add(c);
            }
        }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /** The code last sent to that number (the SMS stand-in), or null. */
    public synchronized String lastSmsCode(String telephone) {
        return smsCodes.get(telephone);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> f = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), f);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), f);
            String host = ex.getRequestHeaders().getFirst("Host");
            byte[] body = null;
            String type = "text/html; charset=UTF-8";
            synchronized (this) {
                if (path.startsWith("/app/images/")) {
                    body = images.get(path.substring("/app/images/".length()));
                    type = "image/png";
                } else if (path.equals("/app/UserCenter/webviewTab")) {
                    Page page = seed.pages.get(f.getOrDefault("tabIndex", ""));
                    if (page != null) body = html(page);
                } else if (path.equals("/app/NewsManage/getNewsDetail")) {
                    body = html(seed.news);
                } else {
                    JsonObject answer = answer(path, f, host == null ? "127.0.0.1:" + port : host);
                    if (answer != null) {
                        body = OUT.toJson(answer).getBytes(StandardCharsets.UTF_8);
                        type = "application/json; charset=UTF-8";
                    }
                }
            }
            int status = 200;
            if (body == null) {
                status = 404;
                type = "text/plain; charset=UTF-8";
                body = "404 Not Found".getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String s, Map<String, String> f) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] html(Page p) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + p.title + "</title></head><body><h3>" + p.title + "</h3>" + p.body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private JsonObject answer(String path, Map<String, String> f, String host) {
        Account u = tokens.containsKey(f.get("token")) ? account(tokens.get(f.get("token"))) : null;
        switch (path) {
            case "/app/UserCenter/sendCode": return obj("SendCodeResponse", sendCode(f, false));
            case "/app/UserCenter/sendForgetCode": return obj("SendForgetCodeResponse", sendCode(f, true));
            case "/app/UserCenter/doReg": return obj("DoRegResponse", doReg(f));
            case "/app/UserCenter/Login": return obj("LoginResponse", login(f));
            case "/app/UserCenter/forgetPwdPost": return obj("ForgetPwdPostResponse", forgetPwd(f));
            case "/app/UserCenter/userInfo": return obj("UserInfoResponse", userInfo(u));
            case "/app/UserCenter/updatePassword": return obj("UpdatePasswordResponse", updatePassword(u, f));
            case "/app/Home/bannerList": return obj("BannerListResponse", bannerList(host));
            case "/app/Home/getChargeMoneyList": return obj("GetChargeMoneyListResponse", obj("ChargeActivityList", seed.chargeOffers));
            case "/app/Home/contactInfo": return obj("ContactInfoResponse", obj("status", 1, "message", "", "contactInfo", seed.contactInfo));
            case "/app/UserCenter/addressList": return obj("AddressListResponse", addressList(u, f));
            case "/app/UserCenter/addAddress": return obj("AddAddressResponse", addAddress(u, f));
            case "/app/UserCenter/getAddressById": return obj("GetAddressResponse", getAddress(u, f));
            case "/app/UserCenter/updateAddress": return obj("UpdateAddressResponse", updateAddress(u, f));
            case "/app/UserCenter/deleteAddress": return obj("DeleteAddressResponse", deleteAddress(u, f));
            case "/app/UserCenter/getDefaultAddress": return obj("GetDefaultAddressResponse", defaultAddress(u));
            case "/app/CargoManage/addItemRegister": return obj("AddItemRegisterResponse", addItemRegister(u, f));
            case "/app/CargoManage/itemRegisterList": return obj("ItemRegisterListResponse", itemRegisterList(u, f));
            case "/app/CargoManage/deleteItemReg": return obj("DeleteItemRegResponse", deleteItemReg(u, f));
            case "/app/CargoManage/getCargoChannel": return obj("GetCargoChannelResponse", obj("code", 200, "status", 1, "message", "", "CargoChannelMap", seed.cargoChannels));
            case "/app/CargoManage/addCargo": return obj("AddCargoResponse", addCargo(u, f));
            case "/app/CargoManage/cargoList": return obj("CargoListResponse", cargoList(u, f));
            case "/app/CargoManage/payCargo": return obj("PayCargoResponse", payCargo(u, f));
            case "/app/CargoManage/updateOrderNo": return obj("UpdateOrderNoResponse", updateOrderNo(u, f));
            case "/app/CargoManage/bankList": return obj("BankListResponse", obj("status", 1, "taobaoLink", seed.taobaoLink, "Banks", seed.banks));
            case "/app/CargoManage/logisticsSearch": return obj("LogisticsSearchResponse", logistics(f));
            case "/app/UserCenter/flowingMoneyList": return obj("FlowingMoneyListResponse", flowingMoney(u, f));
            default: return null;
        }
    }

    // ---- account ----

    private JsonObject sendCode(Map<String, String> f, boolean forget) {
        String tel = decodePhone(f.get("telephone"));
        if (tel.isEmpty()) return obj("status", 0, "message", "請輸入手機號碼");
        if (!forget && accountByPhone(tel) != null) return obj("status", 0, "message", "該手機號碼已註冊");
        if (forget && accountByPhone(tel) == null) return obj("status", 0, "message", "該手機號碼未註冊");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(tel, code);
        System.out.println("SMS to " + tel + ": " + code);
        return obj("status", 1, "message", "驗證碼已發送");
    }

    private JsonObject doReg(Map<String, String> f) {
        String tel = decodePhone(f.get("telephone"));
        String invite = f.getOrDefault("invite_code", "").trim();
        if (tel.isEmpty() || !f.getOrDefault("phone_code", "").trim().equals(smsCodes.get(tel)))
            return obj("status", 0, "message", "驗證碼錯誤");
        if (accountByPhone(tel) != null) return obj("status", 0, "message", "該手機號碼已註冊");
        if (!invite.isEmpty() && accounts.stream().noneMatch(a -> invite.equalsIgnoreCase(a.invite_code)))
            return obj("status", 0, "message", "邀請碼不存在");
        if (f.getOrDefault("password", "").isEmpty()) return obj("status", 0, "message", "請輸入密碼");
        Account a = new Account();
        a.id = ++userSeq;
        a.nickname = f.getOrDefault("nickname", "");
        a.telephone = tel;
        a.password = f.get("password");
        a.invite_code = newInviteCode();
        accounts.add(a);
        return obj("status", 1, "message", "註冊成功，請登錄");
    }

    private JsonObject login(Map<String, String> f) {
        Account a = accountByPhone(f.getOrDefault("telephone", "").trim());
        if (a == null || !a.password.equals(f.get("password")))
            return obj("status", 0, "message", "手機號碼或密碼錯誤", "token", "");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a.id);
        return obj("status", 1, "message", "登錄成功", "token", token, "User", obj("id", a.id, "nickname", a.nickname));
    }

    private JsonObject forgetPwd(Map<String, String> f) {
        String tel = decodePhone(f.get("telephone"));
        Account a = accountByPhone(tel);
        if (a == null) return obj("status", 0, "message", "該手機號碼未註冊");
        if (!f.getOrDefault("phone_code", "").trim().equals(smsCodes.get(tel))) return obj("status", 0, "message", "驗證碼錯誤");
        if (f.getOrDefault("password", "").isEmpty()) return obj("status", 0, "message", "請輸入新密碼");
        setPassword(a, f.get("password"));
        return obj("status", 1, "message", "密碼已重設，請重新登錄");
    }

    private JsonObject userInfo(Account u) {
        JsonObject o = withCode(u, obj("versionNumber", seed.versionNumber, "copyright", seed.copyright,
                "shareLink", seed.shareLink, "taobaoLink", seed.taobaoLink));
        if (u != null) o.add("userInfoResult", obj("UserInfo", u));
        return o;
    }

    private JsonObject updatePassword(Account u, Map<String, String> f) {
        if (u == null) return withCode(null, obj("status", 0));
        if (!u.password.equals(f.get("oldPassword"))) return refuse("原密碼錯誤");
        if (f.getOrDefault("newPassword", "").isEmpty()) return refuse("請輸入新密碼");
        setPassword(u, f.get("newPassword"));
        return obj("code", 200, "status", 1, "message", "密碼修改成功，請重新登錄");
    }

    private void setPassword(Account a, String password) {
        a.password = password;
        tokens.values().removeIf(id -> id == a.id);
    }

    // ---- home ----

    private JsonObject bannerList(String host) {
        JsonArray covers = new JsonArray();
        for (Banner b : seed.banners) covers.add(obj("cover", "http://" + host + "/app/images/" + b.file));
        return obj("News", obj("title", seed.news.title), "LogisticsNames", seed.expressCompanies, "IndexBanners", covers);
    }

    // ---- addresses ----

    private List<Address> addressesOf(Account u) {
        return addresses.stream().filter(a -> a.userId == u.id)
                .sorted(Comparator.comparingInt((Address a) -> -a.is_default).thenComparingInt(a -> a.id))
                .collect(Collectors.toList());
    }

    private Address ownAddress(Account u, Map<String, String> f) {
        int id = num(f.get("addressId"), -1);
        return addresses.stream().filter(a -> a.userId == u.id && a.id == id).findFirst().orElse(null);
    }

    private void makeDefault(Address a) {
        for (Address o : addresses) if (o.userId == a.userId) o.is_default = 0;
        a.is_default = 1;
    }

    private JsonObject addressList(Account u, Map<String, String> f) {
        List<Address> list = u == null ? List.of() : page(addressesOf(u), f);
        return withCode(u, obj("addressListResult", obj("AddressList", obj("list", list))));
    }

    private JsonObject addAddress(Account u, Map<String, String> f) {
        if (u == null) return withCode(null, new JsonObject());
        Address a = new Address();
        a.id = ++addressSeq;
        a.userId = u.id;
        a.link_name = f.getOrDefault("link_name", "");
        a.link_telephone = f.getOrDefault("link_telephone", "");
        a.province = f.getOrDefault("SelProvince", "");
        a.city = f.getOrDefault("SelCity", "");
        a.country = f.getOrDefault("SelArea", "");
        a.address = f.getOrDefault("address", "");
        boolean first = addressesOf(u).isEmpty();
        addresses.add(a);
        if (first || "1".equals(f.get("is_default"))) makeDefault(a);
        return obj("code", 200, "message", "新增地址成功");
    }

    private JsonObject getAddress(Account u, Map<String, String> f) {
        if (u == null) return withCode(null, obj("status", 0));
        Address a = ownAddress(u, f);
        if (a == null) return obj("status", 0, "message", "地址不存在");
        return obj("status", 1, "message", "查詢成功", "address", a);
    }

    private JsonObject updateAddress(Account u, Map<String, String> f) {
        if (u == null) return withCode(null, new JsonObject());
        Address a = ownAddress(u, f);
        if (a == null) return obj("code", 200, "message", "地址不存在");
        a.link_name = f.getOrDefault("link_name", a.link_name);
        a.link_telephone = f.getOrDefault("link_telephone", a.link_telephone);
        a.address = f.getOrDefault("address", a.address);
        a.province = f.getOrDefault("SelProvince", "");
        a.city = f.getOrDefault("SelCity", "");
        a.country = f.getOrDefault("SelArea", "");
        if ("1".equals(f.get("is_default"))) makeDefault(a);
        else if ("0".equals(f.get("is_default"))) a.is_default = 0;
        return obj("code", 200, "message", "修改地址成功");
    }

    private JsonObject deleteAddress(Account u, Map<String, String> f) {
        if (u == null) return withCode(null, obj("status", 0));
        Address a = ownAddress(u, f);
        if (a == null) return obj("status", 0, "message", "地址不存在");
        addresses.remove(a);
        return obj("status", 1, "message", "刪除地址成功");
    }

    private JsonObject defaultAddress(Account u) {
        JsonObject o = obj("timeList", seed.timeList, "CargoPayTypes", payTypes());
        if (u == null) return merge(withCode(null, obj("status", 0)), o);
        List<Address> list = addressesOf(u);
        if (list.isEmpty()) return merge(refuse("請先新增收件人地址"), o);
        return merge(obj("code", 200, "status", 1, "message", "", "address", list.get(0)), o);
    }

    // ---- parcels ----

    private Parcel addParcel(Parcel p, int userId) {
        p.id = ++parcelSeq;
        p.userId = userId;
        p.seq = ++regSeq;
        if (p.remarks == null) p.remarks = "";
        parcels.add(p);
        return p;
    }

    private JsonObject addItemRegister(Account u, Map<String, String> f) {
        if (u == null) return withCode(null, new JsonObject());
        String number = f.getOrDefault("express_number", "").trim();
        String op = f.getOrDefault("operateType", "");
        if (number.isEmpty()) return obj("code", 200, "message", "請輸入快遞單號");
        Parcel p = parcels.stream().filter(x -> x.express_number.equalsIgnoreCase(number)).findFirst().orElse(null);
        String content = f.getOrDefault("item_content", "");
        if ("登记货物".equals(op)) {
            if (p != null && p.userId != 0) return obj("code", 200, "message", "該快遞單號已登記");
            if (p == null) {
                p = new Parcel();
                p.express_number = number;
                p.kg = 0;
                p.weight_long = p.weight_wide = p.weight_height = "0";
                p.post_time = now();
                p.item_type = 0;
                addParcel(p, u.id);
            } else {
                p.userId = u.id;
                p.seq = ++regSeq;
            }
            p.express_company = f.getOrDefault("express_company", "");
            p.item_content = content;
            p.remarks = f.getOrDefault("remarks", "");
            return obj("code", 200, "message", p.item_type == 1 ? "登記成功，貨物已到倉" : "登記成功，貨物到倉後會通知您");
        }
        if ("认领货物".equals(op)) {
            if (p == null) return obj("code", 200, "message", "倉庫沒有該單號的包裹");
            if (p.userId != 0) return obj("code", 200, "message", "該包裹已被登記");
            p.userId = u.id;
            p.seq = ++regSeq;
            if (!content.isEmpty()) p.item_content = content;
            return obj("code", 200, "message", "認領成功");
        }
        return obj("code", 200, "message", "未知的操作");
    }

    private JsonObject itemRegisterList(Account u, Map<String, String> f) {
        int type = num(f.get("item_type"), -1);
        List<Parcel> list = u == null ? List.of() : page(parcels.stream()
                .filter(p -> p.userId == u.id && (type == -1 || p.item_type == type))
                .sorted(Comparator.comparingLong((Parcel p) -> -p.seq)).collect(Collectors.toList()), f);
        return withCode(u, obj("itemRegisterListResult", obj("ItemRegisters", obj("list", list))));
    }

    private JsonObject deleteItemReg(Account u, Map<String, String> f) {
        if (u == null) return withCode(null, obj("status", 0));
        int id = num(f.get("id"), -1);
        Parcel p = parcels.stream().filter(x -> x.userId == u.id && x.id == id).findFirst().orElse(null);
        if (p == null) return refuse("貨物不存在");
        if (p.item_type != 0) return refuse("只能刪除未到倉的貨物");
        parcels.remove(p);
        return obj("code", 200, "status", 1, "message", "刪除成功");
    }

    // ---- orders ----

    private JsonObject addCargo(Account u, Map<String, String> f) {
        if (u == null) return withCode(null, obj("status", 0));
        List<Parcel> chosen = new ArrayList<>();
        for (String s : f.getOrDefault("itemRegisterIds", "").split(",")) {
            if (s.trim().isEmpty()) continue;
            int id = num(s.trim(), -1);
            Parcel p = parcels.stream().filter(x -> x.id == id && x.userId == u.id && x.item_type == 1).findFirst().orElse(null);
            if (p == null) return refuse("貨物異常，請重新選擇貨物集運");
            if (!chosen.contains(p)) chosen.add(p);
        }
        if (chosen.isEmpty()) return refuse("貨物異常，請重新選擇貨物集運");
        String channel = f.getOrDefault("cargoChannel", "");
        if (!seed.cargoChannels.has(channel)) return refuse("請選擇集運方式");
        String payType = f.getOrDefault("payType", "");
        if (!seed.payTypes.contains(payType)) return refuse("請選擇付款方式");
        String moneyText = f.getOrDefault("totalPayMoney", "").trim();
        double money = dbl(moneyText);
        if (!(money > 0)) return refuse("價錢異常，請聯系客服");
        if (POINT_PAYMENT.equals(payType)) {
            String why = payRefusal(u, f.get("payPassword"), money);
            if (why != null) return refuse(why);
        }
        Order o = new Order();
        o.id = ++orderSeq;
        o.userId = u.id;
        o.flow_number = newFlowNumber();
        o.status = 1;
        o.weight = dbl(f.get("totalWeight"));
        o.money_rmb = moneyText;
        o.cargo_channel = channel;
        o.send_time = f.getOrDefault("sendTime", "");
        o.address = f.getOrDefault("address", "");
        o.pay_type = payType;
        o.order_no = "";
        o.tracking.add(new Line(now(), "訂單已提交，等待付款"));
        orders.add(o);
        for (Parcel p : chosen) {
            p.item_type = 2;
            p.cargoId = o.id;
        }
        if (POINT_PAYMENT.equals(payType)) {
            pay(u, o);
            return obj("code", 200, "status", 1, "message", "下單成功，已用積分付款");
        }
        return obj("code", 200, "status", 1, "message", "下單成功，請盡快付款");
    }

    private String payRefusal(Account u, String password, double money) {
        if (password == null || !password.equals(u.password)) return "登錄密碼錯誤";
        if (u.balance_money < money) return "餘額不足，請先充值";
        return null;
    }

    private void pay(Account u, Order o) {
        u.balance_money = BigDecimal.valueOf(u.balance_money).subtract(BigDecimal.valueOf(dbl(o.money_rmb))).doubleValue();
        o.status = 2;
        o.pay_type = POINT_PAYMENT;
        String time = now();
        o.tracking.add(new Line(time, "訂單已付款，等待倉庫打包"));
        Consume c = new Consume();
        c.userId = u.id;
        c.consumeTypeDes = "集運消費";
        c.post_time = time;
        c.consumeDetail = "訂單 " + o.flow_number + " 支付 " + o.money_rmb + " 元，餘額 " + u.balance_money + " 元";
        consumes.add(c);
    }

    private JsonObject cargoList(Account u, Map<String, String> f) {
        JsonArray list = new JsonArray();
        if (u != null) {
            List<Order> mine = orders.stream().filter(o -> o.userId == u.id)
                    .sorted(Comparator.comparingInt((Order o) -> -o.id)).collect(Collectors.toList());
            for (Order o : page(mine, f)) {
                JsonObject j = OUT.toJsonTree(o).getAsJsonObject();
                j.add("iRModelList", OUT.toJsonTree(parcels.stream().filter(p -> p.cargoId == o.id).collect(Collectors.toList())));
                list.add(j);
            }
        }
        JsonObject o = withCode(u, obj("taoBaoLink", seed.taobaoLink));
        o.add("cargoListResult", obj("Cargos", obj("list", list), "CargoPayTypes", payTypes()));
        return o;
    }

    private Order ownOrder(Account u, Map<String, String> f) {
        int id = num(f.get("cargo_id"), -1);
        return orders.stream().filter(o -> o.userId == u.id && o.id == id).findFirst().orElse(null);
    }

    private JsonObject payCargo(Account u, Map<String, String> f) {
        if (u == null) return withCode(null, new JsonObject());
        Order o = ownOrder(u, f);
        if (o == null || o.status != 1) return obj("code", 200, "message", "訂單不存在或已付款");
        if (!POINT_PAYMENT.equals(f.get("paytype"))) return obj("code", 200, "message", "請選擇積分付款");
        String why = payRefusal(u, f.get("password"), dbl(o.money_rmb));
        if (why != null) return obj("code", 200, "message", why);
        pay(u, o);
        return obj("code", 200, "message", "付款成功");
    }

    private JsonObject updateOrderNo(Account u, Map<String, String> f) {
        if (u == null) return withCode(null, new JsonObject());
        Order o = ownOrder(u, f);
        if (o == null) return obj("code", 200, "message", "訂單不存在");
        String no = f.getOrDefault("order_no", "").trim();
        if (no.isEmpty()) return obj("code", 200, "message", "請輸入淘寶訂單號");
        o.order_no = no;
        o.pay_type = TAOBAO_PAYMENT;
        return obj("code", 200, "message", "淘寶訂單號已提交，客服核對後確認付款");
    }

    private JsonObject logistics(Map<String, String> f) {
        String number = f.getOrDefault("logisticsNumber", "").trim();
        Order o = orders.stream().filter(x -> x.flow_number.equals(number)).findFirst().orElse(null);
        JsonArray lines = new JsonArray();
        if (o != null) for (int i = o.tracking.size() - 1; i >= 0; i--) lines.add(OUT.toJsonTree(o.tracking.get(i)));
        return obj("status", o == null ? 0 : 1, "logisticsInfos", lines);
    }

    private JsonObject flowingMoney(Account u, Map<String, String> f) {
        List<Consume> mine = new ArrayList<>();
        if (u != null) for (int i = consumes.size() - 1; i >= 0; i--) if (consumes.get(i).userId == u.id) mine.add(consumes.get(i));
        return withCode(u, obj("FlowingMoneyList", obj("list", page(mine, f))));
    }

    // ---- helpers ----

    private Account account(int id) {
        return accounts.stream().filter(a -> a.id == id).findFirst().orElse(null);
    }

    private Account accountByPhone(String tel) {
        return accounts.stream().filter(a -> a.telephone.equals(tel)).findFirst().orElse(null);
    }

    // ApiUtils.encrypt: Base64 (UTF-8) of the number; the MIME decoder also takes android's line breaks
    private static String decodePhone(String s) {
        if (s == null) return "";
        try {
            return new String(Base64.getMimeDecoder().decode(s.trim()), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private String newInviteCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append(chars.charAt(random.nextInt(chars.length())));
            if (accounts.stream().noneMatch(a -> b.toString().equals(a.invite_code))) return b.toString();
        }
    }

    private String newFlowNumber() {
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        while (true) {
            String n = "JT" + day + String.format("%04d", ++flowSeq);
            if (orders.stream().noneMatch(o -> o.flow_number.equals(n))) return n;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static <T> List<T> page(List<T> all, Map<String, String> f) {
        int pn = num(f.get("pn"), 1), size = num(f.get("page_size"), 10);
        int from = Math.max(0, (pn - 1) * size);
        if (size <= 0 || from >= all.size()) return List.of();
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private JsonArray payTypes() {
        JsonArray payTypes = new JsonArray();
        for (String p : seed.payTypes) payTypes.add(obj("payName", p));
        return payTypes;
    }

    private static JsonObject refuse(String message) {
        return obj("code", 200, "status", 0, "message", message);
    }

    // code 405 and a message for an unknown token, else 200; then the given keys
    private static JsonObject withCode(Account u, JsonObject rest) {
        return merge(obj("code", u == null ? 405 : 200, "message", u == null ? EXPIRED : ""), rest);
    }

    private static JsonObject merge(JsonObject a, JsonObject b) {
        for (Map.Entry<String, JsonElement> e : b.entrySet()) a.add(e.getKey(), e.getValue());
        return a;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], OUT.toJsonTree(kv[i + 1]));
        return o;
    }
}
