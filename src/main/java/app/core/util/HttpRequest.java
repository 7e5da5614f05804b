/*
 * Sends one HTTP request in the background and reports the outcome through a callback. The caller
 * sets url and method in the constructor and optionally a body, then calls send, which returns at
 * once after queueing work on the shared executor from ExecutorHolder. On a pool thread the
 * request always carries a JSON content type, writes the body only when one is set, and reads the
 * response body only for status 200. The callback runs on that pool thread, not the caller's, with
 * three kinds of result: 200 with the body text, any other status with "request error", or -1 with
 * the exception message.
 */
package app.core.util;

import android.util.Log;

import app.core.executor.ExecutorHolder;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpRequest {

    /**
     * Passed to setRequestMethod as-is, so it must be a method name HttpURLConnection accepts.
     */
    public String method;
    public String url = null;

    /**
     * Null means no request body: output is then neither enabled nor written.
     */
    public String body;

    /**
     * Receives the status code, or -1 on an exception, plus the response text or an error string.
     */
    public interface ResponseCallback {

        void onResponse(int responseCode, String response);
    }

    public HttpRequest(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public void setBody(String body) {
        this.body = body;
    }

    //发送请求
    public void send(ResponseCallback callBack) {
        //在线程池中执行请求，得到服务器响应的参数
        ExecutorHolder.getInstance().execute(new Runnable() {
            public void run() {
                // Declared outside the try so the finally block can disconnect it; it stays null
                // if URL parsing or opening fails.
                HttpURLConnection con = null;
                try { // new一个URL网址类
                    URL HttpUrl = new URL(url);
                    //打开URL网址
                    con = (HttpURLConnection) HttpUrl.openConnection();
                    //设置URL请求类型
                    con.setRequestMethod(method);
                    //设置URL向HttpUrlConnection对象写数据，默认是false
                    con.setDoOutput(body != null);
                    //设置URL从HttpUrlConnection对象读数据，默认为true
                    con.setDoInput(true);
                    //不使用缓存
                    con.setUseCaches(false);
                    //设置URL请求字符集
                    con.setRequestProperty("Accept-Charset", "UTF-8");
                    // Sent on every request, including requests that carry no body.
                    con.setRequestProperty("Content-Type", "application/json");
                    // 连接
                    con.connect();

                    // The body is written only after connect and only when non-null, which matches
                    // setDoOutput(body != null) above.
                    if (body != null) {
                        //以字符形式写入输出流并缓冲
                        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(con.getOutputStream(), StandardCharsets.UTF_8));
                        //将数据写出
                        out.write(body);
                        //将缓冲数据写入
                        out.close();
                    }
                    //HttpURLConnection获取响应码
                    int responseCode = con.getResponseCode();
                    // Only exactly 200 counts as success; other 2xx codes such as 201 or 204 get
                    // "request error", and their body is not read.
                    if (responseCode == 200) {
                        // Stays null if getInputStream returns null, so the callback can receive
                        // 200 with a null response.
                        String sCurrentLine = null;
                        //返回输入流
                        InputStream is = con.getInputStream();
                        if (is != null) {
                            ByteArrayOutputStream data = new ByteArrayOutputStream();
                            // Reads in 1024-byte chunks into a growing buffer, so a response of
                            // any length is collected whole before conversion.
                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = is.read(buf)) != -1) {
                                data.write(buf, 0, len);
                            }
                            //字符串类sCurrentLine保存从服务器返回来的数据
                            sCurrentLine = data.toString();
                            //关闭输入流
                            is.close();
                        }
                        if (callBack != null) {
                            callBack.onResponse(responseCode, sCurrentLine);
                        }
                    } else {
                        // Non-200 responses report a fixed text instead of the server's error
                        // body.
                        if (callBack != null) {
                            callBack.onResponse(responseCode, "request error");
                        }
                    }
                } catch (Exception e) {
                    // getMessage may be null; String.valueOf keeps the log call working, but the
                    // callback receives the raw, possibly null, message.
                    e.printStackTrace();
                    Log.d("Check", String.valueOf(e.getMessage()));
                    if (callBack != null) {
                        callBack.onResponse(-1, e.getMessage());
                    }
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        });
    }
}
