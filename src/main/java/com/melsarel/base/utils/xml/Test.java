/*
 * A sample model with one public string field and a single node name that XmlUtils' parsers match
 * against.
 */
package com.melsarel.base.utils.xml;

import java.io.Serializable;

public class Test extends BaseObj implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String UserName;

	
	@Override
	public String[] getNodes() {
		return  new String[]{"属性名称"};
	}
	
	 
}
