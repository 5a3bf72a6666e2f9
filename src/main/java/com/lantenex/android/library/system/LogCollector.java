package com.lantenex.android.library.system;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background task that posts the device's Build fields plus the caller's pairs, then uploads
 * logcat, dumpsys and dumpstate output if the reply holds both token and system_id. It produces no
 * result.
 */
public class LogCollector extends AsyncTask<BasicNameValuePair, Void, Void> {
	
	private static final String TAG = "AppLibrary:LogCollector";
	
	private Context context;
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");
	private static final String FILENAME_LOGCAT = "logcat.log";
	private static final String FILENAME_DUMPSYS = "dumpsys.log";
	private static final String FILENAME_DUMPSTATE = "dumpstate.log";
	
	/**
	 * Both readLog and getLog switch on these codes, so a new code needs a case in each and its
	 * own file name.
	 */
	private static final int COMMAND_ACTION_LOGCAT = 1;
	private static final int COMMAND_ACTION_DUMPSYS = 2;
	private static final int COMMAND_ACTION_DUMPSTATE = 3;
	
	/**
	 * These lists are never cleared, so a second readLog for the same command writes the earlier
	 * lines again, followed by the new ones.
	 */
	private ArrayList<String> logcatLines;
	private ArrayList<String> dumpsysLines;
	private ArrayList<String> dumpstateLines;
	
	

	// The collector's address; the system property lantenex.collector.url points it elsewhere
	protected static final String WEBSERVICE_URL = System.getProperty("lantenex.collector.url", "http://data-collector.example/index/%s?format=json");
	/**
	 * Goes into the %s of WEBSERVICE_URL; with the default address this gives
	 * .../index/send.data?format=json.
	 */
	protected static final String WEBSERVICE_ACTION_SEND_DATA = "send.data";
	protected static final String WEBSERVICE_ACTION_SEND_LOGS = "send.logs";
	
	public LogCollector(Context context) {
		this.context = context;
		this.logcatLines = new ArrayList<String>();
	    this.dumpsysLines = new ArrayList<String>();
	    this.dumpstateLines = new ArrayList<String>();
	}
	
	/**
	 * Runs one command, keeps all of its output and overwrites the matching private file with it.
	 * Errors are logged, never thrown.
	 */
	protected void readLog(int commandAction) {
		Process process = null;
		try {
			
			String command = "";
			switch (commandAction) {
				case COMMAND_ACTION_LOGCAT:
					// -d dumps the buffer and exits, which lets readLine reach the end. Without it
					// logcat keeps streaming and the loop never ends.
					command = "logcat -d -v time *:V";
					break;
				case COMMAND_ACTION_DUMPSYS:
					command = "dumpsys";
					break;
				case COMMAND_ACTION_DUMPSTATE:
					command = "dumpstate";
					break;
				default:
					throw new Exception("Unknown command");
			}
			
			// exec splits on spaces and starts no shell, so pipes or quotes in a command would not
			// work.
			process = Runtime.getRuntime().exec(command);
			BufferedReader bufferedReader = new BufferedReader(
			        new InputStreamReader(process.getInputStream()));
			
			String line = null;
			FileOutputStream fos = null;
			String logs = null;
			switch (commandAction) {
				case COMMAND_ACTION_LOGCAT:
					while ((line=bufferedReader.readLine()) != null) {
						logcatLines.add(line);
					}
					fos = context.openFileOutput(FILENAME_LOGCAT, Context.MODE_PRIVATE);
					logs = getLog(COMMAND_ACTION_LOGCAT);
					break;
				case COMMAND_ACTION_DUMPSYS:
					while ((line=bufferedReader.readLine()) != null) {
						dumpsysLines.add(line);
					}
					fos = context.openFileOutput(FILENAME_DUMPSYS, Context.MODE_PRIVATE);
					logs = getLog(COMMAND_ACTION_DUMPSYS);
					break;
				case COMMAND_ACTION_DUMPSTATE:
					while ((line=bufferedReader.readLine()) != null) {
						dumpstateLines.add(line);
					}
					fos = context.openFileOutput(FILENAME_DUMPSTATE, Context.MODE_PRIVATE);
					logs = getLog(COMMAND_ACTION_DUMPSTATE);
					break;
				default:
					throw new Exception("Unknown command");
			}
			
			try {
				// The whole output sits in memory twice, as the list and as the joined string.
				// getBytes uses the platform default charset.
				fos.write(logs.getBytes());
			} finally {
				fos.close();
			}
			
			System.gc();
			
		} catch (IOException e) {
			Log.e(TAG, "collectAndSendLog failed", e);
		} catch (Exception e) {
			Log.e(TAG, "collectAndSendLog failed", e);
		} finally {
			// Ends the command and closes its streams
			if (process != null) {
				process.destroy();
			}
		}
	}
	
	/**
	 * Only the three command codes are valid. Any other code leaves lines null. Each line gets a
	 * separator, so ["a","b"] becomes "a\nb\n" where the separator is "\n".
	 */
	protected String getLog(int commandAction) {
		ArrayList<String> lines = null;
		
		switch (commandAction) {
			case COMMAND_ACTION_LOGCAT:
			    lines = logcatLines;
			    break;
			case COMMAND_ACTION_DUMPSYS:
			    lines = dumpsysLines;
			    break;
			case COMMAND_ACTION_DUMPSTATE:
			    lines = dumpstateLines;
			    break;
		}
	    
	    StringBuilder sb = new StringBuilder();
	    for(String line : lines) {
	    	sb.append(line);
	    	sb.append(LINE_SEPARATOR);
	    }
	    
	    return sb.toString();
	}
	
	/**
	 * Returns the parsed reply only on status 200. It returns null on any other status, on an I/O
	 * error, or when the body is not JSON.
	 */
	public JSONObject post(BasicNameValuePair... extraData) {
	    HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost(String.format(WEBSERVICE_URL, WEBSERVICE_ACTION_SEND_DATA));

	    try {
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	        
	        // Each public Build field is sent as "system/" plus its lowercased name, so MODEL
	        // becomes system/model. Extra pairs follow, and repeated names are sent twice.
	        Field[] pfields = Build.class.getFields();
			for (Field f : pfields) {
				try {
					String name = "system/" + f.getName();
                    // Only the primitive type prints as "long". Every other field is cast to
                    // String, and a field that is no String is skipped through the catch.
                    if (f.getType().toString().equals("long")) {
                        nameValuePairs.add(new BasicNameValuePair(name.toLowerCase(), Long.toString(f.getLong(null))));

                    } else {
                        nameValuePairs.add(new BasicNameValuePair(name.toLowerCase(), (String) f.get(null)));
                    }
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassCastException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					// An instance field, not one of Build's static values
					e.printStackTrace();
				}
			}
	        
	        for (int i = 0; i < extraData.length; i++) {
	        	nameValuePairs.add(extraData[i]);
	        }
	        
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        HttpResponse response = httpclient.execute(httppost);
            if(response.getStatusLine().getStatusCode() == 200) {
            	String data = inputStreamToString(response.getEntity().getContent());
            	JSONObject jobject = null;
        		try {
        			jobject = new JSONObject(data);
        		} catch (JSONException e) {
        			e.printStackTrace();
        			Log.d(TAG, "Reponse: " + data);
        		}
        		return jobject;
            }
            
	    } catch (ClientProtocolException e) {
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    } finally {
	    	// Runs on every path, including the early return on status 200.
	    	httpclient.getConnectionManager().shutdown();
	    }
	    
	    return null;
	}
	
    /**
     * The three captures run one after another before anything is sent, so the upload waits for
     * all of them.
     */
    public void postLogs(String token, String systemId) {
    	readLog(COMMAND_ACTION_LOGCAT);
    	readLog(COMMAND_ACTION_DUMPSYS);
    	readLog(COMMAND_ACTION_DUMPSTATE);
    	
    	FileBody logcat = new FileBody(new File(context.getFilesDir(), FILENAME_LOGCAT));
    	FileBody dumpsys = new FileBody(new File(context.getFilesDir(), FILENAME_DUMPSYS));
    	FileBody dumpstate = new FileBody(new File(context.getFilesDir(), FILENAME_DUMPSTATE));
    	
    	HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost(String.format(WEBSERVICE_URL, WEBSERVICE_ACTION_SEND_LOGS));
    	MultipartEntity reqEntity = new MultipartEntity();
    	try {
			// If the charset is unsupported, the part is left out and the request is still sent.
			reqEntity.addPart("token", new StringBody(token));
			reqEntity.addPart("system_id", new StringBody(systemId));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	reqEntity.addPart("system/logcat", logcat);
    	reqEntity.addPart("system/dumpsys", dumpsys);
    	reqEntity.addPart("system/dumpstate", dumpstate);
    	
    	httppost.setEntity(reqEntity);
    	try {
			HttpResponse response = httpclient.execute(httppost);
			// The logs are kept when the collector doesn't take them
			if (response.getStatusLine().getStatusCode() == 200) {
				context.deleteFile(FILENAME_LOGCAT);
				context.deleteFile(FILENAME_DUMPSYS);
				context.deleteFile(FILENAME_DUMPSTATE);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
    }
    
	/**
	 * readLine drops line breaks, so lines are joined with none. On a read error, the text read so
	 * far is returned.
	 */
	private String inputStreamToString(InputStream is) {
		String line = "";
	    StringBuilder total = new StringBuilder();

	    // Wrap a BufferedReader around the InputStream
	    BufferedReader rd = new BufferedReader(new InputStreamReader(is));

	    // Read response until the end
	    try {
		    while ((line = rd.readLine()) != null) { 
		        total.append(line); 
		    }
		    rd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	    // Return full string
	    return total.toString();
	}

	@Override
	protected Void doInBackground(BasicNameValuePair... extraData) {
		// Network calls and processes block here, off the UI thread.
		JSONObject basicDataResponse = post(extraData);
		// instanceof is also false for null.
		if (basicDataResponse instanceof JSONObject) {
			Log.d(TAG, basicDataResponse.toString());
			
			if (basicDataResponse.has("token") && basicDataResponse.has("system_id")) {
				try {
					postLogs((String)basicDataResponse.get("token"), (String)basicDataResponse.get("system_id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
