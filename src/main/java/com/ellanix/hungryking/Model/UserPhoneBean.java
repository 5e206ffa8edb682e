/*
 * Serializable holder for a mobile number and its verification flag, both stored as text and null
 * until their setters run.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

public class UserPhoneBean implements Serializable {
	private String is_verify;	/*是否已经验证电话了0-否，1-是*/
	private String mobile;	/*验证电话号码*/

	public void setIs_verify(String is_verify) {
		this.is_verify = is_verify;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getIs_verify() {
		return  is_verify;
	}
	public String getMobile() {
		return  mobile;
	}
}
