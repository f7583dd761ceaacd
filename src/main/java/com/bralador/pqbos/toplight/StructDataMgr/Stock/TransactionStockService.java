/*
 * Runs one request-response stock transaction over m_Socket from SocketService; executeService
 * defers to the base class. SetRequestParameters takes the TRCODE parameter, and InitRequestData
 * sets the length and address fields from the body. SendToServer writes a long fixed-layout header
 * plus the body, then reads frames until a single-message frame ends the exchange. It joins the
 * payloads into one byte array. Unlike RealStockService, the fields belong to each instance and
 * the reply is read on the calling thread, which blocks until it completes.
 */
package com.bralador.pqbos.toplight.StructDataMgr.Stock;

import com.bralador.lib.library.TimeCheckLib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.SocketService;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.RequestData;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

//////////////////////////////////////////////////////////////
/// StockService socket 통신
//////////////////////////////////////////////////////////////
public class TransactionStockService extends SocketService {

	public static final int STX = 0x02;
	public static final int ETX = 0x03;
	public static final int DLE = 0x10;
	
	private String COMPANYNO = "013"; // 회원사 번호
	private String MEDIA = "VS"; // 매체구분
	private String USERID = "user01                          "; // 사용자 ID
	private String PORT = "AND2 ";
	private String TRCODE = "t1019";
	

	// 서버에 전송 할때 프로토콜 전송 형식
	byte		stx = STX;		// 시작 문자
	int 		len1 = 0;				// 길이1
	int 		len2 = 224;				// 길이2
	byte 		packet_flag = ETX;
	byte 		rq_id = 0x20;
	byte 		command = 'E';

	byte		flag = 4;		// 'E'일 경우 Flag
	/**
	 * Default transaction code, replaced when a TRCODE parameter is present.
	 */
	byte[] 		trcode = "t1000".getBytes();	// 전문코드
	byte 		media = 'H';	// 			S:시스템,V:VTS(WIN32),H:HTS(WIN32),U:HTS(UNIX)
	byte 		data_type = 'A';// 데이터 타입 	A:ASCII, B:BIN, U:UNICODE
	int 		data_length1 = 0;			// 전송 데이터 압축 전 길이1
	int 		data_length2 = 0;			// 전송 데이터 압축 전 길이2
	byte[] 		filler = "filler".getBytes();
	byte 		cont = '0';		// 횟수	'1'이면 2회 전송
	byte[] 		cnum = "072".getBytes();
	byte[] 		mcode = "V1".getBytes();
	byte[] 		ckey = "ckeyckeyckeyckeyckey".getBytes();
	byte[] 		userid = "user01                          ".getBytes();
	byte[] 		public_ip = "P01000000000".getBytes();
	byte[] 		private_ip = "203000113010".getBytes();
	byte[] 		rport = "NAVER".getBytes();
	byte[] 		ecode = "0000".getBytes();			// 결과코드
	byte[] 		reccnt = "0010".getBytes();			// 전송블럭수
	byte 		sgubun = '0';			// 압축구분	0:COMPRESS 1:UNCOMPRESS
	byte[] 		ssize = "00000".getBytes();
	byte[] 		sid = "sidsidsidsidsidsidsidsidsidsidsidsidsidsidsi".getBytes();
	byte 		enflag = '0';			// 암호화구분
	byte[] 		vhsize = "0000".getBytes();
	byte[] 		vhead = "V                                                                                                  V".getBytes();

	// 전문 데이타를 byte배열로
	byte[] 		data = {0x20};

	byte 		etx = ETX;
	
	public TransactionStockService(LightJDoc objDoc) {
		super(objDoc);
	}

	public Object	executeService			(StructDataObject structData){
		return super.executeService(structData); 
	}

	//객체 request data들을 입력파라미터로 셋팅한다
	protected void		SetRequestParameters	(StructDataObject structData){
		ArrayList <RequestData> requestDataList = structData.getRequestDataList();
		for (RequestData requestData : requestDataList) {
			String strParamName = requestData.getName().trim();
			String strParamVal = GetRequestDataValue(requestData);

			// Only TRCODE is read here; parameters with other names are ignored by this method.
			if(0 == strParamName.compareTo("TRCODE")) {
				trcode = strParamVal.getBytes();
			}
		}
	}

	//전송문자열 생성
	protected String	GetSendParameterByte 	(StructDataObject structData){

		return super.GetSendParameterByte(structData);
	}

	
	protected void InitRequestData(String strRqtBuf) {
		data = strRqtBuf.getBytes();
		
		// Adds 269 to the body length; e.g. a 31-byte body gives 300, so len1 = 1 and len2 = 44.
		int datalen = data.length + 269; // 전문길이
		len1 = (datalen / 256);
		len2 = (datalen % 256);
		// Both addresses are overwritten on every call, and data_length1/2 are set to 0 and 250
		// whatever the body length.
		public_ip = "203000113020".getBytes();
		private_ip = "203000113020".getBytes();
		data_length1  = 0;			// 전송 데이터 압축 전 길이1
		data_length2 = 250;			// 전송 데이터 압축 전 길이2
		
	}
	
	/**
	 * Callers pass the offset they are about to copy from, so a passing length keeps the
	 * rslt.write count below from going negative.
	 */
	private static void checkPacketLength(int length, int minimum) throws IOException {
		if (length < minimum)
			throw new IOException("invalid packet length: " + length);
	}

	//소켓프로토콜로 송신
	protected byte[]	SendToServer			(){

		// 1. Input strea 생성
		DataInputStream is;
		// 2. Output stream 생성
		BufferedOutputStream os;
		
		try {
			is = new DataInputStream(new BufferedInputStream(m_Socket.getInputStream()));
			os = new BufferedOutputStream(m_Socket.getOutputStream());
			
			// 3. 송신할 전문 정책에 따라 조립한다.
			os.write(stx);
			os.write(len1);
			os.write(len2);
			os.write(packet_flag);
			os.write(rq_id);
			os.write(command);
			os.write(flag);
			
			os.write(trcode);
			os.write(media);
			os.write(data_type);
			os.write(data_length1);
			os.write(data_length2);
			os.write(filler);
			os.write(cont);
			os.write(cnum);
			os.write(mcode);
			os.write(ckey);
		
			os.write(userid);
			os.write(public_ip);
			os.write(private_ip);
			os.write(rport);
			os.write(ecode);
			os.write(reccnt);
			os.write(sgubun);
			os.write(ssize);
			os.write(sid);
			os.write(enflag);
			os.write(vhsize);
			os.write(vhead);
		
			os.write(data);
			os.write(etx);
			
			// 4. 소켓에 전송한다
			os.flush();
			
			// 5. 서버로부터 응답이 있을때까지 무한대기
            ByteArrayOutputStream rslt = new ByteArrayOutputStream();
            
            TimeCheckLib.checkTime("Transaction전송직전");
			boolean bTitle = false;
			int iVirtualHeadChnL = 0;
			// Payloads are copied from index iVirtualHeadChnL + iStartPos + 3, i.e. 288 while
			// iVirtualHeadChnL stays 0, with length packetLength - 285.
			int iStartPos = 285;
			while( true ) {
				
                int nSTX = is.read();
                int packetLength = (int)(is.readShort());
                // A minimum of 3 keeps packetLength - 3 non-negative for the copies from index 6;
                // negative lengths from the signed readShort fail too.
                checkPacketLength(packetLength, 3);
                byte[] baRawRcvData = new byte[packetLength + 4];
                
                baRawRcvData[0] = (byte)nSTX;
                baRawRcvData[1] = (byte)(packetLength/256);
                baRawRcvData[2] = (byte)(packetLength%256);
                
                is.readFully(baRawRcvData, 3, packetLength + 1);
                // A frame longer than 280 bytes whose 4 bytes at index 277 read "Page" has its
                // payload appended, and the loop reads the next frame without checking the message
                // type.
                if( baRawRcvData.length > 280 ) {
					String strtitle = new String(baRawRcvData,iStartPos-8,4);
					
					if( strtitle.equals("Page") )
					{
						checkPacketLength(packetLength, iVirtualHeadChnL + iStartPos);
						rslt.write(baRawRcvData,iVirtualHeadChnL+iStartPos+3,packetLength - iVirtualHeadChnL - iStartPos);
						continue;
					}
                }
                
                // The byte after STX and the length is the message type: 1 appends from index 288
                // and sets bTitle, 2 appends from index 6, and any other value is the final frame.
                switch( baRawRcvData[3] ) {
                case 1 : // multiple message 
                	// 마지막 문자 ETX 는 제외한다. (버퍼에 포함되지 않아야 하므로..)
                	checkPacketLength(packetLength, iVirtualHeadChnL + iStartPos);
                	rslt.write(baRawRcvData,iVirtualHeadChnL+iStartPos+3,packetLength - iVirtualHeadChnL - iStartPos);
                    bTitle = true;
                    break;
                case 2 : // last multiple message
                	rslt.write(baRawRcvData,6,packetLength -3);
                	break;
                default : { // single message 
                    // After a type-1 frame, the final frame is copied from index 6 like a type-2
                    // one; otherwise from index 288.
                    if( bTitle )
                    	rslt.write(baRawRcvData,6,packetLength-3);
                    else {
                    	checkPacketLength(packetLength, iVirtualHeadChnL + iStartPos);
                    	rslt.write(baRawRcvData,iVirtualHeadChnL+iStartPos+3,packetLength - iVirtualHeadChnL - iStartPos);
                    }

                    // 마지막 응답 뒤에 오는 패킷은 읽고 버린다
                    int nEndSTX = is.read();
                    int endLength = (int)(is.readShort());
                    checkPacketLength(endLength, 0);
                    byte[] baEndRcvData = new byte[endLength + 4];

                    baEndRcvData[0] = (byte)nEndSTX;
                    baEndRcvData[1] = (byte)(endLength/256);
                    baEndRcvData[2] = (byte)(endLength%256);

                    is.readFully(baEndRcvData, 3, endLength + 1);

                    is.close();
                    os.close();
                    m_Socket.close();
                    return rslt.toByteArray();
                }
                }
                
            }
        	
        } catch (IOException e) {
			// Any IOException, including a rejected length or end of stream, prints the trace, and
			// the method returns null.
			e.printStackTrace();
		}
		
		return null;
	}

	public 	Object 	BindingResponseByteService(StructDataObject structData, byte[] baRsltBuf){
		
		return super.BindingResponseByteService(structData, baRsltBuf);
	}

}
