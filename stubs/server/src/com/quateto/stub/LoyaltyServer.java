package com.quateto.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Stand-in for the loyalty programme's server (Constants.BASE_URL, ".../index.php/v5/"), which
 * cannot be reached from here. It serves every method of com.quateto.api.ApiInterface: POST to
 * BASE_URL + the Java method name, form-encoded fields as the interface declares them, JSON answers
 * in the shapes of the app's models. Errors are {"status": code, "message": text}: 404 for "no such
 * account / data", 401 for a missing or unknown token, 400 for other refusals.
 *
 * State lives in memory and is loaded from the seed files in stubs/server/data (see Data) on every
 * start. OTPs are "sent" by printing them; tests read them with lastOtp / lastMechanicOtp.
 * Banner and gift pictures are small PNGs drawn here and served under BASE_URL + "images/".
 */
public class LoyaltyServer {

    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final Set<Integer> RETAILERS = roles(7, 12, 13);
    private static final Set<Integer> TRANSPORTER = roles(8);
    private static final Set<Integer> MECHANIC = roles(9);
    private static final Set<Integer> CUSTOMER = roles(10);
    private static final Set<Integer> ANY_ROLE = null;

    /** A refusal: answered with this HTTP status and {"status", "message"}. */
    static class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: its form fields and, for signed-in methods, the caller. */
    static class Call {
        final Map<String, String> form;
        Data.User user;

        Call(Map<String, String> form) {
            this.form = form;
        }

        String get(String name) {
            String value = form.get(name);
            return value == null ? "" : value.trim();
        }

        int integer(String name, String messageIfBad) throws Refusal {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                throw bad(messageIfBad);
            }
        }
    }

    interface Handler {
        Object handle(Call call) throws Refusal;
    }

    static class Route {
        final boolean signedIn;
        final Set<Integer> roles;
        final Handler handler;

        Route(boolean signedIn, Set<Integer> roles, Handler handler) {
            this.signedIn = signedIn;
            this.roles = roles;
            this.handler = handler;
        }
    }

    /** An OTP sent to a mechanic so that a retailer's scan of a code can be credited. */
    static class MechanicOtp {
        String otp, qrcode, retailerMobile;
        int mechanicRs;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();
    private final Data.State st;
    private final HttpServer http;
    private final ExecutorService pool;

    private final Map<String, String> loginOtps = new HashMap<>();
    private final Map<String, String> lastLoginOtps = new HashMap<>();
    private final Set<String> verifiedNewMobiles = new HashSet<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, MechanicOtp> mechanicOtps = new HashMap<>();
    private final Map<String, String> lastMechanicOtps = new HashMap<>();
    private final List<Map<String, String>> logs = new ArrayList<>();
    private final List<Map<String, String>> inquiries = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int nextEntryId = 1, nextOrderNumber = 100001, nextRequestId = 1, nextUserId = 1;

    public static LoyaltyServer start(int port) {
        try {
            return new LoyaltyServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        LoyaltyServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Loyalty server stand-in listening on " + server.baseUrl());
    }

    private LoyaltyServer(int port) throws IOException {
        st = Data.load(gson);
        for (Data.Entry e : st.ledger.entries) {
            nextEntryId = Math.max(nextEntryId, Integer.parseInt(e.id) + 1);
        }
        for (Data.Order o : st.ledger.orders) {
            nextOrderNumber = Math.max(nextOrderNumber, o.orderNumber + 1);
        }
        for (Data.ReimburseRequest r : st.ledger.reimburseRequests) {
            nextRequestId = Math.max(nextRequestId, Integer.parseInt(r.id) + 1);
        }
        for (Data.User u : st.users) {
            nextUserId = Math.max(nextUserId, u.id + 1);
        }
        registerRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "loyalty-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last login OTP "sent" to this number (generateOtp), or null. */
    public synchronized String lastOtp(String mobile) {
        return lastLoginOtps.get(mobile);
    }

    /** The last OTP "sent" to this mechanic's number for a retailer's code (qrRetailerCode, generateOtpForMech, resendMechanicOtp), or null. */
    public synchronized String lastMechanicOtp(String mobile) {
        return lastMechanicOtps.get(mobile);
    }

    /** The LD's side of a cash reimburse request, which the app has no screen for: approve ("1") or reject ("2"). */
    public synchronized void ldDecision(String requestId, boolean approve) {
        for (Data.ReimburseRequest r : st.ledger.reimburseRequests) {
            if (r.id.equals(requestId)) {
                r.ldstatus = approve ? "1" : "2";
                notify(r.mobile, "LD has " + (approve ? "approved" : "rejected") + " your cash reimburse request of Rs " + r.cash + ".");
            }
        }
    }

    // ------------------------------------------------------------------ routes

    private void registerRoutes() {
        open("generateOtp", this::generateOtp);
        open("verifyOtp", this::verifyOtp);
        open("regiterUserRetialer2", this::register);
        open("getStateList", c -> stateList());
        open("getCityList", this::cityList);
        open("getTnC", c -> single("tnc", st.content.tnc));

        signedIn("getlanguages", ANY_ROLE, this::languages);
        signedIn("setlanguage", ANY_ROLE, this::setLanguage);
        signedIn("getMyAccountDetails", ANY_ROLE, c -> profile(c.user));
        signedIn("editMyProfileRetailer2", ANY_ROLE, this::editProfile);
        signedIn("getBanners", ANY_ROLE, this::banners);
        signedIn("setLogs", ANY_ROLE, this::setLogs);
        signedIn("getFaqs", ANY_ROLE, c -> single("faqs", st.content.faqs));
        signedIn("getContactNoSettings", ANY_ROLE, c -> settings());
        signedIn("contactus", ANY_ROLE, this::contactUs);
        signedIn("getNotificationList", ANY_ROLE, this::notifications);
        signedIn("newpaytmSendData", ANY_ROLE, this::bankTransfer);

        signedIn("getLastFiveTransaction", RETAILERS, c -> transactions(c, false));
        signedIn("getTransporterLastFiveTransaction", TRANSPORTER, c -> transactions(c, false));
        signedIn("getMechanicLastFiveTransaction", MECHANIC, c -> transactions(c, false));
        signedIn("getCustomerLastFiveTransaction", CUSTOMER, c -> transactions(c, false));
        signedIn("getTransactionList", RETAILERS, c -> transactions(c, true));
        signedIn("getTransportersTransactionList", TRANSPORTER, c -> transactions(c, true));
        signedIn("getMechanicTransactionList", MECHANIC, c -> transactions(c, true));
        signedIn("getCustomerTransactionList", CUSTOMER, c -> transactions(c, true));
        signedIn("getCashTransactionList", RETAILERS, this::cashTransactions);
        // The earned-detail screen asks this one for every role's own rows.
        signedIn("getTransactionDetail", ANY_ROLE, this::transactionDetail);
        signedIn("getTransporterTransactionDetail", TRANSPORTER, this::transactionDetail);
        signedIn("getMechanicTransactionDetail", MECHANIC, this::transactionDetail);

        signedIn("getGiftList", RETAILERS, this::gifts);
        signedIn("getTransportersGiftList", TRANSPORTER, this::gifts);
        signedIn("getMechanicGiftList", MECHANIC, this::gifts);
        signedIn("placeOrderOfGift", RETAILERS, this::placeOrder);
        signedIn("transporterPlaceOrderOfGift", TRANSPORTER, this::placeOrder);
        signedIn("mechanicPlaceOrderOfGift", MECHANIC, this::placeOrder);
        signedIn("getTrackGiftList", RETAILERS, this::trackList);
        signedIn("getTransportersTrackGiftList", TRANSPORTER, this::trackList);
        signedIn("getMechanicsTrackGiftList", MECHANIC, this::trackList);

        signedIn("qrCode", CUSTOMER, this::scan);
        signedIn("qrTransporterCode", TRANSPORTER, this::scan);
        signedIn("qrMechanicCode", MECHANIC, this::scan);
        signedIn("qrRetailerCode", RETAILERS, this::scan);
        signedIn("generateOtpForMech", RETAILERS, this::generateOtpForMech);
        signedIn("verifyMechanicOtp", RETAILERS, this::verifyMechanicOtp);
        signedIn("resendMechanicOtp", RETAILERS, this::resendMechanicOtp);

        signedIn("cashReimburseRequest", RETAILERS, this::cashReimburseRequest);
        signedIn("getListCashReimburseRequest", RETAILERS, this::reimburseList);
        signedIn("confirmCashReimburseReuest", RETAILERS, this::confirmReimburse);
    }

    private void open(String method, Handler handler) {
        routes.put(method, new Route(false, ANY_ROLE, handler));
    }

    private void signedIn(String method, Set<Integer> roles, Handler handler) {
        routes.put(method, new Route(true, roles, handler));
    }

    // ------------------------------------------------------------------ HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                sendImage(ex, path.substring("/images/".length()));
                return;
            }
            String method = path.substring(path.lastIndexOf('/') + 1);
            Route route = routes.get(method);
            if (route == null) {
                send(ex, 404, error(404, "Unknown method: " + method));
                return;
            }
            Call call = new Call(parseForm(readBody(ex)));
            Object answer;
            synchronized (this) {
                if (route.signedIn) {
                    call.user = caller(ex.getRequestHeaders().getFirst("Authorization"));
                    if (route.roles != null && !route.roles.contains(call.user.role)) {
                        throw bad("This service is not available for your account type");
                    }
                }
                answer = route.handler.handle(call);
            }
            send(ex, 200, gson.toJson(answer));
        } catch (Refusal r) {
            send(ex, r.status, error(r.status, r.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, error(500, "Server error: " + e));
        } finally {
            ex.close();
        }
    }

    private Data.User caller(String authorization) throws Refusal {
        String token = authorization == null ? "" : authorization.trim();
        if (token.regionMatches(true, 0, "Bearer", 0, 6)) {
            token = token.substring(6).trim();
        }
        String mobile = token.isEmpty() ? null : tokens.get(token);
        Data.User user = mobile == null ? null : user(mobile);
        if (user == null) {
            throw new Refusal(401, token.isEmpty() ? "Please sign in to continue" : "Your session has expired. Please sign in again");
        }
        return user;
    }

    private static String readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private String error(int status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        return gson.toJson(m);
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** A small one-colour PNG, its colour taken from the file name. */
    private void sendImage(HttpExchange ex, String name) throws IOException {
        byte[] png;
        synchronized (this) {
            png = images.get(name);
            if (png == null) {
                BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
                for (int x = 0; x < 64; x++) {
                    for (int y = 0; y < 32; y++) {
                        image.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                png = out.toByteArray();
                images.put(name, png);
            }
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        OutputStream out = ex.getResponseBody();
        out.write(png);
        out.close();
    }

    // ------------------------------------------------------------------ login and registration

    private Object generateOtp(Call c) throws Refusal {
        String mobile = mobile(c.get("mobile"));
        boolean resend = "1".equals(c.get("reqType"));
        String otp = newOtp();
        loginOtps.put(mobile, otp);
        lastLoginOtps.put(mobile, otp);
        System.out.println("[LoyaltyServer] SMS to " + mobile + ": your login OTP is " + otp);
        return message((resend ? "OTP has been resent to " : "OTP has been sent to ") + mobile);
    }

    private Object verifyOtp(Call c) throws Refusal {
        String mobile = mobile(c.get("mobile"));
        String expected = loginOtps.get(mobile);
        if (expected == null) {
            throw bad("Please request an OTP first");
        }
        if (!expected.equals(c.get("otp"))) {
            throw bad("The OTP you entered is incorrect");
        }
        loginOtps.remove(mobile);
        Data.User u = user(mobile);
        if (u == null) {
            verifiedNewMobiles.add(mobile);
            throw new Refusal(404, "No account is registered with " + mobile + ". Please register.");
        }
        u.osType = c.get("osType");
        if (!c.get("deviceToken").isEmpty()) {
            u.deviceToken = c.get("deviceToken");
        }
        return loginData(u);
    }

    private Object register(Call c) throws Refusal {
        String mobile = mobile(c.get("mobile"));
        if (user(mobile) != null) {
            throw bad("This mobile number is already registered");
        }
        if (!verifiedNewMobiles.contains(mobile)) {
            throw bad("Please verify your mobile number with an OTP first");
        }
        int role = c.integer("role", "Please choose a user type");
        if (!Arrays.asList(7, 8, 9, 10, 12, 13).contains(role)) {
            throw bad("Please choose a user type");
        }
        Data.User u = new Data.User();
        u.id = nextUserId++;
        u.mobile = mobile;
        u.role = role;
        u.code = RETAILERS.contains(role) ? newRetailerCode() : String.valueOf(1000 + random.nextInt(9000));
        // No language yet: getlanguages flags none until the first choice (setlanguage).
        u.osType = c.get("os_type");
        u.deviceToken = c.get("device_token");
        fillProfile(u, c);
        verifiedNewMobiles.remove(mobile);
        st.users.add(u);
        notify(mobile, "Welcome to the rewards programme, " + u.firstName + "!");
        return loginData(u);
    }

    /** The form fields shared by registration and profile edit, checked and stored. */
    private void fillProfile(Data.User u, Call c) throws Refusal {
        if (c.get("firstName").isEmpty()) {
            throw bad("Please enter first name");
        }
        if (c.get("lastName").isEmpty()) {
            throw bad("Please enter last name");
        }
        int stateId = c.integer("state", "Please select state");
        Data.Place place = place(stateId);
        if (place == null) {
            throw bad("Please select state");
        }
        int cityId = c.integer("city", "Please select city");
        if (city(place, cityId) == null) {
            throw bad("Please select city");
        }
        if (c.get("address").isEmpty()) {
            throw bad("Please enter address");
        }
        u.firstName = c.get("firstName");
        u.lastName = c.get("lastName");
        u.stateId = stateId;
        u.cityId = cityId;
        u.address = c.get("address");
        u.pan_card_no = c.get("pan_card_no");
        u.aadhar_card_no = c.get("aadhar_card_no");
        u.beneficiary_name = c.get("beneficiary_name");
        u.account_no = c.get("account_no");
        u.ifsc_no = c.get("ifsc_no");
        u.driving_licence = c.get("driving_licence");
        if (u.role == 7) {
            u.subRetailer1_name = c.get("subRetailer1_name");
            u.subRetailer1_mobile = c.get("subRetailer1_mobile");
            u.subRetailer2_name = c.get("subRetailer2_name");
            u.subRetailer2_mobile = c.get("subRetailer2_mobile");
        }
    }

    private Map<String, Object> loginData(Data.User u) {
        String token = newToken();
        tokens.put(token, u.mobile);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("authTokenJWT", token);
        m.put("badge", unread(u.mobile));
        m.putAll(profile(u));
        return m;
    }

    /** The member as VerifyOtpModel and MyAccountModel read it: every role block is present. */
    private Map<String, Object> profile(Data.User u) {
        Data.Place place = place(u.stateId);
        Data.City city = place == null ? null : city(place, u.cityId);
        int own = balance(u.mobile, accountOf(u));
        String expDate = expDate();

        Map<String, Object> m = new LinkedHashMap<>();
        m.put("role", u.role);
        m.put("firstName", u.firstName);
        m.put("middleName", u.middleName == null ? "" : u.middleName);
        m.put("lastName", u.lastName);
        m.put("email", u.email == null ? "" : u.email);
        m.put("mobile", u.mobile);
        m.put("address", u.address);
        m.put("city", city == null ? "" : city.name);
        m.put("state", place == null ? "" : place.name);
        m.put("country", "India");
        m.put("cityId", u.cityId);
        m.put("stateId", u.stateId);
        m.put("pan_card_no", u.pan_card_no);
        m.put("aadhar_card_no", u.aadhar_card_no);
        m.put("beneficiary_name", u.beneficiary_name);
        m.put("account_no", u.account_no);
        m.put("ifsc_no", u.ifsc_no);
        m.put("driving_licence", u.driving_licence);

        Map<String, Object> retailer = new LinkedHashMap<>();
        retailer.put("retailerCode", u.code);
        retailer.put("verificationPin", u.code);
        retailer.put("address", u.address);
        retailer.put("pincode", u.pincode);
        retailer.put("pointBalance", (double) balance(u.mobile, "points"));
        retailer.put("elapsedDate", expDate);
        m.put("retailerData", retailer);

        Map<String, Object> transporter = block(u, own);
        transporter.put("pointBalance", String.valueOf(balance(u.mobile, "points")));
        transporter.put("elapsedDate", expDate);
        m.put("transporterData", transporter);
        m.put("mechanicData", block(u, own));
        m.put("customerData", block(u, own));

        Map<String, Object> sub = new LinkedHashMap<>();
        sub.put("subRetailer1_name", nz(u.subRetailer1_name));
        sub.put("subRetailer1_mobile", nz(u.subRetailer1_mobile));
        sub.put("subRetailer2_name", nz(u.subRetailer2_name));
        sub.put("subRetailer2_mobile", nz(u.subRetailer2_mobile));
        m.put("SubRetailerData", sub);
        return m;
    }

    private Map<String, Object> block(Data.User u, int ownBalance) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("verificationPin", u.code);
        m.put("address", u.address);
        m.put("eCash", ownBalance);
        m.put("landLineNumber", nz(u.landLineNumber));
        return m;
    }

    private Object editProfile(Call c) throws Refusal {
        fillProfile(c.user, c);
        return message("Your profile has been updated successfully");
    }

    // ------------------------------------------------------------------ reference data

    private Object stateList() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Place p : st.places) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("stateId", p.stateId);
            m.put("name", p.name);
            list.add(m);
        }
        return list;
    }

    private Object cityList(Call c) throws Refusal {
        Data.Place place = place(c.integer("stateId", "Please select state"));
        return place == null ? new ArrayList<>() : place.cities;
    }

    private Object languages(Call c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Language l : st.content.languages) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", l.id);
            m.put("title", l.title);
            m.put("isSelected", l.id.equals(c.user.languageId) ? "1" : "0");
            m.put("jsonData", l.jsonData);
            list.add(m);
        }
        return list;
    }

    private Object setLanguage(Call c) throws Refusal {
        for (Data.Language l : st.content.languages) {
            if (l.id.equals(c.get("languageId"))) {
                c.user.languageId = l.id;
                return message("Language set to " + l.title);
            }
        }
        throw bad("Please select a language");
    }

    private Object banners(Call c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Banner b : st.content.banners) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", b.title);
            m.put("url", b.url);
            m.put("bannerImgApp", baseUrl() + "images/" + b.image);
            list.add(m);
        }
        return single("banners", list);
    }

    private Object settings() {
        Data.Settings s = st.content.settings;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("contactnumber", s.contactnumber);
        m.put("vouchagramcontactnumber", s.vouchagramcontactnumber);
        m.put("companyemail", s.companyemail);
        m.put("adminemail", s.adminemail);
        m.put("deliverydays", s.deliverydays);
        m.put("pointsexpdate", expDate());
        return m;
    }

    private Object setLogs(Call c) throws Refusal {
        if (c.get("appEvent").isEmpty()) {
            throw bad("appEvent is required");
        }
        Map<String, String> log = new LinkedHashMap<>();
        log.put("mobile", c.user.mobile);
        log.put("appEvent", c.get("appEvent"));
        log.put("dataJson", c.get("dataJson"));
        log.put("createdAt", now());
        logs.add(log);
        return message("Logged");
    }

    private Object contactUs(Call c) throws Refusal {
        if (!c.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw bad("Please enter a valid email address");
        }
        if (c.get("inquiry").isEmpty()) {
            throw bad("Please enter your inquiry");
        }
        Map<String, String> inquiry = new LinkedHashMap<>();
        inquiry.put("mobile", c.user.mobile);
        inquiry.put("email", c.get("email"));
        inquiry.put("inquiry", c.get("inquiry"));
        inquiry.put("createdAt", now());
        inquiries.add(inquiry);
        return message("Thank you for contacting us. We will get back to you within 48 hours.");
    }

    private Object notifications(Call c) {
        List<Data.Notification> mine = new ArrayList<>();
        for (Data.Notification n : st.ledger.notifications) {
            if (n.mobile.equals(c.user.mobile)) {
                mine.add(0, n);
                n.read = true;
            }
        }
        // Newest first; rows of the same second stay newest first (added in reverse, stable sort).
        mine.sort((a, b) -> b.createdAt.compareTo(a.createdAt));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Notification n : mine) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("text", n.text);
            m.put("createdAt", n.createdAt);
            list.add(m);
        }
        return single("notifications", list);
    }

    // ------------------------------------------------------------------ transactions

    /** Last five (paged = false) or one page of the caller's points or eCash ledger. */
    private Object transactions(Call c, boolean paged) throws Refusal {
        Data.User u = c.user;
        String account = accountOf(u);
        List<Data.Entry> rows = entries(u.mobile, account);
        rows = paged ? page(rows, account, c) : rows.subList(0, Math.min(5, rows.size()));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Entry e : rows) {
            list.add(row(e));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("transactions", list);
        m.put("pointBalance", (double) balance(u.mobile, "points"));
        m.put("eCashBalance", balance(u.mobile, "ecash"));
        m.put("expDate", expDate());
        return m;
    }

    private Object cashTransactions(Call c) throws Refusal {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Entry e : page(entries(c.user.mobile, "cash"), "cash", c)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", e.id);
            m.put("contentType", e.contentType);
            m.put("type", e.type);
            m.put("createdAt", e.createdAt);
            m.put("point", String.valueOf(e.amount));
            if ("reedemed".equals(e.type)) {
                m.put("reimburseRs", String.valueOf(e.amount));
            } else {
                m.put("givenRs", String.valueOf(e.amount));
                m.put("retailerRs", String.valueOf(e.amount));
                m.put("mechanicName", nz(e.mechanicName));
                m.put("mechanicMobile", nz(e.mechanicMobile));
            }
            list.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("expDate", expDate());
        m.put("totalGivenRs", String.valueOf(availableCash(c.user.mobile)));
        m.put("transactions", list);
        return m;
    }

    private Map<String, Object> row(Data.Entry e) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", e.id);
        m.put("contentType", e.contentType);
        m.put("type", e.type);
        m.put("point", String.valueOf(e.amount));
        m.put("qrcodeecash", String.valueOf(e.amount));
        m.put("createdAt", e.createdAt);
        m.put("name", nz(e.name));
        m.put("qrcode", nz(e.qrcode));
        if (e.giftName != null) {
            m.put("giftName", e.giftName);
        }
        return m;
    }

    /**
     * Filters by type (Constants TRANS_TYPE_*, MECH_TRANS_TYPE_*, CASH_TRANS_TYPE_*), date range
     * (yyyy-MM-dd, inclusive, "" = open) and cursor (the last row's createdAt with "," for " ",
     * "" = first page), then takes one page of PAGE_SIZE rows, plus any rows sharing the last
     * row's createdAt so that the next cursor skips none.
     */
    private List<Data.Entry> page(List<Data.Entry> rows, String account, Call c) throws Refusal {
        String type = c.get("type").isEmpty() ? "all" : c.get("type");
        String from = date(c.get("fromDate"));
        String to = date(c.get("toDate"));
        String cursor = c.get("timestamp").replace(",", " ");
        if (!cursor.isEmpty() && !cursor.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
            throw bad("Invalid timestamp: " + c.get("timestamp"));
        }
        List<Data.Entry> out = new ArrayList<>();
        for (Data.Entry e : rows) {
            String day = e.createdAt.substring(0, 10);
            if (!typeMatches(account, type, e.type)
                    || (!from.isEmpty() && day.compareTo(from) < 0)
                    || (!to.isEmpty() && day.compareTo(to) > 0)
                    || (!cursor.isEmpty() && e.createdAt.compareTo(cursor) >= 0)) {
                continue;
            }
            if (out.size() >= PAGE_SIZE && !out.get(out.size() - 1).createdAt.equals(e.createdAt)) {
                break;
            }
            out.add(e);
        }
        return out;
    }

    private static boolean typeMatches(String account, String filter, String type) throws Refusal {
        boolean debit = "reedemed".equals(type);
        if ("all".equals(filter)) {
            return true;
        }
        if ("cash".equals(account)) {
            if ("given".equals(filter) || "earned".equals(filter)) {
                return !debit;
            }
            if ("reimburse".equals(filter) || "reedemed".equals(filter)) {
                return debit;
            }
        } else {
            if ("earned".equals(filter) || "product".equals(filter)) {
                return !debit;
            }
            if ("reedemed".equals(filter) || "gift".equals(filter)) {
                return debit;
            }
        }
        throw bad("Unknown transaction type: " + filter);
    }

    private Object transactionDetail(Call c) throws Refusal {
        Data.Entry found = null;
        for (Data.Entry e : entries(c.user.mobile, accountOf(c.user))) {
            if (e.id.equals(c.get("id"))) {
                found = e;
            }
        }
        if (found == null || (!c.get("contentType").isEmpty() && !c.get("contentType").equals(found.contentType))) {
            throw new Refusal(404, "Transaction not found");
        }
        Map<String, Object> earned = new LinkedHashMap<>();
        earned.put("createdAt", found.createdAt);
        earned.put("name", found.giftName != null ? found.giftName : nz(found.name));
        earned.put("billNumber", found.billNumber != null ? found.billNumber
                : found.orderNumber != null ? String.valueOf(found.orderNumber) : nz(found.qrcode));
        earned.put("type", contentLabel(found.contentType));
        earned.put("netQty", found.netQty != null ? found.netQty : "1");
        earned.put("grossValue", nz(found.grossValue));
        earned.put("point", String.valueOf(found.amount));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("earnedData", earned);
        if (found.orderNumber != null) {
            for (Data.Order o : st.ledger.orders) {
                if (o.orderNumber == found.orderNumber) {
                    m.put("redemptionData", trackGift(o));
                }
            }
        }
        return m;
    }

    private static String contentLabel(String contentType) {
        switch (contentType) {
            case "product":
                return "QR code";
            case "tally":
                return "Tally bill";
            case "gift":
                return "Gift";
            case "paytm":
                return "Bank transfer";
            case "ld":
                return "LD reimbursement";
            default:
                return contentType;
        }
    }

    // ------------------------------------------------------------------ gifts

    private Object gifts(Call c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Gift g : st.gifts) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", g.id);
            m.put("title", g.title);
            m.put("image", baseUrl() + "images/" + g.image);
            m.put("points", g.points);
            list.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("gifts", list);
        m.put("pointBalance", (double) balance(c.user.mobile, "points"));
        return m;
    }

    private Object placeOrder(Call c) throws Refusal {
        Data.User u = c.user;
        Data.Gift gift = null;
        for (Data.Gift g : st.gifts) {
            if (String.valueOf(g.id).equals(c.get("giftId"))) {
                gift = g;
            }
        }
        if (gift == null) {
            throw new Refusal(404, "This gift is no longer available");
        }
        String deliverTo;
        if ("1".equals(c.get("isDefaultAddress"))) {
            Data.Place place = place(u.stateId);
            Data.City city = place == null ? null : city(place, u.cityId);
            deliverTo = (c.get("address").isEmpty() ? u.address : c.get("address"))
                    + (city == null ? "" : ", " + city.name) + (place == null ? "" : ", " + place.name)
                    + (u.pincode == null ? "" : " " + u.pincode);
        } else {
            if (c.get("name").isEmpty()) {
                throw bad("Please enter the name");
            }
            String mobile = mobile(c.get("mobile"));
            if (!c.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw bad("Please enter a valid email address");
            }
            if (c.get("address").isEmpty()) {
                throw bad("Please enter the address");
            }
            Data.Place place = place(c.integer("stateId", "Please select state"));
            if (place == null) {
                throw bad("Please select state");
            }
            Data.City city = city(place, c.integer("cityId", "Please select city"));
            if (city == null) {
                throw bad("Please select city");
            }
            if (!c.get("pincode").matches("\\d{6}")) {
                throw bad("Please enter a valid 6-digit pincode");
            }
            deliverTo = c.get("name") + ", " + c.get("address") + ", " + city.name + ", " + place.name + " "
                    + c.get("pincode") + " (" + mobile + ", " + c.get("email") + ")";
        }
        int balance = balance(u.mobile, "points");
        if (balance < gift.points) {
            throw bad("You do not have enough points for this gift");
        }
        Data.Order order = new Data.Order();
        order.orderNumber = nextOrderNumber++;
        order.mobile = u.mobile;
        order.giftId = gift.id;
        order.title = gift.title;
        order.image = gift.image;
        order.points = gift.points;
        order.createdAt = now();
        order.address = deliverTo;
        Data.Level level = new Data.Level();
        level.orderlevel = "1";
        level.title = "Order confirmed";
        level.colorCode = "#F5A623";
        level.createdAt = order.createdAt;
        order.levels.add(level);
        st.ledger.orders.add(order);

        Data.Entry debit = addEntry(u.mobile, "points", "reedemed", gift.points, "gift");
        debit.giftName = gift.title;
        debit.orderNumber = order.orderNumber;
        notify(u.mobile, "Your gift order " + order.orderNumber + " (" + gift.title + ") has been placed.");

        Map<String, Object> m = new LinkedHashMap<>();
        m.put("message", "Your order has been placed successfully");
        m.put("orderNumber", order.orderNumber);
        m.put("redeemedPoints", gift.points);
        m.put("remainingPoints", balance - gift.points);
        return m;
    }

    private Object trackList(Call c) {
        List<Data.Order> mine = new ArrayList<>();
        for (Data.Order o : st.ledger.orders) {
            if (o.mobile.equals(c.user.mobile)) {
                mine.add(0, o);
            }
        }
        mine.sort((a, b) -> b.createdAt.compareTo(a.createdAt));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Order o : mine) {
            list.add(trackGift(o));
        }
        return list;
    }

    private Map<String, Object> trackGift(Data.Order o) {
        Data.Level last = o.levels.get(o.levels.size() - 1);
        List<Map<String, Object>> levels = new ArrayList<>();
        for (Data.Level l : o.levels) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("title", l.title);
            data.put("colorCode", l.colorCode);
            data.put("orderlevel", l.orderlevel);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("createdAt", l.createdAt);
            m.put("statusdata", data);
            levels.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderNumber", String.valueOf(o.orderNumber));
        m.put("createdAt", o.createdAt);
        m.put("title", o.title);
        if (o.deliveredOn != null) {
            m.put("deliveredOn", o.deliveredOn);
        }
        m.put("points", o.points);
        m.put("status", orderStatus(last.orderlevel));
        m.put("colorCode", last.colorCode);
        m.put("image", baseUrl() + "images/" + o.image);
        m.put("orderstatusdetails", levels);
        return m;
    }

    private static String orderStatus(String level) {
        switch (level) {
            case "1":
                return "Placed";
            case "2":
                return "In process";
            case "5":
                return "Returned";
            case "7":
                return "Arrived";
            case "8":
                return "Delivered";
            default:
                return "Shipped";
        }
    }

    // ------------------------------------------------------------------ QR codes

    /**
     * Credits a valid unused code by role: eCash for role 10, points for the others. A retailer
     * (role 7) scanning a code that names a mechanic gets status "607": the code waits for the
     * mechanic's OTP (verifyMechanicOtp). Every direct credit answers status "608".
     */
    private Object scan(Call c) throws Refusal {
        Data.User u = c.user;
        Data.QrCode q = usableCode(c.get("qrcode"), u);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("qrcode", q.code);
        m.put("qrCodeValue", q.code);
        m.put("retailerId", u.id);
        if (u.role == 10) {
            if (q.ecash <= 0) {
                throw bad("This code carries no eCash");
            }
            credit(u, q, "ecash", q.ecash);
            m.put("status", "608");
            m.put("qrRetailercash", String.valueOf(q.ecash));
            m.put("message", "Rs " + q.ecash + " eCash has been added to your account.");
            m.put("finaleCashValue", String.valueOf(balance(u.mobile, "ecash")));
            return m;
        }
        if (q.points <= 0) {
            throw bad("This code carries no points");
        }
        m.put("qrRetailerpoints", String.valueOf(q.points));
        m.put("message", q.points + " points have been added to your account.");
        if (u.role == 7 && q.mechanicMobile != null && !q.mechanicMobile.isEmpty()) {
            sendMechanicOtp(q.mechanicMobile, q, u.mobile);
            m.put("status", "607");
            m.put("mechanicMobile", q.mechanicMobile);
            m.put("finalRsMechanic", String.valueOf(q.mechanicRs));
            m.put("qrRetailercash", String.valueOf(q.mechanicRs));
            m.put("msgOTP", "An OTP has been sent to the mechanic's mobile number " + q.mechanicMobile);
            m.put("notificationR", false);
            m.put("notificationM", true);
            m.put("finalpointbalanceValue", String.valueOf(balance(u.mobile, "points") + q.points));
            return m;
        }
        credit(u, q, "points", q.points);
        m.put("status", "608");
        m.put("finalpointbalanceValue", String.valueOf(balance(u.mobile, "points")));
        return m;
    }

    private Data.QrCode usableCode(String code, Data.User u) throws Refusal {
        if (!code.matches("\\d{13}")) {
            throw bad("Please enter a valid 13-digit code");
        }
        Data.QrCode found = null;
        for (Data.QrCode q : st.qrCodes) {
            if (q.code.equals(code)) {
                found = q;
            }
        }
        if (found == null) {
            throw bad("This code is not valid");
        }
        if (found.usedBy != null) {
            throw bad("This code has already been used");
        }
        for (MechanicOtp p : mechanicOtps.values()) {
            if (p.qrcode.equals(code) && !p.retailerMobile.equals(u.mobile)) {
                throw bad("This code is waiting for a mechanic's confirmation");
            }
        }
        return found;
    }

    private void credit(Data.User u, Data.QrCode q, String account, int amount) {
        q.usedBy = u.mobile;
        Data.Entry e = addEntry(u.mobile, account, "earned", amount, "product");
        e.qrcode = q.code;
        e.name = q.product;
        e.netQty = "1";
        e.grossValue = q.mrp;
        notify(u.mobile, ("ecash".equals(account) ? "Rs " + amount + " eCash" : amount + " points")
                + " credited for " + q.product + " (code " + q.code + ").");
    }

    private void sendMechanicOtp(String mechanicMobile, Data.QrCode q, String retailerMobile) {
        MechanicOtp p = new MechanicOtp();
        p.otp = newOtp();
        p.qrcode = q.code;
        p.retailerMobile = retailerMobile;
        p.mechanicRs = q.mechanicRs;
        mechanicOtps.put(mechanicMobile, p);
        lastMechanicOtps.put(mechanicMobile, p.otp);
        System.out.println("[LoyaltyServer] SMS to " + mechanicMobile + ": OTP " + p.otp + " confirms code " + q.code);
    }

    private Object generateOtpForMech(Call c) throws Refusal {
        String mechanic = mobile(c.get("mobile"));
        Data.QrCode q = usableCode(c.get("qrcode"), c.user);
        if (q.points <= 0) {
            throw bad("This code carries no points");
        }
        sendMechanicOtp(mechanic, q, c.user.mobile);
        return message("OTP has been sent to the mechanic's mobile number " + mechanic);
    }

    private Object verifyMechanicOtp(Call c) throws Refusal {
        Data.User u = c.user;
        String mechanic = mobile(c.get("mobile"));
        MechanicOtp p = mechanicOtps.get(mechanic);
        if (p == null || !p.retailerMobile.equals(u.mobile) || !p.qrcode.equals(c.get("qrcode"))) {
            throw bad("No OTP is pending for this mechanic and code");
        }
        if (!p.otp.equals(c.get("otp"))) {
            throw bad("The OTP you entered is incorrect");
        }
        if (!c.get("finalRs").isEmpty() && !c.get("finalRs").equals(String.valueOf(p.mechanicRs))) {
            throw bad("The amount does not match this code");
        }
        Data.QrCode q = usableCode(p.qrcode, u);
        mechanicOtps.remove(mechanic);
        credit(u, q, "points", q.points);
        if (p.mechanicRs > 0) {
            Data.User m = user(mechanic);
            Data.Entry e = addEntry(u.mobile, "cash", "earned", p.mechanicRs, "product");
            e.qrcode = q.code;
            e.name = q.product;
            e.mechanicMobile = mechanic;
            e.mechanicName = m == null ? "" : m.firstName + " " + m.lastName;
            if (m != null) {
                notify(mechanic, "Retailer " + u.firstName + " " + u.lastName + " has given you Rs " + p.mechanicRs
                        + " for " + q.product + ".");
            }
        }
        return message("Mechanic verified. " + q.points + " points have been added to your account.");
    }

    private Object resendMechanicOtp(Call c) throws Refusal {
        String mechanic = mobile(c.get("mobile"));
        MechanicOtp p = mechanicOtps.get(mechanic);
        if (p == null || !p.retailerMobile.equals(c.user.mobile)) {
            throw bad("No OTP is pending for this mechanic");
        }
        p.otp = newOtp();
        lastMechanicOtps.put(mechanic, p.otp);
        System.out.println("[LoyaltyServer] SMS to " + mechanic + ": OTP " + p.otp + " confirms code " + p.qrcode);
        return message("OTP has been resent to the mechanic's mobile number " + mechanic);
    }

    // ------------------------------------------------------------------ cash

    /** Bank transfer: the retailer's cash (role 7), eCash (role 10) or points (others). Needs KYC. */
    private Object bankTransfer(Call c) {
        Data.User u = c.user;
        String account = u.role == 7 ? "cash" : accountOf(u);
        int available = "cash".equals(account) ? availableCash(u.mobile) : balance(u.mobile, account);
        Map<String, Object> m = new LinkedHashMap<>();
        int amount = amount(c.get("amount"));
        if (amount <= 0) {
            return paytm(m, "FAILURE", "Please enter a valid amount", available);
        }
        if (nz(u.beneficiary_name).isEmpty() || nz(u.account_no).isEmpty() || nz(u.ifsc_no).isEmpty()) {
            return paytm(m, "FAILURE", "Please complete your bank details (beneficiary name, account number and IFSC) first", available);
        }
        if (amount > available) {
            return paytm(m, "FAILURE", "Insufficient balance. Available: " + available, available);
        }
        Data.Entry e = addEntry(u.mobile, account, "reedemed", amount, "paytm");
        e.name = "Bank transfer";
        String tail = u.account_no.length() > 4 ? u.account_no.substring(u.account_no.length() - 4) : u.account_no;
        notify(u.mobile, "Rs " + amount + " has been transferred to your bank account ending " + tail + ".");
        return paytm(m, "SUCCESS", "Rs " + amount + " has been transferred to your bank account ending " + tail, available - amount);
    }

    private static Object paytm(Map<String, Object> m, String status, String message, int balance) {
        m.put("statusText", status);
        m.put("statusMessage", message);
        m.put("finalPointBalance", String.valueOf(balance));
        return m;
    }

    private Object cashReimburseRequest(Call c) {
        int amount = amount(c.get("amount"));
        int available = availableCash(c.user.mobile);
        if (amount <= 0) {
            return cashAnswer(1, "Please enter a valid amount");
        }
        if (amount > available) {
            return cashAnswer(1, "The amount is more than your available cash of Rs " + available);
        }
        Data.ReimburseRequest r = new Data.ReimburseRequest();
        r.id = String.valueOf(nextRequestId++);
        r.mobile = c.user.mobile;
        r.cash = String.valueOf(amount);
        r.ldstatus = "0";
        r.retailerstatus = "0";
        r.createdAt = now();
        st.ledger.reimburseRequests.add(r);
        return cashAnswer(0, "Your cash reimburse request has been sent to your LD");
    }

    private Object reimburseList(Call c) {
        List<Data.ReimburseRequest> mine = new ArrayList<>();
        for (Data.ReimburseRequest r : st.ledger.reimburseRequests) {
            if (r.mobile.equals(c.user.mobile)) {
                mine.add(0, r);
            }
        }
        mine.sort((a, b) -> b.createdAt.compareTo(a.createdAt));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.ReimburseRequest r : mine) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", r.id);
            m.put("cash", r.cash);
            m.put("ldstatus", r.ldstatus);
            m.put("retailerstatus", r.retailerstatus);
            m.put("createdAt", r.createdAt);
            list.add(m);
        }
        return single("list", list);
    }

    private Object confirmReimburse(Call c) throws Refusal {
        for (Data.ReimburseRequest r : st.ledger.reimburseRequests) {
            if (r.id.equals(c.get("id")) && r.mobile.equals(c.user.mobile)) {
                if ("1".equals(r.retailerstatus)) {
                    return cashAnswer(1, "This request is already confirmed");
                }
                if (!"1".equals(r.ldstatus)) {
                    return cashAnswer(1, "The LD has not approved this request yet");
                }
                r.retailerstatus = "1";
                Data.Entry e = addEntry(r.mobile, "cash", "reedemed", Integer.parseInt(r.cash), "ld");
                e.name = "LD reimbursement";
                return cashAnswer(0, "Receipt of Rs " + r.cash + " confirmed");
            }
        }
        throw new Refusal(404, "Request not found");
    }

    private static Object cashAnswer(int code, String desc) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("statusCode", code);
        m.put("statusDesc", desc);
        return m;
    }

    /** Cash ledger balance less the requests the LD has not turned down and the retailer has not yet received. */
    private int availableCash(String mobile) {
        int open = 0;
        for (Data.ReimburseRequest r : st.ledger.reimburseRequests) {
            if (r.mobile.equals(mobile) && !"2".equals(r.ldstatus) && !"1".equals(r.retailerstatus)) {
                open += Integer.parseInt(r.cash);
            }
        }
        return balance(mobile, "cash") - open;
    }

    // ------------------------------------------------------------------ ledger and helpers

    private static String accountOf(Data.User u) {
        return u.role == 10 ? "ecash" : "points";
    }

    /** The member's rows of one account, newest first. */
    private List<Data.Entry> entries(String mobile, String account) {
        List<Data.Entry> rows = new ArrayList<>();
        for (Data.Entry e : st.ledger.entries) {
            if (e.mobile.equals(mobile) && e.account.equals(account)) {
                rows.add(e);
            }
        }
        rows.sort((a, b) -> {
            int byTime = b.createdAt.compareTo(a.createdAt);
            return byTime != 0 ? byTime : Integer.parseInt(b.id) - Integer.parseInt(a.id);
        });
        return rows;
    }

    private int balance(String mobile, String account) {
        int sum = 0;
        for (Data.Entry e : st.ledger.entries) {
            if (e.mobile.equals(mobile) && e.account.equals(account)) {
                sum += "reedemed".equals(e.type) ? -e.amount : e.amount;
            }
        }
        return sum;
    }

    private Data.Entry addEntry(String mobile, String account, String type, int amount, String contentType) {
        Data.Entry e = new Data.Entry();
        e.id = String.valueOf(nextEntryId++);
        e.mobile = mobile;
        e.account = account;
        e.type = type;
        e.amount = amount;
        e.contentType = contentType;
        e.createdAt = now();
        st.ledger.entries.add(e);
        return e;
    }

    private void notify(String mobile, String text) {
        Data.Notification n = new Data.Notification();
        n.mobile = mobile;
        n.text = text;
        n.createdAt = now();
        st.ledger.notifications.add(n);
    }

    private int unread(String mobile) {
        int count = 0;
        for (Data.Notification n : st.ledger.notifications) {
            if (n.mobile.equals(mobile) && !n.read) {
                count++;
            }
        }
        return count;
    }

    private Data.User user(String mobile) {
        for (Data.User u : st.users) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private Data.Place place(int stateId) {
        for (Data.Place p : st.places) {
            if (p.stateId == stateId) {
                return p;
            }
        }
        return null;
    }

    private static Data.City city(Data.Place place, int cityId) {
        for (Data.City c : place.cities) {
            if (c.cityId == cityId) {
                return c;
            }
        }
        return null;
    }

    private static String mobile(String mobile) throws Refusal {
        if (!mobile.matches("[6-9]\\d{9}")) {
            throw bad("Please enter a valid 10-digit mobile number");
        }
        return mobile;
    }

    private static String date(String date) throws Refusal {
        if (!date.isEmpty() && !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw bad("Invalid date: " + date);
        }
        return date;
    }

    private static int amount(String amount) {
        try {
            return Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Points and cash expire on 31 March of next year. */
    private static String expDate() {
        return LocalDate.of(LocalDate.now(ZoneOffset.UTC).getYear() + 1, 3, 31).toString();
    }

    private static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(DATE_TIME);
    }

    private String newOtp() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private String newToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    private String newRetailerCode() {
        String code;
        do {
            code = "RT" + (10000 + random.nextInt(90000));
        } while (codeTaken(code));
        return code;
    }

    private boolean codeTaken(String code) {
        for (Data.User u : st.users) {
            if (code.equals(u.code)) {
                return true;
            }
        }
        return false;
    }

    private static Refusal bad(String message) {
        return new Refusal(400, message);
    }

    private static Map<String, Object> message(String text) {
        return single("message", text);
    }

    private static Map<String, Object> single(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static Set<Integer> roles(Integer... roles) {
        return new HashSet<>(Arrays.asList(roles));
    }
}
