package com.lantenex.android.library.soundboard;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.lantenex.android.library.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Grid adapter with one button per sound. The keys of the sounds map are raw resource ids, used as
 * view ids and as playback sources; the values are button labels. LinkedHashMap keeps insertion
 * order, so button order follows the order the caller added sounds and groups.
 */
public class ButtonAdapter extends BaseAdapter {
	public static final String TAG = "ButtonAdapter";
	private LinkedHashMap<String, LinkedHashMap<Integer, String>> soundGroups;
	private LinkedHashMap<Integer, String> sounds;
	private LinkedHashMap<String, Boolean> soundGroupsEnabled = new LinkedHashMap<String, Boolean>();
	private ArrayList<MediaPlayer> mediaPlayers;
	private Context context;
	private String resourceLocation;
	private Integer[] buttonIds;

	/**
	 * Button Adapter Constructor
	 * 
	 * Creates an adapter for a flat list of sounds.
	 * 
	 * @param sounds Map of sound resource ids to button names
	 * @param resourceLocation Base URI of the sound resources
	 * @param context The context to create the buttons in
	 */
	public ButtonAdapter(LinkedHashMap<Integer, String> sounds, String resourceLocation, Context context) {
		this.resourceLocation = resourceLocation;
		this.context = context;
		this.sounds = sounds;
		soundGroups = new LinkedHashMap<String, LinkedHashMap<Integer, String>>();
		mediaPlayers = new ArrayList<MediaPlayer>();
		
		processSounds();
	}
	
	/**
	 * Every group starts enabled and all their sounds are merged into one map. If two groups share
	 * a resource id, the later group's label wins and the button appears once.
	 */
	public ButtonAdapter(LinkedHashMap<String, LinkedHashMap<Integer, String>> soundGroups, String resourceLocation, Context context, Boolean groupsEnabled) {
		this.resourceLocation = resourceLocation;
		this.context = context;
		this.soundGroups = soundGroups;
		sounds = new LinkedHashMap<Integer, String>();
		mediaPlayers = new ArrayList<MediaPlayer>();

		Iterator<Map.Entry<String, LinkedHashMap<Integer, String>>> soundGroupsIterator = this.soundGroups.entrySet().iterator();
		
		// All groups start out enabled
		while (soundGroupsIterator.hasNext()) {
			Map.Entry<String, LinkedHashMap<Integer, String>> soundGroup = soundGroupsIterator.next();
			String groupName = soundGroup.getKey();
			LinkedHashMap<Integer, String> currentSounds = soundGroup.getValue();
			soundGroupsEnabled.put(groupName, true);
			sounds.putAll(currentSounds);
		}
		
		processSounds();
	}
	
	private void processSounds() {
		// The buttonIds array must be rebuilt after every change to the sounds map, because
		// getView looks labels up by position through it. For example, three sounds give ids at
		// positions 0, 1, 2 in insertion order.
		buttonIds = new Integer[sounds.size()];
		Integer position = 0;
		
		Iterator<Map.Entry<Integer, String>> soundsIterator = sounds.entrySet().iterator();
		
		while (soundsIterator.hasNext()) {
			Map.Entry<Integer, String> entry = soundsIterator.next();
			
			buttonIds[position] = entry.getKey();
			
			position += 1;
		}
	}
	
	public void toggleGroup(String key) {
		Boolean enabled = soundGroupsEnabled.get(key);
		// Unboxing throws NullPointerException if the key is not a group name, including on the
		// flat-list constructor where no groups exist.
		enabled = !enabled;
		soundGroupsEnabled.put(key, enabled);
		this.updateSoundList();
	}
	
	public Boolean isGroupEnabled(String key) {
		return soundGroupsEnabled.get(key);
	}
	
	public void updateSoundList() {
		// Rebuilds from scratch in the group map's original order, so re-enabling a group restores
		// its buttons to their first position rather than appending them.
		sounds.clear();
		Iterator<Map.Entry<String, Boolean>> soundGroupsEnabledIterator = soundGroupsEnabled.entrySet().iterator();
		
		while (soundGroupsEnabledIterator.hasNext()) {
			Map.Entry<String, Boolean> soundGroup = soundGroupsEnabledIterator.next();
			String groupName = soundGroup.getKey();
			Boolean enabled = soundGroup.getValue();
			
			if (enabled) {
				sounds.putAll(soundGroups.get(groupName));
			}
		}
		
		processSounds();
	}
	
	/**
	 * Get Count
	 * 
	 * Get the number of names to display.
	 * 
	 * @return int Number of names currently in the name collection
	 */
	@Override
	public int getCount() {
		return sounds.size();
	}

	/**
	 * Get Item
	 * 
	 * @param position Unused
	 * 
	 * @return null Always returns a null pointer
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Get Item ID
	 * 
	 * @param position Unused
	 * 
	 * @return long Always returns zero
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Get View
	 * 
	 * Returns a new button with a text label based on its position in the name
	 * collection.  Long clicking the button pops up a dialog prompting you to
	 * either set it as the default ringtone or as the default notification.
	 * 
	 * @param position Gets the text label of the button in the array
	 * @param convertView Unused; a new button is always created
	 * @param parent The parent view group
	 * 
	 * @return View The created view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Button button = new Button(context);
		// The resource id is the button's view id; playSound and setTone read it back to find the
		// sound.
		button.setText(sounds.get(buttonIds[position]));
		button.setId(buttonIds[position]);
		button.setLines(3);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				playSound(view);
			}
		});
		
		button.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(final View view) {
				final CharSequence[] items = {
					context.getString(R.string.set_as_ringtone),
					context.getString(R.string.set_as_notification)
				};
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.actions);
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						Boolean toneIsSet = false;
						
						switch (item) {
							case 0:
								toneIsSet = setTone(view, RingtoneManager.TYPE_RINGTONE);
								break;
							case 1:
								toneIsSet = setTone(view, RingtoneManager.TYPE_NOTIFICATION);
								break;
						}
						
						String toastText;
						
						if (toneIsSet) {
							toastText = context.getString(R.string.action_success) + ": " + items[item];
						} else {
							toastText = context.getString(R.string.error_1200);
						}
						
						Toast.makeText(context.getApplicationContext(), toastText, Toast.LENGTH_LONG).show();

					}
				});
			
				AlertDialog chooseActionAlert = builder.create();
				chooseActionAlert.show();
				return true;
			}
		});
		return button;
	}
	
	/**
	 * Play Sound
	 * 
	 * Plays the sound of the clicked button, with at most five sounds playing
	 * at once.
	 * 
	 * @param view The button containing the sound
	 */
	public void playSound(View view) {
		// Taps beyond five concurrent players are silently dropped. A slot frees up only when a
		// player finishes or all are stopped.
		if (mediaPlayers.size() < 5) {
			Button clickedButton = (Button) view;
			try {
				final MediaPlayer mp = MediaPlayer.create(context, clickedButton.getId());
				// MediaPlayer.create returns null on failure, and this check is false for null, so
				// a failed create simply plays nothing.
				if (mp instanceof MediaPlayer) {
					mediaPlayers.add(mp);
				
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// Removing on completion keeps the five-player count accurate; the
							// player is released here, so it must not be touched afterwards.
							mediaPlayers.remove(mp);
							mp.release();
						}
					});
					
					try {
						mp.start();
					} catch (IllegalStateException e) {
						mp.release();
						mediaPlayers.remove(mp);
						Log.e(TAG, e.getMessage());
					}
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				Log.e(TAG, e.toString());
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "Unknown exception occured");
				Log.e(TAG, e.toString());
			}
		}
	}

	/**
	 * Stop All Sounds
	 * 
	 * Goes through all sounds stored in the sound list and releases them from
	 * memory.
	 */
	public void stopAllSounds() {
		for (MediaPlayer mediaPlayer : mediaPlayers) {
			// Released players are not removed one by one here; the list is cleared after the loop
			// so it can't be changed while it is iterated.
			mediaPlayer.release();
		}
		
		mediaPlayers.clear();
	}
	
	/**
	 * Set Tone
	 * 
	 * Copies the sound to external storage, registers it in the media store
	 * and sets it as the default tone of the given type
	 * 
	 * @param view The button containing the sound
	 * @param type The type of sound according to RingtoneManager.TYPE_*
	 * 
	 * @return Boolean True if the tone was set, false otherwise
	 */
	public Boolean setTone(View view, int type) {
		Boolean result;
		
		
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context.getApplicationContext(), context.getString(R.string.error_1201), Toast.LENGTH_LONG).show();
			result = false;
		} else {
			try {
				Button clickedButton = (Button) view;
				Integer buttonId = clickedButton.getId();
				String buttonName = sounds.get(buttonId);
				File newSoundFile;
				
				// API 7 and below lack getExternalStoragePublicDirectory, so the Ringtones folder
				// path is built by hand.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
					newSoundFile = new File(Environment.getExternalStorageDirectory() + "/Ringtones", buttonId.toString() + ".mp3");
				} else {
					newSoundFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), buttonId.toString() + ".mp3");
				}
	            
				// An existing file is reused as is, so the copy happens only once per resource id;
				// a failed copy is deleted, so the next try copies again.
				if (!newSoundFile.exists()) {
					try {
						newSoundFile.getParentFile().mkdirs();
						newSoundFile.createNewFile();
					} catch (IOException e) {
						Log.e(TAG, e.toString());
						e.printStackTrace();
					}
					
					// The content URI is resourceLocation plus the resource id, so
					// resourceLocation must not end with a slash.
					Uri soundUri = Uri.parse(resourceLocation + "/" + buttonId);
					ContentResolver contentResolver = context.getContentResolver();
					AssetFileDescriptor soundFile = null;
					FileOutputStream fos = null;
					try {
						soundFile = contentResolver.openAssetFileDescriptor(soundUri, "r");
						// Copies in 1 KB chunks; read returns -1 at end of stream, and a short
						// read writes only the bytes actually read.
						byte[] readData = new byte[1024];
						FileInputStream fis = soundFile.createInputStream();
						fos = new FileOutputStream(newSoundFile);
						
						int i = fis.read(readData);
						while (i != -1) {
							fos.write(readData, 0, i);
							i = fis.read(readData);
						}
						fos.close();
					} catch (FileNotFoundException e) {
						Log.e(TAG, e.toString());
						// Nothing half copied is kept or set as a tone
						newSoundFile.delete();
						throw e;
					} catch (IOException e) {
						Log.e(TAG, e.toString());
						newSoundFile.delete();
						throw e;
					} finally {
						if (fos != null) {
							fos.close();
						}
						if (soundFile != null) {
							soundFile.close();
						}
					}
				}
				
				Uri uri = MediaStore.Audio.Media.getContentUriForPath(newSoundFile.getAbsolutePath());
				
				// Existing media entries are matched by title (the button label), not by path, so
				// two sounds with the same label share one entry.
				Cursor databaseItem = context.getContentResolver().query(uri,
						new String[] { MediaStore.MediaColumns._ID },
						MediaStore.MediaColumns.TITLE + " = ?",
						new String[] { buttonName }, null);
	
				Boolean itemExists = false;
				
				if (databaseItem != null) {
					itemExists = databaseItem.moveToFirst();
				}
				
				Uri newUri;
	    		// A new entry is flagged as ringtone, notification and alarm at once, so the same
	    		// row serves whichever type was chosen.
	    		if (!itemExists) {
	    			ContentValues values = new ContentValues();
					values.put(MediaStore.MediaColumns.DATA, newSoundFile.getAbsolutePath());
					values.put(MediaStore.MediaColumns.TITLE, buttonName);
					values.put(MediaStore.MediaColumns.SIZE, newSoundFile.length());
					values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
					values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.author));
					values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
					values.put(MediaStore.Audio.Media.IS_ALARM, true);
					values.put(MediaStore.Audio.Media.IS_MUSIC, false);
	
					//Insert it into the database
					newUri = context.getContentResolver().insert(uri, values);
	    		} else {
	    			String id = databaseItem.getString(databaseItem.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
	    			// The row id is appended to the base audio URI to form the item URI passed to
	    			// RingtoneManager.
	    			newUri = Uri.parse(uri + "/" + id);
	    		}
	    		
	    		if (databaseItem != null) {
	    			databaseItem.close();
	    		}
	    		
	    		RingtoneManager.setActualDefaultRingtoneUri(context, type, newUri);
				result = true;
			} catch (Exception e) {
				Log.e(TAG, "Could not set tone", e);
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * Destroy
	 * 
	 * Stops all sounds when the adapter is destroyed
	 */
	public void destroy() {
		this.stopAllSounds();
	}
}
