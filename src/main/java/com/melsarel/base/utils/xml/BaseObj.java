/*
 * Base for XML models: subclasses list the names to read, and setParamater writes text values into
 * fields of the same name by reflection. Values are converted to int, long, boolean or double when
 * the field type needs it.
 */
package com.melsarel.base.utils.xml;

import java.lang.reflect.Field;

/**
 * XmlUtils 可解析的模型：getNodes 给出要读取的标签或属性名，setParamater 把读到的文本写进同名字段
 */
public abstract class BaseObj {

	public abstract String[] getNodes();

	/**
	 * 按名称 (不分大小写) 找到 t 的字段并写入值，值按字段类型转换；值为 null 或没有该字段时不写
	 */
	public void setParamater(Object t, String name, String value) {
		if (name == null || value == null) {
			return;
		}
		// Walks from the runtime class up to, but not including, BaseObj, so fields declared in
		// intermediate superclasses are found; the first match wins.
		for (Class<?> cls = t.getClass(); cls != null && cls != BaseObj.class; cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				// The match ignores case, so name "UserId" fills a field userId.
				if (!field.getName().equalsIgnoreCase(name)) {
					continue;
				}
				try {
					// Needed to write private fields.
					field.setAccessible(true);
					Class<?> type = field.getType();
					if (type == int.class || type == Integer.class) {
						// Text that fails to parse, such as "abc", throws NumberFormatException,
						// which is printed and leaves the field unchanged.
						field.set(t, Integer.valueOf(value.trim()));
					} else if (type == long.class || type == Long.class) {
						field.set(t, Long.valueOf(value.trim()));
					} else if (type == boolean.class || type == Boolean.class) {
						// Boolean.valueOf gives true only for "true" in any case; any other text
						// gives false.
						field.set(t, Boolean.valueOf(value.trim()));
					} else if (type == double.class || type == Double.class) {
						field.set(t, Double.valueOf(value.trim()));
					} else {
						// Every other field type receives the raw string, and a field of a
						// non-String type then fails with a printed exception.
						field.set(t, value);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Stops after the first field whose name matches, whether or not the write
				// succeeded.
				return;
			}
		}
	}
}
