/*
 * Deserializes a DataServiceParameter, either from an HTTP response body or from a raw stream,
 * through an ObjectInputStream that refuses any class whose name is neither in a fixed list nor an
 * array. Both handlers return null when reading fails or the object is not exactly a
 * DataServiceParameter, and they log the error instead of throwing. For an HTTP response, the
 * session id is then taken from the headers into DataService's static fields, whether or not the
 * body could be read.
 */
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
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class DataServiceResponseHandler
{
	// the classes of the servers' answers: the parameters, the tables, infos and state they carry, and the values in them
	private static final List<String> s_alClass = Arrays.asList(
			"com.bralador.pqcore.param.DataServiceParameter", "com.bralador.pqcore.param.GlobalInfoParameter",
			"com.bralador.pqcore.param.MobileServiceParameter", "com.bralador.pqcore.param.MarketServiceParameter",
			"com.bralador.apserver.common.db.data.JBinDataTable", "com.bralador.apserver.cursor.data.JCursorDBTable",
			"com.bralador.pqcore.db.dbmanager.BlobInfo", "com.bralador.pqcore.db.dbmanager.CursorInfo", "com.bralador.pqcore.db.dbmanager.ProcedureParamInfo",
			"com.bralador.pqcore.state.StateManager", "com.bralador.pqcore.state.DataSourceManager", "com.bralador.pqcore.state.DataSourceInfo",
			"com.bralador.pqcore.state.UserInfo", "com.bralador.pqcore.define.service.SERVICE_DEFINE", "java.lang.Enum",
			"java.util.ArrayList", "java.util.HashMap", "java.lang.Number", "java.lang.Integer", "java.lang.Long", "java.lang.Short",
			"java.lang.Byte", "java.lang.Double", "java.lang.Float", "java.lang.Boolean", "java.lang.Character",
			"java.math.BigDecimal", "java.math.BigInteger", "java.util.Date", "java.sql.Date", "java.sql.Time", "java.sql.Timestamp");

	public DataServiceParameter handleResponse(HttpResponse response)
	{
	    HttpEntity entity = response.getEntity();
	    
	    DataServiceParameter svcParam = null;
	    
	    try 
	    {
			InputStream instream = entity.getContent();
			
			ObjectInputStream oin = openStream(instream);
		    
			Object obj = oin.readObject();
						
		    // Exact class match, so a subclass instance is dropped and null returned; a serialized
		    // null makes getClass throw, which the generic catch logs, also giving null.
		    if( obj.getClass().equals(DataServiceParameter.class) )
		    {
		    	svcParam = ( DataServiceParameter) obj;
		    }
		}
	    catch(StreamCorruptedException e){
	    	// Logs the cause if there is one, otherwise fixed text, so the exception's own message
	    	// is not logged.
	    	Log.e("DataServiceResponseHandler", e.getCause()!=null ? e.getCause().toString() : "Stream Corrupted Exception");
	    }
	    catch (Exception e) 
		{
			Log.e("DataServiceResponseHandler", e.getCause()!=null ? e.getCause().toString() : "Exception occured");
		}	
	    
	    // Runs after the body is read, even when deserialization failed, so the session state is
	    // still refreshed from this response.
	    Header[] all_isptionHeaders =  response.getAllHeaders();
	    // SessionID 읽기
	    getSessionID(all_isptionHeaders);

	    return svcParam;
	}
	
		// 서버로 부터 sessionID 받기
		private void getSessionID(Header[] all_isptionHeaders) 
		{
			// Cleared first, so a response without the header disables the session while the last
			// s_strSessionID stays stored.
			DataService.s_bSessionEnable=false;
			
			for(int i=0; i< all_isptionHeaders.length; i++)
	    	{
	    		// Case-insensitive name match; the first matching header wins.
	    		if(all_isptionHeaders[i].getName().equalsIgnoreCase("JSESSIONID")) {
	    			DataService.s_strSessionID = all_isptionHeaders[i].getValue();
	    			DataService.s_bSessionEnable = true;
	    			break;
	    		}
	    	}
		}
		
	/**
	 * Same decoding without headers, so session state is left untouched; the caller keeps
	 * ownership of the stream.
	 */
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
				// Any name starting with "[", an array descriptor, passes; every other name must
				// equal a list entry, so unlisted subclasses fail with InvalidClassException,
				// which the handlers catch.
				if( !(name.startsWith("[") || s_alClass.contains(name)) )
					throw new InvalidClassException(name, "Unexpected class");
				return super.resolveClass(desc);
			}
		};
	}
}
