/*
 * The replacement backend's endpoints (see Backend): each answer is computed from the request, the
 * state in memory and the seed catalogue.
 */
package com.gardevio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;

import static com.gardevio.backend.Backend.reply;
import static com.gardevio.backend.Backend.message;

class Endpoints {

    static JsonObject answer(Backend b, String endpoint, Backend.Request r) throws IOException {
        switch (endpoint) {
            case "getApkVersion": return apkVersion(b, r);
            case "indexPage": return indexPage(b);
            case "validCode": return validCode(b, r);
            case "shopValid": return shopValid(b, r);
            default: return null;
        }
    }

    // ------------------------------------------------------------ app shell

    private static JsonObject apkVersion(Backend b, Backend.Request r) {
        JsonObject versions = b.seed.getAsJsonObject("apkVersions");
        if (!versions.has(r.get("channel"))) {
            return reply(false, null, "没有渠道 " + r.get("channel") + " 的版本");
        }
        JsonObject version = versions.getAsJsonObject(r.get("channel")).deepCopy();
        version.addProperty("vaersionPath", b.root() + Backend.FILES + version.remove("apkFile").getAsString());
        return reply(true, version, "");
    }

    private static JsonObject indexPage(Backend b) throws IOException {
        JsonArray banners = new JsonArray();
        for (JsonElement name : b.seed.getAsJsonArray("banners")) {
            String file = name.getAsString();
            if (!b.files.containsKey(file)) {
                try (InputStream in = Backend.class.getResourceAsStream(file)) {
                    b.files.put(file, Backend.readAll(in));
                }
            }
            banners.add(message("picUrl", b.root() + Backend.FILES + file));
        }
        return reply(true, banners, "");
    }

    private static boolean isMobile(String mobile) {
        return mobile.matches("1[3-9]\\d{9}");
    }

    /** The SMS gateway: makes a code for the number, keeps it and "sends" it to the console. */
    private static JsonObject validCode(Backend b, Backend.Request r) {
        String mobile = r.get("mobileNum");
        if (!isMobile(mobile)) {
            return reply(false, message("callBack", "手机号格式不正确！"), "");
        }
        String code = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
        b.codes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return reply(true, message("callBack", "验证码已发送"), "");
    }

    private static JsonObject shopValid(Backend b, Backend.Request r) {
        String mobile = r.get("mobileNum");
        String code = b.codes.get(mobile);
        if (code == null || !code.equals(r.get("validCode"))) {
            return reply(false, message("callBack", "验证码错误，请重新获取"), "");
        }
        b.codes.remove(mobile);
        JsonObject model = message("callBack", "登录成功");
        model.addProperty("wu_id", b.register(mobile));
        return reply(true, model, "");
    }
}
