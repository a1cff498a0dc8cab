/*
 * A blacklist page whose entries reuse every usage-record field and add a local check flag, so a
 * blacklist entry can be passed anywhere a record is expected.
 */
package com.lanveno.lwgj.parent.entity;

import com.melsarel.library.entity.CommonListEntity;

/**
 * 电脑软件黑名单
 */
public class PCSoftwareBlackListEntity extends CommonListEntity<PCSoftwareBlackListEntity.PCSoftwareBlackEntity> {
	private static final long serialVersionUID = 1L;

	/**
	 * 黑名单中的软件，字段与使用记录相同，可直接交给记录详情页
	 */
	public static class PCSoftwareBlackEntity extends PCSoftwareRecordListEntity.PCSoftwareRecordEntity
			implements EditableEntity {
		private static final long serialVersionUID = 1L;
		//是否已勾选（只在本地）
		private transient boolean isCheck;

		/**
		 * Alias for getPath, so the value lines up with PCSoftwareBlackDeleteEntity's
		 * installedPath when building a request.
		 */
		public String getInstalledPath() {
			return getPath();
		}

		/**
		 * isCheck is transient, so neither Gson nor Java serialization writes it, and a
		 * deserialized entry always starts unchecked.
		 */
		@Override
		public boolean isCheck() {
			return isCheck;
		}

		@Override
		public void setCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}

		/**
		 * 进程名即唯一键
		 */
		@Override
		public String getPrimaryKey() {
			// Two entries with the same process name count as the same entry, even if their paths
			// or hashes differ.
			return getProcessName();
		}
	}
}
