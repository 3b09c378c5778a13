package com.quaralia.frame.core.xml2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Builds one instance of itemClass per child of the root element, copying each child's sub-element text
 * into the declared field of the same name. Returns null if parsing or reflection throws; returns
 * an empty list when the root has no children.
 */
public class XmlListParser {
	static public List parseList(String responseText, Class<?> itemClass) {
		List items = null;
		try {
			Document doc = DocumentHelper.parseText(responseText);
			// 获取根元素
			Element rootElement = doc.getRootElement();
			List elements = rootElement.elements();
			Field[] fields = itemClass.getDeclaredFields();
			int fieldsSize = fields.length;
			items = new ArrayList();
			for (int i = 0; i < elements.size(); i++) {
				Element node = (Element) elements.get(i);
				// itemClass needs a no-argument constructor reachable from here, or the whole call falls
				// through to the catch.
				Object item = itemClass.newInstance();
				for (int j = 0; j < fieldsSize; j++) {
					Field f = fields[j];
					String fname = f.getName();
					if (node.element(fname) != null) {
						// Only String-typed fields can receive this text; fields whose names have
						// no matching sub-element keep their default value.
						f.set(item, node.elementText(fname));
					}
				}

				items.add(item);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

}
