/*
 * Uploads a local file to the device at Globals.BASE_URL_GET_WIFI on port 80 as one
 * multipart/form-data POST. It builds the part header and closing boundary as bytes first, so it
 * can declare an exact Content-Length. Then it streams the header, the file and the closing
 * boundary. It reads the whole response and returns true only for HTTP 200, and it writes a log
 * entry with the status.
 */
package dlink.wifi_networks.app.utils;

import android.util.Log;

import dlink.wifi_networks.app.fileOperations.FileOperations;
import dlink.wifi_networks.app.miscellaneous.Miscellaneous;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class UploadUtil {
	private static final String TAG = "uploadFile";
	private static final int TIME_OUT = 10 * 1000 * 6; // 超时时间
	private static final String CHARSET = "utf-8"; // 设置编码
	static final String ENCORDING = "UTF-8";
	/**
	 * android上传文件到服务器
	 * 
	 * @param filePath
	 *            需要上传的文件的路径
	 **/
	public static boolean upload(String filePath) throws Exception {
		// A random UUID is the boundary, so it is very unlikely to appear in the file data.
		String BOUNDARY = UUID.randomUUID().toString();
		String PREFIX = "--";
		String LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data";
		File file = new File(filePath);
		String strFilename = "sp_backup.zip";
		// Re-encodes the fixed file name into ISO-8859-1 for the query string; for this ASCII name
		// the text does not change.
		String name = new String(strFilename.getBytes(), "ISO-8859-1");
		URL url = new URL("http://" + Globals.BASE_URL_GET_WIFI + ":80/sp_update?filename="+name+"&filetype=zip");
		 
		StringBuffer sb = new StringBuffer();

		String params = "";

		
		sb.append(PREFIX);
		sb.append(BOUNDARY);
		sb.append(LINE_END);
		 
		// The part's filename is the full local path passed in, while the query string always
		// names the file sp_backup.zip.
		sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + filePath + "\"" + LINE_END);
		sb.append("Content-Type: application/octet-stream" + LINE_END);
		sb.append(LINE_END);
		params = sb.toString();
		byte[] file_diaplay = params.getBytes(ENCORDING);
		String end = "\r\n--" + BOUNDARY + "--\r\n";
		byte[] endbyte = end.getBytes(ENCORDING);

		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		OutputStream out = null;
		FileInputStream is = null;
		InputStream in = null;
		try {
		conn.setConnectTimeout(10000); // 超时时间10秒
		conn.setRequestMethod("POST"); // 请求方式
		conn.setRequestProperty("Content-Type", CONTENT_TYPE + "; boundary=" + BOUNDARY);
		// Must equal the bytes actually written: header, then raw file, then closing boundary. For
		// example, 150 + 2048 + 42 gives 2240.
		conn.setRequestProperty("Content-Length", String.valueOf(file_diaplay.length + file.length() + endbyte.length));
		conn.setDoOutput(true);
		conn.setDoInput(true);
		out = conn.getOutputStream();
		is = new FileInputStream(file);
		out.write(file_diaplay);
		// Copies the file in 5 KB chunks, so the whole file is never held in memory.
		byte[] buffer = new byte[1024 * 5];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}

		// 定义最后数据分隔线 写完所有数据后再写
		out.write(endbyte);
		in = conn.getInputStream();
		InputStreamReader isReader = new InputStreamReader(in);
		BufferedReader bufReader = new BufferedReader(isReader);
		String line = null;
		String data = "getResult=";
		while ((line = bufReader.readLine()) != null)
			data += line;
		Log.e("fromServer", "result=" + data );

		if (conn.getResponseCode() == 200) {
			Log.i(TAG, "conn.getResponseCode() -- " + conn.getResponseCode());
			Log.i(TAG, "conn.getResponseMessage -- " + conn.getResponseMessage());
		}
		boolean  result = false;
		if(conn.getResponseCode()==200){
			result=true;
		}
		// 关闭流
		in.close();
		is.close();
		out.close();
		conn.disconnect();
		// Written only on the success path, after the streams are closed; the status still comes
		// from the completed response.
		String message = Miscellaneous.getDate() + "\n" + "sp_backup.zip" + "-" + conn.getResponseCode() + "\n" + conn.getResponseMessage();
		FileOperations.saveLogData(message);
		return result;
		} catch (Exception e) {
			// Closes whichever streams were opened, ignoring close errors, then rethrows so the
			// caller sees the failure.
			closeQuietly(in);
			closeQuietly(is);
			closeQuietly(out);
			conn.disconnect();
			throw e;
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}


}
