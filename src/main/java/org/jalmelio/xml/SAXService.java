/*
 * Parses a wallpaper description from a stream with a namespace-aware SAX parser that has external
 * entities turned off. The events go to WallpaperDefaultHandler, and the method returns the
 * Wallpaper it built, which is null when the document has no wallpaperControl element.
 */
package org.jalmelio.xml;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.jalmelio.elments.Wallpaper;

public class SAXService {
	
	public Wallpaper wallpaperService(InputStream inStream)throws Exception{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// The handler matches tags on localName, which the parser fills only when namespace-aware.
		factory.setNamespaceAware(true);
		// 禁止解析外部实体
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// 取得SAXParser实例
		SAXParser parser = factory.newSAXParser();
		WallpaperDefaultHandler handler = new WallpaperDefaultHandler();
		// 开始解析
		parser.parse(inStream, handler);
		inStream.close();
		return handler.getWallpaper();
	}

}
