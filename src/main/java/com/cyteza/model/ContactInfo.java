/*
 * Carries the six text attributes of one contact element, filled by XMLService.GetContact from the
 * first element whose cid matches. Each value is the raw attribute string with no parsing or
 * checks. An attribute missing from the element therefore leaves its field null rather than empty,
 * and code displaying these values has to allow for that.
 */
package com.cyteza.model;

/**
 * 联系方式，取自 appdata.xml 的 contact
 */
public class ContactInfo {
	/** 免费电话 */
	private String free;
	/** 电话 */
	private String tel;
	/** 传真 */
	private String fax;
	/** 邮箱 */
	private String email;
	/** 地址 */
	private String address;
	/** 邮编 */
	private String code;

	public String getFree() {
		return free;
	}

	public void setFree(String free) {
		this.free = free;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
