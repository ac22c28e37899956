/*
 * Authenticates an NFC-A tag by reading its memory, sending it a challenge and forwarding the
 * tag's 64-byte response to a web service for verification. auth opens the connection, checks the
 * first UID byte, runs fixupRAAndNDEF on block 19, then calls authenticate, which reads tag
 * memory, calls getChallengeResponse and authenticateToken and writes the outcome into the result
 * object. readMemory and writeMemory carry every tag exchange over the shared NfcA connection, so
 * auth must open it before either is called. Failing steps record statusCode and errorMessage in
 * fields that later catch blocks read when they build the failure result.
 */
package com.galvalia.c2v.authlib;

import android.content.Context;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.util.Log;

import com.galvalia.c2v.authlib.constant.AuthConstant;
import com.galvalia.c2v.authlib.constant.AuthEnum;
import com.galvalia.c2v.authlib.dto.AuthResultDto;
import com.galvalia.c2v.authlib.dto.HttpInDto;
import com.galvalia.c2v.authlib.util.DataSyncUtil;
import com.galvalia.c2v.authlib.util.JSONUtils;
import com.galvalia.c2v.authlib.util.MD5;
import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.authlib.util.Utilities;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PUFtag001 implements ISpecialAuth {
	/**
	 * The first byte of the tag UID must equal this value, otherwise auth rejects the tag as
	 * TAG_TYPE_ERROR.
	 */
	static final byte VERAYO_ISO_UID_COMPANY_CODE = (byte)0x3C;
	/**
	 * Bytes returned by one read command; readMemory lengths must be multiples of it, while writes
	 * go out in 4-byte blocks.
	 */
	static final int PAGE_SIZE = 16;

	private Context theContext;
	/**
	 * Opened in auth and used by every readMemory and writeMemory call until auth closes it.
	 */
	private NfcA theConnection;
	private byte TagType;
	private Tag theTag; 
	private String theImeiCode;
	/**
	 * Running count handed in by the caller; authenticate adds the server-reported times, and auth
	 * copies the total into the result on every exit.
	 */
	private long times = 0;
	/**
	 * Number of eDatabase bytes turned into hex: 49 after a read, or 0 when the first four bytes
	 * are zero.
	 */
	private Integer dbeSize = 128;
	private String sInternalByte;
	private String szeDatabase;
	private String sTransactionType = "1";
	
	public byte[] eDatabase;
	/**
	 * Set by failing tag reads, writes and challenge steps and read by the catch blocks in auth
	 * and authenticate; nothing in this class clears it, so a value from an earlier failure stays
	 * on a reused instance.
	 */
	public String statusCode;
	public String reasonKey;
	/**
	 * Holds the file and line where a failure was recorded; authenticate fills it only when it is
	 * still empty.
	 */
	public String errorMessage;
	
	/**
	 * @Description Verify Our PUF Tag
	 * @param context
	 * @param tagDetected (Tag detected by NFC Adapter)
	 * @param strImeiCode (IMEI or UUID)
	 * @param theHttpIn
	 * @param times (WebService passing times)
	 * @param resultDto Return resultDto.
	 */
	@Override
	public void auth(Context context, Tag tagDetected, String strImeiCode, HttpInDto theHttpIn, long times, AuthResultDto resultDto) {
		byte[] mUID;
		byte[] rxBuffer;

		Log.i("========", "PUFtag001.auth start");

        this.times = times;
		// hook up to the tag
		theContext = context;
		// NfcA.get returns null for a tag without NFC-A support, and the exception that connect
		// then throws lands in the catch below as NFC_CONNECT_ERROR.
		theConnection = NfcA.get(tagDetected);

		try 
		{
			theConnection.connect(); 
		}
		catch (Exception e) 
		{
			// The first stack frame gives this file and line, which becomes the detail text of the
			// failure; this path returns before any close.
			StackTraceElement ste = new Throwable().getStackTrace()[0];
			resultDto.setReturnInfo(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(), "AUTH_EXCEPTION", 
					AuthEnum.AUTH_DETAIL_INFO.NFC_CONNECT_ERROR.getCode(), 
					ste.getFileName() + ":Line" + ste.getLineNumber());	
			resultDto.setTimes(this.times);
			return;		
		}

		theTag = tagDetected;
		theImeiCode = strImeiCode;

		// validate we can read the memory on the tag and that it is a PUF tag
		mUID = tagDetected.getId();
		if(mUID[0] == VERAYO_ISO_UID_COMPANY_CODE)
		{			
			TagType = mUID[0];

			try
			{	
				// read the current Block 19 to check RA & update if required
				rxBuffer = readMemory((byte)19, PAGE_SIZE);
				// fixupRAAndNDEF ignores its own errors, so a failed fix-up never stops
				// authentication.
				fixupRAAndNDEF(rxBuffer);
	            // read in all memory
	            resultDto = authenticate(resultDto, theHttpIn);
			}
			catch (Exception ex)
			{
				// Reached when the block 19 read throws, since authenticate catches its own
				// errors; readMemory has already filled statusCode and errorMessage.
				resultDto.setReturnInfo(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(), "AUTH_EXCEPTION", 
						statusCode, errorMessage);
			}
		}
		else{
	 		StackTraceElement ste = new Throwable().getStackTrace()[0];
			resultDto.setReturnInfo(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(), "AUTH_TAG_ERROR",
					AuthEnum.AUTH_DETAIL_INFO.TAG_TYPE_ERROR.getCode(), 
					ste.getFileName() + ":Line" + ste.getLineNumber());			
		}
		Log.i("========", "PUFtag001.auth end");
		// Closing runs after a rejected tag or a failed read as well, but not after a failed
		// connect, which returned above.
		try {
			theConnection.close();
		} catch (Exception e) {
			// The result is already set; a tag gone out of reach needs no close.
		}
		
		resultDto.setTimes(this.times);
	}
	
	/**
	 * authenticate m/c, return result
	 * @param resultDto
	 * @param theHttpIn
	 * @return
	 */
    public AuthResultDto authenticate(AuthResultDto resultDto, HttpInDto theHttpIn)
    {
    	byte[] eDbUpper;
    	byte[] eInternalBytes;
		String validChallengeResponse;
        try
        {
			// Three 16-byte reads cover blocks 20 to 31; the block 19 read covers blocks 19 to 22,
			// and its byte 3, the last byte of block 19, becomes byte 48 of the 49-byte database.
			eDatabase = readMemory((byte)20, 48);
			eDbUpper = readMemory((byte)19, PAGE_SIZE);
			eDatabase = Arrays.copyOf(eDatabase, 49);
			eDatabase[48] = eDbUpper[3];
			dbeSize = 49;

			// A database whose first four bytes are zero is treated as empty by passing length 0
			// to the hex conversion.
			if (eDatabase[0] == (byte) 0 && eDatabase[1] == (byte) 0 && eDatabase[2] == (byte) 0 && eDatabase[3] == (byte) 0) {
				dbeSize = 0;
			}

			szeDatabase = Utilities.toHexString(eDatabase, dbeSize).toUpperCase();

			byte[][] allMemory = new byte[8][PAGE_SIZE];

			allMemory[0] = readMemory((byte)0, PAGE_SIZE);

			eInternalBytes = allMemory[0];
			// Byte 9 of the block 0 read is kept as an unsigned decimal string, e.g. 0xF0 becomes
			// "240".
			sInternalByte = Integer.toString((eInternalBytes[9]) & 0xFF);

			//validate challenge and challengeSignature are not null, may be sign doesn't include these two params for no nfc tag 
			if(!Utilities.isEmpty(resultDto.getChallenge()) && !Utilities.isEmpty(resultDto.getChallengeSignature())){
				// The challenge hex string is written to the tag, so it must decode to at least 8
				// bytes; the 64-byte response is sent on as 128 uppercase hex characters.
				byte[] challengeResponse = getChallengeResponse(Utilities.hexString2ByteArray(resultDto.getChallenge()));
				validChallengeResponse = authenticateToken(resultDto.getCustomerCode(), theHttpIn, 
						resultDto.getChallengeSignature(), Utilities.toHexString(challengeResponse).toUpperCase());
				Map<String, Object> map = JSONUtils.getMap(validChallengeResponse);
				// A reply that JSONUtils cannot turn into a map is reported as RESPONSE_ERROR.
				if(map == null){
					StackTraceElement ste = new Throwable().getStackTrace()[0];
					resultDto.setReturnInfo(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(), "AUTH_EXCEPTION", 
							AuthEnum.AUTH_DETAIL_INFO.RESPONSE_ERROR.getCode(), 
							ste.getFileName() + ":Line" + ste.getLineNumber());
				}else{
					String result = JSONUtils.getJsonValue(map, "result");
					// The server's times value is added to the running count that auth copies into
					// the result.
					times += Utilities.formatLong(Utilities.toStringIfNull(map.get("times")));
					if(Utilities.isEqual(AuthEnum.WEBSERVICE_RESULT.SUCCESS.getCode(), result)){
						resultDto.setResult(AuthEnum.WEBSERVICE_RESULT.SUCCESS.getCode());
						resultDto.setAuthResult(JSONUtils.getJsonValue(map, "authResult"));
					}else{
						StackTraceElement ste = new Throwable().getStackTrace()[0];
						// On a non-success result, the server's errorKey and statusCode are passed
						// through into the failure.
						resultDto.setReturnInfo(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(), JSONUtils.getJsonValue(map, "errorKey"),
								JSONUtils.getJsonValue(map, "statusCode"), ste.getFileName() + ":Line" + ste.getLineNumber());
					}
				}
			}else{
				StackTraceElement ste = new Throwable().getStackTrace()[0];
				resultDto.setReturnInfo(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(), "AUTH_EXCEPTION", 
                    	AuthEnum.AUTH_DETAIL_INFO.RESPONSE_ERROR.getCode(),
                    	ste.getFileName() + ":Line" + ste.getLineNumber());
			}
        }
        catch (Exception e)
        {
        	// keep the errorMessage already set by the failing tag read/write, if any
        	if(Utilities.isEmpty(errorMessage)){
        		StackTraceElement ste = new Throwable().getStackTrace()[0];
        		errorMessage = ste.getFileName() + ":Line" + ste.getLineNumber();        		
        	}
        	resultDto.setReturnInfo(AuthEnum.WEBSERVICE_RESULT.FAIL.getCode(), "AUTH_EXCEPTION", 
            		statusCode, errorMessage);
        }
        
        return resultDto;
	}
    
    /**
     * Sends the tag UID, device code, challenge data, customer code, language and hashed access
     * password as one JSON string under the key json, and returns the raw reply text. The caller's
     * HttpInDto is changed in place to point at the tag authentication service and method.
     */
    private String authenticateToken(String customerCode, HttpInDto theHttpIn, String challengeSignature, 
    		String challengeResponse) throws Exception{
  		String returnInfo;

  		Map<String, Object> map = new HashMap<String, Object>();  		
		map.put("strImeiCode", theImeiCode);
		map.put("UID", Utilities.toHexString(theTag.getId()).toUpperCase());
		map.put("challengeSignature", challengeSignature);
		map.put("challengeResponse", challengeResponse);
		map.put("customerCode", customerCode);
		// The language comes from the stored preference and falls back to the default locale
		// string, such as en_US.
		map.put("language", PreferencesUtils.getString(theContext, "Language", Locale.getDefault().toString()));
		map.put("accessPwd", MD5.getMD5(AuthConstant.WS_PASSWORD));
		
		Map<String, Object> argMap = new HashMap<String, Object>();
		argMap.put("json", JSONUtils.bean2json(map));

		theHttpIn.setServiceName("webService/TagAuthWebService");
		theHttpIn.setMethodName("verayoPufAuth");
		returnInfo = DataSyncUtil.getWebServiceData(theHttpIn, argMap);

		return returnInfo;        

    }
    
    /**
     * Writes the challenge as two 4-byte blocks starting at 0xD0, then reads 16 bytes from 0xC0
     * four times, writing TX_CONTINUE_CMD_BUFFER to block 0xD3 before each later read, and places
     * the reads at offsets 0, 16, 32 and 48 of the 64-byte result.
     */
    private byte[] getChallengeResponse(byte[] challenge)
        throws Exception
    {
       byte[] rxBuffer;
       byte[] rxChallengeResponse;
       byte[] txBuffer;			  
	   rxChallengeResponse = new byte[PAGE_SIZE * 4];
       try {
		   writeMemory((byte)0xD0, 8, challenge);
		   rxBuffer = readMemory((byte)0xC0, PAGE_SIZE);
		   System.arraycopy(rxBuffer, 0, rxChallengeResponse, 0, rxBuffer.length);
		   // loop to get rest of data as echo response size is limited to 16 byte
		   for (int i = 1; i < 4; i++) {
			   txBuffer = TX_CONTINUE_CMD_BUFFER;
			   writeMemory((byte) 0xD3, 4, txBuffer);
			   // read it
			   rxBuffer = readMemory((byte) 0xC0, PAGE_SIZE);
			   System.arraycopy(rxBuffer, 0, rxChallengeResponse, i * rxBuffer.length, rxBuffer.length);
		   }

       }catch(Exception e){
    	   // Overrides whatever the failing read or write recorded, so callers see
    	   // REDERAUTHFAILDED with this location.
    	   statusCode = AuthEnum.AUTH_DETAIL_INFO.REDERAUTHFAILDED.getCode();
   		   StackTraceElement ste = new Throwable().getStackTrace()[0];
   		   errorMessage = ste.getFileName() + ":Line" + ste.getLineNumber(); 
    	   throw e;
       }
       return rxChallengeResponse;
     }

	/**
	 * Exactly four bytes, matching the single 4-byte block written before each follow-up read.
	 */
	final static byte[] TX_CONTINUE_CMD_BUFFER = new byte[] { (byte) 0x00, (byte) 0x08, (byte) 0x00, (byte) 0x00 };

	/**
	 * Receives the 16 bytes read from block 19 and, on each call, either sets the RA bits there
	 * or, once they are set, repairs blocks 2 and 3; a tag that needs both gets the second repair
	 * only on a later auth. Any exception is ignored.
	 */
	private void fixupRAAndNDEF(byte[] rxBuffer)
	{
		try
		{	
			// if RA is not set
			if((rxBuffer[3] & 0xC0) != 0x80)
			{
				// update RA = 1 and leave behaviour as is
				rxBuffer[3] = (byte) ((rxBuffer[3] & 0x3C) | 0x80);
				// The line above keeps bits 2 to 5, clears bits 0 and 1 and sets the top two bits
				// to 10, e.g. 0x47 becomes 0x84; length 4 writes back only block 19.
				writeMemory((byte)19, 4, rxBuffer);
			}
			else
			{	
				// read memory 2
				rxBuffer = readMemory((byte)0x02, PAGE_SIZE);
				// update CC so we are readable by NFC
				if ((rxBuffer[1] & 0x07) != 0x07)
				{
					// Only the low three bits are set; the upper bits are kept, e.g. 0x15 is written
					// back as 0x17.
					rxBuffer[1] = (byte) (rxBuffer[1] | 0x07);
					// Length 4 writes back only block 2 and leaves the other 12 bytes, read from
					// blocks 3 to 5, untouched.
					writeMemory((byte)0x02, 4, rxBuffer);
				}
	
				rxBuffer = readMemory((byte)0x03, PAGE_SIZE);
				
				// When byte 0 of block 3 differs, bytes 0 to 7 are replaced and written as blocks
				// 3 and 4.
				if(rxBuffer[0] != (byte)0xE1)
				{
					rxBuffer[0] = (byte)0xE1;
					rxBuffer[1] = (byte)0x00;
					rxBuffer[2] = (byte)0x00;
					rxBuffer[3] = (byte)0x00;
					rxBuffer[4] = (byte)0x00;
					rxBuffer[5] = (byte)0x00;
					rxBuffer[6] = (byte)0x00;
					rxBuffer[7] = (byte)0x00;
	
					writeMemory((byte)0x03, 8, rxBuffer);
				}
			}
		}
		catch(Exception ex)
		{

		}
	}

	/**
	 * Reads length bytes starting at block, one 16-byte read per step; length 0 returns an empty
	 * array without touching the tag.
	 */
	public byte[] readMemory(byte block, int length)
	        throws Exception
	{
	  byte[] txBuffer;
	  byte[] rxBuffer;
	  byte[] returnBuffer;
	
	  returnBuffer = new byte[length];
	  try
	  {
	    if ((length % PAGE_SIZE) != 0)
	    {	
 		  statusCode = AuthEnum.AUTH_DETAIL_INFO.READ_FAILED.getCode();
		  StackTraceElement ste = new Throwable().getStackTrace()[0];
		  errorMessage = ste.getFileName() + ":Line" + ste.getLineNumber(); 
	      throw new Exception("ReadTagMemory Failed - Length not % 16");
	    }
	
	    // numberOfBytes / 16 times we read 16 bytes in.
	    // block += 4 because each read returns four 4-byte blocks.
	    for (int i = 0; i < length; i += PAGE_SIZE)
	    {
	        txBuffer = new byte[] { (byte)0x30, block };
	        	        
	      rxBuffer = theConnection.transceive(txBuffer);
	      
	      // A reply of any other size fails the whole read rather than returning partial data.
	      if (rxBuffer.length != PAGE_SIZE)
	      {
	 		statusCode = AuthEnum.AUTH_DETAIL_INFO.READ_FAILED.getCode();
	 		StackTraceElement ste = new Throwable().getStackTrace()[0];
	  		errorMessage = ste.getFileName() + ":Line" + ste.getLineNumber(); 
	        throw new Exception("failed to read a page (16 bytes) from tag");
	      }
	      System.arraycopy(rxBuffer, 0, returnBuffer, i, PAGE_SIZE);
	      block += 4;
	    }
	  }
	  catch (Exception e)
	  {
	   	 // Every failure, including the two thrown above, ends here, so statusCode is READ_FAILED
	   	 // and errorMessage points at this catch when the exception is rethrown.
	   	 statusCode = AuthEnum.AUTH_DETAIL_INFO.READ_FAILED.getCode();
		 StackTraceElement ste = new Throwable().getStackTrace()[0];
		 errorMessage = ste.getFileName() + ":Line" + ste.getLineNumber(); 
	     throw e;
	  }
	      
	  return returnBuffer;
	}

	
	/**
	 * Sends bufferToWrite in 4-byte frames to consecutive blocks, e.g. length 8 at 0xD0 fills
	 * blocks 0xD0 and 0xD1; bufferToWrite must hold at least length bytes, and the tag's reply to
	 * each frame is ignored.
	 */
	public void writeMemory(byte block, int length, byte[] bufferToWrite)
        throws Exception
	{
		byte[] txBuffer;
	
		try
		{
		  if ((length % 4) != 0)
		  {
		    statusCode = AuthEnum.AUTH_DETAIL_INFO.WRITE_FAILED.getCode();
		    StackTraceElement ste = new Throwable().getStackTrace()[0];
		    errorMessage = ste.getFileName() + ":Line" + ste.getLineNumber(); 
	        throw new Exception("WriteTagMemory Failed - Length not % 4");
		  }
	
		    for (int i=0; i < length; i+=4 )
		    {
		        txBuffer = new byte[] { (byte)0xA2, block++, bufferToWrite[i], bufferToWrite[i+1], bufferToWrite[i+2], bufferToWrite[i+3]};
		
		      theConnection.transceive(txBuffer);
		    }
		 }		
		catch (Exception e)
		{
			// As in readMemory, every failure ends with WRITE_FAILED and this catch's location
			// before the exception is rethrown.
			statusCode = AuthEnum.AUTH_DETAIL_INFO.WRITE_FAILED.getCode();
			StackTraceElement ste = new Throwable().getStackTrace()[0];
			errorMessage = ste.getFileName() + ":Line" + ste.getLineNumber(); 
	        throw e;
		}
	}

}
