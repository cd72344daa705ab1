/*
 * Runs one HTTP GET or POST per call on a background AsyncTask, using Apache DefaultHttpClient,
 * and reports the outcome to a CallBack through a Handler. Each public call stores the callback
 * (and, for one overload, a JSON body) in this object's fields, then passes URL, parameter string,
 * method, header string and file string to the task as varargs. The task parses
 * "key=value&key=value" strings into headers, form fields or multipart parts, sends the request,
 * and posts numbered messages. The Handler turns each message into a Status and calls the stored
 * callback.
 */
package rocks.wildmud.libs;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * The anonymous Handler below keeps a reference to this Request, which is what the lint check
 * flags.
 */
@SuppressLint("HandlerLeak")
public class Request {
	/**
	 * Finished is used only for HTTP 200 and Fail for other statuses or I/O errors; End follows
	 * either one, so a callback normally runs twice per request. If the URL cannot be parsed as a
	 * URI, only End arrives.
	 */
	public enum Status {
		End, Finished, Fail
	}

	/**
	 * Runs on the Handler's thread; response holds the body text only for Finished on a text GET
	 * or POST, and is null otherwise.
	 */
	public interface CallBack {
		public void done(Request request, String response, Status status);
	}
	
	/**
	 * Shared by every call on this instance: a later call replaces mCallback, so messages from an
	 * earlier task still pending go to the newest callback.
	 */
	private CallBack mCallback = null;
	/**
	 * Set only by a successful "GET BINARY" task, before its message is sent, so the callback can
	 * read it; otherwise it keeps any earlier value.
	 */
	private ByteArrayOutputStream mReceivedBytes = null;
	/**
	 * Set only by the body overload of post and never cleared, so later posts on the same instance
	 * also send it.
	 */
	private String mBody = null;
	
	//======================================= getter
	public ByteArrayOutputStream getReceivedBytes() {
		return mReceivedBytes;
	}
	
	/**
	 * The header string uses the same "name=value&name=value" form as the parameter string, and
	 * the body is sent as application/json.
	 */
	public void post(String urlString, String parameter, String header, String body, CallBack callback) {
		mCallback = callback;
		mBody = body;

		new WMHTTPRequestAsyncTask().execute(urlString, parameter, "POST", header);
	}
    /**
     * An explicit null header makes four varargs, so doInBackground still reads index 3 and gets
     * null.
     */
    public void post(String urlString, String parameter, CallBack callback) {
        mCallback = callback;

        new WMHTTPRequestAsyncTask().execute(urlString, parameter, "POST", null);
    }

	public void post(String urlString, String parameter, String header, CallBack callback) {
		
		mCallback = callback;

		new WMHTTPRequestAsyncTask().execute(urlString, parameter, "POST", header);
	}

	/**
	 * A fifth vararg turns the POST into a multipart upload: file_parameter maps part names to
	 * local file paths, and parameter must be non-null since its pairs become text parts.
	 */
	public void post(String urlString, String parameter, String header, String body, String file_parameter, CallBack callback) {
		mCallback = callback;
		new WMHTTPRequestAsyncTask().execute(urlString, parameter, "POST", header, file_parameter);
	}

	/**
	 * Only three varargs are passed, so the task's header and file fields stay null.
	 */
	public void get(String urlString, String parameter, CallBack callback) {
		mCallback = callback;
		new WMHTTPRequestAsyncTask().execute(urlString, parameter, "GET");
	}

	public void get(String urlString, String parameter, String header, CallBack callback) {
		mCallback = callback;

		new WMHTTPRequestAsyncTask().execute(urlString, parameter, "GET", header);
	}

	/**
	 * Runs on the shared thread pool so downloads can overlap, whereas execute() in the other
	 * methods queues tasks one after another on recent platforms.
	 */
	public void getBinary(String urlString, String parameter, CallBack callback) {
		mCallback = callback;

		new WMHTTPRequestAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlString, parameter, "GET BINARY");
	}

	private class WMHTTPRequestAsyncTask extends AsyncTask<String, Integer, Double> {

		private String mMethod = "GET";
		private String mURL = null;
		private String mParameter = null;
		private String mFileParameter = null;
		private String mHeader = null;

		/**
		 * Expects params in the order URL, parameter, method, then optional header and file
		 * string; the length checks let callers omit the last two.
		 */
		@Override
		protected Double doInBackground(String... params) {
			Log.e("doInBackground", "doInBackground");
			mURL = params[0];
			mParameter = params[1];
			mMethod = params[2];

			if (params.length >= 4)
			{
				mHeader = params[3];
			}

			if (params.length >= 5)
			{
				mFileParameter = params[4];
			}
			WLog.write("url = " + mURL);
			WLog.write("mFileParameter = " + mFileParameter);

			sendRequest();

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		/**
		 * The task returns null and sends its results through mHandler, so nothing is done here.
		 */
		protected void onPostExecute(Double result) {
			Log.e("onPostExecute", "onPostExecute");
		}

		public void sendRequest() {

            // Install a TLS socket factory backed by the platform's default trust managers
            try {
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, null, new SecureRandom());
                // This replaces the default factory for every HttpsURLConnection opened later in
                // the process; a failure is only printed and the request goes ahead.
                HttpsURLConnection.setDefaultSSLSocketFactory(sc
                        .getSocketFactory());
            } catch (Exception e) {
                e.printStackTrace();
            }

			HttpParams httpParameters = new BasicHttpParams();
			// Both limits are in milliseconds: 30 seconds to connect and 30 seconds of silence
			// while reading.
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient httpclient = new DefaultHttpClient(httpParameters);

			// Any method other than "POST", including "GET BINARY", takes the GET branch.
			if (mMethod.equals("POST")) {
				HttpPost request = new HttpPost(mURL);
				String[] headerPairs;

				if (mHeader != null && mHeader.length() > 0) {
					headerPairs = mHeader.split("&");
					for (int idx = 0; idx < headerPairs.length; idx++) {
						// The limit of 2 keeps '=' inside values, so "Auth=a=b" sets header Auth
						// to "a=b"; each pair must contain '=' because keyValue[1] is read
						// unconditionally.
						String[] keyValue = headerPairs[idx].split("=", 2);
						request.setHeader(keyValue[0], keyValue[1]);
						Log.e("keyValue[0]", keyValue[0]);
					}
				}

				try {
					if (mParameter != null) {
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

						String[] valuePairs = mParameter.split("&");
						for (int idx = 0; idx < valuePairs.length; idx++) {
							// A pair without '=' becomes an empty value: "a=1&b" yields (a,"1")
							// and (b,"").
							String[] keyValue = valuePairs[idx].split("=", 2);
							String value = "";
							if (keyValue.length == 2) {
								value = keyValue[1];
							}
							nameValuePairs.add(new BasicNameValuePair(keyValue[0], value));
						}

						WLog.write("request nameValuePairs = " + nameValuePairs);
						request.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
					}
					// Replaces the form entity set above, sending the same parameters as text
					// parts plus one file part per pair.
					if (mFileParameter != null) {
						WLog.write("2 mFileParameter = " + mFileParameter);
						MultipartEntity entity = new MultipartEntity( HttpMultipartMode.BROWSER_COMPATIBLE);

						String[] valuePairs = mParameter.split("&");
						for (int idx = 0; idx < valuePairs.length; idx++) {
							String[] keyValue = valuePairs[idx].split("=", 2);
							String value = "";
							if (keyValue.length == 2) {
								value = keyValue[1];
							}
							entity.addPart(keyValue[0], new StringBody(value,
									Charset.forName(HTTP.UTF_8)));
						}
						valuePairs = mFileParameter.split("&");
						for (int idx = 0; idx < valuePairs.length; idx++) {
							String[] keyValue = valuePairs[idx].split("=", 2);
							String value = "";
							if (keyValue.length == 2) {
								value = keyValue[1];
							}
							entity.addPart(keyValue[0], new FileBody(new File(value)));
						}

						request.setEntity(entity);
					}

                    // setEntity keeps only the last entity, so a JSON body wins over multipart,
                    // which wins over form fields.
                    if (mBody != null)
                    {
                        request.setEntity(new StringEntity(mBody,HTTP.UTF_8));
                        request.setHeader("Content-type","application/json");
                    }

					Log.e("XXXX","mURL" + mURL+ "," + Utility.getHostName(mURL));
					// getPort gives -1 when the URL has no explicit port, and HttpHost then uses
					// the scheme's default port.
					String scheme = new URI(mURL).getScheme();
					int port = new URI(mURL).getPort();
					HttpResponse httpResponse = httpclient.execute(new HttpHost(Utility.getHostName(mURL), port, scheme), request, new BasicHttpContext());

					// The UTF-8 argument is used only when the response does not declare a
					// charset.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String response = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);

                        Message m = mHandler.obtainMessage();
                        m.what = 2;
                        m.obj = response;
                        mHandler.sendMessage(m);
					} else {
						String entity = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
						WLog.write("Status code exception = "
								+ httpResponse.getStatusLine().getStatusCode() + "," + entity);

						Message m = mHandler.obtainMessage();
						m.what = 0;
						mHandler.sendMessage(m);
					}
				} catch (ClientProtocolException e) {
					WLog.write("ClientProtocolException = " + e);

					if (mCallback != null) {
						Message m = mHandler.obtainMessage();
						m.what = 0;
						mHandler.sendMessage(m);
					}
				} catch (IOException e) {
					WLog.write("IOException = " + e);
					if (mCallback != null) {
						Message m = mHandler.obtainMessage();
						m.what = 0;
						mHandler.sendMessage(m);
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}

				// Sent after the try block on every path, so End always comes last, even after a
				// URISyntaxException.
				Message m = mHandler.obtainMessage();
				m.what = 1;
				mHandler.sendMessage(m);
			} else {
				// GET

				HttpGet request = new HttpGet(mURL);
                // As on the POST path, an empty header string is skipped.
                if (mHeader != null && mHeader.length() > 0) {
					String[] headerPairs = mHeader.split("&");
					for (int idx = 0; idx < headerPairs.length; idx++) {
						String[] keyValue = headerPairs[idx].split("=", 2);
						request.setHeader(keyValue[0], keyValue[1]);
					}
				}

				try {
					String scheme = new URI(mURL).getScheme();
					int port = new URI(mURL).getPort();

					HttpResponse httpResponse = httpclient.execute(new HttpHost(Utility.getHostName(mURL), port, scheme), request, new BasicHttpContext());

					Message m = mHandler.obtainMessage();
					m.what = 2;
					// As on the POST path, only status 200 counts as Finished.
					if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						WLog.write("Status code exception = " + httpResponse.getStatusLine().getStatusCode());
						m.what = 0;
					} else if (mMethod.equals("GET BINARY")) {

						ByteArrayOutputStream baos = new ByteArrayOutputStream();

						httpResponse.getEntity().writeTo(baos);
						mReceivedBytes = baos;
					} else {
						// No fallback charset is given here, unlike the POST path, so a response
						// without a declared charset is decoded with the library default.
						String response = EntityUtils.toString(httpResponse.getEntity());
						m.obj = response;
					}

					mHandler.sendMessage(m);
				} catch (ClientProtocolException e) {
					WLog.write("ClientProtocolException = " + e);
					if (mCallback != null) {
						Message m = mHandler.obtainMessage();
						m.what = 0;
						mHandler.sendMessage(m);
					}
				} catch (IOException e) {
					WLog.write("IOException = " + e);
					if (mCallback != null) {
						Message m = mHandler.obtainMessage();
						m.what = 0;
						mHandler.sendMessage(m);
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}

				Message m = mHandler.obtainMessage();
				m.what = 1;
				mHandler.sendMessage(m);
			}
			// Releases the client's connections; a new client is built for each request.
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
	 * Request, and callbacks run on that thread.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// what 1 maps to End and 2 to Finished; 0 and any other value map to Fail.
			Request.Status mStatus = Request.Status.Fail;
			if (msg.what == 1)
				mStatus = Request.Status.End;

			if (msg.what == 2)
				mStatus = Request.Status.Finished;

			String response = (String) msg.obj;

			mCallback.done(Request.this, response, mStatus);
		}
	};
}
