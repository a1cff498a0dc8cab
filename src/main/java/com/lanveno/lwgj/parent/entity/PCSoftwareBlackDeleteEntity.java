/*
 * Write-only request body that identifies one program by name, process, author, library name, hash
 * and install path. It has setters only, so its values are read solely when Gson serializes it.
 */
package com.lanveno.lwgj.parent.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 从电脑软件黑名单中删除时提交的软件
 */
public class PCSoftwareBlackDeleteEntity {
	@SerializedName("soft_name")
	private String softname;
	@SerializedName("process_name")
	private String processName;
	@SerializedName("author")
	private String author;
	@SerializedName("db_name")
	private String dbName;
	@SerializedName("hash")
	private String hash;
	/**
	 * The field is called installedPath but its JSON key is path, the same key as
	 * PCSoftwareRecordEntity.path, so a record's getPath value belongs here.
	 */
	@SerializedName("path")
	private String installedPath;

	public void setSoftname(String softname) {
		this.softname = softname;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public void setInstalledPath(String installedPath) {
		this.installedPath = installedPath;
	}
}
