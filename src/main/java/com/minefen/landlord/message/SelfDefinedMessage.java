/*
 * Defines a custom IM message whose whole payload is one integer event code. It moves in two ways.
 * encode and the byte-array constructor turn it into and out of a JSON object under the key
 * CSMessageCode. writeToParcel, the Parcel constructor and CREATOR carry it across Android
 * parcels. Each path reads back only what its partner writes, so a change to one must be matched
 * in the other.
 */
package com.minefen.landlord.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.ipc.utils.ParcelUtils;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value="SelfDefinedMessageContent", flag= 0)  
public class SelfDefinedMessage extends MessageContent {
	
	/**
	 * These numbers are the values sent on the wire, so changing one breaks decoding on the other
	 * side.
	 */
	public static final int NONE = 0;
	public static final int ADD_FRIEND = 1;
	public static final int REQUEST_LAUNCHED_BY_LANDLORD = 2;
	public static final int REQUEST_LAUNCHED_BY_TENANT = 3;
	public static final int REQUEST_CANCELLED_BY_LANDLORD = 4;
	public static final int REQUEST_CANCELLED_BY_TENANT = 5;
	public static final int REQUEST_AGREED_BY_LANDLORD = 6;
	public static final int REQUEST_AGREED_BY_TENANT = 7;
	public static final int NEW_BILL_SNED_BY_LANDLORD = 8;
	public static final int BILL_PAYED = 9;
	public static final int REQUEST_REMOVE_BY_LANDLORD = 10;
	public static final int REQUEST_REFUSE_BY_LANDLORD = 11;
	public static final int REQUEST_REFUSE_BY_TENANT = 12;
	public static final int WALLET_BILL_PAYED = 13;
	
	private int msgCode;
	
	
	public int getMsgCode() {
		return msgCode;
	}
	public SelfDefinedMessage(int msgCode){
		this.msgCode = msgCode;
	}
	
	public SelfDefinedMessage(Parcel in){
		msgCode = ParcelUtils.readIntFromParcel(in);
	}
	
	
	public SelfDefinedMessage(byte[] data){
		 String jsonStr = null;
		 try {
		   jsonStr = new String(data, "utf-8");
		 } catch (UnsupportedEncodingException e) {
		   e.printStackTrace();
		 }
		 try {
		  JSONObject jsonObj = new JSONObject(jsonStr);

		  // optInt yields 0, which is NONE, when the key is absent or not a number. If the bytes
		  // are not valid JSON, the exception is printed and msgCode also stays 0.
		  msgCode = jsonObj.optInt("CSMessageCode");
			
		 } catch (JSONException e) {
		   e.printStackTrace();
		 }
	}

	@Override
	public byte[] encode() {
		JSONObject jsonObj = new JSONObject();
		
		try {
			 jsonObj.put("CSMessageCode", msgCode);
			 
		 } catch (JSONException e) {
		   e.printStackTrace();
		 }
						

		try {
		 // For example, msgCode 9 encodes as the UTF-8 bytes of {"CSMessageCode":9}. The method
		 // returns null only if UTF-8 is unsupported.
		 return jsonObj.toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		}
		
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		 // Writes the single int that the Parcel constructor reads back. A new field must be
		 // written and read in the same order on both sides.
		 ParcelUtils.writeToParcel(dest, msgCode);
		
	}
	
	public static final Parcelable.Creator<SelfDefinedMessage> CREATOR = new Parcelable.Creator<SelfDefinedMessage>() {

	    @Override
	    public SelfDefinedMessage createFromParcel(Parcel source) {
	        return new SelfDefinedMessage(source);
	    }

	    @Override
	    public SelfDefinedMessage[] newArray(int size) {
	        return new SelfDefinedMessage[size];
	    }
	};

}
