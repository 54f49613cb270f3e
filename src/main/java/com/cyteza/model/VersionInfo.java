/*
 * Plain value holder for version data: an integer code, a display name, a package address and a
 * description. Each field has a getter and a setter with no validation or derived values, so
 * whatever fills it decides what each field contains.
 */
package com.cyteza.model;

/**
 * 服务器上的版本信息
 */
public class VersionInfo {
	/** 版本号 */
	private int versionCode;
	/** 版本名称 */
	private String versionName;
	/** 安装包地址 */
	private String url;
	/** 更新说明 */
	private String description;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
