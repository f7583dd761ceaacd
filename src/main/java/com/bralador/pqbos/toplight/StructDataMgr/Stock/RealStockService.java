/*
 * Streams real-time stock data over a raw socket. executeService connects, reads the request
 * parameters and body and sets the length bytes; SendToServer then writes one framed request.
 * SendToServer starts a background thread that reads frames until StockEventArgs.s_RealStockOn is
 * false. A Handler created on the calling thread passes the latest payload to
 * BindingResponseByteService, which binds it and runs script action 96. The framing fields are
 * static, so every instance sends with the values left by the last request.
 */
package com.bralador.pqbos.toplight.StructDataMgr.Stock;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.SocketService;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.RequestData;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.TypeX;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Timer;

//////////////////////////////////////////////////////////////
/// StockService socket 통신
//////////////////////////////////////////////////////////////
public class RealStockService extends SocketService {

	public static final int STX = 0x02;
	public static final int ETX = 0x03;
	public static final int DLE = 0x10;
	
	/**
	 * m_in, m_out and m_Socket are shared between SendToServer and the receive thread, which
	 * closes all three when it stops.
	 */
	private BufferedOutputStream m_out;
	private DataInputStream m_in;
	private ByteArrayOutputStream m_rslt;
	
	private StructDataObject m_structData = null;
	
	private Timer m_objTimer = null;
	
	// 서버에 전송 할때 프로토콜 전송 형식
	static byte	stx = STX;		// 시작 문자
	/**
	 * len1 and len2 are the high and low bytes of the frame length; InitRequestData overwrites
	 * both before each send.
	 */
	static int 	len1 = 0;				// 길이1
	static int 	len2 = 224;				// 길이2
	static byte 	packet_flag = ETX;
	static byte 	rq_id = 0x20;
	static byte 	command = (byte)'A';

	/**
	 * Static and replaced only when a real_gubun parameter is present, so a value carries over
	 * into later requests that omit it.
	 */
	static byte[] 	real_gubun = "H1_".getBytes();	

	// 전문 데이타를 byte배열로
	static byte[] 	data = {0x20};
	
	static byte 	etx = ETX;

	public RealStockService(LightJDoc objDoc) {
		super(objDoc);
	}

	public Object	executeService			(StructDataObject structData){
		m_structData = structData;
		String strRequest = "";
		
		String strHostName = structData.getExtEnv(m_resR).getServiceAddress();
		// Port stays 80 unless the address splits into exactly two parts at ':'; e.g. "host:9000"
		// gives host "host" and port 9000.
		int nHostPort = 80;
		String[] strHostNames = strHostName.split(":");
		if(2 == strHostNames.length) {
			strHostName = strHostNames[0];
			nHostPort = TypeX.toInt(strHostNames[1]) ;
		}
	
		m_Encoding = structData.getExtEnv(m_resR).getEncoding();

		try {
			m_Socket = new Socket();
			// Connect times out after 1000 ms; an IOException is printed and the method returns
			// null without sending.
			m_Socket.connect(new InetSocketAddress(strHostName, nHostPort), 1000);
		
			// Must be set before SendToServer, because the receive loop and the handler both act
			// only while this flag is true.
			StockEventArgs.s_RealStockOn = true;
			//2. 전송문자열 및 응답문자열 생성 및 binding
			SetRequestParameters(structData);//입력변수 오브젝트를 string으로 얻는다
			strRequest = GetSendParameterByte(structData);//입력변수 오브젝트를 string으로 얻는다
			
			InitRequestData(strRequest);
			SendToServer();

		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Log.i("RealStockService","strRequest : " + strRequest);

		return null;
	}

	//객체 request data들을 입력파라미터로 셋팅한다
	protected void		SetRequestParameters	(StructDataObject structData){
		ArrayList <RequestData> requestDataList = structData.getRequestDataList();
		for (RequestData requestData : requestDataList) {
			String strParamName = requestData.getName().trim();
			String strParamVal = GetRequestDataValue(requestData);

			if(0 == strParamName.compareTo("real_gubun")) {
				real_gubun = strParamVal.getBytes();
			}
		}
	}

	//전송문자열 생성
	protected String	GetSendParameterByte 	(StructDataObject structData){

		return super.GetSendParameterByte(structData);
	}

	
	protected void InitRequestData(String strRqtBuf) {
		data = strRqtBuf.getBytes();
		
		// Adds 6 to the body length; e.g. a 250-byte body gives 256, so len1 = 1 and len2 = 0.
		int datalen = data.length + 6; // 전문길이
		len1 = (datalen / 256);
		len2 = (datalen % 256);
		
	}
	
	//소켓프로토콜로 송신
	protected byte[]	SendToServer			(){

		// The no-argument Handler binds to the calling thread's Looper, so SendToServer needs a
		// thread that has one, and binding runs there rather than on the receive thread.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				   if (StockEventArgs.s_RealStockOn) { 
					   BindingResponseByteService(m_structData, m_rslt.toByteArray());
				   }
			}
		};
		
		

		try {
			m_in = new DataInputStream(new BufferedInputStream(m_Socket.getInputStream()));
			m_out = new BufferedOutputStream(m_Socket.getOutputStream());

			// 1. 송신할 전문 정책에 따라 조립한다.
			m_out.write(stx);
			m_out.write(len1);
			m_out.write(len2);
			m_out.write(packet_flag);
			m_out.write(rq_id);
			m_out.write(command);
			m_out.write(real_gubun);
			m_out.write(data);
			m_out.write(etx);

			// 2. 소켓에 전송한다
			m_out.flush();

			// 3. 서버로부터 응답이 있을때까지 무한대기
			Thread receiveThread = new Thread() { 
			   public void run() { 

			       try { 

			          long nextPost = 0;
			          while (StockEventArgs.s_RealStockOn) { 
			             
			             int STX = m_in.read();
			             // readShort reads the two length bytes as a signed big-endian value, so a
			             // length above 32767 comes out negative and fails the check.
			             int packetLength = (int)(m_in.readShort());
			             if (packetLength < 4)
			            	 throw new IOException("invalid packet length: " + packetLength);
			             byte[] header = new byte[packetLength + 4];
			             
			             header[0] = (byte)STX;
			             header[1] = (byte)(packetLength/255);
			             header[2] = (byte)(packetLength%255);
			             
			             // Blocks until packetLength + 1 bytes arrive, stored after STX and the
			             // two length bytes.
			             m_in.readFully(header, 3, packetLength + 1);
			             // Payload starts at offset 8 and runs packetLength-4 bytes. m_rslt is
			             // replaced on every frame, so the handler may see a newer buffer than the
			             // one that triggered it.
			             // The frame is kept whole before m_rslt is replaced, so a delayed handler never
			             // binds an empty buffer.
			             ByteArrayOutputStream rslt = new ByteArrayOutputStream();
			             rslt.write(header,8,(packetLength - 4));
			             m_rslt = rslt;
			             
			             // Updates are posted at most once every 2 seconds; frames keep being read
			             // meanwhile and the handler binds the newest one.
			             if (!mHandler.hasMessages(0)) {
			            	 Message msg = mHandler.obtainMessage(0);
			            	 nextPost = Math.max(SystemClock.uptimeMillis(), nextPost);
			            	 mHandler.sendMessageAtTime(msg, nextPost);
			            	 // nextPost moves 2000 ms past the last scheduled time; the max with
			            	 // uptimeMillis keeps a post from being scheduled in the past after a
			            	 // quiet spell.
			            	 nextPost += 100 * 20;
			             }
			          } 
			          // Reached when s_RealStockOn turns false; an exception instead goes to the
			          // catch, which closes the same three resources.
			          Log.i("m_Socket.close ","while end");
			          m_in.close();
			          m_out.close();
			          m_Socket.close();
			       } catch (Exception e) { 
			    	   try {
			    		   m_in.close();
			    		   m_out.close();
			    		   m_Socket.close();
					   } catch (IOException e1) {
						   	   e1.printStackTrace();
					   } 
			       } 
			    } 
			};
			receiveThread.start();


		} catch (IOException e) {
			try {
				m_Socket.close();
			} catch (IOException e1) {
			} 
		}
		
		return null;
	}

	//소켓프로토콜로 수신
	protected void	ReceiveFromServer			(){
		
	};

	public 	Object 	BindingResponseByteService(StructDataObject structData, byte[] baRsltBuf){


		// An empty payload skips binding and the script action.
		if(baRsltBuf.length == 0)
			return null;
		
		super.BindingResponseByteService(structData, baRsltBuf);
		
		String [] strParams = new String[1];
		strParams[0] = "RealStock";
		
		// Runs script action 96 with the single parameter "RealStock" once the base class has
		// bound the bytes.
		getDocument().executeScriptAction(-1, 96, strParams, true);
		return null;
	}

}
