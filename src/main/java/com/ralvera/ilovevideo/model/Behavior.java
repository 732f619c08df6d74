/*
 * Records timed app behaviors in GameDatabase and uploads them as a gzipped JSON-like file.
 * recordBehavior stores one entry stamped in seconds. uploadPending reads entries back, writes
 * them to a file named after the day and compresses it through RootShell. It then sends the .gz
 * path to the BEHAVIOR endpoint, passing the same timestamp to CacheClearCallback. Behavior is
 * also Parcelable.
 */
package com.ralvera.ilovevideo.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvera.ilovevideo.net.ApiClient;
import com.ralvera.ilovevideo.net.Endpoint;
import com.ralvera.ilovevideo.net.RequestParams;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.GameDatabase;
import unnamed.RootShell;

public class Behavior implements Parcelable
{
	public long timestamp;	// the start of the behavior, in seconds
	public long duration;	// the duration of the behavior
	public String packageName;  // the package name
	public int type;			// the recorded behavior type
	public long endTime;		// the end of the behavior, in seconds; when set, gives the duration
	
	public Behavior()
	{
		
	}
	
	/**
	 * Reads fields in the same order writeToParcel writes them; endTime is not part of the parcel.
	 */
	public Behavior(Parcel source)
	{
		packageName = source.readString();
		type = source.readInt();
        timestamp = source.readLong();
		duration = source.readLong();
	}
	
	// Record a behavior.
	public static void recordBehavior(int type, String packageName)
	{
        Behavior behavior = new Behavior();
        behavior.type = type;
        behavior.packageName = packageName;
		// Seconds since the epoch; duration starts at 0.
		behavior.timestamp = (Calendar.getInstance().getTimeInMillis()/1000);
		behavior.duration = 0;
		GameDatabase.insertBehavior(behavior);
	}
	
	// Upload the pending behavior data to server.
	public static void uploadPending(final Context context)
	{
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = format.format(new Date());
		Long timestamp = System.currentTimeMillis()/1000;
        
		List<Behavior> behaviors = GameDatabase.getBehaviorsByGame(timestamp);
		if(behaviors.size() > 0)
		{
			// Serialize into file.
			String path = context.getApplicationContext().getFilesDir() + "/" + "beh_" + date.replaceAll("-", "");
			BufferedOutputStream stream = null;
			try{
				stream = new BufferedOutputStream(new FileOutputStream(path));
				stream.write("[".getBytes());
				
				Behavior prevBehavior = null;
				// Entries are grouped by position. A new package opens a new object, a new type
				// within it adds a key, and a repeated type appends a start-duration pair. For
				// example, (a,1,100,5), (a,1,200,3), (a,2,300,0), (b,1,400,0) yields
				// [{"package":"a","1":"100-5,200-3","2":"300-0"},{"package":"b","1":"400-0"}]. A
				// package or type that reappears after another one is written a second time, so
				// entries must arrive sorted by package and type for each to appear once.
				for(int i=0; i<behaviors.size(); i++)
				{
					Behavior behavior = behaviors.get(i);
					StringBuilder builder = new StringBuilder();
					if (prevBehavior == null)
					{
						builder.append("{\"package\":\"").append(behavior.packageName).append("\",")
							.append("\"").append(behavior.type).append("\":\"")
							.append(behavior.timestamp).append("-")
							.append(behavior.duration);
					}
					else if(!prevBehavior.packageName.equals(behavior.packageName))
					{
						builder.append("\"},");
						builder.append("{\"package\":\"").append(behavior.packageName).append("\",")
							.append("\"").append(behavior.type).append("\":\"")
							.append(behavior.timestamp).append("-")
							.append(behavior.duration);
					}
					else if(prevBehavior.type != behavior.type)
					{
						builder.append("\",");
						builder.append("\"").append(behavior.type).append("\":\"")
							.append(behavior.timestamp).append("-")
							.append(behavior.duration);
					}
					else
					{
						builder.append(",");
						builder.append(behavior.timestamp).append("-")
							.append(behavior.duration);
					}
					
					stream.write(builder.toString().getBytes());
					prevBehavior = behavior;
				}
				stream.write("\"}]".getBytes());
				stream.flush();
				// Setting stream to null keeps the finally block from closing it a second time.
				stream.close(); stream = null;
				
				// Gzip it.
				RootShell.runBusyboxCommand("gzip " + path);
				
				RequestParams params = new RequestParams();
				params.putParam("sns-behaviordata", path + ".gz");
				
				CacheClearCallback callback = new CacheClearCallback(timestamp, context);						  
				ApiClient.send(context, Endpoint.BEHAVIOR, params, callback);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}finally{
				try {
					if (stream != null)
						stream.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packageName);
		dest.writeInt(type);
		dest.writeLong(timestamp);
		dest.writeLong(duration);
	}
	
	public static final Parcelable.Creator CREATOR = new BehaviorCreator();
}
