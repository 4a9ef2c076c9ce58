/*
 * Wraps one shared asynchronous HTTP client that every request here goes through, turning relative
 * router paths into full URLs against Globals.BASE_URL_GET_WIFI. All members are static, so the
 * constructor is not needed to make calls. Headers added through post or addHeader are set on the
 * shared client and so go out with later requests too.
 */
package dlink.wifi_networks.plugin.client;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.plugin.dwr932_B1.URL;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class Client {

    public Client() throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

    }

    /**
     * Built once when the class loads; get and post skip the call if it is null, postRequest and
     * addHeader do not check.
     */
    public static AsyncHttpClient client = getClient();

    public static AsyncHttpClient getClient() {

        // Each request runs in its own context over the client's shared one: httpclient keeps the
        // request's connection there, and requests running at once must not take each other's.
        return new AsyncHttpClient() {
            @Override
            protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                                                           HttpUriRequest uriRequest, String contentType,
                                                           ResponseHandlerInterface responseHandler, Context context) {
                return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
                        contentType, responseHandler, context);
            }
        }; // use for http calling

    }

    /**
     * Returns a fresh DefaultHttpClient per call, separate from the shared async client and its
     * headers.
     */
    public static DefaultHttpClient getHttpClient() {

        DefaultHttpClient httpClient = new DefaultHttpClient();
        return httpClient;
    }

    private static String getAbsoluteUrl(String relativeUrl) {

        if (URL.DefaultIsHttpUrl) {
            return "https://" + Globals.BASE_URL_GET_WIFI + "/" + relativeUrl;
        } else {
            return "http://" + Globals.BASE_URL_GET_WIFI + "/" + relativeUrl;
        }
    }

    /*
        * ************************************ get method
        * *******************************************
        */
    public static void get(String url, RequestParams params,
                           AsyncHttpResponseHandler responseHandler) {
        if (null != client) {
            Log.i("BASE_URL_GET_WIFI", Globals.BASE_URL_GET_WIFI);

            client.get(getAbsoluteUrl(url), params, responseHandler);
        }
        // Logs the built URL even when the request was skipped for a null client.
        Log.i("请求地址是", "----get--->" + getAbsoluteUrl(url));
    }

    /*
        * ************************************ post method
        * *******************************************
        */
    public static void post(String url, RequestParams params,
                            AsyncHttpResponseHandler responseHandler) {
        if (null != client) {
            Log.i("BASE_URL_GET_WIFI", Globals.BASE_URL_GET_WIFI);
            // Sets Referer on the shared client, so it stays on every later request, including
            // gets; the value is the bare host without a scheme.
            client.addHeader("Referer", Globals.BASE_URL_GET_WIFI);
            client.post(getAbsoluteUrl(url), params, responseHandler);
        }
    }

    /*
        * *********************************** post with string entity
        * ***************************************
        */
    public static void postRequest(Context context, String url, StringEntity entity, String str,
                                   AsyncHttpResponseHandler responseHandler) {
        // str is passed as the content type of the entity body.
        client.post(context, getAbsoluteUrl(url), entity, str, responseHandler);

    }

    /*
        * ************************************ add header method
        * *******************************************
        */
    public static void addHeader(String str1, String str2) {

        // Client-wide header: applies to all later requests until replaced under the same name or
        // removed on the client.
        client.addHeader(str1, str2);
    }

}
