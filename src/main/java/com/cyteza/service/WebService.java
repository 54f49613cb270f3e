/*
 * Client for a SOAP web service whose operations each return a single string of JSON text. Each
 * public method builds a request from its arguments plus the code loaded in the constructor. It
 * sends the request over HTTP with a 2000 ms timeout, parses the returned string as a JSON array
 * or object, and copies named fields into numbered property slots of model objects. The methods
 * share only the constants and that code, and each opens its own transport, so they need no call
 * order. No exception leaves any method: failures print a stack trace and yield null, 0, false, an
 * empty string, or a partly filled list.
 */
package com.cyteza.service;

import android.content.Context;

import com.cyteza.android.R;
import com.cyteza.model.ArticleInfo;
import com.cyteza.model.AuditionInfo;
import com.cyteza.model.ChapterInfo;
import com.cyteza.model.CommentInfo;
import com.cyteza.model.CurriculumInfo;
import com.cyteza.model.CurriculumcategoryInfo;
import com.cyteza.model.CurriculumchapterInfo;
import com.cyteza.model.CurriculumdetailInfo;
import com.cyteza.model.KnowledgeInfo;
import com.cyteza.model.MemberInfo;
import com.cyteza.model.SubjectInfo;
import com.cyteza.model.TopicInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebService {
	/**
	 * NAMESPACE has three roles: the XML namespace of every request element, the start of the
	 * transport address (joined with URL), and the prefix of each SOAPAction. Changing it moves
	 * all three at once.
	 */
	private static final String NAMESPACE = "http://m.eduservice.example/";
	/**
	 * Relative service path that is appended to NAMESPACE to form the transport address; it is
	 * never used alone.
	 */
	private static String URL = "Services/AndroidService.asmx?wsdl";
	/**
	 * Each operation name is both the request element name and the SOAPAction suffix, so it must
	 * match the server's operation exactly, including case, or the call fails.
	 */
	private static final String METHOD_GETSUBJECTLIST = "GetSubjectList";
	private static final String METHOD_GETKNOWLEDGE = "GetKnowledge";	
	private static final String METHOD_GETKNOWLEDGELIST = "GetKnowledgeList";
	private static final String METHOD_GETCHAPTERLIST = "GetChapterList";
	private static final String METHOD_GETCHAPTERLIST_ALL = "GetChapterList_All";
	private static final String METHOD_GETTOPIC = "GetTopic";
	private static final String METHOD_GETTOPICLISTWITHPAGE = "GetTopicListWithPage";
	private static final String METHOD_GETTOPICLIST = "GetTopicList";
	private static final String METHOD_MODIFYHIT = "ModifyHit";
	private static final String METHOD_GETARTICLELIST = "GetArticleList";
	private static final String METHOD_GETMEMBER = "GetMember";
	private static final String METHOD_REGISTER = "Register";
	private static final String METHOD_GETARTICLE = "GetArticle";
	private static final String METHOD_GETCOMMENTLIST = "GetCommentList";
	private static final String METHOD_COMITCOMMENT = "ComitComment";
	private static final String METHOD_GETCURRICULUMLIST = "GetCurriculumList";
	private static final String METHOD_GETCURRICULUMDETAILLIST = "GetCurriculumDetailList";
	private static final String METHOD_SETFEEDBACK = "SetFeedback";
	private static final String METHOD_GETAUDITIONLIST = "GetAuditionList";
	/**
	 * Sent as the "code" parameter with every request; it stays empty until the constructor
	 * replaces it from string resources.
	 */
	private String keycode="";
	/**
	 * Reads the code once from resources; the Context is not stored, so the instance keeps no
	 * reference to it after construction.
	 */
	public WebService(Context context)
	{
		this.keycode=context.getString(R.string.keycode);
	}
	/**
	 * 获取科目
	 * @param cid
	 * @return
	 * @throws Exception
	 */
	public List<SubjectInfo> GetSubjectList(int cid) throws Exception {
		// Assigned only when the server returns a non-empty array, so a null result covers both
		// "no subjects" and any failure below.
		List<SubjectInfo> entities = null;
		try {
			// The second argument is the ksoap2 timeout in milliseconds; a server slower than 2000
			// ms surfaces as an IOException in the inner catch.
			HttpTransportSE ht = new HttpTransportSE(NAMESPACE + URL,2000);
			// With debug on, ksoap2 keeps the request and response text on the transport, where it
			// can be inspected after a call.
			ht.debug = true;
			SoapObject so = new SoapObject(NAMESPACE, METHOD_GETSUBJECTLIST);
			// The server binds parameters by name, so these keys must match its parameter names;
			// the code is appended to every request in the same way.
			so.addProperty("cid", cid);
			so.addProperty("code",keycode);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			// dotNet makes ksoap2 write parameters in the style .NET services read, without type
			// attributes, so the server can see the values.
			envelope.dotNet = true;
			envelope.bodyOut = ht;
			envelope.setOutputSoapObject(so);

			// ht.call does blocking network I/O. If it runs on Android's main thread, the platform
			// throws, the catches below take it, and the method returns null.
			try {
				// The SOAPAction is the namespace plus the operation name, which is the form an
				// ASMX service uses to route the call.
				ht.call(NAMESPACE + METHOD_GETSUBJECTLIST, envelope);
				// The operation returns one string, so the response is a primitive. A structured
				// response would fail this cast, and the generic catch would take the
				// ClassCastException.
				SoapPrimitive sp = (SoapPrimitive) envelope.getResponse();
				// The string must be the text of a JSON array; an object or empty text makes the
				// constructor throw JSONException, and entities stays null.
				JSONArray rsJsonlist = new JSONArray(sp.toString());
				JSONObject rsJson;
				SubjectInfo entity;
				if (rsJsonlist != null) {
					int arraysize = rsJsonlist.length();
					// For an empty array "[]" the length is 0, so entities remains null rather
					// than becoming an empty list.
					if (arraysize > 0) {
						entities = new ArrayList<SubjectInfo>();
						for (int i = 0; i < arraysize; i++) {
							// optJSONObject gives null for an element that is not an object, so
							// the getString below throws and ends the loop. The entries already
							// added are still returned: if the third element is a number, a list
							// of two subjects comes back.
							rsJson = rsJsonlist.optJSONObject(i);
							entity = new SubjectInfo();
							// getString turns numbers into text, so numeric ids are stored as
							// strings. A missing key throws JSONException and ends the loop as
							// described above.
							entity.setProperty(0, rsJson.getString("sid"));
							entity.setProperty(1, rsJson.getString("sname"));
							// Slot 4 starts as false for every subject; no field of the response
							// sets it.
							entity.setProperty(4, false);
							entities.add(entity);
						}
					}
				}
			} catch (IOException e) {
				// Every catch only prints the trace, then control falls through to return whatever
				// entities holds at that point.
				e.printStackTrace();				
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();				
			}
		} catch (Exception e) {
			// This outer catch covers failures while the request is being built, before the inner
			// try is reached.
			e.printStackTrace();
		}
		return entities;
	}
	/**
	 * 获取章
	 * @param pageIndex
	 * @param pageSize
	 * @param sid 科目
	 * @return 章的列表
	 * @throws Exception
	 */
	public List<ChapterInfo> GetChapterList(int pageIndex,int pageSize,int sid) throws Exception {
		// Same flow as GetSubjectList, but pageIndex, pageSize and sid are sent and the server
		// applies them; each chapter gets slots 0, 1, 3 and 5.
		List<ChapterInfo> entities = null;
		try {
			HttpTransportSE ht = new HttpTransportSE(NAMESPACE + URL,2000);
			ht.debug = true;
			SoapObject so = new SoapObject(NAMESPACE, METHOD_GETCHAPTERLIST);
			so.addProperty("pageIndex", pageIndex);
			so.addProperty("pageSize", pageSize);
			so.addProperty("sid", sid);
			so.addProperty("code",keycode);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.bodyOut = ht;
			envelope.setOutputSoapObject(so);

			try {
				ht.call(NAMESPACE + METHOD_GETCHAPTERLIST, envelope);
				SoapPrimitive sp = (SoapPrimitive) envelope.getResponse();

				JSONArray rsJsonlist = new JSONArray(sp.toString());

				JSONObject rsJson;
				ChapterInfo entity;

				if (rsJsonlist != null) {
					int arraysize = rsJsonlist.length();
					if (arraysize > 0) {
						entities = new ArrayList<ChapterInfo>();
						for (int i = 0; i < arraysize; i++) {
							rsJson = rsJsonlist.optJSONObject(i);
							entity = new ChapterInfo();
							entity.setProperty(0, rsJson.getString("cpid"));
							entity.setProperty(1, rsJson.getString("cpname"));
							entity.setProperty(3, rsJson.getString("cptime"));
							// "total" is read from each element and stored as text in that
							// chapter's slot 5.
							entity.setProperty(5, rsJson.getString("total"));
							entities.add(entity);
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entities;
	}
	/***
	 * 获取所有章
	 * @param sid
	 * @return
	 * @throws Exception
	 */
	public List<ChapterInfo> GetChapterList_All(int sid) throws Exception {
		// Same request as GetChapterList without the paging parameters, so every chapter the
		// server returns for sid arrives in one response, under the same 2000 ms timeout.
		List<ChapterInfo> entities = null;
		try {
			HttpTransportSE ht = new HttpTransportSE(NAMESPACE + URL,2000);
			ht.debug = true;
			SoapObject so = new SoapObject(NAMESPACE, METHOD_GETCHAPTERLIST_ALL);
			so.addProperty("sid", sid);
			so.addProperty("code",keycode);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.bodyOut = ht;
			envelope.setOutputSoapObject(so);

			try {
				ht.call(NAMESPACE + METHOD_GETCHAPTERLIST_ALL, envelope);
				SoapPrimitive sp = (SoapPrimitive) envelope.getResponse();

				JSONArray rsJsonlist = new JSONArray(sp.toString());

				JSONObject rsJson;
				ChapterInfo entity;

				if (rsJsonlist != null) {
					int arraysize = rsJsonlist.length();
					if (arraysize > 0) {
						entities = new ArrayList<ChapterInfo>();
						for (int i = 0; i < arraysize; i++) {
							rsJson = rsJsonlist.optJSONObject(i);
							entity = new ChapterInfo();
							entity.setProperty(0, rsJson.getString("cpid"));
							entity.setProperty(1, rsJson.getString("cpname"));
							entity.setProperty(3, rsJson.getString("cptime"));
							// Slot 6 is set to false for each chapter here, while GetChapterList
							// leaves it unset, so code reading slot 6 must handle both.
							entity.setProperty(6, false);
							entity.setProperty(5, rsJson.getString("total"));
							entities.add(entity);
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entities;
	}
	/**
	 * 获取必修知识点
	 * @param cpid
	 * @return 知识点列表
	 * @throws Exception
	 */
	public List<KnowledgeInfo> GetKnowledgeList(int cpid) throws Exception {
		// Returns the knowledge items of one chapter, or null when the result is empty or the call
		// fails.
		List<KnowledgeInfo> entities = null;
		try {
			HttpTransportSE ht = new HttpTransportSE(NAMESPACE + URL,2000);
			ht.debug = true;
			SoapObject so = new SoapObject(NAMESPACE, METHOD_GETKNOWLEDGELIST);
			so.addProperty("cpid", cpid);
			so.addProperty("code",keycode);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.bodyOut = ht;
			envelope.setOutputSoapObject(so);

			try {
				ht.call(NAMESPACE + METHOD_GETKNOWLEDGELIST, envelope);
				SoapPrimitive sp = (SoapPrimitive) envelope.getResponse();

				JSONArray rsJsonlist = new JSONArray(sp.toString());

				JSONObject rsJson;
				KnowledgeInfo entity;

				if (rsJsonlist != null) {
					int arraysize = rsJsonlist.length();
					if (arraysize > 0) {
						entities = new ArrayList<KnowledgeInfo>();
						for (int i = 0; i < arraysize; i++) {
							rsJson = rsJsonlist.optJSONObject(i);
							entity = new KnowledgeInfo();
							entity.setProperty(0, rsJson.getString("kid"));
							entity.setProperty(1, rsJson.getString("ktitle"));	
							// Slot 2 takes the requested cpid as an int rather than a response
							// field, so each item records the chapter it was fetched for.
							entity.setProperty(2, cpid);	
							entities.add(entity);
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entities;
	}
	/**
	 * 获取知识点
	 * @param id
	 * @return 知识点
	 * @throws Exception
	 */
	public KnowledgeInfo GetKnowledge(int id) throws Exception {
		// Single-object variant of the same template: it returns one entity, or null if the call
		// or the parse fails.
		KnowledgeInfo entity = null;
		try {
			HttpTransportSE ht = new HttpTransportSE(NAMESPACE + URL,2000);
			ht.debug = true;
			SoapObject so = new SoapObject(NAMESPACE, METHOD_GETKNOWLEDGE);
			so.addProperty("kid", id);
			so.addProperty("code",keycode);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.bodyOut = ht;
			envelope.setOutputSoapObject(so);

			try {
				ht.call(NAMESPACE + METHOD_GETKNOWLEDGE, envelope);
				SoapPrimitive sp = (SoapPrimitive) envelope.getResponse();

				// The text must be a JSON object; an array or empty text throws, and entity stays
				// null.
				JSONObject rsJson = new JSONObject(sp.toString());

				// entity is assigned before any field is read, so a missing key returns a partly
				// filled object. For example, no "imgpath" throws at slot 5, leaving slots 0, 1
				// and 4 set and slots 5 and 8 empty.
				if (rsJson != null) {
					entity = new KnowledgeInfo();
					entity.setProperty(0, rsJson.getString("kid"));
					entity.setProperty(1, rsJson.getString("ktitle"));	
					entity.setProperty(4, rsJson.getString("kcontent"));	
					entity.setProperty(5, rsJson.getString("imgpath"));
					entity.setProperty(8, rsJson.getString("kaudio"));
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}
	/**
	 * 根据章ID获取试题集合
	 * @param cpid
	 * @return 题目列表
	 * @throws Exception 
	 */	
	public List<TopicInfo> GetTopicList(int cpid) throws Exception
	{
		// Returns only tid and cpid for each topic of a chapter; the full topic fields come from
		// GetTopicListWithPage or GetTopic.
		List<TopicInfo> entities = null;
		try {
			HttpTransportSE ht = new HttpTransportSE(NAMESPACE + URL,2000);
			ht.debug = true;
			SoapObject so = new SoapObject(NAMESPACE, METHOD_GETTOPICLIST);
			so.addProperty("cpid", cpid);
			so.addProperty("code",keycode);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.bodyOut = ht;
			envelope.setOutputSoapObject(so);

			try {
				ht.call(NAMESPACE + METHOD_GETTOPICLIST, envelope);
				SoapPrimitive sp = (SoapPrimitive) envelope.getResponse();

				JSONArray rsJsonlist = new JSONArray(sp.toString());

				JSONObject rsJson;
				TopicInfo entity;

				if (rsJsonlist != null) {
					int arraysize = rsJsonlist.length();
					if (arraysize > 0) {
						entities = new ArrayList<TopicInfo>();
						for (int i = 0; i < arraysize; i++) {
							rsJson = rsJsonlist.optJSONObject(i);
							entity = new TopicInfo();
							entity.setProperty(0, rsJson.getString("tid"));
							// cpid is taken from the response as text here, while GetKnowledgeList
							// stores the requested value as an int.
							entity.setProperty(1, rsJson.getString("cpid"));
							entities.add(entity);
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entities;	
	}
	/**
	 * 获取试题
	 * @param pageIndex
	 * @param pageSize
	 * @param cpid
	 * @return
	 * @throws Exception
	 */
	public List<TopicInfo> GetTopicListWithPage(int pageIndex,int pageSize,int cpid) throws Exception {
		// Paged topic list with full fields; the paging values pass through to the server
		// unchanged.
		List<TopicInfo> entities = null;
		try {
			HttpTransportSE ht = new HttpTransportSE(NAMESPACE + URL,2000);
			ht.debug = true;
			SoapObject so = new SoapObject(NAMESPACE, METHOD_GETTOPICLISTWITHPAGE);
			so.addProperty("pageIndex", pageIndex);
			so.addProperty("pageSize", pageSize);
			so.addProperty("cpid", cpid);
			so.addProperty("code",keycode);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.bodyOut = ht;
			envelope.setOutputSoapObject(so);

			try {
				ht.call(NAMESPACE + METHOD_GETTOPICLISTWITHPAGE, envelope);
				SoapPrimitive sp = (SoapPrimitive) envelope.getResponse();

				JSONArray rsJsonlist = new JSONArray(sp.toString());

				JSONObject rsJson;
				TopicInfo entity;

				if (rsJsonlist != null) {
					int arraysize = rsJsonlist.length();
					if (arraysize > 0) {
						entities = new ArrayList<TopicInfo>();
						for (int i = 0; i < arraysize; i++) {
							rsJson = rsJsonlist.optJSONObject(i);
							entity = new TopicInfo();
							// Slots 0–8 are filled in order. A missing key drops the topic being
							// built, because add comes last, and ends the loop with the earlier
							// topics kept.
							entity.setProperty(0, rsJson.getString("tid"));
							entity.setProperty(1, rsJson.getString("cpid"));
							entity.setProperty(2, rsJson.getString("skcode"));
							entity.setProperty(3, rsJson.getString("tname"));
							entity.setProperty(4, rsJson.getString("toption"));
							entity.setProperty(5, rsJson.getString("tanalytical"));
							entity.setProperty(6, rsJson.getString("terange"));
							entity.setProperty(7, rsJson.getString("tanswer"));
							entity.setProperty(8, rsJson.getString("imgpath"));
							entities.add(entity);
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entities;	
	}
	/**
	 * 获取试题
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public TopicInfo GetTopic(int id) throws Exception {
		// Fetches one topic by tid with the same nine fields the paged list fills.
		TopicInfo entity = null;
		try {
			HttpTransportSE ht = new HttpTransportSE(NAMESPACE + URL,2000);
			ht.debug = true;
			SoapObject so = new SoapObject(NAMESPACE, METHOD_GETTOPIC);
			so.addProperty("tid", id);
			so.addProperty("code",keycode);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.bodyOut = ht;
			envelope.setOutputSoapObject(so);

			try {
				ht.call(NAMESPACE + METHOD_GETTOPIC, envelope);
				SoapPrimitive sp = (SoapPrimitive) envelope.getResponse();

				JSONObject rsJson = new JSONObject(sp.toString());

				// As in GetKnowledge, a missing key after this point returns a TopicInfo with only
				// the slots set before it.
				if (rsJson != null) {
					entity = new TopicInfo();
					entity.setProperty(0, rsJson.getString("tid"));
					entity.setProperty(1, rsJson.getString("cpid"));
					entity.setProperty(2, rsJson.getString("skcode"));
					entity.setProperty(3, rsJson.getString("tname"));
					entity.setProperty(4, rsJson.getString("toption"));
					entity.setProperty(5, rsJson.getString("tanalytical"));
					entity.setProperty(6, rsJson.getString("terange"));
					entity.setProperty(7, rsJson.getString("tanswer"));
					entity.setProperty(8, rsJson.getString("imgpath"));
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	/**
	 * 获取文章信息
	 * @param pageIndex
	 * @param pageSize
	 * @param cid
	 * @return
	 * @throws Exception
	 */
	public List<ArticleInfo> GetArticleList(int pageIndex,int pageSize,int cid) throws Exception {
		// Article summaries for one cid page; the full article text comes only from GetArticle.
		List<ArticleInfo> entities = null;
		try {
			HttpTransportSE ht = new HttpTransportSE(NAMESPACE + URL,2000);
			ht.debug = true;
			SoapObject so = new SoapObject(NAMESPACE, METHOD_GETARTICLELIST);
			so.addProperty("pageIndex", pageIndex);
			so.addProperty("pageSize", pageSize);
			so.addProperty("cid", cid);
			so.addProperty("code",keycode);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.bodyOut = ht;
			envelope.setOutputSoapObject(so);

			try {
				ht.call(NAMESPACE + METHOD_GETARTICLELIST, envelope);
				SoapPrimitive sp = (SoapPrimitive) envelope.getResponse();

				JSONArray rsJsonlist = new JSONArray(sp.toString());

				JSONObject rsJson;
				ArticleInfo entity;

				if (rsJsonlist != null) {
					int arraysize = rsJsonlist.length();
					if (arraysize > 0) {
						entities = new ArrayList<ArticleInfo>();
						for (int i = 0; i < arraysize; i++) {
							rsJson = rsJsonlist.optJSONObject(i);
							entity = new ArticleInfo();
							// Slot 14 holds the requested cid as an int and is set before any
							// field is read, so it is present even if parsing stops. Slot 15 holds
							// the cid each article carries in the response, as text.
							entity.setProperty(14, cid);
							entity.setProperty(0, rsJson.getString("aid"));
							entity.setProperty(15, rsJson.getString("cid"));
							// The list fills slots 0, 2–6, 9 and 10; slots 1, 11 and 12 are filled
							// only by GetArticle.
							entity.setProperty(2, rsJson.getString("asimpletitle"));
							entity.setProperty(3, rsJson.getString("alead"));
							entity.setProperty(4, rsJson.getString("asource"));
							entity.setProperty(5, rsJson.getString("areleasetime"));
							entity.setProperty(6, rsJson.getString("aistop"));
							entity.setProperty(9, rsJson.getString("akeys"));
							entity.setProperty(10, rsJson.getString("updatetime"));
							entities.add(entity);
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entities;
	}
	/**
	 * 获取文章
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public ArticleInfo GetArticle(int id) throws Exception {
		// Fetches one article by aid, filling the content-related slots that the list leaves
		// empty.
		ArticleInfo entity = null;
		try {
			HttpTransportSE ht = new HttpTransportSE(NAMESPACE + URL,2000);
			ht.debug = true;
			SoapObject so = new SoapObject(NAMESPACE, METHOD_GETARTICLE);
			so.addProperty("aid", id);
			so.addProperty("code",keycode);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.bodyOut = ht;
			envelope.setOutputSoapObject(so);

			try {
				ht.call(NAMESPACE + METHOD_GETARTICLE, envelope);
				SoapPrimitive sp = (SoapPrimitive) envelope.getResponse();

				JSONObject rsJson = new JSONObject(sp.toString());

				if (rsJson != null) {
					entity = new ArticleInfo();
					entity.setProperty(0, rsJson.getString("aid"));
					entity.setProperty(1, rsJson.getString("atitle"));
					entity.setProperty(4, rsJson.getString("asource"));
					entity.setProperty(5, rsJson.getString("areleasetime"));	
					entity.setProperty(11, rsJson.getString("acontent"));	
					entity.setProperty(12, rsJson.getString("aannex"));	
					entity.setProperty(7, rsJson.getString("aisouturl"));
					entity.setProperty(8, rsJson.getString("aouturl"));	
					// Slot 13 is set to the int 0 for every article fetched here, whatever the
					// response holds; it is set last, so a missing key above leaves it unset.
					entity.setProperty(13, 0);	
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}
	/**
	 * 提交反馈
	 * @param content
	 * @param lxfs
	 * @return
	 * @throws Exception
	 */
	public int AddFeedback(String content,String lxfs) throws Exception {
		// 0 is returned on any failure and on empty response text, so callers cannot tell those
		// cases from a server result of 0.
		int Issuccess=0;
		try {
			HttpTransportSE ht = new HttpTransportSE(NAMESPACE + URL,2000);
			ht.debug = true;
			SoapObject so = new SoapObject(NAMESPACE, METHOD_SETFEEDBACK);
			// Both strings are sent as given, under the names "content" and "lxfs".
			so.addProperty("content", content);
			so.addProperty("lxfs", lxfs);
			so.addProperty("code",keycode);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.bodyOut = ht;
			envelope.setOutputSoapObject(so);

			try {
				ht.call(NAMESPACE + METHOD_SETFEEDBACK, envelope);
				SoapPrimitive sp = (SoapPrimitive) envelope.getResponse();
				// Empty text is checked first because parsing "" would throw. Any other text must
				// be an object with a numeric "result": {"result":1} returns 1, and a quoted "1"
				// is coerced the same way.
				if (!sp.toString().equals(""))
					Issuccess= new JSONObject(sp.toString()).getInt("result");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Issuccess;
	}
	/**
	 * 获取试听信息
	 * @param cid
	 * @param sid
	 * @return
	 * @throws Exception
	 */
	public List<AuditionInfo> GetAuditionList(int cid,int sid) throws Exception {
		// Sends both cid and sid; each entry stores six response fields as text in slots 0–5.
		List<AuditionInfo> entities = null;
		try {
			HttpTransportSE ht = new HttpTransportSE(NAMESPACE + URL,2000);
			ht.debug = true;
			SoapObject so = new SoapObject(NAMESPACE, METHOD_GETAUDITIONLIST);
			so.addProperty("cid", cid);
			so.addProperty("sid", sid);
			so.addProperty("code",keycode);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.bodyOut = ht;
			envelope.setOutputSoapObject(so);

			try {
				ht.call(NAMESPACE + METHOD_GETAUDITIONLIST, envelope);
				SoapPrimitive sp = (SoapPrimitive) envelope.getResponse();

				JSONArray rsJsonlist = new JSONArray(sp.toString());

				JSONObject rsJson;
				AuditionInfo entity;

				if (rsJsonlist != null) {
					int arraysize = rsJsonlist.length();
					if (arraysize > 0) {
						entities = new ArrayList<AuditionInfo>();
						for (int i = 0; i < arraysize; i++) {
							rsJson = rsJsonlist.optJSONObject(i);
							entity = new AuditionInfo();
							entity.setProperty(0, rsJson.getString("aid"));
							entity.setProperty(1, rsJson.getString("cid"));
							entity.setProperty(2, rsJson.getString("sid"));
							entity.setProperty(3, rsJson.getString("aname"));
							entity.setProperty(4, rsJson.getString("aurl"));
							entity.setProperty(5, rsJson.getString("aindex"));
							entities.add(entity);
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entities;
	}
	/**
	 * 修改点击量
	 * @param cmid
	 * @return
	 * @throws Exception
	 */
	public Boolean ModifyHit(int cmid) throws Exception {
		// The boxed Boolean starts as false, so a failed call returns false, never null.
		Boolean Isok=false;
		try {
			HttpTransportSE ht = new HttpTransportSE(NAMESPACE + URL,2000);
			ht.debug = true;
			SoapObject so = new SoapObject(NAMESPACE, METHOD_MODIFYHIT);
			// The argument is sent under the name "id".
			so.addProperty("id", cmid);
			so.addProperty("code",keycode);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.bodyOut = ht;
			envelope.setOutputSoapObject(so);

			try {
				ht.call(NAMESPACE + METHOD_MODIFYHIT, envelope);
				SoapPrimitive sp = (SoapPrimitive) envelope.getResponse();
				// getBoolean accepts JSON true/false and the strings "true"/"false" in any case;
				// any other value throws and leaves false.
				Isok= new JSONObject(sp.toString()).getBoolean("result");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Isok;	
	}
	/**
	 * 登录
	 * @param uname 登录的用户名
	 * @param md5pwd
	 * @return 用户信息
	 * @throws Exception
	 */
	public MemberInfo GetMember(String uname,String md5pwd) throws Exception {
		// null means the call or the parse failed. Otherwise the member combines server fields
		// with the caller's own arguments.
		MemberInfo entity = null;
		try {
			HttpTransportSE ht = new HttpTransportSE(NAMESPACE + URL,2000);
			ht.debug = true;
			SoapObject so = new SoapObject(NAMESPACE, METHOD_GETMEMBER);
			so.addProperty("uname", uname);
			// The value is sent unchanged under "upwd"; this method does no hashing.
			so.addProperty("upwd",md5pwd);
			so.addProperty("code",keycode);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.bodyOut = ht;
			envelope.setOutputSoapObject(so);

			try {
				ht.call(NAMESPACE + METHOD_GETMEMBER, envelope);
				SoapPrimitive sp = (SoapPrimitive) envelope.getResponse();

				JSONObject rsJson = new JSONObject(sp.toString());

				if (rsJson != null) {
					entity = new MemberInfo();
					entity.setProperty(0, rsJson.getString("uid"));
					// Slots 1 and 2 come from the arguments, not from the server, so the returned
					// member holds the name and password used for this call.
					entity.setProperty(1, uname);
					entity.setProperty(2, md5pwd);
					entity.setProperty(4, rsJson.getString("uaccount"));
					// Keys are case-sensitive, so the server must send "Isdisable" with a capital
					// I, or the lookup throws and the remaining slots stay unset.
					entity.setProperty(6, rsJson.getString("Isdisable"));
					entity.setProperty(7, rsJson.getString("drmenddate"));
					// Slot 5 gets the device's local time at the moment of parsing, formatted with
					// this pattern. It is set last, so it is absent if any field lookup above
					// throws.
					SimpleDateFormat    sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
					String   date    =    sDateFormat.format(new    java.util.Date());
					entity.setProperty(5,date);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}	
	/**
	 * 用户注册
	 * @param sid
	 * @param uname
	 * @param pwd
	 * @param email
	 * @return
	 * @throws Exception
	 */
	public String Register(int sid,String uname, String pwd,String email) throws Exception {

		// Starts as the empty string, so "" means the call failed or the server returned empty
		// text. Any other result is the raw response, returned unparsed for the caller to
		// interpret.
		String sp="";
		try {
			HttpTransportSE ht = new HttpTransportSE(NAMESPACE + URL,2000);
			ht.debug = true;
			SoapObject so = new SoapObject(NAMESPACE, METHOD_REGISTER);
			so.addProperty("sid", sid);
			so.addProperty("uname", uname);
			so.addProperty("upwd", pwd);
			so.addProperty("uemail", email);
			so.addProperty("code",keycode);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.bodyOut = ht;
			envelope.setOutputSoapObject(so);

			try {
				ht.call(NAMESPACE + METHOD_REGISTER, envelope);
				SoapPrimitive sps = (SoapPrimitive) envelope.getResponse();
				sp=sps.toString();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sp;
	}
	/**
	 * 获取课程分类及其课程集合
	 * @param sid
	 * @param uaccount
	 * @return
	 * @throws Exception 
	 */	
	public List<CurriculumcategoryInfo> GetCurriculumList(int sid,String uaccount) throws Exception
	{
		// Builds a two-level tree in which each category's slot 5 holds its list of curricula.
		List<CurriculumcategoryInfo> entities = null;
		try {
			HttpTransportSE ht = new HttpTransportSE(NAMESPACE + URL,2000);
			ht.debug = true;
			SoapObject so = new SoapObject(NAMESPACE, METHOD_GETCURRICULUMLIST);
			so.addProperty("sid", sid);
			so.addProperty("uaccount", uaccount);
			so.addProperty("code",keycode);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.bodyOut = ht;
			envelope.setOutputSoapObject(so);

			try {
				ht.call(NAMESPACE + METHOD_GETCURRICULUMLIST, envelope);
				SoapPrimitive sp = (SoapPrimitive) envelope.getResponse();
				JSONArray rsJsonlist = new JSONArray(sp.toString());
				JSONObject rsJson;
				CurriculumcategoryInfo entity;
				if (rsJsonlist != null) {
					int arraysize = rsJsonlist.length();
					if (arraysize > 0) {
						entities = new ArrayList<CurriculumcategoryInfo>();
						for (int i = 0; i < arraysize; i++) {
							rsJson = rsJsonlist.optJSONObject(i);
							entity = new CurriculumcategoryInfo();
							entity.setProperty(0, rsJson.getString("ccid"));
							entity.setProperty(1, rsJson.getString("sid"));
							entity.setProperty(2, rsJson.getString("ccname"));
							List<CurriculumInfo> entitieschilden = null;
							CurriculumInfo entitychilden;
							// On Android, getString turns a nested array into its JSON text, which
							// is parsed again here. So "curriculums" works whether the server
							// sends a real array or a string containing one.
							JSONArray zrsJsonlist = new JSONArray(rsJson.getString("curriculums"));
							JSONObject zrsJson;
							if (zrsJsonlist != null) {
								int zarraysize = zrsJsonlist.length();
								// An empty inner array leaves entitieschilden null, so slot 5 of a
								// category with no curricula holds null, not an empty list.
								if (zarraysize > 0) {
									entitieschilden = new ArrayList<CurriculumInfo>();
									for (int j = 0; j < zarraysize; j++) {
										// A failure in this inner loop ends both loops; the
										// category being built is not added, but earlier
										// categories are returned.
										zrsJson = zrsJsonlist.optJSONObject(j);
										entitychilden = new CurriculumInfo();
										entitychilden.setProperty(0, zrsJson.getString("cid"));
										entitychilden.setProperty(1, zrsJson.getString("sid"));
										entitychilden.setProperty(2, zrsJson.getString("ccid"));
										entitychilden.setProperty(3, zrsJson.getString("cname"));
										entitieschilden.add(entitychilden);
									}
								}
							}
							entity.setProperty(5, entitieschilden);
							entities.add(entity);
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();				
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entities;	
	}
	/**
	 * 获取课程章节及其明细集合
	 * @param sid
	 * @param kcid
	 * @param ctype
	 * @return
	 * @throws Exception 
	 */	
	public List<CurriculumchapterInfo> GetCurriculumDetailList(int sid,int kcid,int ctype) throws Exception
	{
		// Same two-level pattern: each chapter's slot 6 holds its detail list, or null when the
		// nested "details" array is empty.
		List<CurriculumchapterInfo> entities = null;
		try {
			HttpTransportSE ht = new HttpTransportSE(NAMESPACE + URL,2000);
			ht.debug = true;
			SoapObject so = new SoapObject(NAMESPACE, METHOD_GETCURRICULUMDETAILLIST);
			so.addProperty("sid", sid);
			so.addProperty("kcid", kcid);
			// kcid and ctype are passed through as ints under their own names.
			so.addProperty("ctype", ctype);
			so.addProperty("code",keycode);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.bodyOut = ht;
			envelope.setOutputSoapObject(so);

			try {
				ht.call(NAMESPACE + METHOD_GETCURRICULUMDETAILLIST, envelope);
				SoapPrimitive sp = (SoapPrimitive) envelope.getResponse();
				JSONArray rsJsonlist = new JSONArray(sp.toString());
				JSONObject rsJson;
				CurriculumchapterInfo entity;
				if (rsJsonlist != null) {
					int arraysize = rsJsonlist.length();
					if (arraysize > 0) {
						entities = new ArrayList<CurriculumchapterInfo>();
						for (int i = 0; i < arraysize; i++) {
							rsJson = rsJsonlist.optJSONObject(i);
							entity = new CurriculumchapterInfo();
							entity.setProperty(0, rsJson.getString("ctid"));
							entity.setProperty(3, rsJson.getString("ctname"));
							List<CurriculumdetailInfo> entitieschilden = null;
							CurriculumdetailInfo entitychilden;
							JSONArray zrsJsonlist = new JSONArray(rsJson.getString("details"));
							JSONObject zrsJson;
							if (zrsJsonlist != null) {
								int zarraysize = zrsJsonlist.length();
								if (zarraysize > 0) {
									entitieschilden = new ArrayList<CurriculumdetailInfo>();
									for (int j = 0; j < zarraysize; j++) {
										zrsJson = zrsJsonlist.optJSONObject(j);
										entitychilden = new CurriculumdetailInfo();
										entitychilden.setProperty(0, zrsJson.getString("cdid"));
										entitychilden.setProperty(6, zrsJson.getString("cdname"));
										// "mobilefile" is stored as text in slot 7; slots 1–5 of
										// each detail are not filled here.
										entitychilden.setProperty(7, zrsJson.getString("mobilefile"));
										entitieschilden.add(entitychilden);
									}
								}
							}
							entity.setProperty(6, entitieschilden);
							entities.add(entity);
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();				
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entities;	
	}
	/**
	 * 获取评论
	 * @param pageIndex
	 * @param pageSize
	 * @param wid
	 * @param cmtype
	 * @return
	 * @throws Exception
	 */
	public List<CommentInfo> GetCommentList(int pageIndex,int pageSize,int wid,int cmtype) throws Exception {
		// Paged comments for one wid; unlike the other lists, numeric fields are read as ints.
		List<CommentInfo> entities = null;
		try {
			HttpTransportSE ht = new HttpTransportSE(NAMESPACE + URL,2000);
			ht.debug = true;
			SoapObject so = new SoapObject(NAMESPACE, METHOD_GETCOMMENTLIST);
			so.addProperty("pageIndex", pageIndex);
			so.addProperty("pageSize", pageSize);
			so.addProperty("wid", wid);
			// cmtype is sent under the name "type".
			so.addProperty("type", cmtype);
			so.addProperty("code",keycode);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.bodyOut = ht;
			envelope.setOutputSoapObject(so);

			try {
				ht.call(NAMESPACE + METHOD_GETCOMMENTLIST, envelope);
				SoapPrimitive sp = (SoapPrimitive) envelope.getResponse();

				JSONArray rsJsonlist = new JSONArray(sp.toString());

				JSONObject rsJson;
				CommentInfo entity;

				if (rsJsonlist != null) {
					int arraysize = rsJsonlist.length();
					if (arraysize > 0) {
						entities = new ArrayList<CommentInfo>();
						for (int i = 0; i < arraysize; i++) {
							rsJson = rsJsonlist.optJSONObject(i);
							entity = new CommentInfo();
							// getInt coerces quoted numbers such as "12" but throws on non-numeric
							// text, which ends the loop with the comments added so far. Slots 0–3
							// and 7 hold Integer values.
							entity.setProperty(0, rsJson.getInt("cmid"));
							entity.setProperty(1, rsJson.getInt("cmtype"));	
							entity.setProperty(2, rsJson.getInt("wid"));
							entity.setProperty(3, rsJson.getInt("uid"));	
							entity.setProperty(4, rsJson.getString("cmcontent"));
							entity.setProperty(5, rsJson.getString("cmtime"));
							entity.setProperty(6, rsJson.getString("cmIP"));
							entity.setProperty(7, rsJson.getInt("cmhits"));
							entities.add(entity);
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entities;
	}
	/**
	 * 提交评论
	 * @param info
	 * @return
	 * @throws Exception
	 */
	public Boolean ComitComment(CommentInfo info) throws Exception {
		// false covers both a server rejection and any failure before or during the call.
		Boolean Isok= false;
		try {
			HttpTransportSE ht = new HttpTransportSE(NAMESPACE + URL,2000);
			ht.debug = true;
			SoapObject so = new SoapObject(NAMESPACE, METHOD_COMITCOMMENT);
			// Slots 1–4 of info are read with toString, so each must be non-null. A null slot
			// throws a NullPointerException in the outer try, and false is returned without any
			// network call. The keys match those GetCommentList reads into the same slots; slot 0
			// is not sent.
			so.addProperty("cmtype", info.getProperty(1).toString());
			so.addProperty("wid", info.getProperty(2).toString());
			so.addProperty("uid", info.getProperty(3).toString());
			so.addProperty("cmcontent", info.getProperty(4).toString());
			so.addProperty("code",keycode);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.bodyOut = ht;
			envelope.setOutputSoapObject(so);

			try {
				ht.call(NAMESPACE + METHOD_COMITCOMMENT, envelope);
				SoapPrimitive sp = (SoapPrimitive) envelope.getResponse();
				// The "result" field is parsed as in ModifyHit, so only true/false, or the same
				// words as strings, are accepted.
				Isok= new JSONObject(sp.toString()).getBoolean("result");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Isok;
	}
}
