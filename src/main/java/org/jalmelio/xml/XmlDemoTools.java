/*
 * Helpers for the wallpaper file. One parses wallpapercontrol.xml from the assets of the given
 * Resources. The others write a string to a file in app-private storage or at the root of external
 * storage, and report success as a boolean.
 */
package org.jalmelio.xml;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.jalmelio.elments.Wallpaper;

public class XmlDemoTools {
	public Wallpaper testSAXService(Context context,Resources resApk)throws  Throwable {
		SAXService saxservice = new SAXService();
		// The asset is opened through resApk rather than context, so the file comes from whichever
		// package resApk belongs to.
		InputStream inStream = resApk.getAssets().open("wallpapercontrol.xml"); // 直接获取本地的xml文件
	   return saxservice.wallpaperService(inStream);
	}
	
	public boolean Write(Context context,String filename, String data) {
		boolean b=false;
		//获取输出流，如果文件不存在，就创建
		// Both streams are closed on an error too.
		try (OutputStream outStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
				OutputStreamWriter writer = new OutputStreamWriter(outStream)) {
			writer.write(data);
			writer.close();
			outStream.close(); 
			// Returns true only when the write got this far; any IOException leaves false and is
			// not reported.
			b=true;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			
		}
		return b;
	}
private boolean writeSdcFile(String fileName,String data){
	boolean flag = false;
	String state = Environment.getExternalStorageState();
	// A write is attempted only when external storage is mounted read-write; otherwise the method
	// returns false.
	if (state.equals(Environment.MEDIA_MOUNTED)) {//先判断外部存储设备是否可用
	//使用目录和文件名构造File对象
	File sdCardDir = Environment.getExternalStorageDirectory();//得到sd卡的绝对路径
	File saveFile = new File(sdCardDir,fileName);
	try {
	if(saveFile.exists()){//如果存在
	saveFile.createNewFile();
	}
	// FileOutputStream creates the file when missing and truncates it when present; both are
	// closed on an error too.
	try (FileOutputStream outStream = new FileOutputStream(saveFile);
	OutputStreamWriter writer = new OutputStreamWriter(outStream)) {
	writer.write(data);
	writer.close();
	outStream.close();
	flag = true;
	}
	} catch (IOException e) {
	e.printStackTrace();
	}
	}

	// Returns false unless the write completed; an IOException only has its stack trace printed.
	return flag;
	}
	
	
}
