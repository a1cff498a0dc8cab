/*
 * A page of software usage records, one entry per program per day. Every entry field comes from
 * Gson through its snake_case key, and isBlack is the only field with a setter.
 */
package com.lanveno.lwgj.parent.entity;

import com.google.gson.annotations.SerializedName;
import com.melsarel.library.entity.CommonListEntity;

import java.io.Serializable;

/**
 * 电脑软件使用记录列表
 */
public class PCSoftwareRecordListEntity extends CommonListEntity<PCSoftwareRecordListEntity.PCSoftwareRecordEntity> {
	private static final long serialVersionUID = 1L;

	/**
	 * 一个软件一天的使用记录
	 */
	public static class PCSoftwareRecordEntity implements Serializable {
		/**
		 * PCSoftwareBlackListEntity.PCSoftwareBlackEntity extends this class and inherits all of
		 * these fields, so changes here also change the blacklist model.
		 */
		private static final long serialVersionUID = 1L;
		//软件名称
		@SerializedName("soft_name")
		private String softName;
		//进程名
		@SerializedName("process_name")
		private String processName;
		//软件作者（发行商）
		@SerializedName("author")
		private String author;
		//软件库中的名称
		@SerializedName("db_name")
		private String dbName;
		//程序文件的哈希值
		@SerializedName("hash")
		private String hash;
		//安装路径
		@SerializedName("path")
		private String path;
		//软件类型
		@SerializedName("type")
		private int type;
		//软件类型的详细ID
		@SerializedName("type_id")
		private int typeId;
		//使用次数
		@SerializedName("num")
		private int visitedNumber;
		//使用时长（分钟）
		@SerializedName("used_time")
		private int usedTime;
		//最后使用时间
		@SerializedName("last_time")
		private String lastVisitTime;
		//是否在黑名单中：1 是，0 否
		@SerializedName("is_black")
		private int isBlack;

		public String getSoftName() {
			return softName;
		}

		/**
		 * This value is also the blacklist entry's primary key, through
		 * PCSoftwareBlackEntity.getPrimaryKey.
		 */
		public String getProcessName() {
			return processName;
		}

		public String getAuthor() {
			return author;
		}

		public String getDbName() {
			return dbName;
		}

		public String getHash() {
			return hash;
		}

		public String getPath() {
			return path;
		}

		public int getType() {
			return type;
		}

		public int getTypeId() {
			return typeId;
		}

		public int getVisitedNumber() {
			return visitedNumber;
		}

		/**
		 * The value is in minutes, so 90 means one and a half hours; it has to be converted before
		 * display.
		 */
		public int getUsedTime() {
			return usedTime;
		}

		/**
		 * Text exactly as the server sent it; it is not parsed here.
		 */
		public String getLastVisitTime() {
			return lastVisitTime;
		}

		/**
		 * An int flag rather than a boolean because the server sends 1 or 0, so test it with == 1.
		 */
		public int getIsBlack() {
			return isBlack;
		}

		/**
		 * Lets a caller change the flag locally, for example to 1 after the program has been added
		 * to the blacklist, without reloading the list.
		 */
		public void setIsBlack(int isBlack) {
			this.isBlack = isBlack;
		}
	}
}
