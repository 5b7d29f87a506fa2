/*
 * Reads an encrypted entry.xml, decrypts it, and pulls out the project settings (version and
 * minimum free space), the command-to-entry routing, and the entry jar and class for each module.
 * The file is decrypted with NativeApi.decode, and SecurityUtil's client-key decryption is used as
 * a fallback. The resulting text is then walked with an XmlPullParser. Results are left in public
 * fields and read through the getters after parse() returns.
 */
package cn.uc.paysdk.dex;

import android.text.TextUtils;

import cn.uc.paysdk.common.security.Base64DecoderException;
import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.face.Commands;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class JarConfigParser {

    public static final String TAG = "JarEntryParser";

    public static final String TAG_PROJECT = "project";
    public static final String ATTR_VERSION = "ve";
    public static final String ATTR_MIN_SPACE = "minspace";

    public static final String TAG_JAR_API = "jarApi";
    public static final String ATTR_NAME = "name";
    public static final String ATTR_JAR_API_ENTRY = "entry";

    public static final String TAG_ENTRY = "entry";
    public static final String ATTR_ENTRY_NAME = "name";
    public static final String ATTR_ENTRY_CLASS = "entryclass";
    public static final String ATTR_ENTRY_JAR = "entryjar";


    /**
     * LinkedHashMap keeps entries in document order. A repeated name replaces the earlier value
     * but keeps its first position.
     */
    public LinkedHashMap<String, JarEntry> entries;
    public HashMap<Commands, String> commandMap;
    public String version = null;
    /**
     * Stays at 2 when the project tag has no minspace attribute.
     */
    public int minSpace = 2;


    /**
     * 读取并解密本地xml内容，NativeApi解密失败时改用客户端密钥解密
     */
    private String readXmlContent(String xmlPath) throws IOException {

        String xmlStr = null;
        try {
            // File-not-found, I/O and null-pointer failures become IOExceptions with their own
            // messages. Any other Throwable from decode goes to the client-key fallback.
            byte[] buffer = NativeApi.decode(StreamUtil.toByteArray(new FileInputStream(new File(xmlPath))));
            xmlStr = new String(buffer);
        } catch (FileNotFoundException e) {
            throw new IOException("找不到XML文件或文件不可读");
        } catch (IOException ie) {
            throw new IOException("entry.xml读取错误");
        } catch (NullPointerException e) {
            throw new IOException("NativeApi.decode失败，请检查");
        } catch (Throwable e) {
            // This reads the file a second time. If the fallback throws as well, the error is only
            // printed and the method returns null.
            try {
                return SecurityUtil.decryptM9ByClientKey(StreamUtil.toByteArray(new FileInputStream(new File(xmlPath))));

            } catch (Base64DecoderException e1) {
                e1.printStackTrace();
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }
        // Returns null when the fallback also failed, and parse() then leaves both maps empty.
        return xmlStr;
    }

    /**
     * 解析entry.xml配置
     */
    public void parse(String xmlPath) throws IOException, XmlPullParserException {
        // An empty path leaves the fields untouched, so the maps stay null on a new parser.
        if (!TextUtils.isEmpty(xmlPath)) {
            this.commandMap = new HashMap<Commands, String>();
            this.entries = new LinkedHashMap<String, JarEntry>();
            String xmlStr = readXmlContent(xmlPath);

            // Only start tags are handled, and tags that are not recognised are ignored.
            // Attributes are read by local name without a namespace.
            if (null != xmlStr) {
                try {
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setValidating(false);
                    XmlPullParser parser = factory.newPullParser();
                    parser.setInput(new StringReader(xmlStr));
                    int type = -1;
                    while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                        if (type == XmlPullParser.START_TAG) {
                            String tag = parser.getName();
                            if (TAG_PROJECT.equals(tag)) {
                                String tmp_version = parser.getAttributeValue(null, ATTR_VERSION);
                                String tmp_space = parser.getAttributeValue(null, ATTR_MIN_SPACE);
                                if (tmp_space != null) {
                                    // A non-numeric minspace raises an unchecked
                                    // NumberFormatException, which neither handler below catches.
                                    minSpace = Integer.parseInt(tmp_space);
                                }
                                this.version = tmp_version;

                            } else if (TAG_JAR_API.equals(tag)) {
                                String attrName = parser.getAttributeValue(null, ATTR_NAME);
                                String attrEntryName = parser.getAttributeValue(null, ATTR_JAR_API_ENTRY);
                                // jarApi names that Commands does not recognise are dropped. For a
                                // duplicate name, the last entry value wins.
                                if (Commands.getCommand(attrName) != null) {
                                    commandMap.put(Commands.getCommand(attrName), attrEntryName);
                                }

                            } else if (TAG_ENTRY.equals(tag)) {
                                JarEntry jarEntry = new JarEntry();
                                String name = parser.getAttributeValue(null, ATTR_ENTRY_NAME);
                                String entryClass = parser.getAttributeValue(null, ATTR_ENTRY_CLASS);
                                String entryJar = parser.getAttributeValue(null, ATTR_ENTRY_JAR);
                                jarEntry.entryClass = entryClass;
                                jarEntry.entryJar = entryJar;
                                // The entry tag and the jarApi entry attribute share the string
                                // entry, but one is matched as a tag name and the other as an
                                // attribute.
                                this.entries.put(name, jarEntry);
                            }
                        }
                    }
                } catch (IOException e) {
                    throw new IOException("读取Jar配置文件出错");
                } catch (XmlPullParserException e) {
                    throw new XmlPullParserException("解析Jar配置文件出错");
                }
            }
        }
    }

    public LinkedHashMap<String, JarEntry> getEntries() {
        return this.entries;
    }

    public String getVersion() {
        return this.version;
    }

    public HashMap<Commands, String> getCommandMap() {
        return commandMap;
    }

    public int getMinSpace() {
        return minSpace;
    }

    /**
     * Jar file name and fully qualified class name for one module. The loader expects the class to
     * have a static getInstance() that returns an IDispatcher.
     */
    public static class JarEntry {
        public String entryClass;
        public String entryJar;
    }
}
