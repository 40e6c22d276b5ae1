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
            case "productType": return reply(true, b.seed.getAsJsonArray("types"), "");
            case "breakdownInfo": return breakdownInfo(b, r);
            case "subscribeOffer": return subscribeOffer(b, r);
            case "automaticMatching": return subscribe(b, r, null);
            case "subscribeEngineer": return subscribe(b, r, r.get("wsId"));
            case "engineerList": return engineerList(b, r);
            case "engineerDetailInfo": return engineerDetailInfo(b, r);
            case "engineerEvaluate": return engineerEvaluate(b, r);
            case "findOrderDetail": return findOrderDetail(b, r);
            case "findBreakList": return reply(true, b.seed.getAsJsonArray("cleanItems"), "");
            case "findSkyList": return reply(true, b.seed.getAsJsonArray("airItems"), "");
            case "checkTime": return checkTime(b, r);
            case "paySuccess": return paySuccess(b, r);
            case "wxpaySuccess": return wxpaySuccess(b, r);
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
            if (coupon.has("owner") && text(coupon, "owner").equals(r.get("wu_id")) && valid(coupon) == "0".equals(r.get("type"))) {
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

    // ------------------------------------------------------------ repair booking and engineers

    /** The faults of a sub-type, or of every sub-type of a category. */
    private static JsonObject breakdownInfo(Backend b, Backend.Request r) {
        JsonArray faults = new JsonArray();
        for (JsonElement item : b.seed.getAsJsonArray("faults")) {
            JsonObject fault = item.getAsJsonObject();
            String ptId = text(fault, "pt_id");
            if (ptId.equals(r.get("ptId")) || text(category(b, ptId), "pt_id").equals(r.get("ptId"))) {
                JsonObject out = new JsonObject();
                out.addProperty("bd_id", text(fault, "bd_id"));
                out.addProperty("break_describe", text(fault, "break_describe"));
                faults.add(out);
            }
        }
        return reply(true, faults, "");
    }

    /** The quote for a fault: how many users it served, its likely solutions and their prices. */
    private static JsonObject subscribeOffer(Backend b, Backend.Request r) {
        JsonObject fault = find(b.seed.getAsJsonArray("faults"), "bd_id", r.get("bd_id"));
        if (fault == null) {
            return reply(false, null, "没有该故障的报价");
        }
        JsonObject quote = fault.getAsJsonObject("quote");
        int served = quote.get("total").getAsInt();
        for (JsonObject order : b.orders) {
            if (text(order, "bd_id").equals(r.get("bd_id"))) {
                served++;
            }
        }
        JsonObject model = new JsonObject();
        model.addProperty("total", String.valueOf(served));
        model.addProperty("remark", "1".equals(r.get("service_type")) ? "送店服务，无上门费。" + text(quote, "remark") : text(quote, "remark"));
        model.add("price_list", quote.getAsJsonArray("rows"));
        return reply(true, model, "");
    }

    /** Engineers who serve the fault, in the catalogue's order. */
    static java.util.List<JsonObject> engineersFor(Backend b, String bdId) {
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement item : b.seed.getAsJsonArray("engineers")) {
            if (item.getAsJsonObject().getAsJsonArray("faults").contains(new com.google.gson.JsonPrimitive(bdId))) {
                found.add(item.getAsJsonObject());
            }
        }
        return found;
    }

    /** Kilometres from the engineer's shop to the customer's district. */
    static double distance(JsonObject engineer, String customerArea) {
        double base = engineer.get("distance").getAsDouble();
        return text(engineer, "area").equals(customerArea) ? base : base + 8;
    }

    /** The service time and the customer's details of a booking, as an order keeps them. */
    static java.util.Map<String, String> bookingFields(Backend.Request r) {
        java.util.Map<String, String> fields = new java.util.LinkedHashMap<>();
        String[][] names = {{"serviceDate", "service_date"}, {"serviceDateItem", "service_date_item"}, {"customerName", "customer_name"},
                {"customerPhone", "customer_phone"}, {"customerAddress", "customer_address"}, {"customerCity", "customer_city"},
                {"customerArea", "customer_area"}};
        for (String[] name : names) {
            fields.put(name[1], r.get(name[0]));
        }
        return fields;
    }

    /** Creates the repair order, with the engineer chosen (wsId) or the best one for the fault. */
    private static JsonObject subscribe(Backend b, Backend.Request r, String wsId) {
        if (!b.users.containsValue(r.get("wuId"))) {
            return reply(false, null, "请先登录");
        }
        java.util.List<JsonObject> engineers = engineersFor(b, r.get("bdId"));
        JsonObject engineer = null;
        for (JsonObject candidate : engineers) {
            boolean better = engineer == null || candidate.get("star_level").getAsDouble() > engineer.get("star_level").getAsDouble();
            if (wsId == null ? better : text(candidate, "ws_id").equals(wsId)) {
                engineer = candidate;
            }
        }
        if (engineer == null) {
            return reply(false, null, wsId == null ? "暂无可服务该故障的工程师" : "该工程师不提供此项服务");
        }
        java.util.Map<String, String> fields = bookingFields(r);
        String[][] names = {{"ptId", "pt_id"}, {"pbId", "pb_id"}, {"pmId", "pm_id"}, {"bdId", "bd_id"}, {"serviceType", "service_type"}};
        for (String[] name : names) {
            fields.put(name[1], r.get(name[0]));
        }
        fields.put("brand_name", text(find(b.seed.getAsJsonArray("brands"), "pbId", r.get("pbId")), "brandName"));
        fields.put("model_name", text(find(b.seed.getAsJsonArray("models"), "pmId", r.get("pmId")), "modelName"));
        fields.put("service_fee", "0".equals(r.get("serviceType")) ? "30" : "0");
        String orId = b.placeRepairOrder(r.get("wuId"), text(engineer, "ws_id"), r.get("bdId"), fields);
        return reply(true, message("orId", orId), "预约成功，工程师" + text(engineer, "contact") + "将与您联系");
    }

    private static JsonObject engineerList(Backend b, Backend.Request r) {
        final String area = r.get("customerArea");
        java.util.List<JsonObject> engineers = engineersFor(b, r.get("bdId"));
        if ("1".equals(r.get("sortFlg"))) {
            engineers.sort((x, y) -> Double.compare(y.get("star_level").getAsDouble(), x.get("star_level").getAsDouble()));
        } else {
            engineers.sort((x, y) -> Double.compare(distance(x, area), distance(y, area)));
        }
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonObject engineer : engineers) {
            JsonObject row = new JsonObject();
            row.addProperty("wsId", text(engineer, "ws_id"));
            row.addProperty("shopName", text(engineer, "shop_name"));
            row.addProperty("contact", text(engineer, "contact"));
            row.addProperty("shopAddress", text(engineer, "shop_address"));
            row.addProperty("starLevel", text(engineer, "star_level"));
            row.addProperty("popularity", text(engineer, "popularity"));
            row.addProperty("pictureUrl", "");
            row.addProperty("distance", String.format("%.1f", distance(engineer, area)));
            rows.add(row);
        }
        return reply(true, Backend.page(rows, r), "");
    }

    private static JsonObject engineerDetailInfo(Backend b, Backend.Request r) {
        JsonObject engineer = find(b.seed.getAsJsonArray("engineers"), "ws_id", r.get("wsId"));
        if (engineer == null) {
            return reply(false, null, "没有该工程师");
        }
        JsonObject model = new JsonObject();
        for (String key : new String[] {"ws_id", "shop_name", "contact", "telephone", "shop_address", "star_level",
                "fansAmount", "ordersAmount", "ticket", "popularity", "remark"}) {
            model.addProperty(key, text(engineer, key));
        }
        model.addProperty("picture_url", "");
        JsonArray scope = new JsonArray();
        int id = 1;
        for (JsonElement name : engineer.getAsJsonArray("scope")) {
            JsonObject item = new JsonObject();
            item.addProperty("ws_id", text(engineer, "ws_id"));
            item.addProperty("business_scope_id", String.valueOf(id++));
            item.addProperty("business_scope_name", name.getAsString());
            scope.add(item);
        }
        model.add("scope", scope);
        model.add("solution", engineer.getAsJsonArray("solution"));
        return reply(true, model, "");
    }

    private static JsonObject engineerEvaluate(Backend b, Backend.Request r) {
        JsonObject engineer = find(b.seed.getAsJsonArray("engineers"), "ws_id", r.get("wsId"));
        JsonArray reviews = new JsonArray();
        JsonArray all = engineer == null ? new JsonArray() : engineer.getAsJsonArray("reviews");
        for (int i = all.size() - 1; i >= 0; i--) {
            reviews.add(all.get(i));
        }
        return reply(true, reviews, "");
    }

    // ------------------------------------------------------------ order status

    private static JsonObject findOrderDetail(Backend b, Backend.Request r) {
        JsonObject stored = b.order(r.get("or_id"));
        if (stored == null) {
            return reply(false, null, "没有该订单");
        }
        JsonObject order = stored.deepCopy();
        JsonArray deal = (JsonArray) order.remove("deal");
        JsonElement solution = order.remove("solution");
        JsonObject model = new JsonObject();
        model.add("order", order);
        JsonObject engineer = find(b.seed.getAsJsonArray("engineers"), "ws_id", text(stored, "ws_id"));
        if (engineer == null || order.get("status").getAsInt() == 0) {
            model.addProperty("engineer", "");
        } else {
            JsonObject out = new JsonObject();
            for (String key : new String[] {"ws_id", "shop_name", "shop_address", "contact", "star_level", "telephone"}) {
                out.addProperty(key, text(engineer, key));
            }
            model.add("engineer", out);
        }
        model.add("deal", deal);
        model.add("solution", solution == null ? new JsonArray() : solution);
        return reply(true, model, "");
    }

    // ------------------------------------------------------------ cleaning and air orders, payment

    /** Whether a service can be booked on the date: from tomorrow on, within the bookable days, not full. */
    private static JsonObject checkTime(Backend b, Backend.Request r) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd");
        java.util.Calendar day = java.util.Calendar.getInstance();
        String today = format.format(day.getTime());
        day.add(java.util.Calendar.DATE, b.seed.get("bookableDays").getAsInt());
        String last = format.format(day.getTime());
        String date = r.get("serviceDate");
        if (!date.matches("\\d{4}-\\d{2}-\\d{2}") || date.compareTo(today) <= 0) {
            return reply(false, null, "请选择明天及以后的日期");
        }
        if (date.compareTo(last) > 0) {
            return reply(false, null, "只能预约" + b.seed.get("bookableDays").getAsInt() + "天内的服务");
        }
        int booked = 0;
        for (JsonObject order : b.orders) {
            if (date.equals(text(order, "service_date"))) {
                booked++;
            }
        }
        if (booked >= b.seed.get("dailyCapacity").getAsInt()) {
            return reply(false, null, "该日预约已满，请选择其他日期");
        }
        return reply(true, null, "");
    }

    /**
     * Records how an order is paid (pay_type 0 WeChat, 1 Alipay, 2 cash at the service), with a
     * coupon of the user's; without or_id it first creates the cleaning (1) or air (2) order from
     * the booked items, at the catalogue's prices.
     */
    private static JsonObject paySuccess(Backend b, Backend.Request r) {
        JsonObject failed = message("orId", "");
        if (!b.users.containsValue(r.get("wuId"))) {
            return reply(false, failed, "请先登录");
        }
        JsonObject order = b.order(r.get("or_id"));
        if (order == null && !r.get("or_id").isEmpty()) {
            return reply(false, failed, "没有该订单");
        }
        if (order != null && order.get("pay_status").getAsInt() == 1) {
            return reply(false, failed, "该订单已支付");
        }
        JsonObject coupon = null;
        if (!r.get("coupon_code").isEmpty()) {
            coupon = find(b.seed.getAsJsonArray("coupons"), "coupon_code", r.get("coupon_code"));
            if (coupon == null || !text(coupon, "owner").equals(r.get("wuId")) || !valid(coupon)) {
                return reply(false, failed, "优惠券不可用");
            }
        }
        if (order == null) {
            order = quickOrder(b, r);
            if (order == null) {
                return reply(false, failed, "请选择服务项目");
            }
        }
        float discount = coupon == null ? 0 : coupon.get("coupon_account").getAsFloat();
        if (coupon != null) {
            coupon.addProperty("used", order.get("or_id").getAsString());
        }
        float total = order.get("total_fee").getAsFloat();
        order.addProperty("pay_total", String.valueOf(Math.max(0, total - discount)));
        order.addProperty("pay_type", r.get("pay_type"));
        if (order.has("quick_subscribe_order_detail")) {
            String detail = text(order, "quick_subscribe_order_detail");
            order.addProperty("quick_subscribe_order_detail", detail.substring(0, detail.lastIndexOf(':') + 1) + discount);
        }
        return reply(true, message("orId", text(order, "or_id")), "订单已提交");
    }

    private static JsonObject quickOrder(Backend b, Backend.Request r) {
        String type = r.get("subscribeType");
        JsonArray catalogue = b.seed.getAsJsonArray("2".equals(type) ? "airItems" : "cleanItems");
        JsonArray booked = com.google.gson.JsonParser.parseString(r.get("appointmentInfo").isEmpty() ? "[]" : r.get("appointmentInfo")).getAsJsonArray();
        StringBuilder detail = new StringBuilder();
        StringBuilder names = new StringBuilder();
        JsonArray solution = new JsonArray();
        int total = 0;
        for (JsonElement item : booked) {
            JsonObject line = item.getAsJsonObject();
            JsonObject offer = find(catalogue, "bd_id", text(line, "bd_id"));
            int price = offer == null ? 0 : offer.get("price").getAsInt();
            int count = price == 0 ? 0 : line.get("all_price").getAsInt() / line.get("price").getAsInt();
            if (count <= 0) {
                continue;
            }
            total += price * count;
            detail.append(text(offer, "bd_name")).append('-').append(count).append('-').append(price * count).append('/');
            names.append(names.length() == 0 ? "" : "、").append(text(offer, "bd_name"));
            JsonObject row = new JsonObject();
            row.addProperty("solution_name", text(offer, "bd_name"));
            row.addProperty("price", String.valueOf(price * count));
            solution.add(row);
        }
        if (total == 0) {
            return null;
        }
        String orId = b.placeOrder(r.get("wuId"), "", bookingFields(r));
        JsonObject order = b.order(orId);
        order.addProperty("subscribe_type", "2".equals(type) ? 2 : 1);
        order.addProperty("type_name", "2".equals(type) ? "空气治理" : "清洗保养");
        order.addProperty("break_describe", names.toString());
        order.addProperty("service_fee", String.valueOf(total));
        order.addProperty("total_fee", (float) total);
        order.addProperty("quick_subscribe_order_detail", detail.append("优惠券:0").toString());
        order.add("solution", solution);
        return order;
    }

    /** WeChat's notice that an order was paid. */
    private static JsonObject wxpaySuccess(Backend b, Backend.Request r) {
        JsonObject order = b.order(r.get("or_id"));
        if (order == null) {
            return reply(false, null, "没有该订单");
        }
        order.addProperty("pay_status", 1);
        order.addProperty("pay_type", "0");
        return reply(true, message("orId", text(order, "or_id")), "支付成功");
    }
}
