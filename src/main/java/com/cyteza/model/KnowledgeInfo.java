/*
 * Holds one record of four int fields and five String fields, exposed to ksoap2 by index through
 * KvmSerializable. getPropertyInfo names each index 0 to 8, getProperty returns the field and
 * setProperty fills it from the value's text. getPropertyCount returns 9 to cover them. Two of the
 * text fields are public and can be set directly as well as through setProperty.
 */
package com.cyteza.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class KnowledgeInfo implements KvmSerializable {
	/**
	 * Indices 0 to 8 key every switch; adding one requires a matching case in all three switches
	 * and a higher getPropertyCount.
	 */
	public static final int _kid 		    = 0;
	public static final int _ktitle 		= 1;
	public static final int _cpid 		= 2;
	public static final int _kindex  = 3;
	public static final int _kcontent 		= 4;
	public static final int _imgpath 		= 5;
	public static final int _isread 		= 6;
	public static final int _addtime 		= 7;
	public static final int _kaudio 		= 8;
	private int kid ;
	private String ktitle ;
	private int cpid ;
	private int kindex ;
	private String kcontent ;
	private String imgpath ;
	private int isread ;
	/**
	 * addtime and kaudio are public, so direct assignment can store null in them, which
	 * setProperty never does.
	 */
	public String addtime ;
	public String kaudio ;
	@Override
	public Object getProperty(int arg0) {
		Object res = null;
		switch(arg0){
			case KnowledgeInfo._kid:
				res = kid;
				break;
			case KnowledgeInfo._ktitle:
				res = ktitle;
				break;
			case KnowledgeInfo._cpid:
				res = cpid;
				break;
			case KnowledgeInfo._kindex:
				res = kindex;
				break;
			case KnowledgeInfo._kcontent:
				res = kcontent;
				break;
			case KnowledgeInfo._imgpath:
				res = imgpath;
				break;
			case KnowledgeInfo._isread:
				res = isread;
				break;
			case KnowledgeInfo._addtime:
				res = addtime;
				break;
			case KnowledgeInfo._kaudio:
				res = kaudio;
				break;
		}
		return res;
	}

	@Override
	public int getPropertyCount() {
		return 9;
	}

	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		switch(arg0){
		case KnowledgeInfo._kid:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "kid";
			break;
		case KnowledgeInfo._ktitle:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "ktitle";
			break;
		case KnowledgeInfo._cpid:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "cpid";
			break;
		case KnowledgeInfo._kindex:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "kindex";
			break;
		case KnowledgeInfo._kcontent:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "kcontent";
			break;
		case KnowledgeInfo._imgpath:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "imgpath";
			break;
		case KnowledgeInfo._isread:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "isread";
			break;
		case KnowledgeInfo._addtime:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "addtime";
			break;
		case KnowledgeInfo._kaudio:
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "kaudio";
			break;
		}
	}

	@Override
	public void setProperty(int arg0, Object arg1) {
		// Null input is skipped, so an absent value keeps the field's previous content.
		if(arg1==null)return;
		switch(arg0){
		case KnowledgeInfo._kid:
			kid = Integer.valueOf(arg1.toString());
			break;
		case KnowledgeInfo._ktitle:
			ktitle = arg1.toString();
			break;
		case KnowledgeInfo._cpid:
			cpid = Integer.valueOf(arg1.toString());
			break;
		case KnowledgeInfo._kindex:
			kindex = Integer.valueOf(arg1.toString());
			break;
		case KnowledgeInfo._kcontent:
			kcontent = arg1.toString();
			break;
		case KnowledgeInfo._imgpath:
			imgpath = arg1.toString();
			break;
		case KnowledgeInfo._isread:
			// isread is parsed from text: "0" gives 0, and non-numeric text throws
			// NumberFormatException.
			isread = Integer.valueOf(arg1.toString());
			break;
		case KnowledgeInfo._addtime:
			addtime = arg1.toString();
			break;
		case KnowledgeInfo._kaudio:
			kaudio = arg1.toString();
			break;
		}
	}
}
