/*
 * Holds one record of five int fields and three String fields and exposes them to ksoap2 by index
 * through KvmSerializable, so the serializer can read them and the parser can fill them in. The _
 * constants are the shared key: getPropertyInfo maps an index to a wire name and type, getProperty
 * returns the field for that index, and setProperty writes it. The three switches and
 * getPropertyCount must therefore change together when a property is added.
 */
package com.cyteza.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

//留言
public class CommentInfo implements KvmSerializable {
	/**
	 * The indices run from 0 to 7 with no gaps because ksoap2 walks indices from 0 to
	 * getPropertyCount()-1, and a skipped number would leave a field never visited.
	 */
	public static final int _cmid 		    = 0;
	public static final int _cmtype 		= 1;
	public static final int _wid 		    = 2;
	public static final int _uid 		    = 3;
	public static final int _cmcontent 	    = 4;
	public static final int _cmtime 		= 5;
	public static final int _cmIP 		    = 6;
	public static final int _cmhits 		    = 7;

	private int cmid ;
	private int cmtype ;
	private int wid ;
	private int uid ;
	private String cmcontent ;
	private String cmtime ;
	private String cmIP ;
	private int cmhits ;
	@Override
	public Object getProperty(int arg0) {
		Object res = null;
		switch(arg0){
			case CommentInfo._cmid:
				res = cmid;
				break;
			case CommentInfo._cmtype:
				res = cmtype;
				break;
			case CommentInfo._wid:
				res = wid;
				break;
			case CommentInfo._uid:
				res = uid;
				break;
			case CommentInfo._cmcontent:
				res = cmcontent;
				break;
			case CommentInfo._cmtime:
				res = cmtime;
				break;
			case CommentInfo._cmIP:
				res = cmIP;
				break;
			case CommentInfo._cmhits:
				res = cmhits;
				break;
		}
		return res;
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of _ constants (8), so that every index from 0 to 7 is visited.
		return 8;
	}

	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		switch(arg0){
		case CommentInfo._cmid:
			arg2.type = PropertyInfo.INTEGER_CLASS;
			arg2.name = "cmid";
			break;
		case CommentInfo._cmtype:
			arg2.type = PropertyInfo.INTEGER_CLASS;
			arg2.name = "cmtype";
			break;
		case CommentInfo._wid:
			arg2.type = PropertyInfo.INTEGER_CLASS;
			arg2.name = "wid";
			break;
		case CommentInfo._uid:
			arg2.type = PropertyInfo.INTEGER_CLASS;
			arg2.name = "uid";
			break;
		case CommentInfo._cmcontent:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "cmcontent";
			break;
		case CommentInfo._cmtime:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "cmtime";
			break;
		case CommentInfo._cmIP:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "cmIP";
			break;
		case CommentInfo._cmhits:
			arg2.type = PropertyInfo.INTEGER_CLASS;
			arg2.name = "cmhits";
			break;
		}
	}

	@Override
	public void setProperty(int arg0, Object arg1) {
		// A null value leaves the current field untouched rather than clearing it, so a missing
		// element keeps the default 0 or null.
		if(arg1==null)return;
		switch(arg0){
		case CommentInfo._cmid:
			// Int fields are parsed from the value's text: "42" gives 42, while "" or "4.0" throws
			// NumberFormatException out of setProperty.
			cmid = Integer.valueOf(arg1.toString());
			break;
		case CommentInfo._cmtype:
			cmtype = Integer.valueOf(arg1.toString());
			break;
		case CommentInfo._wid:
			wid = Integer.valueOf(arg1.toString());
			break;
		case CommentInfo._uid:
			uid = Integer.valueOf(arg1.toString());
			break;
		case CommentInfo._cmcontent:
			cmcontent = arg1.toString();
			break;
		case CommentInfo._cmtime:
			cmtime = arg1.toString();
			break;
		case CommentInfo._cmIP:
			cmIP = arg1.toString();
			break;
		case CommentInfo._cmhits:
			cmhits = Integer.valueOf(arg1.toString());
			break;
		}
	}

}
