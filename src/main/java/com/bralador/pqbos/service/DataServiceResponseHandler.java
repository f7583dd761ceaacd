package com.bralador.pqbos.service;

import android.util.Log;

import com.bralador.pqcore.param.DataServiceParameter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Turns a serialized DataServiceParameter response body into an object. Every failure is logged
 * and returned as null.
 */
public class DataServiceResponseHandler
{
	public DataServiceParameter handleResponse(HttpResponse response)
	{
	    HttpEntity entity = response.getEntity();
	    
	    DataServiceParameter svcParam = null;
	    
	    try 
	    {
			InputStream instream = entity.getContent();
			
			ObjectInputStream oin = openStream(instream);
		    
			Object obj = oin.readObject();
						
		    // The check requires the exact class, so a subclass of DataServiceParameter, or a null
		    // read, also yields null.
		    if( obj.getClass().equals(DataServiceParameter.class) )
		    {
		    	svcParam = ( DataServiceParameter) obj;
		    }
		}
	    catch(StreamCorruptedException e){
	    	Log.e("DataServiceResponseHandler", e.getCause()!=null ? e.getCause().toString() : "Stream Corrupted Exception");
	    }
	    catch (Exception e) 
		{
			Log.e("DataServiceResponseHandler", e.getCause()!=null ? e.getCause().toString() : "Exception occured");
		}	
	    
	    Header[] all_isptionHeaders =  response.getAllHeaders();
	    // SessionID 읽기
	    getSessionID(all_isptionHeaders);

	    return svcParam;
	}
	
		// 서버로 부터 sessionID 받기
		private void getSessionID(Header[] all_isptionHeaders) 
		{
			// The flag is reset on every response. If no JSESSIONID header is present,
			// s_strSessionID keeps its previous value but is marked disabled. The first match,
			// compared case-insensitively, wins.
			DataService.s_bSessionEnable=false;
			
			for(int i=0; i< all_isptionHeaders.length; i++)
	    	{
	    		if(all_isptionHeaders[i].getName().equalsIgnoreCase("JSESSIONID")) {
	    			DataService.s_strSessionID = all_isptionHeaders[i].getValue();
	    			DataService.s_bSessionEnable = true;
	    			break;
	    		}
	    	}
		}
		
	public DataServiceParameter handleResponse(InputStream instream)
	{
		DataServiceParameter svcParam = null;
    	
    	try 
    	{    				
			ObjectInputStream oin = openStream(instream);
		    
			Object obj = oin.readObject();
						
		    if( obj.getClass().equals(DataServiceParameter.class) )
		    	svcParam = ( DataServiceParameter) obj;		
		}
    	catch(StreamCorruptedException e){
    		Log.e("DataServiceResponseHandler", e.getCause()!=null ? e.getCause().toString() : "Stream Corrupted Exception");
    	}
    	catch (Exception e) 
		{
			Log.e("DataServiceResponseHandler", e.getCause()!=null ? e.getCause().toString() : "Exception occured");
		}
    	
    	return svcParam;
	}
	
	static ObjectInputStream openStream(InputStream instream) throws IOException
	{
		return new ObjectInputStream( new BufferedInputStream (instream))
		{
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
			{
				String name = desc.getName();
				// Only array types, java.* and com.bralador.* classes are resolved. Any other name
				// throws InvalidClassException before the class is loaded.
				if( !(name.startsWith("[") || name.startsWith("java.") || name.startsWith("com.bralador.")) )
					throw new InvalidClassException(name, "Unexpected class");
				return super.resolveClass(desc);
			}
		};
	}
}
