/*
 * Bean for one order's full detail: appliance, fault, service and fee fields, the ws_id, timing,
 * cancellation, payment and QR-code fields, with a plain getter and setter for each and no
 * validation. Most values are String; status, pay_status and subscribe_type are int, and total_fee
 * is float.
 */
package com.gardevio.model;

/**
 * 订单详细信息
 */
public class OrderDetail {

    private String create_date;
    /**
     * status is a primitive int, so an order whose status was never set reads as 0.
     */
    private int status;
    /**
     * or_id has the same name as the order id field in MyOrderLists.
     */
    private String or_id;
    private String type_name;
    private String brand_name;
    private String model_name;
    private String service_type;
	/**
	 * service_fee is text, unlike the float total_fee, so arithmetic across the two needs parsing.
	 */
	private String service_fee;
	private String break_describe;
	private String solution_name;
	/**
	 * ws_id has the same name as the id field in Engineer and EngineerDetailInfo.
	 */
	private String ws_id;
    private String reback_date;//用户点击的反馈时间
    private String agree_time;//工程师同意的上门服务时间
    private String remarks;//备注
    private String quick_subscribe_order_detail;//快速预约的订单详情
    
	private String reason;//如果取消订单有理由就是取消理由，没有就是取消时间
    /**
     * pay_total is a String while total_fee is a float, so comparing them means parsing pay_total
     * first; an unset total_fee reads as 0.0.
     */
    private String pay_total;//总 （方便算优惠券）
    private float total_fee;//支付金额
    private String pay_type;//支付方式
    private String qr_code;//设备备注二维码地址
    private String euipment_qr_code;//工程师设备备注二维码地址
    
    /**
     * If never set, pay_status and subscribe_type both read as 0, which is neither of the 1 and 2
     * values listed for subscribe_type.
     */
    private int pay_status;//用户支付状态
    private int subscribe_type;//快速预约工单分类1是普通，2是快速（临时同意）

	public String getQuick_subscribe_order_detail()
	{
		return quick_subscribe_order_detail;
	}

	public void setQuick_subscribe_order_detail(String quick_subscribe_order_detail)
	{
		this.quick_subscribe_order_detail = quick_subscribe_order_detail;
	}

	public String getPay_type()
	{
		return pay_type;
	}

	public void setPay_type(String pay_type)
	{
		this.pay_type = pay_type;
	}

	public int getSubscribe_type()
	{
		return subscribe_type;
	}

	public void setSubscribe_type(int subscribe_type)
	{
		this.subscribe_type = subscribe_type;
	}

	public String getPay_total()
	{
		return pay_total;
	}

	public void setPay_total(String pay_total)
	{
		this.pay_total = pay_total;
	}

	public float getTotal_fee()
	{
		return total_fee;
	}

	public void setTotal_fee(float total_fee)
	{
		this.total_fee = total_fee;
	}

	public int getPay_status()
	{
		return pay_status;
	}

	public void setPay_status(int pay_status)
	{
		this.pay_status = pay_status;
	}

	public String getReason()
	{
		return reason;
	}

	public void setReason(String reason)
	{
		this.reason = reason;
	}

	public String getRemarks()
	{
		return remarks;
	}

	public void setRemarks(String remarks)
	{
		this.remarks = remarks;
	}

	public String getAgree_time()
	{
		return agree_time;
	}

	public void setAgree_time(String agree_time)
	{
		this.agree_time = agree_time;
	}

	public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getWs_id() {
        return ws_id;
    }

    public void setWs_id(String ws_id) {
        this.ws_id = ws_id;
    }

    public String getReback_date() {
        return reback_date;
    }

    public void setReback_date(String reback_date) {
        this.reback_date = reback_date;
    }

    public String getOr_id() {
        return or_id;
    }

    public void setOr_id(String or_id) {
        this.or_id = or_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getService_type() {
        return service_type;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public String getBreak_describe() {
        return break_describe;
    }

    public void setBreak_describe(String break_describe) {
        this.break_describe = break_describe;
    }

    public String getService_fee() {
        return service_fee;
    }

    public void setService_fee(String service_fee) {
        this.service_fee = service_fee;
    }

    public String getSolution_name() {
        return solution_name;
    }

    public void setSolution_name(String solution_name) {
        this.solution_name = solution_name;
    }

	public String getEuipment_qr_code()
	{
		return euipment_qr_code;
	}

	public void setEuipment_qr_code(String euipment_qr_code)
	{
		this.euipment_qr_code = euipment_qr_code;
	}

	public String getQr_code()
	{
		return qr_code;
	}

	public void setQr_code(String qr_code)
	{
		this.qr_code = qr_code;
	}
}
