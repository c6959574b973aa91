/*
 * Reads a module configuration file with a pull parser. It keeps the entry element's version and
 * memory need, one jar-and-class record per module, and a map from each command to the module
 * declared before it. Callers run parse first, then read results through the getters, which hand
 * out the live maps.
 */
package cn.uc.paysdk.dexloader;

import android.util.Xml;

import cn.uc.paysdk.face.Commands;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * entry.xml模块配置文件解析器<br/>
 * &lt;entry version="版本" memory="所需存储空间mb"&gt;&lt;module name="模块名" jar="jar包" class="入口类"&gt;&lt;command name="命令字"/&gt;...
 */
public class EntryXmlParser {

	/**
	 * 模块入口信息
	 */
	public static class ModuleEntry {
		public String entryJar;		// 模块jar包名
		public String entryClass;	// 模块入口类名
	}

	private String version = "";
	/**
	 * The empty version and 2 MB defaults remain when the file has no entry element.
	 */
	private int memoryMb = 2;
	private HashMap<Commands, String> commandNames = new HashMap<Commands, String>();
	/**
	 * The linked map keeps modules in file order.
	 */
	private LinkedHashMap<String, ModuleEntry> moduleEntries = new LinkedHashMap<String, ModuleEntry>();

	/**
	 * 解析entry.xml
	 * @param path 文件路径
	 */
	public void parse(String path) throws IOException, XmlPullParserException {
		InputStream in = new FileInputStream(path);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// Tracks the most recent module start tag, so each command is assigned to the module
			// before it; a command before any module maps to null.
			String module = null;
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getAttributeValue(null, "name");
				if ("entry".equals(parser.getName())) {
					version = parser.getAttributeValue(null, "version");
					// A missing or non-numeric memory attribute makes parseInt throw
					// NumberFormatException, which escapes parse.
					memoryMb = Integer.parseInt(parser.getAttributeValue(null, "memory"));
				} else if ("module".equals(parser.getName())) {
					ModuleEntry entry = new ModuleEntry();
					entry.entryJar = parser.getAttributeValue(null, "jar");
					entry.entryClass = parser.getAttributeValue(null, "class");
					// A repeated module name replaces the earlier record.
					moduleEntries.put(name, entry);
					module = name;
				} else if ("command".equals(parser.getName())) {
					// valueOf throws IllegalArgumentException for a name not in Commands, and a
					// repeated command name overwrites the earlier module.
					commandNames.put(Commands.valueOf(name), module);
				}
			}
		} finally {
			// The file is closed even when parsing throws.
			in.close();
		}
	}

	public String getVersion() {
		return version;
	}

	public int getMemoryMb() {
		return memoryMb;
	}

	public HashMap<Commands, String> getCommandNames() {
		return commandNames;
	}

	public LinkedHashMap<String, ModuleEntry> getModuleEntries() {
		return moduleEntries;
	}
}
