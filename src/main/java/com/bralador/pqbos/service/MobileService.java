/*
 * Sends a MobileServiceParameter request to the server's "MobileService.do" endpoint and reads
 * back a Java-serialized MobileServiceParameter as the reply. The static s_bSSL flag chooses
 * between plain HTTP POST and HTTPS. executeModelInit and getDepList each build a parameter and
 * pass it to executePost. executePost rewrites the stored URL's scheme and hands the request to
 * one of the two connection methods. Each connection method attaches the static session ID, sends
 * the request and decodes the reply through the inner handler. The SSL flag and session ID are
 * static, so one change affects every instance's later requests.
 */
package com.bralador.pqbos.service;

import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.param.MobileServiceParameter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * <p>
 * description: MobileService
 * </p>
 */

public class MobileService extends InstantService
{
	/**
	 * Each executePost call rewrites this URL in place, so its scheme always matches the latest
	 * s_bSSL value.
	 */
	private String  			strServerURl;

	private int nSSLPort;
	private int nPostPort;

	public static boolean s_bSSL = false;

	/**
	 * Shared by all instances and passed with every request to setPropertyUrlConnection.
	 */
	public static String s_strSessionID;

	public MobileService(String sServerName, String sServerUrl, int postport, int sslport) 
	{
		super(sServerName, sServerUrl);
		strServerURl = sServerUrl;
		nPostPort = postport;
		nSSLPort = sslport;
	}

	/**
	 * @param initParam
	 * @return
	 * @throws PQRemoteException
	 */
	public String executeModelInit(LightJDoc initParam) throws PQRemoteException 
	{
		MobileServiceParameter delivery = new MobileServiceParameter("TransactionManagerForAndroid");
		delivery.setModelName(initParam.getFrameAttrib().getName());
		delivery = executePost(delivery);

		// A non-empty UID from the first post is returned at once.
		if(delivery != null && StringLib.isEmpty(delivery.getModelUID()) == false)
			return delivery.getModelUID();

		// If the reply has an empty UID, listeners get LOGIN_AGAIN and the reply object itself is
		// posted once more. If the first post yields null, the method returns null.
		if(delivery != null && StringLib.isEmpty(delivery.getModelUID()) == true)
			initParam.fireModelEvent(new ModelEvent(new Object(),ModelEventType.LOGIN_AGAIN));
		else
			return null;

		// The second post's UID is returned even when it is still empty, so there is at most one
		// retry.
		delivery = executePost(delivery);
		if(delivery != null)
			return delivery.getModelUID();

		return null;
	}//executeModelInit

	/**
	 * @return
	 * @throws PQRemoteException
	 */
	public JBinDataTable getDepList() throws PQRemoteException
	{
		MobileServiceParameter delivery = new MobileServiceParameter("GetDepList");

		delivery = executePost(delivery);
		// Null here means the connection method caught a timeout or an IOException.
		if(delivery != null)
		{
			return delivery.getResultTable();
		}
		else
		{
			throw PQRemoteException.create(this, ContextApplication.getInstance().getResources().getString(R.string.msg_mobileservice_1), ContextApplication.getInstance().getResources().getString(R.string.msg_mobileservice_2));
		}
	}//getDepList

	
	/**
	 * executePost
	 */
	private MobileServiceParameter executePost(MobileServiceParameter delivery) throws PQRemoteException 
	{
		try
		{
			if(MobileService.s_bSSL)
				strServerURl = strServerURl.replace("http://", "https://");
			else
				strServerURl = strServerURl.replace("https://", "http://");				
			
			return MobileService.s_bSSL ? excuteSSLUrlConnection(delivery) : excutePostUrlConnection(delivery);
		} 
		catch(IllegalStateException ed) 
		{
			// Only IllegalStateException becomes a PQRemoteException.
			throw PQRemoteException.create(this, ContextApplication.getInstance().getResources().getString(R.string.msg_mobileservice_1), "IllegalStateException");
		} 
		catch(Exception ed)
		{
			ed.printStackTrace();
		}

		return delivery;
	}//executePost

	/**
	 * @param delivery
	 * @return
	 */
	private MobileServiceParameter excuteSSLUrlConnection(MobileServiceParameter delivery) 
	{
		InputStream inputStream = null;
		URL url = null;

		try 
		{
			url = createURLobj(createURLobj(strServerURl, "MobileService.do", nSSLPort), nSSLPort);
			HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
			// The platform's default SSL socket factory is used, and host names are checked by the
			// HttpLib::hostnameVerifier method reference.
			javax.net.ssl.SSLSocketFactory sslsocketfactory =(javax.net.ssl.SSLSocketFactory)javax.net.ssl.SSLSocketFactory.getDefault();
			con.setSSLSocketFactory(sslsocketfactory);
			con.setHostnameVerifier(HttpLib::hostnameVerifier);

			setPropertyUrlConnection(con, MobileService.s_strSessionID, "application/octet-stream");

			this.sendRequest(con, delivery);

			inputStream = con.getInputStream();

			MobileServiceResponseHandler mobileServiceResponseHandler = new MobileServiceResponseHandler();
			// The request object is replaced by the decoded reply, which may be null if decoding
			// failed.
			delivery = mobileServiceResponseHandler.handleResponse(inputStream);

			inputStream.close();
			
			con.disconnect();
		} 
		catch (SocketTimeoutException e) 
		{
			e.printStackTrace();
			// Timeouts and other I/O failures both produce null, which executePost passes back
			// unchanged.
			delivery = null;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			delivery = null;
		}

		return delivery;
	}//excuteSSLUrlConnection

	/**
	 * @param delivery
	 * @return
	 */
	private MobileServiceParameter excutePostUrlConnection(MobileServiceParameter delivery) 
	{
		InputStream inputStream = null;
		URL url = null;

		try 
		{
			url = createURLobj(strServerURl, "MobileService.do", nPostPort);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// This path sets POST explicitly; the HTTPS path sets no request method here.
			con.setRequestMethod("POST");

			setPropertyUrlConnection(con, MobileService.s_strSessionID, "application/octet-stream");

			this.sendRequest(con, delivery);

			inputStream = con.getInputStream();

			MobileServiceResponseHandler mobileServiceResponseHandler = new MobileServiceResponseHandler();
			delivery = mobileServiceResponseHandler.handleResponse(inputStream);

			inputStream.close();
			
			con.disconnect();
		} 
		catch (SocketTimeoutException e) 
		{
			e.printStackTrace();
			delivery = null;
		} catch (IOException e) 
		{
			e.printStackTrace();
			delivery = null;
		}

		return delivery;
	}//excutePostUrlConnection

	/**
	 * Decodes a serialized reply into a MobileServiceParameter. Only the InputStream overload is
	 * used in this class.
	 */
	private class MobileServiceResponseHandler 
	{

		public MobileServiceParameter handleResponse(HttpResponse response) 
		{
			HttpEntity responseEntity = response.getEntity();

			MobileServiceParameter delivery = null;
			try 
			{
				InputStream inputStream;

				inputStream = responseEntity.getContent();

				BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

				ObjectInputStream objectInputStream = DataServiceResponseHandler.openStream(bufferedInputStream);
				delivery = (MobileServiceParameter) objectInputStream.readObject();
			} 
			catch (Exception e) { }

			return delivery;
		}

		/**
		 * @param inputStream
		 * @return
		 */
		public MobileServiceParameter handleResponse(InputStream inputStream) 
		{
			Object dataReturned = null;
			MobileServiceParameter delivery = null;

			try 
			{
				BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
				ObjectInputStream objectInputStream = DataServiceResponseHandler.openStream(bufferedInputStream);
				dataReturned = objectInputStream.readObject();

				// The class must match exactly, so any other type, including a subclass, yields
				// null. A null object throws NullPointerException, which is caught below and also
				// yields null.
				if(dataReturned.getClass() == MobileServiceParameter.class) 
				{
					delivery = (MobileServiceParameter) dataReturned;
				}
			} 
			catch (StreamCorruptedException sce)
			{
				// Logs the cause if present, otherwise fixed text; the method still returns null.
				Log.e("DataServiceResponseHandler",sce.getCause()!=null?sce.getCause().toString():"Stream Corrupted Exception");
			} 
			catch (Exception e) 
			{
				Log.e("DataServiceResponseHandler",e.getCause()!=null?e.getCause().toString():"Exception occured");
			}

			return delivery;
		}
	}
}
