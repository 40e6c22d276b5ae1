/*
 * Row bean for the order list: TabSurroundFragment builds instances with GsonUtils.jsonToList from
 * the response's model array and passes or_id on as the "orId" extra.
 */
package com.gardevio.model;

/**
 * 我的订单
 */
public class MyOrderLists {

    private String or_id;
    private String create_date;
    private String orderStatus;

	public String getIs_evaluated() {
		return is_evaluated;
	}

	public void setIs_evaluated(String is_evaluated) {
		this.is_evaluated = is_evaluated;
	}

	/**
	 * is_evaluated is a String, declared after its getter and setter.
	 */
	private String is_evaluated;

    public String getOr_id() {
        return or_id;
    }

    public void setOr_id(String or_id) {
        this.or_id = or_id;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
}
