/*
 * Empty Serializable base for entities. The fixed serialVersionUID keeps serialized forms readable
 * across compatible class changes.
 */
package com.melsarel.base.utils.database;

import java.io.Serializable;

/**
 * 本地保存的数据实体的基类
 */
public abstract class AbstractBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
