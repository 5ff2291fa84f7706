package com.quateto.stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Records of the loyalty server stand-in (see LoyaltyServer) and the loading of its seed data from
 * stubs/server/data/*.json. Every start reads the files again, so each server starts from the seed.
 */
class Data {

    /** A programme member, found by mobile number. Balances are not stored: they are sums over the ledger. */
    static class User {
        int id;
        String mobile;
        int role;
        String firstName, middleName, lastName, email, address;
        int stateId, cityId;
        Integer pincode;
        String landLineNumber;
        /** Retailer code (roles 7, 12, 13) or verification PIN (other roles). */
        String code;
        String pan_card_no, aadhar_card_no, beneficiary_name, account_no, ifsc_no, driving_licence;
        String subRetailer1_name, subRetailer1_mobile, subRetailer2_name, subRetailer2_mobile;
        String languageId;
        String osType, deviceToken;
    }

    static class City {
        int cityId;
        String name;
    }

    static class Place {
        int stateId;
        String name;
        List<City> cities = new ArrayList<>();
    }

    /** A 13-digit code printed in a product pack. */
    static class QrCode {
        String code, product, mrp;
        int points, ecash;
        /** Mechanic who fitted the part; a retailer (role 7) scan then needs this mechanic's OTP. */
        String mechanicMobile;
        /** Cash the retailer hands to the mechanic for this part (reimbursed to the retailer later). */
        int mechanicRs;
        /** Mobile of the member the code was credited to; null while unused. */
        String usedBy;
    }

    static class Gift {
        int id;
        String title, image;
        int points;
    }

    /**
     * One ledger row. account: "points", "ecash" or "cash". type: "earned" or "tally" (credit),
     * "reedemed" (debit; spelled as the app spells it).
     */
    static class Entry {
        String id, mobile, account, type;
        int amount;
        String contentType, createdAt;
        String qrcode, name, giftName, billNumber, netQty, grossValue, mechanicName, mechanicMobile;
        Integer orderNumber;
    }

    static class Level {
        String orderlevel, title, colorCode, createdAt;
    }

    static class Order {
        int orderNumber;
        String mobile;
        int giftId;
        String title, image;
        int points;
        String createdAt, deliveredOn, address;
        List<Level> levels = new ArrayList<>();
    }

    /** Cash reimburse request to the LD. ldstatus "0" pending, "1" approved, "2" rejected; retailerstatus "1" = cash received. */
    static class ReimburseRequest {
        String id, mobile, cash, ldstatus, retailerstatus, createdAt;
    }

    static class Notification {
        String mobile, text, createdAt;
        boolean read;
    }

    static class Language {
        String id, title, file;
        /** The label file's text, read at load time. */
        transient String jsonData;
    }

    static class Banner {
        String title, image, url;
    }

    static class Faq {
        String question, answer;
    }

    static class Settings {
        String contactnumber, vouchagramcontactnumber, companyemail, adminemail, deliverydays;
    }

    static class Content {
        List<Language> languages = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
        List<Faq> faqs = new ArrayList<>();
        String tnc;
        Settings settings = new Settings();
    }

    static class Ledger {
        List<Entry> entries = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        List<ReimburseRequest> reimburseRequests = new ArrayList<>();
        List<Notification> notifications = new ArrayList<>();
    }

    /** Everything the server knows; filled from the seed files. */
    static class State {
        List<User> users;
        List<Place> places;
        List<QrCode> qrCodes;
        List<Gift> gifts;
        Content content;
        Ledger ledger;
    }

    /** The seed folder: system property stub.data, else stubs/server/data under the working directory. */
    static File dataDir() {
        String dir = System.getProperty("stub.data");
        return new File(dir != null && !dir.isEmpty() ? dir : "stubs/server/data");
    }

    static State load(Gson gson) throws IOException {
        File dir = dataDir();
        State s = new State();
        s.users = read(gson, dir, "users.json", new TypeToken<List<User>>() { }.getType());
        s.places = read(gson, dir, "places.json", new TypeToken<List<Place>>() { }.getType());
        s.qrCodes = read(gson, dir, "qrcodes.json", new TypeToken<List<QrCode>>() { }.getType());
        s.gifts = read(gson, dir, "gifts.json", new TypeToken<List<Gift>>() { }.getType());
        s.content = read(gson, dir, "content.json", Content.class);
        s.ledger = read(gson, dir, "ledger.json", Ledger.class);
        for (Language language : s.content.languages) {
            language.jsonData = text(new File(dir, language.file));
        }
        return s;
    }

    private static <T> T read(Gson gson, File dir, String name, Type type) throws IOException {
        return gson.fromJson(text(new File(dir, name)), type);
    }

    private static String text(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
