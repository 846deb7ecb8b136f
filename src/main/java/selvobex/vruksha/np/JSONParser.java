package selvobex.vruksha.np;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Sends a request and returns the body as the server sent it, with no line ending added, or null
 * when the request fails. "POST" sends the pairs as a form, anything else as a GET query.
 */
public class JSONParser {

	public String makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpUriRequest request;
			if (method.equals("POST")) {
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(new UrlEncodedFormEntity(params));
				request = httpPost;
			} else {
				if (!params.isEmpty())
					url = url + "?" + URLEncodedUtils.format(params, "utf-8");
				request = new HttpGet(url);
			}
			return EntityUtils.toString(httpClient.execute(request).getEntity(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
