/*
 * Converts between Java objects and XML text or bytes with XStream. Each call builds a fresh
 * XStream, registers the annotations of the relevant class and, in the alias variants, a name for
 * the root element, then parses or serialises. The writers prepend the same utf-8 declaration as
 * XML_HEADER. The byte variants convert through String and delegate to the string methods. Bad
 * arguments throw InvalidParameterException, and XStream failures are logged to both loggers and
 * then rethrown unchanged.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.reflection.FieldDictionary;
import com.thoughtworks.xstream.converters.reflection.SortableFieldKeySorter;
import com.thoughtworks.xstream.converters.reflection.Sun14ReflectionProvider;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.XmlFriendlyNameCoder;

import java.security.InvalidParameterException;

public class XmlUtil {
    private static final String TAG = "XmlUtil";
    public static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";

    /**
     * Bytes are decoded with the platform default charset, not the encoding named in the XML
     * declaration.
     */
    public static <T> T fromBytes(Class<T> clz, byte[] bytes) throws Exception {
        if (bytes == null || bytes.length == 0) {
            throw new InvalidParameterException();
        }
        return fromXmlString(clz, new String(bytes));
    }

    public static <T> T fromBytesWithAlias(Class<T> clz, byte[] bytes, String alisa) throws Exception {
        if (bytes == null || bytes.length == 0) {
            throw new InvalidParameterException();
        }
        return fromXmlStringWithAlias(clz, new String(bytes), alisa);
    }

    public static <T> T fromXmlString(Class<T> clz, String xmlString) throws Exception {
        // A null or empty string or a null class is rejected before any XStream work starts.
        if (TextUtils.isEmpty(xmlString) || clz == null) {
            throw new InvalidParameterException();
        }
        XStream xstream = new XStream();
        // Elements with no matching field are skipped instead of failing the parse, so XML
        // carrying extra tags still reads into the class.
        xstream.ignoreUnknownElements();
        xstream.processAnnotations(clz);
        long parseStart = System.currentTimeMillis();
        try {
            // The cast is unchecked after erasure, so XML whose root maps to another class fails
            // only where the caller uses the result as T.
            T t = (T) xstream.fromXML(xmlString);
            long parseEnd = System.currentTimeMillis();
            return t;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/XmlUtil", "fromXmlString");
            MLog.errorException(TAG, e);
            throw e;
        }
    }

    public static <T> T fromXmlStringWithAlias(Class<T> clz, String xmlString, String alisa) throws Exception {
        if (TextUtils.isEmpty(xmlString) || clz == null) {
            throw new InvalidParameterException();
        }
        XStream xstream = new XStream();
        xstream.ignoreUnknownElements();
        xstream.processAnnotations(clz);
        // Maps the root element name to clz, e.g. alias "resp" lets <resp>...</resp> build a clz
        // instance even without an annotation naming it.
        xstream.alias(alisa, clz);
        long parseStart = System.currentTimeMillis();
        try {
            T t = (T) xstream.fromXML(xmlString);
            long parseEnd = System.currentTimeMillis();
            return t;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/XmlUtil", "fromXmlString");
            MLog.errorException(TAG, e);
            throw e;
        }
    }

    public static <T> byte[] toBytes(T objectBean) throws Exception {
        String xmlString = toXmlString(objectBean);
        if (xmlString != null) {
            // Encodes with the platform default charset, even though the prepended declaration
            // says utf-8.
            return xmlString.getBytes();
        }
        return null;
    }

    public static <T> byte[] toBytesWithAlias(T objectBean, String alisa) throws Exception {
        String xmlString = toXmlStringWithAlias(objectBean, alisa);
        if (xmlString != null) {
            return xmlString.getBytes();
        }
        return null;
    }

    public static <T> String toXmlString(T objectBean) throws Exception {
        if (objectBean == null) {
            throw new InvalidParameterException();
        }
        try {
            XStream xStream = new XStream(new DomDriver());
            xStream.processAnnotations(objectBean.getClass());
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + xStream.toXML(objectBean);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/XmlUtil", "toXmlString");
            MLog.errorException(TAG, e);
            throw e;
        }
    }

    public static <T> String toXmlStringWithAlias(T objectBean, String alisa) throws Exception {
        if (objectBean == null) {
            throw new InvalidParameterException();
        }
        try {
            // Replaces '$' in class or field names with "__" and writes '_' as a single '_', where
            // XStream's default coder would double each underscore; e.g. field user_id comes out
            // as <user_id>.
            XmlFriendlyNameCoder xmlFriendlyNameCoder = new XmlFriendlyNameCoder("__", "_");
            // Output goes through DomDriver in UTF-8 with that coder, while toXmlString uses
            // DomDriver's defaults.
            XStream xStream = new XStream(new DomDriver("UTF-8", xmlFriendlyNameCoder));
            xStream.processAnnotations(objectBean.getClass());
            xStream.alias(alisa, objectBean.getClass());
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + xStream.toXML(objectBean);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/XmlUtil", "toXmlString");
            MLog.errorException(TAG, e);
            throw e;
        }
    }

    public static <T> String toXmlStringBySort(T obj, String name, Class type, String[] order) throws Exception {
        if (obj == null) {
            throw new InvalidParameterException();
        }
        try {
            SortableFieldKeySorter sorter = new SortableFieldKeySorter();
            // Fields of type, which may be a nested class rather than obj's own class, are written
            // in the order listed, e.g. {"b","a"} emits <b> before <a>.
            sorter.registerFieldOrder(type, order);
            // The sorter takes effect only through a FieldDictionary handed to the reflection
            // provider; this XStream keeps its default driver rather than DomDriver.
            XStream xStream = new XStream(new Sun14ReflectionProvider(new FieldDictionary(sorter)));
            xStream.processAnnotations(obj.getClass());
            xStream.alias(name, obj.getClass());
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + xStream.toXML(obj);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/XmlUtil", "toXmlStringBySort");
            MLog.errorException(TAG, e);
            throw e;
        }
    }
}
