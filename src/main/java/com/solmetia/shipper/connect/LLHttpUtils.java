/*
 * Sends one form-encoded POST whose only field, "params", carries the caller's string. On HTTP 200
 * it returns the response body. Any other status, a connect timeout or any other exception instead
 * returns a JSON-serialised LLMainBackMainEntity with status 400 and a localized message, so
 * callers get a string rather than an exception. Each call builds its own HttpClient, so calls
 * share no connection state.
 */
package com.solmetia.shipper.connect;

import android.content.Context;

import com.welrenia.android.freight.R;
import com.google.gson.Gson;
import com.solmetia.shipper.entity.LLMainBackMainEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class LLHttpUtils {
    /**
     * 网络POST请求
     *
     * @param context  当前的Context
     * @param urlAll   请求的URL
     * @param sSendStr 请求的数据
     * @return 请求返回的结果
     */
    public String myPost(Context context, String urlAll,String sSendStr) {
        /// HttpPost连接对象
        HttpPost httpRequest = new HttpPost(urlAll);
        /// 响应消息
        String sGet = null;
        /// 使用NameValuePair来保存要传递的Post参数
        try {
            /// 添加http头信息
            httpRequest.addHeader("Pragma", "no-cache");
            httpRequest.addHeader("Cache-Control", "no-cache");
            httpRequest.addHeader("Connection", "Keep-Alive");
            // All request data travels inside a single name/value pair, so the server must read
            // the "params" field and decode the string itself.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            /// 添加请求数据
            params.add(new BasicNameValuePair("params", sSendStr));
            /// 添加请求参数到请求对象
            HttpEntity he = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            /// 设置请求体
            httpRequest.setEntity(he);
            /// 发送请求并等待响应
            HttpClient httpclient = new DefaultHttpClient();
            // Connection setup is limited to 5000 ms; exceeding it throws ConnectTimeoutException,
            // which is handled below.
            httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000); // 请求超时
            // Waiting for data is also capped at 5000 ms, so a slow response can take about 10 s
            // in all before failing.
            httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000); // 读取超时
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            int iStatusCode = httpResponse.getStatusLine().getStatusCode();
            // Only exactly 200 counts as success. For example, a 404 yields status 400 with the
            // network_error_code_text string followed by "404".
            if (iStatusCode == HttpStatus.SC_OK) {
                sGet = EntityUtils.toString(httpResponse.getEntity());
                return sGet;
            } else {
                LLMainBackMainEntity llMainBackMainEntity = new LLMainBackMainEntity();
                llMainBackMainEntity.setStatus(400);
                llMainBackMainEntity.setMsg(context.getString(R.string.network_error_code_text) + iStatusCode);
                Gson gson = new Gson();
                sGet = gson.toJson(llMainBackMainEntity);
                return sGet;
            }
        } catch (ConnectTimeoutException ex1) {
            LLMainBackMainEntity llMainBackMainEntity = new LLMainBackMainEntity();
            llMainBackMainEntity.setStatus(400);
            llMainBackMainEntity.setMsg(context.getString(R.string.network_error_timeout_text));
            Gson gson = new Gson();
            sGet = gson.toJson(llMainBackMainEntity);
            return sGet;
        } catch (Exception e) {
            // Covers every other failure, including read timeouts and unknown hosts, all reported
            // with the same generic I/O message.
            LLMainBackMainEntity llMainBackMainEntity = new LLMainBackMainEntity();
            llMainBackMainEntity.setStatus(400);
            llMainBackMainEntity.setMsg(context.getString(R.string.network_error_io_text));
            Gson gson = new Gson();
            sGet = gson.toJson(llMainBackMainEntity);
            return sGet;
        }finally {
            // Runs after the return value is built on every path and releases the request's
            // connection.
            httpRequest.abort();
        }
    }
}
