/*
 * String helpers that read XML replies by plain text search, without an XML parser, plus a digit
 * filter.
 */
package com.quaralia.frame.core.xml;

public class XmlUtil {
	
	/**
	 * Keeps only digit characters, so "a1-2b" gives "12"; null gives an empty string.
	 */
	public static String getDigits(String str) {
		if (str != null) {
			char[] char_array = str.toCharArray();
			StringBuffer result = new StringBuffer();
			for (char c : char_array) {
				if (Character.isDigit(c)) { // Use this if not only arabic digits
					result.append(c);
				}
			}
			return result.toString();
		} else {
			return "";
		}
	}
	
	/**
	 * 获取xml文档中某个标签的第一个值，如果没找到返回空字符串
	 */
	public static String getXmlTagValue(String xml, String tag) {
		String value = "";
		try {
			if (xml != null && tag != null) {
				String startTag = "<" + tag + ">";
				String endTag = "</" + tag + ">";
				int startIndex = xml.indexOf(startTag);
				// A missing start tag leaves value as ""; a missing end tag throws and does too.
				if (startIndex >= 0) {
					// The end index comes from the first end tag anywhere in xml. For example,
					// "<Status>True</Status>" with tag Status gives "True".
					value = xml.substring(startIndex + startTag.length(),
							xml.indexOf(endTag));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}
	
	/**
	 * 获取xml文档中某个标签的所有标签，包括自身，如果没找到返回空字符串
	 */
	public static String getXmlTagWithTags(String xml, String tag){
		String value = "";
		try {
			String startTag = "<" + tag + ">";
			String endTag = "</" + tag + ">";
			int startIndex = xml.indexOf(startTag);
			// A missing start tag gives index -1 and substring throws. That case, a null xml or a
			// missing end tag all return an empty string; otherwise both tags are kept.
			value = xml.substring(startIndex, xml.indexOf(endTag) + endTag.length());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}
}
