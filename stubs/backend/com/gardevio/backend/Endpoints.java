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
            case "electricalsInfo": return electricalsInfo(b, r);
            case "electricalDetailInfo": return electricalDetailInfo(b, r);
            case "addElectricalDetailInfo": return addElectricalDetailInfo(b, r);
            case "findTyeByType": return findTyeByType(b, r);
            case "productBrandInfo": return productBrandInfo(b, r);
            case "productModel": return productModel(b, r);
            case "getOrderList": return orderList(b, r);
            case "submitComments": return submitComments(b, r);
            case "saveQuestionFeedback": return saveQuestionFeedback(b, r);
            case "findAllCoupon": return findAllCoupon(b, r);
            case "activeCoupon": return activeCoupon(b, r);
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

    // ------------------------------------------------------------ catalogue and appliances

    /** The top-level category that holds a category or sub-type, or null. */
    static JsonObject category(Backend b, String ptId) {
        for (JsonElement group : b.seed.getAsJsonArray("types")) {
            JsonObject type = group.getAsJsonObject();
            if (type.get("pt_id").getAsString().equals(ptId)) {
                return type;
            }
            for (JsonElement child : type.getAsJsonArray("children")) {
                if (child.getAsJsonObject().get("pt_id").getAsString().equals(ptId)) {
                    return type;
                }
            }
        }
        return null;
    }

    /** The catalogue entry (category or sub-type) with this id, or null. */
    static JsonObject type(Backend b, String ptId) {
        JsonObject category = category(b, ptId);
        if (category == null || category.get("pt_id").getAsString().equals(ptId)) {
            return category;
        }
        return find(category.getAsJsonArray("children"), "pt_id", ptId);
    }

    static JsonObject find(JsonArray in, String key, String value) {
        for (JsonElement item : in) {
            JsonElement field = item.getAsJsonObject().get(key);
            if (field != null && field.getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    static String text(JsonObject item, String key) {
        return item == null || !item.has(key) ? "" : item.get(key).getAsString();
    }

    private static JsonObject electricalsInfo(Backend b, Backend.Request r) {
        JsonArray groups = new JsonArray();
        for (JsonElement group : b.seed.getAsJsonArray("types")) {
            JsonObject type = group.getAsJsonObject();
            JsonArray children = new JsonArray();
            for (JsonObject appliance : b.appliances) {
                if (text(appliance, "wu_id").equals(r.get("wu_id"))
                        && text(category(b, text(appliance, "pt_id")), "pt_id").equals(text(type, "pt_id"))) {
                    JsonObject child = new JsonObject();
                    child.addProperty("pi_id", text(appliance, "pi_id"));
                    child.addProperty("product_name", (text(appliance, "brand_name") + " " + text(appliance, "type_name")
                            + " " + text(appliance, "model_name")).trim());
                    children.add(child);
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("pt_id", text(type, "pt_id"));
            out.addProperty("type_name", text(type, "type_name"));
            out.add("children", children);
            groups.add(out);
        }
        return reply(true, groups, "");
    }

    private static JsonObject electricalDetailInfo(Backend b, Backend.Request r) {
        for (JsonObject appliance : b.appliances) {
            if (text(appliance, "pi_id").equals(r.get("piId"))) {
                return reply(true, appliance, "");
            }
        }
        return reply(false, null, "没有该家电");
    }

    private static JsonObject addElectricalDetailInfo(Backend b, Backend.Request r) {
        if (!b.users.containsValue(r.get("wuId"))) {
            return reply(false, null, "请先登录");
        }
        JsonObject type = type(b, r.get("ptId"));
        JsonObject brand = find(b.seed.getAsJsonArray("brands"), "pbId", r.get("pbId"));
        if (type == null || brand == null) {
            return reply(false, null, "请选择品类和品牌");
        }
        JsonObject model = find(b.seed.getAsJsonArray("models"), "pmId", r.get("pmId"));
        JsonObject appliance = new JsonObject();
        appliance.addProperty("pi_id", b.newId());
        appliance.addProperty("wu_id", r.get("wuId"));
        appliance.addProperty("pt_id", r.get("ptId"));
        appliance.addProperty("type_name", text(type, "type_name"));
        appliance.addProperty("pb_id", r.get("pbId"));
        appliance.addProperty("brand_name", text(brand, "brandName"));
        appliance.addProperty("pm_id", r.get("pmId"));
        appliance.addProperty("model_name", text(model, "modelName"));
        appliance.addProperty("buy_date", r.get("buyDate"));
        appliance.addProperty("if_yanbao", r.get("ifYanbao"));
        appliance.addProperty("yanbao_years", r.get("yanbaoYears"));
        appliance.addProperty("yanbao_phone", r.get("yanbaoPhone"));
        String[] pictures = {"bill_pic", "guarantee_pic"};
        for (int i = 0; i < pictures.length; i++) {
            byte[] picture = r.files.get("file" + i);
            String name = "appliance-" + text(appliance, "pi_id") + "-" + i + ".jpg";
            if (picture != null) {
                b.files.put(name, picture);
            }
            appliance.addProperty(pictures[i], picture == null ? "" : b.root() + Backend.FILES + name);
        }
        b.appliances.add(appliance);
        return reply(true, null, "添加成功");
    }

    private static JsonObject findTyeByType(Backend b, Backend.Request r) {
        JsonObject type = category(b, r.get("pt_id"));
        JsonArray children = new JsonArray();
        if (type != null && text(type, "pt_id").equals(r.get("pt_id"))) {
            children = type.getAsJsonArray("children");
        }
        return reply(true, children, "");
    }

    private static JsonObject productBrandInfo(Backend b, Backend.Request r) {
        String category = text(category(b, r.get("ptId")), "pt_id");
        JsonArray brands = new JsonArray();
        for (JsonElement brand : b.seed.getAsJsonArray("brands")) {
            if (brand.getAsJsonObject().getAsJsonArray("types").contains(new com.google.gson.JsonPrimitive(category))) {
                JsonObject out = new JsonObject();
                out.addProperty("pbId", text(brand.getAsJsonObject(), "pbId"));
                out.addProperty("brandName", text(brand.getAsJsonObject(), "brandName"));
                brands.add(out);
            }
        }
        return reply(true, brands, "");
    }

    private static JsonObject productModel(Backend b, Backend.Request r) {
        JsonArray models = new JsonArray();
        for (JsonElement model : b.seed.getAsJsonArray("models")) {
            JsonObject item = model.getAsJsonObject();
            boolean sameType = text(item, "pt_id").equals(r.get("ptId"))
                    || text(category(b, text(item, "pt_id")), "pt_id").equals(r.get("ptId"));
            if (sameType && text(item, "pbId").equals(r.get("pbId"))) {
                JsonObject out = new JsonObject();
                out.addProperty("pmId", text(item, "pmId"));
                out.addProperty("modelName", text(item, "modelName"));
                models.add(out);
            }
        }
        return reply(true, models, "");
    }

    // ------------------------------------------------------------ orders, comments, feedback, coupons

    /** The display text of an order's status. */
    static String statusText(int status) {
        switch (status) {
            case 0: return "待接单";
            case 5: return "已接单";
            case 1: return "已完成";
            case 8: return "已放弃";
            default: return "已关闭";
        }
    }

    static boolean finished(JsonObject order) {
        int status = order.get("status").getAsInt();
        return status == 1 || status == 8 || status == -1;
    }

    private static JsonObject orderList(Backend b, Backend.Request r) {
        java.util.List<JsonObject> mine = new java.util.ArrayList<>();
        for (int i = b.orders.size() - 1; i >= 0; i--) {
            JsonObject order = b.orders.get(i);
            if (text(order, "wu_id").equals(r.get("wu_id")) && finished(order) == "1".equals(r.get("type"))) {
                JsonObject row = new JsonObject();
                row.addProperty("or_id", text(order, "or_id"));
                row.addProperty("create_date", text(order, "create_date"));
                row.addProperty("orderStatus", statusText(order.get("status").getAsInt()));
                row.addProperty("is_evaluated", text(order, "is_evaluated"));
                mine.add(row);
            }
        }
        JsonArray page = Backend.page(mine, r);
        return reply(true, page, page.size() == 0 ? "没有更多订单了" : "");
    }

    private static JsonObject submitComments(Backend b, Backend.Request r) {
        JsonObject order = b.order(r.get("or_id"));
        if (order == null || !text(order, "wu_id").equals(r.get("wu_id")) || order.get("status").getAsInt() != 1) {
            return reply(false, null, "只能评价自己已完成的订单");
        }
        if ("1".equals(text(order, "is_evaluated"))) {
            return reply(false, null, "该订单已评价");
        }
        JsonObject engineer = find(b.seed.getAsJsonArray("engineers"), "ws_id", text(order, "ws_id"));
        JsonObject review = new JsonObject();
        review.addProperty("createDate", Backend.now("yyyy-MM-dd HH:mm:ss"));
        String phone = text(order, "customer_phone");
        review.addProperty("evaluateName", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
        review.addProperty("evaluation_level", r.get("evaluation_level"));
        review.addProperty("evaluationContent", r.get("evaluation_content"));
        review.addProperty("picture", "");
        engineer.getAsJsonArray("reviews").add(review);
        order.addProperty("is_evaluated", "1");
        return reply(true, null, "评价成功");
    }

    private static JsonObject saveQuestionFeedback(Backend b, Backend.Request r) {
        if (r.get("question_content").trim().isEmpty()) {
            return reply(false, null, "请填写反馈内容");
        }
        JsonObject feedback = new JsonObject();
        for (String key : new String[] {"question_name", "question_tel", "question_content", "create_man"}) {
            feedback.addProperty(key, r.get(key));
        }
        feedback.addProperty("create_date", Backend.now("yyyy-MM-dd HH:mm:ss"));
        b.feedback.add(feedback);
        return reply(true, null, "反馈成功");
    }

    /** True while the coupon is unused and not past its end date. */
    static boolean valid(JsonObject coupon) {
        return !coupon.has("used") && text(coupon, "end_date").compareTo(Backend.now("yyyy-MM-dd")) >= 0;
    }

    private static JsonObject findAllCoupon(Backend b, Backend.Request r) {
        java.util.List<JsonObject> mine = new java.util.ArrayList<>();
        for (JsonElement item : b.seed.getAsJsonArray("coupons")) {
            JsonObject coupon = item.getAsJsonObject();
            if (text(coupon, "owner").equals(r.get("wu_id")) && valid(coupon) == "0".equals(r.get("type"))) {
                JsonObject row = new JsonObject();
                for (String key : new String[] {"coupon_code", "end_date", "coupon_account"}) {
                    row.add(key, coupon.get(key));
                }
                mine.add(row);
            }
        }
        JsonObject model = new JsonObject();
        model.add("rows", Backend.page(mine, r));
        return reply(true, model, "");
    }

    private static JsonObject activeCoupon(Backend b, Backend.Request r) {
        JsonObject coupon = find(b.seed.getAsJsonArray("coupons"), "coupon_code", r.get("coupon_code").trim());
        if (coupon == null) {
            return reply(false, message("msg", "优惠券号不存在"), "");
        }
        if (coupon.has("owner")) {
            return reply(false, message("msg", "该优惠券已被兑换"), "");
        }
        coupon.addProperty("owner", r.get("wu_id"));
        return reply(true, message("msg", "兑换成功，获得" + coupon.get("coupon_account").getAsString() + "元优惠券"), "");
    }
}
