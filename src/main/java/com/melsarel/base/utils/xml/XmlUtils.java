/*
 * Maps XML to model objects and back by reflection, using one static pull parser that every parse
 * call points at a new stream. streamText2Model fills one model from the text of elements whose
 * tag matches a node name from getNodes. streamParam2Model builds a list of models from the
 * attributes on start tags. The two model2Xml overloads write every non-static declared field
 * through its public getter. Because each call resets the shared parser's input, only one parse
 * can run at a time.
 */
package com.melsarel.base.utils.xml;

import com.melsarel.base.utils.StringUtil;

import android.text.TextUtils;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlUtils {

	private static String encode = "utf-8";

	public static XmlPullParser pullParser;

	static {
		try {
			// If creation fails, pullParser stays null and every later parse call throws.
			pullParser = XmlPullParserFactory.newInstance().newPullParser();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取对象序列
	 */
	public static <T extends BaseObj> T streamText2Model(
			InputStream inputStream, T t) throws Exception {
		pullParser.setInput(inputStream, encode);
		int eventType = pullParser.getEventType();
		String name = null;
		String value = null;
		final String[] nodes = t.getNodes();
		boolean isContinue = true;
		while (eventType != XmlPullParser.END_DOCUMENT && isContinue) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// The tag name is kept so that the following TEXT event knows which element it
				// belongs to.
				name = pullParser.getName();
				break;

			case XmlPullParser.END_TAG:
				// Text after a closing tag, such as indentation, belongs to no node.
				name = null;
				break;

			case XmlPullParser.TEXT:
				// 如果IsLog的标签存在，且如果为false，则不继续解析数据
				if ("IsLog".equals(name) && pullParser.getText().equals("false")) {
					isContinue = false;
					break;
				}
				
				for (int i = 0; i < nodes.length; i++) {
					// The match ignores case, but setParamater receives the tag name as it is
					// written in the document.
					if (nodes[i].equalsIgnoreCase(name)) {
						value = pullParser.getText();
						t.setParamater(t, name, value);
					}
				}
				break;

			default:
				break;
			}
			eventType = pullParser.next();
		}
		
		return t;
	}

	public static <T extends BaseObj> List<T> streamParam2Model(
			InputStream inputStream, T s) throws Exception {
		pullParser.setInput(inputStream, encode);
		int eventType = pullParser.getEventType();
		T t = s;
		Constructor<T> constructor = null;
		List<T> list = new ArrayList<T>(4);
		final String[] nodes = t.getNodes();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = pullParser.getName();
				// Start tags without a name are skipped, and no new instance is created for them.
				if (name == null || name.equals("")) {
					break;
				}
				boolean isAdd = false;
				for (int i = 0; i < nodes.length; i++) {
					String value = pullParser.getAttributeValue(null, nodes[i]);
					// A model is added only if at least one node attribute is present, but
					// setParamater still runs with null for each absent one.
					isAdd |= (value != null);
					t.setParamater(t, nodes[i], value);
				}
				if (isAdd) {
					list.add(t);
				}
				// After every named start tag a fresh instance is made through the public
				// no-argument constructor, so each list entry is a distinct object. A model class
				// without such a constructor throws here.
				constructor = (Constructor<T>) t.getClass().getConstructor();
				t = constructor.newInstance();
				break;
			}
			eventType = pullParser.next();
		}
		return list;
	}

	public static String model2Xml(Object t, String head) throws Exception {
		Field[] fields = null;
		String xml = "";
		Class class1 = t.getClass();
		// 模型的所有变量
		fields = class1.getDeclaredFields();
		xml += addXmlHead(head);
		for (Field field : fields) {
			// A static field, such as serialVersionUID, is no value of the model.
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			// 变量名
			final String name = field.getName();
			// Example: the field "userName" maps to "getUserName". getMethod finds only public
			// getters and throws if one is missing.
			String methodName = name.substring(0, 1).toUpperCase();
			methodName = "get" + methodName + name.substring(1);
			Method method = class1.getMethod(methodName);
			Object value = method.invoke(t);
			if (value == null) {
				value = "";
			}
			// Values are escaped for markup, but field names are used as tag names unchanged.
			xml += "<" + name + ">" + TextUtils.htmlEncode(value.toString()) + "</" + name + ">";
		}
		xml += addXmlFoot(head);
		return xml;
	}

	/**
	 * 解析为xml文本
	 */
	public static String model2Xml(List<Object> t, String head)
			throws Exception {
		Field[] fields = null;
		String xml = "";
		Class class1 = null;
		Object o = null;
		// Each list entry is wrapped in object tags inside one objects root, whatever head is.
		xml += "<objects>";
		for (int i = 0; i < t.size(); i++) {
			o = t.get(i);
			class1 = o.getClass();
			// 模型的所有变量
			fields = class1.getDeclaredFields();
			xml += "<object>";
			for (Field field : fields) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				// 变量名
				final String name = field.getName();
				String methodName = name.substring(0, 1).toUpperCase();
				methodName = "get" + methodName + name.substring(1);
				Method method = class1.getMethod(methodName);
				Object value = method.invoke(o);
				if (value == null) {
					value = "";
				}
				xml += "<" + name + ">" + TextUtils.htmlEncode(value.toString()) + "</" + name + ">";
			}
			xml += "</object>";
		}
		xml += "</objects>";
		return xml;
	}

	public static String addXmlHead(String head) {
		String xml = "";
		// A null or empty head adds nothing, so the output then has no enclosing root element.
		if (!StringUtil.isEmpty(head)) {
			xml += "<" + head + ">";
		}
		return xml;
	}

	public static String addXmlFoot(String foot) {
		String xml = "";
		if (!StringUtil.isEmpty(foot)) {
			xml += "</" + foot + ">";
		}
		return xml;
	}
	
}
