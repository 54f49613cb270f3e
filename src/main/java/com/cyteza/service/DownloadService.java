/*
 * Downloads sections, chapters, knowledge points and topics from WebService into local database
 * helpers, and reports progress through broadcasts. onStart starts a download thread plus two
 * looper threads, SaveThread and WorkThread. The download thread walks each section's chapters,
 * then their knowledge and topic lists, and posts every item to SaveThread. SaveThread stores it
 * through savedata, fetching full content and images as needed, then forwards it to WorkThread,
 * which broadcasts the shared progress, Maxprogress and tipstr. The cancelled flag, set by a
 * finish message whose obj is "null", by setcatch or by onDestroy, makes both loopers pass one
 * last message along and quit.
 */
package com.cyteza.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.quatevo.helper.ConvertHelper;
import com.quatevo.helper.ImgLoader;
import com.cyteza.android.R;
import com.cyteza.dbo.ChapterHelper;
import com.cyteza.dbo.DotopicHelper;
import com.cyteza.dbo.DownrecordHelper;
import com.cyteza.dbo.KnowledgeHelper;
import com.cyteza.dbo.TopicHelper;
import com.cyteza.model.ChapterInfo;
import com.cyteza.model.DownrecordInfo;
import com.cyteza.model.KnowledgeInfo;
import com.cyteza.model.TopicInfo;

import java.sql.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class DownloadService extends Service  {
	/**
	 * Codes carried in msg.what; START and FINISHED pass through SaveThread without a database
	 * write, while the other types are stored by savedata first.
	 */
	private static final int TYPE_START = -1;
	private static final int TYPE_FINISHED = 0;
	private static final int TYPE_CHAPTER = 3;
	private static final int TYPE_KNOW = 4;
	private static final int TYPE_TOPIC = 5;
	
	/**
	 * Comma-separated section ids and names from the start intent, paired by position, plus
	 * optional chapter ids that limit the download.
	 */
	private String sids="",snames="",cpids="";
	private boolean isAll=false;
	private WebService webService;
	private TopicHelper topicHelper;
	private KnowledgeHelper knowHelper;
	private ChapterHelper chapHelper;
	private DownrecordHelper downHelper;
	private Context mContext=this;
	private SaveThread saveThread;
	private WorkThread workThread;  
	private final CountDownLatch handlersReady=new CountDownLatch(2);
	/**
	 * Written by the download thread and read by WorkThread when it builds each broadcast, so a
	 * broadcast shows the latest values rather than those current when its message was sent.
	 */
	private int progress=0;
	private int Maxprogress=100;
	private boolean cancelled=false;
	private String tipstr="";
	
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}
	
	@Override  
    public void onCreate() {   
		webService = new WebService(this);
        chapHelper =  new ChapterHelper(this);
		knowHelper =  new KnowledgeHelper(this);
		topicHelper =  new TopicHelper(this);
		downHelper = new DownrecordHelper(this);
		imgLoader= new ImgLoader();
       super.onCreate();     
	}
	
	@Override  
	public void onStart(Intent intent, int startId) {   
		sids = intent.getStringExtra("sids");
		snames = intent.getStringExtra("snames");
		cpids = intent.getStringExtra("cpids");
		// Empty cpids means every chapter of each section is fetched from the web service and
		// stored; otherwise only the listed chapters already in the local database are used.
		if(cpids.equals("")){isAll=true;}else{ isAll=false;}
		// The download thread starts before the looper threads, so it waits until both have made
		// the handlers that sendSaveMsg and sendWorkMsg use.
		new Thread(){       
			public void run() {    
				try { 
					handlersReady.await();
					startDownload();
				} catch (Exception e) {
					setcatch();
				}    
			}  
		}.start();
		saveThread = new SaveThread();
		saveThread.start();
		workThread = new WorkThread();
		workThread.start();
		super.onStart(intent, startId);
	}     
	   
	@Override  
	public void onDestroy()  
	{    
		// Only flags the run; the looper threads stop when they next handle a message.
		cancelled=true;  
		super.onDestroy();   
	}
	
	/**
	 * Flags the run and posts a finish message so SaveThread has something to forward before it
	 * quits, even when no more items follow; the download thread, SaveThread and both threads'
	 * catch blocks call it.
	 */
	private void setcatch(){
		cancelled=true;
		sendSaveMsg(TYPE_FINISHED,null,0,0,0);
		showToast(getString(R.string.down_end));
	}

	// Toasts need the main thread's Looper; the download thread posts them there.
	private void showToast(final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(mContext.getApplicationContext(), text, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Runs on SaveThread. arg2 picks the action: 0 stores the item in obj, and 1 passes the
	 * comma-separated ids in obj to delete with arg1 as the parent id. For chapters, 2 and 3
	 * record a download for the chapter or section id in obj. It returns false only for a null obj
	 * or an unmatched what, which makes SaveThread stop.
	 */
	private boolean savedata(Message msg){
		boolean result=false;
		switch (msg.what) 
		{
		case TYPE_TOPIC:
			if(msg.obj!=null)
			{
				if(msg.arg2==0){
					TopicInfo tinfo=(TopicInfo)msg.obj;
					int tid=ConvertHelper.ConvertToInt(tinfo.getProperty(0));	
					TopicInfo tinfo_content=null;
					// The full topic is fetched on SaveThread; a failed fetch flags the run
					// through setcatch, yet the message still counts as saved.
					try {tinfo_content=webService.GetTopic(tid);} catch (Exception e) {setcatch();}
					if(tinfo_content!=null)
					{
						tinfo.setProperty(2, tinfo_content.getProperty(2));
						tinfo.setProperty(3, tinfo_content.getProperty(3));
						tinfo.setProperty(4, tinfo_content.getProperty(4));
						tinfo.setProperty(5, tinfo_content.getProperty(5));
						tinfo.setProperty(6, tinfo_content.getProperty(6));
						tinfo.setProperty(7, tinfo_content.getProperty(7));
						tinfo.setProperty(8, tinfo_content.getProperty(8));
						tinfo.setProperty(13, ConvertHelper.DateConverToString(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));
						if(topicHelper.getCount(" and tid="+tid)>0){
							topicHelper.update(tinfo);
						}else{
							topicHelper.add(tinfo,0);
						}
						// Image paths in property 8 are separated by '|'; for example
						// "a.png|b.png" becomes "a.png,b.png", and each path is downloaded
						// relative to weburl. A lone "," means there are no images.
						String imgpaths=tinfo_content.getProperty(8).toString().replace("|", ",");
						if(!",".equals(imgpaths.trim()))
						{
							String[] arrimg=imgpaths.split(",");
							saveImg("download/",arrimg);
						}
					}
				}else{
					String ids=(String)msg.obj;
					int sid=msg.arg1;
					if(ids!=""){
						topicHelper.delete(false, ids, " and cpid="+sid);
					}
				}
				result=true;
			}
			break;
		case TYPE_KNOW:
			if(msg.obj!=null)
			{
				if(msg.arg2==0){
					KnowledgeInfo kinfo=(KnowledgeInfo)msg.obj;
					// The summary row is stored first, then overwritten with the fetched full
					// content using update mode 2.
					int kid=Integer.valueOf(kinfo.getProperty(0).toString());	
					kinfo.setProperty(7, ConvertHelper.DateConverToString(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));
					if(knowHelper.getCount(" and kid="+kid)>0){
						knowHelper.update(kinfo,0);
					}else{
						knowHelper.add(kinfo);
					}
					KnowledgeInfo kinfo_content=null;
					try {kinfo_content=webService.GetKnowledge(kid);} catch (Exception e) {setcatch();}
					if(kinfo_content!=null)
					{
						kinfo_content.setProperty(7, ConvertHelper.DateConverToString(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));
						knowHelper.update(kinfo_content,2);
						// Property 8 of the fetched content is a document path, downloaded through
						// saveFile; property 5 holds comma-separated image paths.
						if(!"".equals(kinfo_content.getProperty(8).toString())){//文档地址
							saveFile("download/",kinfo_content.getProperty(8).toString());
						}
						String imgpaths=kinfo_content.getProperty(5).toString();
						if(!"".equals(imgpaths.trim()))
						{
							String[] arrimg=imgpaths.split(",");
							saveImg("download/",arrimg);
						}
					}
				}else{
					String ids=(String)msg.obj;
					int sid=msg.arg1;
					if(ids!=""){
						knowHelper.delete(false, ids, " and cpid="+sid);
					}
				}
				result=true;
			}
			break;
		case TYPE_CHAPTER:
			if(msg.obj!=null)
			{
				switch (msg.arg2) {
				case 0:
					ChapterInfo cinfo=(ChapterInfo)msg.obj;
					
					int id=Integer.valueOf(cinfo.getProperty(0).toString());
					if(chapHelper.getCount(" and cpid="+id)>0){
						chapHelper.update(cinfo);
					}else{
						chapHelper.add(cinfo);
					}
					break;
				case 1:
					String ids=(String)msg.obj;
					int sid=msg.arg1;
					if(ids!=""){
						chapHelper.delete(false, ids, " and sid="+sid);
					}
					break;
				case 2:
					// Here obj holds a chapter id (arg2 2) or a section id (arg2 3); a 0 from
					// ConvertToInt leaves nothing to record.
					int cpid=ConvertHelper.ConvertToInt(msg.obj);
					if(cpid!=0){
						final DownrecordInfo info=new DownrecordInfo();
						info.SetWid(cpid);
						// Vtype 2 marks a chapter download record and vtype 1 a section record; an
						// existing record with the same wid and vtype is updated instead of being
						// added again.
						info.SetVtype(2);
						if(downHelper.getCount(" and wid="+cpid+" and vtype=2")>0){
							downHelper.update(info);
						}else{
							downHelper.add(info);
						}
					}
					break;
				case 3:
					int sectionid=ConvertHelper.ConvertToInt(msg.obj);
					if(sectionid!=0){
						final DownrecordInfo info=new DownrecordInfo();
						info.SetWid(sectionid);
						info.SetVtype(1);
						if(downHelper.getCount(" and wid="+sectionid+" and vtype=1")>0){
							downHelper.update(info);
						}else{
							downHelper.add(info);
						}
					}
					break;
				}
	            
				result=true;
			}
			break;
		}
		return result;
	}
	private ImgLoader imgLoader ;
	private boolean saveFile(String dir,String arrimg) {
		// Splits at the last '/': "doc/a/b.pdf" gives weburl plus "doc/a/" and the name "b.pdf"; a
		// path with no '/' gives weburl alone and the whole string as the name.
		String weburl=getString(R.string.weburl)+arrimg.substring(0, arrimg.lastIndexOf("/")+1);
		String name=arrimg.substring(arrimg.lastIndexOf("/")+1);
		return imgLoader.SaveFile(weburl,name,dir);
	}
	/**
	 * Returns the result of the last non-blank path only; for ["a.jpg"," ","b.jpg"] that is the
	 * result for "b.jpg".
	 */
	private boolean saveImg(String dir,String[] arrimg) {
		boolean result=false;
		if(arrimg.length>0)
		{
			String weburl= getString(R.string.weburl);
			for(int i=0;i<arrimg.length;i++)
			{
				if(arrimg[i].trim().length()>0){
					result=imgLoader.SaveImg(weburl+arrimg[i],dir);
				}
			}
		}
		return result;
	}
	
	/**
	 * Sleeps the calling thread for delaytime ms before posting; SaveThread always calls it with
	 * 0.
	 */
	private void sendWorkMsg(int msgtype,Object data,int arg1,int arg2,int delaytime){
		try{ Thread.sleep(delaytime); } catch(InterruptedException e){e.printStackTrace();}
        Message msg = workThread.mHandler.obtainMessage();  
        msg.what = msgtype;  
        msg.obj = data;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        workThread.mHandler.sendMessage(msg); 
	}
	/**
	 * The download thread passes 1000, so each item it sends holds that thread back about a second
	 * before its next web request.
	 */
	private void sendSaveMsg(int msgtype,Object data,int arg1,int arg2,int delaytime){
		try{ Thread.sleep(delaytime); } catch(InterruptedException e){e.printStackTrace();}
        Message msg = saveThread.mHandler.obtainMessage();  
        msg.what = msgtype;  
        msg.obj = data;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        saveThread.mHandler.sendMessage(msg);
	}
	
	private void startDownload(){
		List<ChapterInfo> chaplist;
		
		// With no section ids the run is flagged, so this finish message makes both loopers quit.
		if(sids.equals("")){
			showToast("该频道下暂无可下载内容！");  
			cancelled=true;
			sendSaveMsg(TYPE_FINISHED,null,0,0,0);
		}else{
			String[] sid_arr = sids.split(",");
			String[] sname_arr = snames.split(",");
			
			// Ids and names pair by index: sids "7,9" with snames "A,B" gives (7,A) and (9,B), and
			// 9, as the last one, sets endflag.
			if(sid_arr.length==sname_arr.length){
				
				boolean endflag=false;
				for(int i=0;i<sid_arr.length;i++)
				{
					if(i==sid_arr.length-1){endflag=true;}
					int sid=0;
					String sname="";
					if(sid_arr[i].trim().length()>0) {sid=ConvertHelper.ConvertToInt(sid_arr[i]); }
					if(sname_arr[i].trim().length()>0) {sname=sname_arr[i]; }
					if(cpids.equals("")){
						chaplist=null;
						try {chaplist=webService.GetChapterList_All(sid);} catch (Exception e) {setcatch();}
						if(chaplist!=null){
							download_chapter(sid,chaplist,sname,endflag,0);
						}else{
							if(endflag){
								sendSaveMsg(TYPE_FINISHED,"null",0,0,1000);
							}
						}
					}else{
						// toIdList keeps only integers, so the in() clause built from cpids holds
						// only digits and commas.
						chaplist=chapHelper.getData(" and cpid in("+toIdList(cpids)+")");
						if(chaplist!=null){
							download_chapter(sid,chaplist,sname,endflag,1);
						}else{
							if(endflag){
								sendSaveMsg(TYPE_FINISHED,"null",0,0,1000);
							}
						}
					}
				}
			}else{
				showToast("该频道下暂无可下载内容！");  
				cancelled=true;
				sendSaveMsg(TYPE_FINISHED,null,0,0,0);
			}

		}
	}
	
	/**
	 * Keeps the entries that parse as integers, in order; " 3, x,5," yields "3,5".
	 */
	private static String toIdList(String ids){
		StringBuilder sb=new StringBuilder();
		for(String s:ids.split(",")){
			s=s.trim();
			if(s.length()==0){continue;}
			try{
				int v=Integer.parseInt(s);
				if(sb.length()>0){sb.append(",");}
				sb.append(v);
			}catch(NumberFormatException e){
			}
		}
		return sb.toString();
	}
	
	private void download_chapter(int sid,List<ChapterInfo> list,String sname,boolean endflag,int vtype){
		List<TopicInfo> topiclist;
		List<KnowledgeInfo> knowlist;
		if(list!=null){
			int index=1;
			String ids="";
			boolean chapendflag=false;
			for (ChapterInfo info : list) 
			{
				progress=0;
				int cpid=ConvertHelper.ConvertToInt(info.getProperty(0));				
				String cpname=ConvertHelper.ConvertToStr(info.getProperty(1));
				
				info.setProperty(2, sid);
				// Before the chapter is sent for saving, property 2 gets the section id and
				// property 4 the local count of dotopic rows for the chapter.
				info.setProperty(4, new DotopicHelper(this).getCount(" and cpid="+cpid));
				tipstr="正在下载"+sname+" "+cpname;
				if(vtype==0){
					sendSaveMsg(TYPE_CHAPTER,info,0,0,1000);
					// Collects the id of every chapter sent, for the delete message issued on the
					// last chapter.
					if(ids==""){ids=String.valueOf(cpid);}
					else{ids=ids+","+cpid;}
				}
				
				knowlist=null;
				try {knowlist=webService.GetKnowledgeList(cpid);} catch (Exception e) {setcatch();}
				topiclist=null;
				try {topiclist=webService.GetTopicList(cpid);} catch (Exception e) {setcatch();}
				// On the last chapter the collected ids go out with arg2 1, scoped by sid;
				// chapendflag then lets the last list handler send the section record and the
				// end-of-run messages.
				if(index==list.size()){
					if(vtype==0){
						sendSaveMsg(TYPE_CHAPTER,ids,sid,1,1000);
					}
					chapendflag=true;
				}
				
				// With neither list, the end messages go out here because no list handler will
				// run; otherwise knowledge runs first and chains into topics from its last item.
				if(knowlist==null && topiclist==null){
					if(chapendflag && isAll){
						sendSaveMsg(TYPE_CHAPTER,sid,0,3,1000);
					}
					if(chapendflag && endflag){
						sendSaveMsg(TYPE_FINISHED,"null",0,0,1000);
					}
				}else{
					if(knowlist!=null){
						download_know(knowlist,topiclist,sid,sname,cpname,chapendflag,endflag);
					}else{
						download_topic(topiclist,sid,sname,cpname,chapendflag,endflag);
					}
				}
				
				index++;
			}
		}
		
	}
	
	/**
	 * Sends each knowledge point for saving, resets progress and Maxprogress to this list, and on
	 * the last item either hands over to download_topic or sends the end messages itself.
	 */
	private void download_know(List<KnowledgeInfo> knowlist,List<TopicInfo> topiclist,int sid,String sname,String cpname,boolean chapflag,boolean endflag){
		progress=0;
		Maxprogress=knowlist.size();
		int kindex=1;
		String kids="";
		
		for(KnowledgeInfo kinfo:knowlist){
			progress++;
			// With 10 items, the third one shows "（3/10）".
			tipstr="正在下载"+sname+" "+cpname+" 知识点（"+progress+"/"+knowlist.size()+"）";
			int kid=Integer.valueOf(kinfo.getProperty(0).toString());
			int cpid=Integer.valueOf(kinfo.getProperty(2).toString());
			// Property 3 is the 1-based position; 4, 5 and 6 are cleared in the summary row, and
			// savedata then stores the fetched content over it.
			kinfo.setProperty(3,kindex);
			kinfo.setProperty(4,"");
			kinfo.setProperty(5,"");
			kinfo.setProperty(6,0);
			sendSaveMsg(TYPE_KNOW,kinfo,0,0,1000);
			if(kids==""){kids=String.valueOf(kid);}
			else{kids=kids+","+kid;}
			// On the last item, that item's cpid scopes the delete, and a titled finish message
			// reports the chapter's knowledge points before topics or the end messages follow.
			if(kindex==knowlist.size()){
				sendSaveMsg(TYPE_KNOW,kids,cpid,1,1000);
				sendSaveMsg(TYPE_FINISHED,sname+" "+cpname+" 知识点",0,0,1000);
				if(topiclist==null){
					if(chapflag && isAll){
						sendSaveMsg(TYPE_CHAPTER,sid,0,3,1000);
					}
					if(chapflag && endflag){
						sendSaveMsg(TYPE_FINISHED,"null",0,0,1000);
					}
				}else{
					download_topic(topiclist,sid,sname,cpname,chapflag,endflag);
				}
			}
			kindex++;
		}
		
	}
	
	/**
	 * Like download_know, but for topics; it also ends the chapter, so it sends the chapter record
	 * and, when flagged, the section record and the final finish.
	 */
	private void download_topic(List<TopicInfo> topiclist,int sid,String sname,String cpname,boolean chapflag,boolean endflag){
		progress=0;
		Maxprogress=topiclist.size();
		int tindex=1;
		String tids="";
		for(TopicInfo tinfo:topiclist) 
		{
			progress++;
			tipstr="正在下载"+sname+" "+cpname+" 题库（"+progress+"/"+topiclist.size()+"）";
			tinfo.setProperty(9,tindex);
			int tid=Integer.valueOf(tinfo.getProperty(0).toString());	
			int cpid=Integer.valueOf(tinfo.getProperty(1).toString());
			sendSaveMsg(TYPE_TOPIC,tinfo,0,0,1000);
			if(tids==""){tids=String.valueOf(tid);}
			else{tids=tids+","+tid;}
			if(tindex==topiclist.size()){
				// After the last topic the order is: delete with the kept ids, then the chapter
				// record (arg2 2), then the section record when every chapter was requested and
				// this is the last chapter, then the titled finish, and for the final section the
				// "null" finish.
				sendSaveMsg(TYPE_TOPIC,tids,cpid,1,1000);
				sendSaveMsg(TYPE_CHAPTER,cpid,0,2,1000);
				if(chapflag && isAll){
					sendSaveMsg(TYPE_CHAPTER,sid,0,3,1000);
				}
				sendSaveMsg(TYPE_FINISHED,sname+" "+cpname+" 题库",0,0,1000);
				if(chapflag && endflag){
					sendSaveMsg(TYPE_FINISHED,"null",0,0,1000);
				}
			}
			tindex++;
		}
	}
	
	/**
	 * A looper thread that runs savedata for each message and forwards it to WorkThread; a false
	 * result flags the run and stops this loop.
	 */
	class SaveThread extends Thread{
		public Handler mHandler;
		public void run() {
			try{
				Looper.prepare();
				mHandler = new Handler() {
					public void handleMessage(Message msg) {
						// After cancel, each message is still forwarded once so WorkThread sends
						// the success broadcast, then both loops stop. The "null" finish ends the
						// run only here, once the messages sent before it are handled.
						if("null".equals(msg.obj)){cancelled=true;}
						if(!cancelled){
							if(msg.what!=TYPE_START && msg.what!=TYPE_FINISHED){
								if(savedata(msg)){
									sendWorkMsg(msg.what,msg.obj,msg.arg1,msg.arg2,0);
								}else{
									setcatch();
									Looper.myLooper().quit();
								}
							}else{
								sendWorkMsg(msg.what,msg.obj,msg.arg1,msg.arg2,0);
							}
						}else{
							sendWorkMsg(msg.what,msg.obj,msg.arg1,msg.arg2,0);
							Looper.myLooper().quit();
						}
						super.handleMessage(msg);
					}
				};
				handlersReady.countDown();
				Looper.loop();
			}catch(Exception e){
				setcatch();
			}
			
		}
	}
	
	/**
	 * A looper thread that turns each forwarded message into a broadcast; once the run is flagged
	 * it sends success true and stops its loop.
	 */
	class WorkThread extends Thread{
		public Handler mHandler;
		public void run() {
			try{
				Looper.prepare();
				mHandler = new Handler() {
					public void handleMessage(Message msg) {
						Intent intent = null;
						if(!cancelled){
							intent = new Intent();
							intent.putExtra("success", false);
							intent.putExtra("progress", progress);	
							intent.putExtra("Maxprogress", Maxprogress);	
							intent.putExtra("tipstr", tipstr);
							// A titled finish passes its section and chapter label; all other
							// messages send the string "null".
							if(msg.what==TYPE_FINISHED){
								intent.putExtra("title", (String)msg.obj);
							}else{
								intent.putExtra("title", "null");
							}
							intent.setAction("com.cyteza.broadcast.ACTION");
							sendBroadcast(intent);//发送广播     
							
						}else{
							intent = new Intent();
							intent.putExtra("success", true);
							intent.putExtra("progress", progress);	
							intent.putExtra("Maxprogress", Maxprogress);	
							intent.putExtra("tipstr", tipstr);
							intent.putExtra("title", "null");
							intent.setAction("com.cyteza.broadcast.ACTION");
							sendBroadcast(intent);//发送广播   
							Looper.myLooper().quit();
						}
						super.handleMessage(msg);
					}
				};
				handlersReady.countDown();
				Looper.loop();
			}catch(Exception e){
				setcatch();
			}
		}
	
	}
	
}
