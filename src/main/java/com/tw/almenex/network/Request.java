/*
 * Blocking HTTP helpers: two POST methods built on Apache HttpClient and a resumable file download
 * built on HttpURLConnection. Each POST creates its own client and returns the body text only for
 * status 200, otherwise null. down takes its URL, start offset, pause flag and progress callbacks
 * from a DownInfo. It writes the received bytes into the target file while advancing curPos. Every
 * method blocks, so callers must run it off the Android main thread.
 */
package com.tw.almenex.network;

import android.util.Log;

import com.tw.almenex.down.DownInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Request {

	public String doPost(String url, Map<String, String> param,
			String encoding) throws ClientProtocolException, IOException {
		String result = null;
		HttpPost httppost = new HttpPost(url);
		Iterator<String> iterator = param.keySet().iterator();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		while (iterator.hasNext()) {
			String name = iterator.next();
			String value = param.get(name);
			BasicNameValuePair pair = new BasicNameValuePair(name, value);
			params.add(pair);
		}
		// An empty map sends the POST with no body at all instead of an empty form.
		if(params.size()!=0){
			httppost.setEntity(new UrlEncodedFormEntity(params, encoding));
		}
			
		
		HttpClient httpclient = new DefaultHttpClient();
		HttpResponse response = httpclient.execute(httppost);
		// Only exactly 200 counts; any other status, including other 2xx codes, yields null.
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			 result = EntityUtils.toString(response.getEntity());
			Log.i(Request.class.getName(), "结果：" + result);
		} else {
			Log.e(Request.class.getName(), "网络请求失败！");
		}
		return result;
	}
	
	public String doJsonPost(String url, String param,
			String encoding) throws ParseException, IOException {
		String result = null;
		HttpPost httppost = new HttpPost(url);
		
		// The string goes out verbatim as the body, encoded with the given charset.
		StringEntity entity = new StringEntity(param, encoding);
		httppost.setEntity(entity);
		
		HttpClient httpclient = new DefaultHttpClient();
		HttpResponse response = httpclient.execute(httppost);
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			 result = EntityUtils.toString(response.getEntity());
			Log.i(Request.class.getName(), "结果：" + result);
		} else {
			Log.e(Request.class.getName(), "网络请求失败！");
		}
		return result;
	}
	
	
	/**
	 * 下载文件
	 * @param info
	 */
	public void down(DownInfo info){
		try {
			// The flag is cleared so a previously paused download can run; setting it from another
			// thread ends the copy loop after the current chunk.
			info.isPause=false;
			URL url=new URL(info.url);
			HttpURLConnection con=(HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.setConnectTimeout(30*1000);
			// 断点续传：只请求 stPos 之后的字节
			if(info.stPos>0){
				con.setRequestProperty("Range", "bytes="+info.stPos+"-");
			}
			con.connect();
			// 206 carries the bytes from stPos on; 200 carries the whole file.
			if(con.getResponseCode()==HttpURLConnection.HTTP_OK||con.getResponseCode()==HttpURLConnection.HTTP_PARTIAL){
				// This is -1 when the server sends no length.
				int total=con.getContentLength();
				info.totalSize=total;
				info.prepare();
				RandomAccessFile fileSave = new RandomAccessFile(info.filePath, "rwd");
				InputStream is=null;
				try {
					// Writing starts at info.stPos, or at 0 when the server sent the whole file.
					// Mode "rwd" writes each write through to the device synchronously.
					fileSave.seek(con.getResponseCode()==HttpURLConnection.HTTP_PARTIAL?info.stPos:0);
					is=con.getInputStream();
					byte[] buffer = new byte[1024];
					int len=-1;
					// The loop ends at end of stream, where read returns -1, or once isPause is
					// set.
					while((len=is.read(buffer))>0&&!info.isPause){
						fileSave.write(buffer, 0, len);
						// curPos grows by the bytes actually written; three full chunks plus 200
						// bytes move it by 3272.
						info.curPos =(info.curPos+len);
						info.updateProgress();
					}
				} finally {
					// 出错时也关闭文件、输入流和连接
					if(is!=null){
						is.close();
					}
					fileSave.close();
					con.disconnect();
				}
				// Called both when the stream ended and when the loop stopped because of a pause.
				info.finlish();
			}else{
				// Any other status, such as 404 or 416, reports an error without opening the file.
				info.error();
			}
			
		} catch (MalformedURLException e) {
			info.error();
			e.printStackTrace();
		} catch (IOException e) {
			info.error();
			e.printStackTrace();
		}
	}
	
}
