/*
 * Reads records from the bundled XML resource appdata by walking it with a pull parser and copying
 * the attributes of matching elements into model objects. Every public method opens a fresh
 * parser, uses nextTag to scan from the top until the wanted element name or the end of the
 * document, and then closes it. Nothing is cached, so calls can come in any order and each one
 * reparses the file. List methods collect every match; GetCategory and GetContact stop at the
 * first element whose cid equals the argument and return null if none does. Numeric attributes
 * pass through getInt, which turns absent or malformed values into 0.
 */
package com.cyteza.service;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.cyteza.android.R;
import com.cyteza.model.CategoryInfo;
import com.cyteza.model.ContactInfo;
import com.cyteza.model.CourseInfo;
import com.cyteza.model.CourseIntroInfo;
import com.cyteza.model.LevelInfo;
import com.cyteza.model.MenuInfo;
import com.quatevo.helper.ConvertHelper;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取本地数据文件 res/xml/appdata.xml；数据全部在节点属性中
 */
public class XMLService {

	public List<CategoryInfo> GetCategoryList(Context context) throws Exception {
		List<CategoryInfo> list = new ArrayList<CategoryInfo>();
		XmlResourceParser parser = open(context);
		while (nextTag(parser, "category")) {
			list.add(getCategory(parser));
		}
		parser.close();
		return list;
	}

	/**
	 * An element without a cid attribute reads as 0, so a lookup for cid 0 can match such an
	 * element.
	 */
	public CategoryInfo GetCategory(Context context, int cid) throws Exception {
		CategoryInfo info = null;
		XmlResourceParser parser = open(context);
		while (nextTag(parser, "category")) {
			if (getInt(parser, "cid") == cid) {
				info = getCategory(parser);
				// Stops at the first match, so a later element with the same cid is never read.
				break;
			}
		}
		parser.close();
		return info;
	}

	/**
	 * Returns every menu element in document order, with no cid filter.
	 */
	public List<MenuInfo> GetMenuList(Context context) throws Exception {
		List<MenuInfo> list = new ArrayList<MenuInfo>();
		XmlResourceParser parser = open(context);
		while (nextTag(parser, "menu")) {
			MenuInfo info = new MenuInfo();
			info.setMid(getInt(parser, "mid"));
			info.setMname(parser.getAttributeValue(null, "mname"));
			list.add(info);
		}
		parser.close();
		return list;
	}

	/**
	 * Returns null when no contact element carries this cid.
	 */
	public ContactInfo GetContact(Context context, int cid) throws Exception {
		ContactInfo info = null;
		XmlResourceParser parser = open(context);
		while (nextTag(parser, "contact")) {
			if (getInt(parser, "cid") == cid) {
				info = new ContactInfo();
				info.setFree(parser.getAttributeValue(null, "free"));
				info.setTel(parser.getAttributeValue(null, "tel"));
				info.setFax(parser.getAttributeValue(null, "fax"));
				info.setEmail(parser.getAttributeValue(null, "email"));
				info.setAddress(parser.getAttributeValue(null, "address"));
				info.setCode(parser.getAttributeValue(null, "code"));
				break;
			}
		}
		parser.close();
		return info;
	}

	public List<LevelInfo> GetLevelList(Context context) throws Exception {
		List<LevelInfo> list = new ArrayList<LevelInfo>();
		XmlResourceParser parser = open(context);
		while (nextTag(parser, "level")) {
			LevelInfo info = new LevelInfo();
			info.setName(parser.getAttributeValue(null, "name"));
			info.setMin(getInt(parser, "min"));
			info.setMax(getInt(parser, "max"));
			list.add(info);
		}
		parser.close();
		return list;
	}

	// 课程特色
	public List<CourseIntroInfo> GetCourseWxList(Context context, int cid)
			throws Exception {
		// Shares getCourseIntroList with GetCourseSzList; the two differ only in the element name
		// they scan for.
		return getCourseIntroList(context, "coursewx", cid);
	}

	// 学员收获
	public List<CourseIntroInfo> GetCourseSzList(Context context, int cid)
			throws Exception {
		return getCourseIntroList(context, "coursesz", cid);
	}

	/**
	 * Collects every course element whose cid matches, in document order. An unknown cid gives an
	 * empty list, not null.
	 */
	public List<CourseInfo> GetCourseList(Context context, int cid) throws Exception {
		List<CourseInfo> list = new ArrayList<CourseInfo>();
		XmlResourceParser parser = open(context);
		while (nextTag(parser, "course")) {
			if (getInt(parser, "cid") == cid) {
				CourseInfo info = new CourseInfo();
				info.setName(parser.getAttributeValue(null, "name"));
				info.setNum(parser.getAttributeValue(null, "num"));
				info.setPrice(parser.getAttributeValue(null, "price"));
				list.add(info);
			}
		}
		parser.close();
		return list;
	}

	/**
	 * A single scan routine serves both intro lists, with tag choosing the element name and cid
	 * filtering the matches.
	 */
	private List<CourseIntroInfo> getCourseIntroList(Context context, String tag,
			int cid) throws Exception {
		List<CourseIntroInfo> list = new ArrayList<CourseIntroInfo>();
		XmlResourceParser parser = open(context);
		while (nextTag(parser, tag)) {
			if (getInt(parser, "cid") == cid) {
				CourseIntroInfo info = new CourseIntroInfo();
				info.setName(parser.getAttributeValue(null, "name"));
				info.setIntro(parser.getAttributeValue(null, "intro"));
				list.add(info);
			}
		}
		parser.close();
		return list;
	}

	/**
	 * Reads the attributes of the element the parser is currently positioned on, so it is only
	 * valid right after nextTag has returned true.
	 */
	private CategoryInfo getCategory(XmlResourceParser parser) {
		CategoryInfo info = new CategoryInfo();
		info.setCid(getInt(parser, "cid"));
		info.setOcid(getInt(parser, "ocid"));
		info.setCname(parser.getAttributeValue(null, "cname"));
		info.setIssearch(getInt(parser, "issearch"));
		return info;
	}

	private XmlResourceParser open(Context context) {
		// Each call returns a new parser on the compiled resource, so every read starts at the
		// beginning of the document.
		return context.getResources().getXml(R.xml.appdata);
	}

	/**
	 * 移到下一个名为 tag 的节点，文件结束时返回 false
	 */
	private boolean nextTag(XmlResourceParser parser, String tag) throws Exception {
		int event;
		// Nesting is not tracked, so a matching start tag is found at any depth, and end tags,
		// text and other elements are skipped. After a true result the parser rests on the start
		// tag, so that element's attributes can be read.
		while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
				return true;
			}
		}
		return false;
	}

	private int getInt(XmlResourceParser parser, String name) {
		// A missing attribute gives null, which ConvertToInt turns into 0, as it does text such as
		// "abc". The value "15" gives 15.
		return ConvertHelper.ConvertToInt(parser.getAttributeValue(null, name));
	}
}
