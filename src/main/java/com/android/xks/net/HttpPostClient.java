/*
 * Sends one multipart POST and returns the JSON body extracted from a 200 response, or null for
 * any other status or for a protocol or I/O error, which is only printed. Each call creates its
 * own DefaultHttpClient, so calls share no connection state.
 */
package com.android.xks.net;

import android.util.Log;

import com.android.xks.util.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 使用HttpPost方法向服务器请求数据
 */
public final class HttpPostClient {

    public static String post(final String httpPostUrl, final MultipartEntity params, final List<String[]> headers) {
        String returnString = null;
        final HttpPost request = new HttpPost(httpPostUrl);
        try {
            request.setEntity(params);

            // Headers are optional; each entry must have at least two items, name then value, or
            // indexing throws before the request is sent.
            if (headers != null) {
                for (int i = 0; i < headers.size(); i++) {
                    final String[] header = headers.get(i);
                    request.addHeader(header[0], header[1]);
                }
            }

            final HttpClient httpClient = new DefaultHttpClient();

            final HttpResponse response = httpClient.execute(request);

            // Only exactly 200 counts as success; 201 or any other status logs the code and
            // returns null.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                final String result = EntityUtils.toString(response.getEntity());
                // The raw body passes through StringUtils.extractJsonBody, and whatever that
                // returns is the method's result.
                returnString = StringUtils.extractJsonBody(result);
            } else {
                Log.e("serviceError", "the service is error! statusCode = " + response.getStatusLine().getStatusCode());
            }
            httpClient.getConnectionManager().shutdown();
        } catch (final ClientProtocolException e) {
            e.printStackTrace();
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        // Still null if the status was not 200 or an exception was caught, so callers must check
        // for null.
        return returnString;
    }

}
