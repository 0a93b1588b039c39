/*
 * Reads the short-URL rule config with a streaming pull parser and loads the encode and decode
 * rule lists it finds into the shared MEContainer. parseConfig holds the fields of the current
 * <url> element in locals. At the </url> end tag it turns them into entities through
 * createEncodeEntities or createDecodeEntity, depending on whether an <encode> or a <decode> tag
 * came last.
 */
package com.taobao.wireless.tbShortUrl.util;

import android.util.Log;

import com.taobao.wireless.tbShortUrl.entity.DecodeEntity;
import com.taobao.wireless.tbShortUrl.entity.EncodeEntity;
import com.taobao.wireless.tbShortUrl.entity.MEContainer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 配置文件解析器
 *
 */
public class XmlParseUtil {
	/**
	 * 方法作用：解析xml配置文件，生成一个MEContainer
	 */
	public static MEContainer parseConfig(InputStream ins) {
		// Fills the shared instance rather than a new one, so the returned object is the same one
		// other code reads from.
		MEContainer container = MEContainer.getInstance();
		// Starts true, so <uri> and </url> seen before any section tag are handled as encode.
		Boolean isEncode = true;
		List<String> uris = null;
		LinkedList<EncodeEntity> encodeEntities = null;
		LinkedList<DecodeEntity> decodeEntities = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(ins, "utf-8");
			int eventType = parser.getEventType();
			String domain = null;
			String type = null;
			String idName = null;
			String appendParams = null;
			String stringFormat = null;
			String decodeUri = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					String tagName = parser.getName();
					if (tagName.equalsIgnoreCase("encode")) {
						// Each <encode> starts a fresh list, so a second <encode> section replaces
						// the entries of the first; <decode> behaves the same way.
						encodeEntities = new LinkedList<EncodeEntity>();
						isEncode = true;
					} else if (tagName.equalsIgnoreCase("decode")) {
						decodeEntities = new LinkedList<DecodeEntity>();
						isEncode = false;
					} else if (tagName.equalsIgnoreCase("url")) {
						// Both <url> and <uris> reset the uri list collected for an encode rule.
						uris = new ArrayList<String>();
					} else if (tagName.equalsIgnoreCase("domain")) {
						domain = parser.nextText();
					}else if (tagName.equalsIgnoreCase("uris")) {
						uris = new ArrayList<String>();
					} else if (tagName.equalsIgnoreCase("uri")) {
						// In encode sections the uris add up; in decode sections each <uri>
						// replaces the previous one, so only the last one counts.
						if (isEncode)
							uris.add(parser.nextText());
						else {
							decodeUri = parser.nextText();
						}
					} else if (tagName.equalsIgnoreCase("type")) {
						type = parser.nextText();
					} else if (tagName.equalsIgnoreCase("idName")) {
						idName = parser.nextText();
					} else if (tagName.equalsIgnoreCase("appendParam")) {
						appendParams = parser.nextText();
					} else if (tagName.equalsIgnoreCase("stringformat")) {
						stringFormat = parser.nextText();
					}

				}
					break;
				case XmlPullParser.END_TAG: {
					// Only </url> acts; every other end tag is ignored.
					if (parser.getName().equalsIgnoreCase("url")) {

						// create short url command.
						if (isEncode) {
							encodeEntities.addAll(createEncodeEntities(domain, uris,
									type, idName, appendParams, stringFormat));
							// Encode fields are cleared so they do not carry into the next <url>;
							// stringFormat is cleared for both kinds below.
							domain = null;
							type = null;
							idName = null;
							appendParams = null;
						} else { // parse short url command.
							DecodeEntity entity = createDecodeEntity(decodeUri, type, idName, stringFormat);
							if(null != entity)
								decodeEntities.add(entity);
							decodeUri = null;
							type = null;
							idName = null;
						}
						stringFormat = null;
					}
				}
					break;
				}
				eventType = parser.next();

			}
		} catch (Exception e) {
			// Any exception, from the parser or from a <url> or <uri> met while its list is still
			// null, ends the loop early.
			Log.e("xml-parse:", e.toString());
			e.printStackTrace();
		}

		// entities parsed so far are set even after an error
		container.setEncodeEntities(encodeEntities);
		container.setDecodeEntities(decodeEntities);

		return container;
	}

	/**
	 * Returns an empty list, not null, when type, idName or stringFormat is missing or no uri was
	 * given; domain and appendParams are optional. Each uri yields one entity sharing the other
	 * fields, so two uris give two rules.
	 */
	private static List<EncodeEntity> createEncodeEntities(String domain,
			List<String> uris, String type,
			String idName, String appendParams, String stringFormat) {

		List<EncodeEntity> entities = new LinkedList<EncodeEntity>();
		if (isBlank(type) || isBlank(idName) || isBlank(stringFormat) || uris == null || uris.isEmpty())
			return entities;
		
		type = type.trim();
		idName = idName.trim();
		stringFormat = stringFormat.trim();

		String[] appendParamsArray = null;
		if (!isBlank(appendParams)) {
			// Split on commas without trimming: "a, b" gives "a" and " b".
			appendParamsArray = appendParams.split(",");
		}
		
		if(!isBlank(domain))
			domain = domain.trim();
		
		for (String uri : uris) {
			uri = uri.trim();
			entities.add(new EncodeEntity(domain, uri, type, idName,
					stringFormat, appendParamsArray));
		}

		return entities;
	}

	/**
	 * Returns null when any field is missing, and the caller then skips the rule.
	 */
	private static DecodeEntity createDecodeEntity(String uri, 
			String type, String idName, String stringFormat) {

		if (isBlank(uri) || isBlank(type) || isBlank(idName) || isBlank(stringFormat))
			return null;
		
		uri = uri.trim();
		type = type.trim();
		idName = idName.trim();
		stringFormat = stringFormat.trim();

		return new DecodeEntity(uri, type, idName, stringFormat);
	}
	
	/**
	 * Whitespace-only text is not blank here, so it passes the checks above and becomes empty
	 * after trim.
	 */
	private static boolean isBlank(String str){
		return (null == str || "" == str);
	}
}
