/*
 * Links a ws_id to one business scope, recorded as a scope id and a scope name. All three are
 * strings with plain getters and setters and read as null until set.
 */
package com.gardevio.model;

public class Scope{
	private String ws_id;
	private String business_scope_id;
	private String business_scope_name;
	public String getWs_id() {
		return ws_id;
	}
	public void setWs_id(String ws_id) {
		this.ws_id = ws_id;
	}
	public String getBusiness_scope_id() {
		return business_scope_id;
	}
	public void setBusiness_scope_id(String business_scope_id) {
		this.business_scope_id = business_scope_id;
	}
	public String getBusiness_scope_name() {
		return business_scope_name;
	}
	public void setBusiness_scope_name(String business_scope_name) {
		this.business_scope_name = business_scope_name;
	}
}
