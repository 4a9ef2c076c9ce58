/*
 * Sends GET or POST requests to a URL and wraps each outcome in a JSON string with "success",
 * "status" and "error" keys, plus "response" when a body is read. A constructor stores the URL
 * and, optionally, a form pair list or a JSON object for the POST body. Both request methods read
 * the shared Globals cookie, and postData also updates it from any Set-Cookie header it receives.
 * Neither request method throws: any exception becomes a fallback JSON result.
 */
package dlink.wifi_networks.app.utils;

import android.util.Log;

import dlink.wifi_networks.app.fileOperations.FileOperations;
import dlink.wifi_networks.app.miscellaneous.Miscellaneous;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class HttpUtils 
{
    
    /**
     * Each request method replaces this with a new client that has connection and socket timeouts,
     * so the client built by the constructor is never used to send a request.
     */
    HttpClient httpClient;
    List<NameValuePair> requestPairs;
    JSONObject requestParams;
    
    String url;
    /**
     * Holds the most recent JSON result; each request method clears it before it starts.
     */
    String result = "";
    /**
     * Holds the current body line while the response is read line by line.
     */
    String line ;
    
    //Constructor with one argument.
    public HttpUtils( String url )
    {
        this.url = url;
        httpClient = new DefaultHttpClient();
        
    }

    //Constructor with two arguments.
    public HttpUtils( List<NameValuePair> requestPairs, String url )
    {
        // These pairs are sent form-encoded only when no JSON object was given.
        this.requestPairs = requestPairs;
        this.url = url;
        httpClient = new DefaultHttpClient();
    }
    
    //Constructor with two arguments.
    public HttpUtils( JSONObject requestParams, String url )
    {
        // When set, this object takes priority over the form pairs as the POST body.
        this.requestParams = requestParams;
        this.url = url;
        httpClient = new DefaultHttpClient();
    }
    
    /**
     * Returns a JSON string even on failure, and callers must check "success" and "status" rather
     * than expect an exception.
     */
    public String postData()
    {
        //set the connection timeout to 10 sec and socket timeout to 15 sec.
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout( httpParameters, 10000);
        HttpConnectionParams.setSoTimeout(httpParameters, 15000);
        httpClient = new DefaultHttpClient( httpParameters );
        
        HttpPost request = new HttpPost( url );
        
        result = "";  //Set the result to empty
        HttpResponse res = null;
		try 
		{
		    Log.i("Request Data", url + "----->" + requestParams );
            FileOperations.saveLogData( Miscellaneous.getDate() + "\n" + url );
            
	        request.setHeader("Content-type", "application/json");
	        
	        // The cookie is empty until a Set-Cookie header is received, and the header is left
	        // off until then.
	        if( !Globals.COOKIE.equals( "" ) )
	        	request.setHeader("Cookie", Globals.COOKIE);
	        request.setHeader("Referer",Globals.BASE_URL_GET_WIFI);
	        
	        if( requestParams == null ) 
	        {
	        	if( requestPairs != null )
	                request.setEntity(new UrlEncodedFormEntity(requestPairs));
	        } 
	        else {
	            // An empty JSON object produces a POST with no body at all.
	            if( !requestParams.toString().equals( "{}" ) ) 
	            {
	                request.setEntity(new ByteArrayEntity( requestParams.toString().getBytes("UTF8") ));
	            }
	        }
	        
	        res = httpClient.execute(request);
			Log.d( "POST CODE", "" + res.getStatusLine().getStatusCode()) ;
	        
			/*CHECKING RESPONSE*/
			if( Globals.STATUS_CODE_SUCCESS == res.getStatusLine().getStatusCode() || Globals.AUTH_FAIL_STATUS_CODE == res.getStatusLine().getStatusCode() )
			{
				Header[] headers = res.getAllHeaders();
				Log.d("RESP CODE",""+res.getStatusLine().getStatusCode());
				for (int i = 0; i < headers.length; i++) 
				{
					Header ehead = headers[i];
					String name = ehead.getName();
					if( name.equals( "Set-Cookie" ) )
					{
						// For example, the header "SID=abc; path=/" gives SESSION_ID "SID=abc",
						// session "abc", and a cookie starting "SID=abc; DWRLOGGEDID=abc". A value
						// without "=" throws on the index-1 split and ends in the catch block.
						Globals.SESSION_ID = ehead.getValue().split( ";" )[0] ;
						String session= Globals.SESSION_ID.split( "=" )[1];
						Globals.COOKIE = Globals.SESSION_ID + "; DWRLOGGEDID=" + session + "; DWRLOGGEDUSER=" + Globals.USER + "; DWRLOGGEDTIMEOUT=" + Globals.TIME_OUT ;
						Log.d( "COOKIE", "Session cookie updated" );
					}
				}
				
		        Log.i("resp tag", "" + res.getEntity());
	            if(res.getEntity() != null)
	            {
	                BufferedReader reader = new BufferedReader(new InputStreamReader(res.getEntity().getContent()));
	                StringBuilder builder = new StringBuilder();
	                while ((line = reader.readLine()) != null) 
	                {
	                    builder.append(line);
	                }
	                Log.i("dirty response", "" + builder);
	                
	                JSONObject json = new JSONObject();
	                if( res.getStatusLine().getStatusCode() == Globals.STATUS_CODE_SUCCESS )
	                {
		                json.put("success", "true");
		                json.put("error", "");
	                }
	                else
	                {
		                json.put("success", "false");
		                json.put("error", "Authorization Failed");
	                }
	                // The body must parse as a JSON object; otherwise the JSONException is caught
	                // below and the fallback result is built instead.
	                json.put("response", new JSONObject( builder.toString()) ) ;
	                json.put("status", res.getStatusLine().getStatusCode());
	                result = json.toString();
	            }
				else
				{
		            JSONObject json = new JSONObject();
	                json.put("success", "false");
	                // A status of -1 marks an accepted code that came with no body.
	                json.put("status", -1 );
	                json.put("error", "Response Entity Null");
	                result = json.toString();
				}
	                
			}
			else
	        {
                JSONObject json = new JSONObject();
                json.put("success", "false");
                // The real HTTP code is reported so callers can tell which code was not accepted.
                json.put("status", res.getStatusLine().getStatusCode());
                json.put("error", "Unknown Response code");
                result = json.toString();
	        }
        } 
        catch (Exception e) 
        {
        	FileOperations.saveLogData( Miscellaneous.getDate() + "\n" + Log.getStackTraceString( e ) );
            e.printStackTrace();
            
            try
            {
                JSONObject json = new JSONObject();
                // Success is reported as "true" if Globals.isWifiOperationDone is set, even though
                // this request failed, so a later exception such as an unparsable body does not
                // mark that operation as failed.
                if( Globals.isWifiOperationDone )
                    json.put("success", "true");
                else 
                    json.put("success", "false");
                    
                // A status of -2 means no response arrived, for example on a timeout or connection
                // error, while a real code means the failure happened after the response came
                // back.
                if( res == null )
                    json.put("status", -2 );
                else
                    json.put("status", res.getStatusLine().getStatusCode());
                    
                json.put("error", "JSON Object failure");
                json.put("response", "none");
                
                result = json.toString();
            }
            catch(Exception e1)
            {
            	FileOperations.saveLogData( Miscellaneous.getDate() + "\n" + Log.getStackTraceString( e1 ) );
                // This hand-built string is used only if building the JSON fallback itself throws,
                // and its status is an empty string.
                result = "{\"success\":\"false\",\"status\":\"\",\"response\":" +
                        "\"none\",\"error\":" +
                                "\"Unknown Exception\"}";
            }
        }
        
        // This runs on every path, because both catch blocks absorb their exceptions, and it
        // releases the connections of the client made for this call.
        httpClient.getConnectionManager().shutdown();
        Log.d("Result", "" +  result);
        return result;
    }
    
    /**
     * Unlike postData, this ignores the stored body fields and never updates the cookie from the
     * response.
     */
    public String getData()
    {
        Log.i("Request Data", "" + url);
        FileOperations.saveLogData( Miscellaneous.getDate() + "\n" + url );
        
        HttpGet request = new HttpGet( url );
        
        //set the connection timeout to 10 sec and socket timeout to 15 sec.
        
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout( httpParameters, 10000);
        HttpConnectionParams.setSoTimeout(httpParameters, 15000);
        httpClient = new DefaultHttpClient( httpParameters );
        
        request.setHeader("Content-type", "application/json");
        
        if( !Globals.COOKIE.equals( "" ) )
        	request.setHeader("Cookie", Globals.COOKIE);
        request.setHeader("Referer",Globals.BASE_URL_GET_WIFI);


        result = "";  //Set the result to empty
        HttpResponse res = null;
        
        try
        {
            res = httpClient.execute(request);
			Log.d( "RES", res.toString() ) ;
			
			
			/*CHECKING RESPONSE*/
			if( Globals.STATUS_CODE_SUCCESS == res.getStatusLine().getStatusCode() )
			{
	            if(res.getEntity() != null)
	            {
	                BufferedReader reader = new BufferedReader(new InputStreamReader(res.getEntity().getContent()));
	                StringBuilder builder = new StringBuilder();
	                while ((line = reader.readLine()) != null) 
	                {
	                    builder.append(line);
	                }
	                
	                JSONObject json = new JSONObject();
	                json.put("success", "true");
	                json.put("status", res.getStatusLine().getStatusCode());
	                json.put("error", "");
	                // A body that is not a JSON object is kept as plain text under "response", so
	                // parsing never fails the request here.
	                try {
	                    //Fast check if it is a JSON object
	                    json.put("response", new JSONObject( builder.toString()) ) ;
                    } catch (Exception e) {
                        json.put("response", builder.toString());
                    }
	                result = json.toString();
	            }
				else
				{
		            JSONObject json = new JSONObject();
	                json.put("success", "false");
	                json.put("status", -1 );
	                json.put("error", "Response Entity Null");
	                result = json.toString();
				}
				
			}
			else
			{
                JSONObject json = new JSONObject();
                json.put("success", "false");
                json.put("status", res.getStatusLine().getStatusCode());
                json.put("error", "Unknown Exception");
                result = json.toString();
			}
            
        }
        catch (Exception e)
        {
        	FileOperations.saveLogData( Miscellaneous.getDate() + "\n" + Log.getStackTraceString( e ) );
            
            try
            {
                JSONObject json = new JSONObject();
                json.put("success", "false");
                // In this path, -1 is stored as the string "-1", not as a number as in postData.
                if( res == null )
                    json.put("status", "-1");
                else
                    json.put("status", res.getStatusLine().getStatusCode());
                json.put("error", "Response Entity Null");
                result = json.toString();
            }
            catch(Exception e1)
            {
            	FileOperations.saveLogData( Miscellaneous.getDate() + "\n" + Log.getStackTraceString( e1 ) );
                result = "{\"success\":\"false\",\"status\":\"\",\"error\":" +
                                "\"Unknown Exception\"}";
            }
        }
        httpClient.getConnectionManager().shutdown();
        return result;
    }
    
    public static boolean isIPAddressByRegex(String str) {
    	/*
    	 * The IP address must be in "XXX.XXX.XXX.XXX" format:
    	 * four groups of up to three digits, separated by dots, each group in the range 0-255.
    	 */
    	String regex = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}"; 
    	boolean flag = false;
    	// The regex guarantees exactly four groups of digits, so the split always gives four parts
    	// and parseInt cannot fail on them.
    	if (str.matches(regex)) {
    		String[] s = str.split("\\."); 
    		for (int i = 0; i < 4; i++) {
    			int ip_int = Integer.parseInt(s[i]); // Convert int
    			if ( i == 0 && ip_int < 127 ) { // reject addresses whose first group is below 127
    				flag = false;
    				break;
    			}
    			if (ip_int < 0 || ip_int > 255) {  
    				flag = false;
    				break;
    			} else {
    				// The flag only stays true if none of the four groups triggers a break.
    				flag = true;
    			}
    		}
    	}else {
    		flag = false;
    	}

    	return flag;
    }
}
