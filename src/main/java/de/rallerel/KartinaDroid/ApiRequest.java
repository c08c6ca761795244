/*
 * Runs one HTTP POST off the UI thread and hands the parsed JSON reply to a SessionManager.
 * runWithCookies stores an optional cookie store and starts the task with the constructor's URL.
 * onPreExecute may show a progress dialog chosen by request type, doInBackground sends the
 * request, and onPostExecute or onCancelled closes that dialog. The cookie store is shared between
 * the background request and getCookieStore. Any failure along the way ends in a null result, not
 * an exception.
 */
package de.rallerel.KartinaDroid;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller for handling API requests
 */
public class ApiRequest extends AsyncTask<String, Void, JSONObject> {

	/**
	 * Built once at class load and read by index: entry 0 is the user agent, and the others are
	 * fallback dialog messages used by onPreExecute when no Context is available.
	 */
	private static final String [] strings = new String[] {
        decodeString(prepareChars("")), // 0
        decodeString(prepareChars("")), // 1
        decodeString(prepareChars("")), // 2
        decodeString(prepareChars("")), // 3
        decodeString(prepareChars("")), // 4
        decodeString(prepareChars("")), // 5
        decodeString(prepareChars("")), // 6
        decodeString(prepareChars("")), // 7
        decodeString(prepareChars("")), // 8
        decodeString(prepareChars("")), // 9
        decodeString(prepareChars("")), // 10
        decodeString(prepareChars("")), // 11
        decodeString(prepareChars("")), // 12
        decodeString(prepareChars("")), // 13
        decodeString(prepareChars("")), // 14
        decodeString(prepareChars("")), // 15
        decodeString(prepareChars("")), // 16
    };

	/**
	 * Null until runWithCookies supplies one or the first response arrives; after that
	 * doInBackground attaches it to each new client.
	 */
	private CookieStore cookieStore = null;
	private String url = "";
    /**
     * Non-null only from the moment onPreExecute shows a dialog until onPostExecute or onCancelled
     * dismisses it.
     */
    private ProgressDialog progressDialog = null;
    private SessionManager callback;
    /**
     * Chooses the progress message in onPreExecute and can still be read through getRequestType
     * after the response.
     */
    private RequestType requestType;

    ApiRequest(SessionManager callback, RequestType type, String url) {
		super();
		this.url = url;
		this.callback = callback;
		this.requestType = type;
		progressDialog = null;
	}
    
	public CookieStore getCookieStore() {
		return cookieStore;
	}

    @Override
    protected JSONObject doInBackground(String... params) {

        // The URL comes from the first execute argument, not from the url field; runWithCookies
        // passes the field. Each step catches its own exceptions and leaves a null marker. A
        // malformed URL, a network error, a missing body, an unreadable stream or invalid JSON
        // therefore all end with result null.
        JSONObject result = null;
        String url = params[0];
        HttpPost httpPost;

        InputStream instream = null;
        HttpEntity entity;

        // Create a new HttpClient and Post Header
        DefaultHttpClient httpClient = new DefaultHttpClient();
        // A fresh client is made on every call, so attaching the existing store is what sends
        // cookies from earlier requests.
        if(cookieStore != null) {
        	httpClient.setCookieStore(cookieStore);
        }
        try {
            httpPost = new HttpPost(url);
        } catch (IllegalArgumentException e1) {
            httpPost = null;
            e1.printStackTrace();
        }
        if (httpPost != null) {
            // Set on this call's client parameters only, because the client is not reused.
            HttpProtocolParams.setUserAgent(httpClient.getParams(), strings[0]);

            try {
                HttpResponse response = httpClient.execute(httpPost);
                entity = response.getEntity();
            } catch (ClientProtocolException e) {
                entity = null;
                e.printStackTrace();
            } catch (IOException e) {
                entity = null;
                e.printStackTrace();
            }
            if (entity != null) {
                try {
                    instream = entity.getContent();
                } catch (IllegalStateException e) {
                    instream = null;
                    e.printStackTrace();
                } catch (IOException e) {
                    instream = null;
                    e.printStackTrace();
                }

                // convert content stream to a String
                String resultString = readStream(instream);
                // readStream never returns null, so this check always passes. Text that is not a
                // JSON object makes the constructor throw, and result stays null.
                if(resultString != null) {
                    try {
                        result = new JSONObject(resultString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // readStream already closes the stream when reading succeeds; closing it here also
                // covers the path where reading failed.
                if (instream != null) {
                    try {
                        instream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                
                // Only the first store is adopted. When one was passed in, the client was already
                // using that same object, so cookies from this response are already in it.
                CookieStore newStore = httpClient.getCookieStore();
                if(cookieStore == null) {
	                cookieStore = newStore;
                }
            }
        }


        return result;
    }

	private String readStream(InputStream is) {
		// Reads the whole stream line by line with the platform default charset and ends every
		// line with a newline. It closes the stream after reading; a null stream or any
		// IOException yields an empty string.
		if (is == null) {
			return "";
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is));
			StringBuilder sb = new StringBuilder();

			String line;

			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();

			return sb.toString();
		} catch (IOException e) {
			return "";
		}
	}
    
	/**
	 * Decodes an XOR-obfuscated string.
	 */
	private static String decodeString(char[] packedString) {
		// Changes the given array in place. Each element is XORed with one of five constants
		// picked by its index modulo 5, so index 7 uses the case-2 constant. The result is
		// interned.
		char[] charArray;
		charArray = packedString;
		for(char c = 0; charArray.length > c; c++) {
			switch(c % 5) {
			case 3:
				packedString[c] ^= (char) 78;
				continue;

			case 4:
				packedString[c] ^= (char) 9;
				continue;

			case 2:
				packedString[c] ^= (char) 30;
				continue;

			case 1:
				packedString[c] ^= (char) 30;
				continue;

			case 0:
				packedString[c] ^= (char) 14;
				continue;
			}
		}

		return new String(packedString).intern();
	}

	private static char[] prepareChars(String string) {
		// Converts the string to chars; a one-character string gets an extra XOR before
		// decodeString runs, and longer ones pass through unchanged.
		char[] packedString = string.toCharArray();
		if(packedString.length == 1) {
			packedString[0] ^= (char) 9;
		}
		return packedString;
	}


	public void setRequestType(RequestType type) {
		this.requestType = type;
	}

    public void runWithCookies(CookieStore cookieStore) {
    	// A null store is allowed and means the request starts without cookies. An AsyncTask
    	// instance can execute only once, so each request needs a new ApiRequest.
    	this.cookieStore = cookieStore;
    	execute(url);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
    	// Runs on the UI thread. Any exception from dismiss is ignored, and the field is cleared
    	// in finally so a later onCancelled does not dismiss the dialog again.
    	try {
            if( progressDialog != null )
                progressDialog.dismiss();
        } catch(Exception e) {
        }finally{
        	progressDialog = null;
        }

        try {
            // The callback receives this task together with the result, which may be null; the two
            // checked exceptions from handleResponse are only printed.
            callback.handleResponse(this, result);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    public RequestType getRequestType() {
        return requestType;
    }
    
	@Override
	protected void onCancelled() {
		// Only closes the dialog. The callback is not told, so a cancelled request produces no
		// handleResponse call.
		try {
			if (progressDialog != null)
				progressDialog.dismiss();
		} catch (Exception e) {
		} finally {
			progressDialog = null;
		}
	}
	
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before the request. The request type is mapped through
		// CommandOrdinals.ordinals to a case number, which picks a localized message when the
		// callback has a Context and a table entry otherwise. For example, a type mapped to 3
		// shows the channel-list message in a dialog.
		String msg = "";
		boolean showDialog = false;

		Resources res = null;
		if (callback.getContext() != null) {
			res = callback.getContext().getResources();
		}

		switch (CommandOrdinals.ordinals[requestType.ordinal()]) {
		case 1:
			msg = res != null ? res.getString(R.string.msg_login) : strings[13];
			showDialog = true;
			break;
		case 2:
		case 3:
		case 4:
			msg = res != null ? res.getString(R.string.msg_load_channel_list)
					: strings[9];
			showDialog = true;
			break;
		case 5:
			msg = res != null ? res.getString(R.string.msg_get_url) : strings[3];
			showDialog = true;
			break;
		case 6:
			msg = res != null ? res.getString(R.string.msg_get_favorites)
					: strings[16];
			showDialog = true;
			break;
		case 7:
			msg = res != null ? res.getString(R.string.msg_set_favorite)
					: strings[5];
			showDialog = true;
			break;
		case 8:
			msg = res != null ? res.getString(R.string.msg_remove_favorite)
					: strings[15];
			showDialog = true;
			break;
		case 9:
			msg = res != null ? res.getString(R.string.msg_epg) : strings[8];
			showDialog = true;
			break;
		case 10:
			msg = res != null ? res.getString(R.string.msg_logout) : strings[12];
			showDialog = true;
			break;
		case 11:
			msg = res != null ? res.getString(R.string.msg_vod_get_genres)
					: strings[7];
			showDialog = true;
			break;
		case 12:
			msg = res != null ? res.getString(R.string.msg_vod_get_video_list)
					: strings[4];
			showDialog = true;
			break;
		case 13:
			msg = res != null ? res.getString(R.string.msg_get_url) : strings[2];
			showDialog = true;
			break;
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
			msg = res != null ? res.getString(R.string.msg_get_settings)
					: strings[6];
			// Settings reads (cases 14 to 18) and writes (19 to 24) pick a message but run without
			// a dialog.
			showDialog = false;
			break;
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
			msg = res != null ? res.getString(R.string.msg_set_settings)
					: strings[10];
			showDialog = false;
			break;
		case 25:
			msg = res != null ? res.getString(R.string.msg_show_hide_channel)
					: strings[1];
			showDialog = true;
			break;
		case 26:
			msg = res != null ? res.getString(R.string.msg_reset_channels)
					: strings[11];
			showDialog = true;
			break;
		case 27:
			msg = res != null ? res.getString(R.string.msg_search_epg)
					: strings[14];
			showDialog = true;
			break;
		// Unmapped case numbers still show a dialog, with msg left at its initial value.
		default:
			showDialog = true;
			break;
		}

		// Logout never shows a dialog, and no dialog is created without a Context; the dialog that
		// is shown can be cancelled by the user.
		if (requestType != RequestType.LOGOUT
				&& callback.getContext() != null) {
			if (showDialog) {
				progressDialog = ProgressDialog.show(callback.getContext(),
						"", msg);
				progressDialog.setCancelable(true);
			}
		}
	}

}
