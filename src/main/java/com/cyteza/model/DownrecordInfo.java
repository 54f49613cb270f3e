/*
 * Plain holder of three int values with Get/Set accessor pairs and no ksoap2 wiring; each setter
 * overwrites its field without any range check.
 */
package com.cyteza.model;

public class DownrecordInfo {
	public static final int _drid 		    = 0;
	public static final int _wid 		= 1;
	public static final int _vtype = 2;

	private int drid ;
	private int wid ;
	private int vtype ;
	
	public void SetDrid(int drid) {
		this.drid = drid;
	}

	public int GetDrid() {
		return this.drid;
	}

	public void SetWid(int wid) {
		this.wid = wid;
	}

	public int GetWid() {
		return this.wid;
	}

	public void SetVtype(int vtype) {
		this.vtype = vtype;
	}

	public int GetVtype() {
		return this.vtype;
	}
}
